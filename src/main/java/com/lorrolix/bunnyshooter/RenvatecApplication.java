/*
 * Application subclass that adds nothing beyond the default startup.
 */
package com.lorrolix.bunnyshooter;

import android.app.Application;

public class RenvatecApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
