/*
 * Picks the interstitial implementation for a placement once, at construction. For INTERSTITIAL it
 * uses a video view if a video model exists, otherwise a fullscreen presenter and view pair if a
 * fullscreen model exists; REWARDED_VIDEO always gets a rewarded video view. At most one of these
 * is set, and getView, configurationChanged, finishActivity and onPause each forward to that one.
 * When none matched, getView returns null and finishActivity returns false.
 */
package rm.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.adUnit.AdPresenter;

public class RMInterstitialRouter extends AdPresenter {

    private RMFullscreenView fullscreenView;
    private RMFullscreenPresenter fullscreenPresenter;
    private RMVideoView videoView;
    private RMRewardedVideoView rewardedVideoView;
    private String placementId;

    public RMInterstitialRouter(Activity activity, String placementId, RmListener.Show publisherListener, Rm.AdUnit adUnit) {
        this.placementId = placementId;

        if (adUnit == Rm.AdUnit.INTERSTITIAL) {
            // Video is checked first, so a placement that has both a video and a fullscreen model
            // is shown as video.
            if (checkIfExistsVideo(Rm.AdUnit.INTERSTITIAL, placementId)) {

                videoView = new RMVideoView(activity, placementId, publisherListener);

            } else if (checkIfExistsFullscreen(Rm.AdUnit.INTERSTITIAL, placementId)) {

                fullscreenPresenter = new RMFullscreenPresenter(activity, placementId, publisherListener);
                fullscreenView = new RMFullscreenView(activity, fullscreenPresenter);

            }
        } else if (adUnit == Rm.AdUnit.REWARDED_VIDEO) {
            rewardedVideoView = new RMRewardedVideoView(activity, placementId, publisherListener);
        }
    }

    public View getView() {
        RelativeLayout view = null;
        if (fullscreenView != null) {
            // The presenter builds the layout and returns null if the model or its images fail.
            view = fullscreenPresenter.getView(fullscreenView);
        } else if (videoView != null) {
            // run starts the video presenter before the view is handed to the caller.
            videoView.getPresenter().run();
            view = videoView;
        } else if (rewardedVideoView != null) {
            rewardedVideoView.getPresenter().run();
            view = rewardedVideoView;
        }
        return view;
    }

    public void configurationChanged() {
        if (fullscreenView != null) {
            fullscreenView.fullscreenImageOrientation();
        } else if (videoView != null) {
            videoView.getPresenter().orientationChanged();
        } else if (rewardedVideoView != null) {
            rewardedVideoView.getPresenter().orientationChanged();
        }
    }

    public boolean finishActivity() {
        boolean closed = false;
        // A fullscreen ad always counts as closed; the video presenters decide for themselves
        // through onBackPressed.
        if (fullscreenPresenter != null) {
            fullscreenPresenter.dismissed();
            closed = true;
        } else if (videoView != null) {
            closed = videoView.getPresenter().onBackPressed();
        } else if (rewardedVideoView != null) {
            closed = rewardedVideoView.getPresenter().onBackPressed();
        }
        return closed;
    }

    /**
     * Only the video types react to pause; a fullscreen ad has nothing to pause.
     */
    public void onPause() {
        if (videoView != null) {
            videoView.getPresenter().onPause();
        } else if (rewardedVideoView != null) {
            rewardedVideoView.getPresenter().onPause();
        }
    }
}
