/*
 * A lazily created singleton routes the ad calls, and it must be initialised with a Context and an
 * app id before it caches or hands out ads. Caching marks a placement as loading in LoadingAds,
 * then runs the matching cache controller on a new thread. The get and show methods build views or
 * start the Interstitial activity only once the ad is reported as loaded. Each path stamps
 * TimeTracker times, and errors go to the log and, when a listener is given, to the publisher's
 * listener.
 */
package rm.com.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import rm.com.android.sdk.ads.banner.RMBannerPresenter;
import rm.com.android.sdk.ads.banner.RMBannerView;
import rm.com.android.sdk.ads.link.RMLinkController;
import rm.com.android.sdk.ads.nativeAd.RMNativePresenter;
import rm.com.android.sdk.ads.nativeAd.RMNativeView;
import rm.com.android.sdk.ads.nativeAd.RMNativeViewHtml;
import rm.com.android.sdk.data.client.banner.BannerCacheController;
import rm.com.android.sdk.data.client.fullscreen.FullscreenCacheController;
import rm.com.android.sdk.data.client.link.LinkCacheController;
import rm.com.android.sdk.data.client.natives.NativeCacheController;
import rm.com.android.sdk.data.client.rewarded.RewardedVideoCacheController;
import rm.com.android.sdk.data.context.RequestBody;
import rm.com.android.sdk.data.utils.HttpManager;
import rm.com.android.sdk.data.utils.ListenerStorage;
import rm.com.android.sdk.data.utils.LoadingAds;
import rm.com.android.sdk.data.utils.ModelStorage;
import rm.com.android.sdk.utils.Helper;
import rm.com.android.sdk.utils.RMLog;
import rm.com.android.sdk.utils.TimeTracker;
import rm.com.android.sdk.utils.TimeTypes;

public class Router {

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static Router ROUTER = null;
    /**
     * Static so the threads started by cache and cacheNative can reach the Context stored by init;
     * it stays null until init passes its checks.
     */
    private static Context context;

    /**
     * Stays null until init passes its checks, which is exactly what isSdkNotInitialized tests.
     */
    private SdkState sdkState;
    private String sdkName; //Set by the specific sdk that loaded the rm core (in case it is used)

    private static HashMap<String, RmListener.Get> listenerModelStorage
            = new HashMap<String, RmListener.Get>();

    /**
     * These messages are logged and, on several paths, also handed to the publisher's listener, so
     * their text reaches app code.
     */
    private final String SDK_NOT_READY =
            "You must call 'rm.init(String appId)' before other rm methods";
    private final String ACTIVITY_IS_NULL_GET =
            "Activity must not be null in 'rm.Get(Activity, rm.AdUnit, String, rmListener.Get)";
    private final String AD_UNIT_IS_NULL_GET =
            "rm.AdUnit must not be null in 'rm.Get(Activity, rm.AdUnit, String, rmListener.Get)";
    private final String PLACEMENT_ID_IS_NULL_GET =
            "PlacementId must not be null in 'rm.Get(Activity, rm.AdUnit, String, rmListener.Get)";

    /**
     * Logged by isAdUnitLoadedOrLoading when a cache request finds the placement already loaded or
     * still loading; no listener is told in that case.
     */
    private final String BANNER_ALREADY_CACHED =
            "A Banner ad has already been cached for this placement id and is ready to be shown";
    private final String NATIVE_ALREADY_CACHED =
            "A Native ad has already been cached for this placement id and is ready to be shown";
    private final String INTERSTITIAL_ALREADY_CACHED =
            "A Interstitial ad has already been cached for this placement id and is ready to be shown";
    private final String REWARDED_VIDEO_ALREADY_CACHED =
            "A Rewarded Video ad has already been cached for this placement id and is ready to be shown";
    private final String LINK_ALREADY_CACHED =
            "A Link ad has already been cached for this placement id and is ready to be shown";

    private RmListener.Get publisherListener;

    private Router() {
        //Empty constructor created to avoid instantiation
    }

    /**
     * READY is the only state, so a null sdkState is what marks the SDK as not initialised.
     */
    private enum SdkState {
        READY
    }

    /**
     * Double-checked creation: the lock is taken only while ROUTER is still null, and the second
     * check inside it stops two threads that both saw null from building two instances.
     */
    public static Router getInstance() {
        if (ROUTER == null) {
            synchronized (Router.class) {
                if (ROUTER == null) {
                    ROUTER = new Router();
                }
            }
        }

        return ROUTER;
    }

    /**
     * The app id is checked first, so a bad id together with a null context logs only the id
     * error. On either failure it returns before touching any state, leaving the SDK not ready, so
     * every later cache call fails with SDK_NOT_READY.
     */
    void init(Context context, String appId) {
        if (appId == null || !Helper.is24CharsLong(appId)) {
            RMLog.e("rm SDK failed to init. Please insert a valid app Id (you can find it in your app page on adsdk.example).");
            return;
        } else if(context == null) {
            RMLog.e("rm SDK failed to init. Please insert a valid Context (check adsdk.example/sdk if you have any doubts).");
            return;
        }
        // sdkState is set last, so the SDK only reads as ready after the Context, request body and
        // user agent are all in place.
        Router.context = context;
        RequestBody.initInstance(appId, sdkName);
        HttpManager.setUserAgent(context);
        sdkState = SdkState.READY;
        RMLog.i("Initialized SDK with appId: " + appId);
    }

    /**
     * The stored name is read only inside init, so this must run before init for the name to reach
     * RequestBody.initInstance.
     */
    void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    /**
     * Caches the ads including preparing and renderer resources,
     * so it is ready to be used.
     */
    public void cache(final Rm.AdUnit adUnit, String placement,
                       final RmListener.Cache publisherListener) {
        // When the SDK is not initialised the listener hears of it through onRmAdNotReceived,
        // unlike the get and show paths, which report through onRmAdFailed.
        if (isSdkNotInitialized()) {
            RMLog.e(SDK_NOT_READY);
            if (publisherListener != null) {
                publisherListener.onRmAdNotReceived(SDK_NOT_READY);
            }
            return;
        }

        // A null or empty placement falls back to the default id from checkPlacementId, so all
        // such calls share one cache slot.
        final String placementId = checkPlacementId(placement);

        // This check also registers the placement as loading before the thread starts, so a second
        // call for the same placement, even one made at once, is refused and only logged; the
        // publisher listener is not called then.
        if (!isAdUnitLoadedOrLoading(adUnit, placementId, null)) {

            // Records the start of caching under TimeTypes.TO, keyed by ad unit and placement.
            TimeTracker.setTime(adUnit, placementId, TimeTypes.TO, System.currentTimeMillis());

            // Loading runs on a new thread; the cache controllers post the listener callbacks to
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // NATIVE has no case here: isAdUnitLoadedOrLoading got no native type, so it
                    // marked nothing, and this switch falls to default, so nothing loads and no
                    // callback fires; cacheNative is the native path.
                    switch (adUnit) {

                        case BANNER:

                            new BannerCacheController().cache(context, placementId,
                                    publisherListener);
                            break;

                            // LINK is cached here but has no get method; openLink is how a loaded
                            // link is used.
                            case LINK:
                                new LinkCacheController().cache(context, placementId, publisherListener);
                                break;

                        case INTERSTITIAL:

                            new FullscreenCacheController().cache(context, placementId,
                                    publisherListener);
                            break;

                        case REWARDED_VIDEO:

                            new RewardedVideoCacheController().cache(context, placementId,
                                    publisherListener);
                            break;

                        default:
                            break;
                    }
                }
            }).start();
        }
    }

    /**
     * Caches the native ad including preparing and renderer resources,
     * so it is ready to be used.
     */
    public void cacheNative(final Rm.Native nativeType, String placementId,
			Integer width, Integer height, final RmListener.Cache publisherListener) {
        if (isSdkNotInitialized()) {
            RMLog.e(SDK_NOT_READY);
            if (publisherListener != null) {
                publisherListener.onRmAdNotReceived(SDK_NOT_READY);
            }
            return;
        }

        final String placement = checkPlacementId(placementId);

        // The native type picks which loading list is checked and filled: NATIVE_AD_STANDARD uses
        // the HTML list and NATIVE_AD_CUSTOM the custom one. A null type registers nothing and
        // still starts the cache thread.
        if (!isAdUnitLoadedOrLoading(Rm.AdUnit.NATIVE, placement, nativeType)) {

            TimeTracker.setTime(Rm.AdUnit.NATIVE, placement, TimeTypes.TO, System.currentTimeMillis());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // width and height are boxed Integers passed on unchanged, so they may be null
                    // here.
                    new NativeCacheController().cache(context, nativeType,
                    		placement, width, height, publisherListener);
                }
            }).start();
        }
    }

    /**
     * Same as the five-argument form with loadNow set to true.
     */
    public <T> T getBanner(Activity act, Rm.AdUnit adUnit, String placement,
                                         RmListener.Get publisherListener) {
        return getBanner(act, adUnit, placement, true, publisherListener);
    }

    /**
     * Gets the Banner presenter and initializes/renders the ad resources.
     *
     * @return the banner view
     */
    public <T> T getBanner(Activity act, Rm.AdUnit adUnit, String placement, boolean loadNow,
                                         RmListener.Get publisherListener) {
        // Stays null unless the ad is cached, passes validation and adUnit is BANNER; any other
        // unit yields null with no callback.
        RMBannerView v = null;
        String placementId = checkPlacementId(placement);

        // Nothing is built unless the ad was already cached. Otherwise null is returned and the
        // listener is not called, unless adUnit is null, which is reported as an error.
        if (adUnit == null || checkAdLoaded(adUnit, placementId, null)) {

        // adUnit may still be null here, and getCommandValidationError then reports
        // AD_UNIT_IS_NULL_GET to the listener.
        String err = getCommandValidationError(act, adUnit, placementId);

        if (err!=null) {
            if (publisherListener != null) {
                publisherListener.onRmAdFailed(err);
            }
        } else {
            // T4 and T5 are stamped on either side of building the view, keyed by unit and
            // placement.
            TimeTracker.setTime(adUnit, placementId, TimeTypes.T4, System.currentTimeMillis());
            switch (adUnit) {
                case BANNER:
                    RMBannerPresenter adPresenter =
                            new RMBannerPresenter(act, placementId, publisherListener);
                    v = new RMBannerView(act, adPresenter);
                    v.init(loadNow);
                    TimeTracker.setTime(adUnit, placementId, TimeTypes.T5, System.currentTimeMillis());
                    break;
            }
        }
    }

        // Unchecked cast: the caller's declared type decides T, so a wrong choice fails with
        // ClassCastException at the call site, not here.
        return (T) v;
    }

    /**
     * Gets the Native presenter and initializes/renders the ad resources.
     */
    public <T> T getNative(Activity activity, Rm.Native nativeType,
                             String placement, final RmListener.Get publisherListener) {
        // Stays null when the ad is not cached, validation fails or the native type has no case.
        T result = null;

        //check if placement id is valid
        final String placementId = checkPlacementId(placement);
        Rm.AdUnit adUnit = Rm.AdUnit.NATIVE;

        //Check if native object is cached
        if (checkAdLoaded(adUnit, placementId, nativeType)) {

            //Check if native object is valid
            String err = getCommandValidationError(activity, adUnit, placementId);

            if (err != null) {
                if (publisherListener != null) {
                    publisherListener.onRmAdFailed(err);
                }
            } else {
                //Get Custom Native Ad Object
                TimeTracker.setTime(adUnit, placementId, TimeTypes.T4, System.currentTimeMillis());

                // One presenter is built for both native types; the switch only chooses the view
                // that wraps it.
                RMNativePresenter nativePresenter = new RMNativePresenter(activity, placementId, publisherListener);

                switch (nativeType) {

                    case NATIVE_AD_CUSTOM:
                        RMNativeView container = new RMNativeView(activity, nativePresenter);
                        // For the custom type the result is whatever init returns, not the
                        // container itself.
                        result = (T) container.init();

                        TimeTracker.setTime(adUnit, placementId, TimeTypes.T5, System.currentTimeMillis());
                        break;

                    case NATIVE_AD_STANDARD:
                        RMNativeViewHtml web = new RMNativeViewHtml(activity, nativePresenter);
                        // For the standard type the view itself is returned, and it is assigned
                        // before init runs.
                        result = (T) web;
                        web.init();

                        TimeTracker.setTime(adUnit, placementId, TimeTypes.T5, System.currentTimeMillis());
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Starts the Interstitial activity that renders the ad.
     */
    public void show(Activity activity, Rm.AdUnit adUnit, String placement,
                         final RmListener.Show publisherListener) {
        final String placementId = checkPlacementId(placement);

        // Same gate as getBanner: a cached ad or a null adUnit goes on to validation, and an
        // uncached one returns silently.
        if (adUnit == null || checkAdLoaded(adUnit, placementId, null)) {

        String err = getCommandValidationError(activity, adUnit, placementId);

        if (err != null) {
            if (publisherListener != null) {
                publisherListener.onRmAdFailed(err);
            }
        } else {
            //Storing the listener
            ListenerStorage.getInstance().storeListener(placementId, publisherListener);

            TimeTracker.setTime(adUnit, placementId, TimeTypes.T4, System.currentTimeMillis());

            /*
             *  Interstitial activity variables
             */
            Intent intent = new Intent(activity, Interstitial.class);
            // These extra keys must match the ones Interstitial reads in onCreate, where the
            // listener stored above is looked up by the same placement id.
            intent.putExtra("placementId", placementId);
            intent.putExtra("adUnit", adUnit);
            // Request code 0; startActivityForResult only queues the launch, so T5 below marks the
            // request, not the ad appearing.
            activity.startActivityForResult(intent, 0);

            TimeTracker.setTime(adUnit, placementId, TimeTypes.T5, System.currentTimeMillis());
        }

        return;
    }
}

    /**
     * Reads the loaded flags through Rm's static methods rather than this class's instance ones.
     * For NATIVE, nativeType picks the custom or the HTML check; other units ignore it, and
     * callers pass null for them.
     */
    public boolean checkAdLoaded(Rm.AdUnit adUnit, String placementId, Rm.Native nativeType) {
        boolean isAdLoaded = false;

        switch (adUnit) {
            case BANNER: if (Rm.isBannerLoaded(placementId)) {
                isAdLoaded = true;
            } break;

            case LINK: if (Rm.isLinkLoaded(placementId)) {
                isAdLoaded = true;
            } break;

            case INTERSTITIAL: if (Rm.isFullscreenLoaded(placementId)) {
                isAdLoaded = true;
            } break;

            case REWARDED_VIDEO: if (Rm.isRewardedVideoLoaded(placementId)) {
                isAdLoaded = true;
            } break;

            case NATIVE:
                if (nativeType.equals(Rm.Native.NATIVE_AD_CUSTOM)) {
                        if (Rm.isNativeLoaded(placementId)) {
                            isAdLoaded = true;
                        }
                } else if (nativeType.equals(Rm.Native.NATIVE_AD_STANDARD)) {
                    if (Rm.isNativeHtmlLoaded(placementId)) {
                        isAdLoaded = true;
                    }
                } break;
        }

        return isAdLoaded ;
    }

    /**
     * Opens the link only when it is cached; otherwise nothing happens and the listener is not
     * called.
     */
    public void openLink(Activity activity, String placement, RmListener.Open publisherListener) {
        final String placementId = checkPlacementId(placement);
        if (checkAdLoaded(Rm.AdUnit.LINK, placementId, null)) {
            new RMLinkController(activity, placementId, publisherListener).open();
        }
    }

    /**
     * The Loaded checks ask ModelStorage for a stored model, and the private Loading checks ask
     * LoadingAds whether a fetch is under way; isAdUnitLoadedOrLoading needs both to refuse
     * duplicates.
     */
    public boolean isLinkLoaded(String placementId) {
        return ModelStorage.getInstance().isLinkLoaded(placementId);
    }

    public boolean isLinkLoading(String placementId) {
        return LoadingAds.isLinkLoading(placementId);
    }

    public boolean isBannerLoaded(String placementId) {
        return ModelStorage.getInstance().isBannerLoaded(placementId);
    }

    private boolean isBannerLoading(String placementId) {
        return LoadingAds.isBannerLoading(placementId);
    }

    public boolean isNativeHtmlLoaded(String placementId) {
        return ModelStorage.getInstance().isNativeHtmlLoaded(placementId);
    }

    public boolean isNativeLoaded(String placementId) {
        return ModelStorage.getInstance().isNativeLoaded(placementId);
    }

    private boolean isNativeHtmlLoading(String placementId) {
        return LoadingAds.isNativeHtmlLoading(placementId);
    }

    private boolean isNativeLoading(String placementId) {
        return LoadingAds.isNativeLoading(placementId);
    }

    public boolean isFullscreenLoaded(String placementId) {
        return ModelStorage.getInstance().isFullscreenLoaded(placementId);
    }

    private boolean isFullscreenLoading(String placementId) {
        return LoadingAds.isFullscreenLoading(placementId);
    }

    public boolean isVideoLoaded(String placementId) {
        return ModelStorage.getInstance().isVideoLoaded(placementId);
    }

    private boolean isVideoLoading(String placementId) {
        return LoadingAds.isVideoLoading(placementId);
    }

    public boolean isRewardedVideoLoaded(String placementId) {
        return ModelStorage.getInstance().isRewardedVideoLoaded(placementId);
    }

    private boolean isRewardedVideoLoading(String placementId) {
        return LoadingAds.isRewardedVideoLoading(placementId);
    }

    /**
     * Each check overwrites err, so the last failing one wins: with the SDK not ready and a null
     * activity, ACTIVITY_IS_NULL_GET is returned. The placement check cannot fire for the callers
     * here, since checkPlacementId never returns null.
     */
    private String getCommandValidationError(Activity activity, Rm.AdUnit adUnit, String placementId) {
        String err = null;

        if (isSdkNotInitialized()) {
            err = SDK_NOT_READY;
        }
        if (activity == null) {
            err = ACTIVITY_IS_NULL_GET;
        }
        if (adUnit == null) {
            err = AD_UNIT_IS_NULL_GET;
        }
        if (placementId == null) {
            err = PLACEMENT_ID_IS_NULL_GET;
        }

        if (err != null) {
            RMLog.e(err);
        }

        return err;
    }

    /**
     * True until init passes its checks, since sdkState starts out null.
     */
    private boolean isSdkNotInitialized() {
        return (this.sdkState != SdkState.READY);
    }

    /**
     * Returns true when the placement is already loaded or loading and logs the matching
     * ALREADY_CACHED message. Otherwise it adds the placement to the loading list as a side effect
     * and returns false. Both native types share one message.
     */
    private boolean isAdUnitLoadedOrLoading(Rm.AdUnit adUnit, String placementId,
                                                              Rm.Native nativeType) {

        boolean isErrored = false;

        switch (adUnit) {
            case BANNER: if (!isBannerLoaded(placementId)
                    && !isBannerLoading(placementId)) {
                LoadingAds.addBannerToLoadingList(placementId);
            } else {isErrored = true;
                RMLog.e(BANNER_ALREADY_CACHED);
            } break;

            case LINK: if (!isLinkLoaded(placementId)
                    && !isLinkLoading(placementId)) {
                LoadingAds.addLinkToLoadingList(placementId);
            } else {isErrored = true;
                RMLog.e(LINK_ALREADY_CACHED);
            } break;

            case INTERSTITIAL: if (!isFullscreenLoaded(placementId)
                    && !isFullscreenLoading(placementId)) {
                LoadingAds.addFullscreenToLoadingList(placementId);
            } else {isErrored = true;
                RMLog.e(INTERSTITIAL_ALREADY_CACHED);
            } break;

            case REWARDED_VIDEO: if (!isRewardedVideoLoaded(placementId)
                    && !isRewardedVideoLoading(placementId)) {
                LoadingAds.addRewardedVideoToLoadingList(placementId);
            } else {isErrored = true;
                RMLog.e(REWARDED_VIDEO_ALREADY_CACHED);
            } break;

            case NATIVE:
                if (Rm.Native.NATIVE_AD_STANDARD.equals(nativeType)) {
                    if (!isNativeHtmlLoaded(placementId)
                            && !isNativeHtmlLoading(placementId)) {
                        LoadingAds.addNativeHtmlToLoadingList(placementId);
                    } else {isErrored = true;
                        RMLog.e(NATIVE_ALREADY_CACHED);
                    }
                } else if (Rm.Native.NATIVE_AD_CUSTOM.equals(nativeType)) {
                    if (!isNativeLoaded(placementId)
                            && !isNativeLoading(placementId)) {
                        LoadingAds.addNativeToLoadingList(placementId);
                    } else {isErrored = true;
                        RMLog.e(NATIVE_ALREADY_CACHED);
                    }
                } break;
        }
        return isErrored;
    }

    /**
     * Null or empty ids are swapped for one fixed default id, and any other string passes
     * unchanged, whatever its length.
     */
    private String checkPlacementId(String placementId) {
        return (TextUtils.isEmpty(placementId)) ? "12345678901234567890abcd" : placementId;
    }
}
