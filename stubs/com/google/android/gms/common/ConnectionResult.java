// Stand-in for the Google Play services connection result (only named as a type by MainMenuScene).
package com.google.android.gms.common;

public class ConnectionResult {
}
