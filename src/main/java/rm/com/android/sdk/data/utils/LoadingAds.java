/*
 * Tracks placement ids whose ads are being loaded, with one static list per ad kind and an add,
 * remove and contains method for each. The lists allow duplicates and ArrayList.remove drops only
 * the first match, so an id added twice and removed once still counts as loading. The lists are
 * not synchronized.
 */
package rm.com.android.sdk.data.utils;

import java.util.ArrayList;

public class LoadingAds
{

	private static ArrayList<String> loadingBanners = new ArrayList<String>();
	private static ArrayList<String> loadingNative = new ArrayList<String>();
	private static ArrayList<String> loadingNativeHtml = new ArrayList<String>();
	private static ArrayList<String> loadingLinks = new ArrayList<String>();
	private static ArrayList<String> loadingFullscreens = new ArrayList<String>();
	private static ArrayList<String> loadingVideo = new ArrayList<String>();
	private static ArrayList<String> loadingRewardedVideo = new ArrayList<String>();

	public static boolean isBannerLoading(String placementId) {
		return loadingBanners.contains(placementId);
	}

	public static void addBannerToLoadingList(String placementId) {
		// No duplicate check; callers are expected to test isBannerLoading first if an id should
		// appear once.
		loadingBanners.add(placementId);
	}

	public static void removeBannerFromLoadingList(String placementId) {
		loadingBanners.remove(placementId);
	}

	public static boolean isNativeLoading(String placementId) {
		return loadingNative.contains(placementId);
	}

	public static void addNativeToLoadingList(String placementId) {
		loadingNative.add(placementId);
	}

	public static void removeNativeFromLoadingList(String placementId) {
		loadingNative.remove(placementId);
	}

	public static boolean isNativeHtmlLoading(String placementId) {
		return loadingNativeHtml.contains(placementId);
	}

	public static void addNativeHtmlToLoadingList(String placementId) {
		loadingNativeHtml.add(placementId);
	}

	public static void removeNativeHtmlFromLoadingList(String placementId) {
		loadingNativeHtml.remove(placementId);
	}

	public static boolean isLinkLoading(String placementId) {
		return loadingLinks.contains(placementId);
	}

	public static void addLinkToLoadingList(String placementId) {
		loadingLinks.add(placementId);
	}

	public static void removeLinkFromLoadingList(String placementId) {
		loadingLinks.remove(placementId);
	}

	/**
	 * Fullscreen and video share loading state: an id in either list makes both
	 * isFullscreenLoading and isVideoLoading return true.
	 */
	public static boolean isFullscreenLoading(String placementId) {
		return loadingFullscreens.contains(placementId) || loadingVideo.contains(placementId);
	}

	public static boolean isVideoLoading(String placementId) {
		return loadingVideo.contains(placementId) || loadingFullscreens.contains(placementId);
	}

	public static void addFullscreenToLoadingList(String placementId) {
		loadingFullscreens.add(placementId);
	}

	/**
	 * Clears the id from both lists, matching the shared check above, so ending a fullscreen load
	 * also ends a video load for the same id.
	 */
	public static void removeFullscreenFromLoadingList(String placementId) {
		loadingFullscreens.remove(placementId);
		loadingVideo.remove(placementId);
	}

	public static boolean isRewardedVideoLoading(String placementId) {
		return loadingRewardedVideo.contains(placementId);
	}

	public static void addRewardedVideoToLoadingList(String placementId) {
		loadingRewardedVideo.add(placementId);
	}

	public static void removeRewardedVideoFromLoadingList(String placementId) {
		loadingRewardedVideo.remove(placementId);
	}

}
