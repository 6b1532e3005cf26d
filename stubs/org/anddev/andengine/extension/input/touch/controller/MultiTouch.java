// Stand-in for AndEngine GLES1 multi-touch extension: whether the system and the device support multi-touch.
package org.anddev.andengine.extension.input.touch.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class MultiTouch {

    public static boolean isSupportedByAndroidVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** The device must declare android.hardware.touchscreen.multitouch. */
    public static boolean isSupported(final Context pContext) {
        return isSupportedByAndroidVersion()
                && pContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }
}
