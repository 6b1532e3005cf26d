/*
 * Compile-time switches, a resolution threshold, an angle threshold and three lists of ad unit
 * IDs, one list per screen position, all held as static members.
 */
package com.lorrolix.bunnyshooter;

public class Defines {

	public static final boolean UNLOCK_ALL_LEVELS = false;
	public static final boolean SHOW_SCORE = false;
	public static final boolean LOCAL_LEVELS = true;
	public static final boolean DEBUG = false;

	/**
	 * Unlike the flags around it this field is not final, so its value of 480 can be changed at
	 * runtime.
	 */
	public static int resolutionThreshold = 480;

	public static final boolean SHOW_ADS = true;

	public static final float BUNNY_ANGLE_THRESHOLD = 0.5233334f;  //threshold for bunny angle to be perfect.
	
	
	public static final String[] ADSTopCenter =
	{
	"AD_UNIT_ID_TOP_CENTER_1","AD_UNIT_ID_TOP_CENTER_2","AD_UNIT_ID_TOP_CENTER_3","AD_UNIT_ID_TOP_CENTER_4"
	};

	public static final String[] ADSBottomLeft =
	{
	"AD_UNIT_ID_BOTTOM_LEFT_1","AD_UNIT_ID_BOTTOM_LEFT_2","AD_UNIT_ID_BOTTOM_LEFT_3","AD_UNIT_ID_BOTTOM_LEFT_4"
	};

	public static final String[] ADSBottomRight =
	{
	"AD_UNIT_ID_BOTTOM_RIGHT_1","AD_UNIT_ID_BOTTOM_RIGHT_2","AD_UNIT_ID_BOTTOM_RIGHT_3","AD_UNIT_ID_BOTTOM_RIGHT_4"
	};

}
