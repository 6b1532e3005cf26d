/*
 * Holds loaded ad models keyed by placement id, one map per ad kind, behind a lazily created
 * singleton. Store methods put a model and replace any earlier one for that id, the is...Loaded
 * methods test for a key, and getModel hands a model out and removes it, so each stored model is
 * returned once. The maps are static but created in the constructor, so they exist only after
 * getInstance has run.
 */
package rm.com.android.sdk.data.utils;

import java.util.HashMap;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.data.model.AdModel;
import rm.com.android.sdk.data.model.BannerModel;
import rm.com.android.sdk.data.model.FullscreenModel;
import rm.com.android.sdk.data.model.LinkModel;
import rm.com.android.sdk.data.model.NativeModel;
import rm.com.android.sdk.data.model.RewardedVideoModel;
import rm.com.android.sdk.data.model.VideoModel;

public class ModelStorage
{

	private static ModelStorage MODEL_STORAGE;

	private static HashMap<String, RewardedVideoModel> rewardedVideoStorage;
	private static HashMap<String, BannerModel> bannerModelStorage;
	private static HashMap<String, FullscreenModel> fullscreenModelStorage;
	private static HashMap<String, VideoModel> videoModelStorage;
	private static HashMap<String, NativeModel> nativeModelStorage;
	private static HashMap<String, NativeModel> nativeHtmlModelStorage;
	private static HashMap<String, LinkModel> linkModelStorage;

	private ModelStorage()
	{
		bannerModelStorage = new HashMap<String, BannerModel>();
		fullscreenModelStorage = new HashMap<String, FullscreenModel>();
		nativeModelStorage = new HashMap<String, NativeModel>();
		nativeHtmlModelStorage = new HashMap<String, NativeModel>();
		linkModelStorage = new HashMap<String, LinkModel>();
		videoModelStorage = new HashMap<String, VideoModel>();
		rewardedVideoStorage = new HashMap<String, RewardedVideoModel>();
	}

	/**
	 * Double-checked lock: the synchronized block and second null test keep two threads from each
	 * building an instance.
	 */
	public static ModelStorage getInstance()
	{
		if (MODEL_STORAGE == null)
		{
			synchronized (ModelStorage.class)
			{
				if (MODEL_STORAGE == null)
				{
					MODEL_STORAGE = new ModelStorage();
				}
			}
		}
		return MODEL_STORAGE;
	}

	/**
	 * Returns null when nothing is stored for the id or the unit is not one of the listed cases; a
	 * null adUnit throws in the switch. INTERSTITIAL tries the fullscreen map before the video map
	 * and NATIVE tries the native map before the HTML native map, removing the fallback entry only
	 * when the first map had none. With id "p" in both fullscreen and video maps, the first call
	 * returns the fullscreen model and the second returns the video model.
	 */
	public AdModel getModel(Rm.AdUnit adUnit, String placementId)
	{
		AdModel adModel = null;
		switch (adUnit)
		{
			case BANNER:
				adModel = bannerModelStorage.get(placementId);
				bannerModelStorage.remove(placementId);
				break;

			case INTERSTITIAL:
				adModel = fullscreenModelStorage.get(placementId);

				if (adModel == null)
				{
					adModel = videoModelStorage.get(placementId);
					videoModelStorage.remove(placementId);
				}

				fullscreenModelStorage.remove(placementId);
				break;

			case NATIVE:
				adModel = nativeModelStorage.get(placementId);

				if (adModel == null)
				{
					adModel = nativeHtmlModelStorage.get(placementId);
					nativeHtmlModelStorage.remove(placementId);
				}

				nativeModelStorage.remove(placementId);
				break;

			case LINK:
				adModel = linkModelStorage.get(placementId);
				linkModelStorage.remove(placementId);
				break;

			case REWARDED_VIDEO:
				adModel = rewardedVideoStorage.get(placementId);
				rewardedVideoStorage.remove(placementId);
				break;
		}
		return adModel;
	}

	public void storeBannerModel(String placementId, BannerModel model)
	{
		bannerModelStorage.put(placementId, model);
	}

	public boolean isBannerLoaded(String placementId)
	{
		return bannerModelStorage.containsKey(placementId);
	}

	public void storeNativeModel(String placementId, NativeModel model)
	{
		nativeModelStorage.put(placementId, model);
	}

	public boolean isNativeLoaded(String placementId)
	{
		return nativeModelStorage.containsKey(placementId);
	}

	public void storeNativeHtmlModel(String placementId, NativeModel model)
	{
		nativeHtmlModelStorage.put(placementId, model);
	}

	public boolean isNativeHtmlLoaded(String placementId)
	{
		return nativeHtmlModelStorage.containsKey(placementId);
	}

	public void storeLinkModel(String placementId, LinkModel model)
	{
		linkModelStorage.put(placementId, model);
	}

	public boolean isLinkLoaded(String placementId)
	{
		return linkModelStorage.containsKey(placementId);
	}

	public void storeFullscreenModel(String placementId, FullscreenModel model)
	{
		fullscreenModelStorage.put(placementId, model);
	}

	public void storeVideoModel(String placementId, VideoModel model)
	{
		videoModelStorage.put(placementId, model);
	}

	/**
	 * Checks only the fullscreen map, unlike LoadingAds, which merges fullscreen and video; a
	 * video model under the same id is seen only through isVideoLoaded.
	 */
	public boolean isFullscreenLoaded(String placementId)
	{
		return fullscreenModelStorage.containsKey(placementId);
	}

	public boolean isVideoLoaded(String placementId)
	{
		return videoModelStorage.containsKey(placementId);
	}

	public void storeRewardedVideoModel(String placementId, RewardedVideoModel model)
	{
		rewardedVideoStorage.put(placementId, model);
	}

	public boolean isRewardedVideoLoaded(String placementId)
	{
		return rewardedVideoStorage.containsKey(placementId);
	}

}
