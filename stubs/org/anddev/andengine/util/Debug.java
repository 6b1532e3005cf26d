// Stand-in for AndEngine GLES1: log helper.
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {

    private static final String TAG = "AndEngine";

    public static void w(final String pMessage) {
        Log.w(TAG, pMessage);
    }

    public static void e(final Throwable pThrowable) {
        Log.e(TAG, String.valueOf(pThrowable), pThrowable);
    }
}
