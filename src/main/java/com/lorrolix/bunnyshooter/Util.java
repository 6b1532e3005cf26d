package com.lorrolix.bunnyshooter;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Static helpers shared by the game. context is the running BunnyShooterActivity; the activity
 * sets it before any scene loads.
 */
public class Util {

	private static final String TAG = "BunnyShooter";

	public static Context context;

	public static void Log(String pMessage) {
		android.util.Log.d(TAG, pMessage);
	}

	/**
	 * Logs only when Defines.DEBUG is on.
	 */
	public static void DebugLog(String pMessage) {
		if (Defines.DEBUG) {
			android.util.Log.d(TAG, pMessage);
		}
	}

	public static String getString(int pResId) {
		return context.getString(pResId);
	}

	/**
	 * The installed versionName, or an empty string when the package cannot be read.
	 */
	public static String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
