/*
 * Holds shared string keys: three ad network setting names, store addresses for cross-promotion,
 * and product ids for in-app packs and world unlocks.
 */
package com.lorrolix.bunnyshooter;

public class Constants {
	public final static String NETWORK_FAN_BALANCED = "fanbalanced";
	public final static String NETWORK_FAN_ECPM = "fanecpm";
	public final static String NETWORK_FAN_FILL_RATE = "fanfillrate";
	
	/**
	 * ANTSMASHER_STORE is the address the cross-promotion screen opens on a tap. It is a web
	 * address carrying a referrer, while the other two use the market scheme.
	 */
	public final static String ANTSMASHER_STORE = "https://play.google.com/store/apps/details?id=com.lorrolix.antsmasher&referrer=utm_source%3Dcross_promotion_ant_smasher";
	public final static String COCKROACH_STORE = "market://details?id=com.lorrolix.cockroachsmasher";
	public final static String GOGOGOAT_STORE = "market://details?id=com.bestcoolfungamesfreegamecreation.gogogoat";

	
	/**
	 * Product id
	 */
	
	// pack
	public static String productNoAdsKey = "no_ads";
	/**
	 * Unlike the constants above, the product ids are not final, so any code can reassign them at
	 * run time.
	 */
	public static String productDeluxePackKey = "deluxe_pack";
	public static String productElvenBowKey = "elven_bow";
	public static String productLoveBowKey = "love_bow";
	public static String productRambowKey = "rambow";
	public static String productRingOfDoomKey = "ring_of_doom";
	public static String productRingOfDoom25Key = "ring_of_doom25x";
	public static String productRingOfDoomInfinityKey = "ring_of_doom_infinity";
	
	// release
	public static String productworld2Key = "release_world2";
	public static String productworld3Key = "release_world3";
}
