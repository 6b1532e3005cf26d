/*
 * Logs messages at error level under a fixed tag while DEBUG is true. Null messages are dropped,
 * and the second overload also logs the throwable's trace.
 */
package rm.com.android.sdk.utils;

import android.util.Log;

public class DebugLog {

    private static final boolean DEBUG = true;
    private static final String PREFIX = "[rm Debug]";

    public static void debugLog(String log){
        if(DEBUG && log != null) {
            Log.e(PREFIX, log);
        }
    }

    public static void debugLog(String message, Throwable throwable) {
        if (DEBUG && message != null) {
            Log.e(PREFIX, message, throwable);
        }
    }

}
