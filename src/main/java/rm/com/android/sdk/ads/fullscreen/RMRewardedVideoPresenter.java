/*
 * Adds rewarded behaviour to the video presenter. It loads the REWARDED_VIDEO model, may show a
 * pre-roll dialog before playback and a post-roll dialog on close, shows the close button only on
 * replay, and calls onRmRewardedVideoCompleted when the reward is earned. Every dialog button and
 * cancel ends in either playVideo or dismissAd. dismissAd(true) is the reward path; it needs a
 * ShowRewardedVideo listener and otherwise falls back to the parent's dismissal. The onReplay flag
 * from the parent skips both dialogs.
 */
package rm.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.data.model.RewardedVideoModel;
import rm.com.android.sdk.data.model.VideoModel;
import rm.com.android.sdk.utils.RMLog;
import rm.com.android.sdk.utils.RewardedDialog;

public class RMRewardedVideoPresenter extends RMVideoPresenter implements RMVideoInterface.Rewarded, DialogInterface.OnCancelListener {

    private RewardedVideoModel rewardedVideoModel;
    private RewardedDialog preRollDialog, postRollDialog;
    private RmListener.ShowRewardedVideo publisherListener;
    private RMRewardedVideoView rewardedVideoView;

    public RMRewardedVideoPresenter(Activity activity, RMRewardedVideoView rewardedVideoView, String placementId, RmListener.Show publisherListener) {
        super(activity, rewardedVideoView, placementId, publisherListener);
        this.rewardedVideoView = rewardedVideoView;
        rewardedVideoView.setVideoModel(rewardedVideoModel);
        // For any other listener type this field stays null, so dismissAd never fires the reward
        // callback.
        if (publisherListener instanceof RmListener.ShowRewardedVideo) {
            this.publisherListener = (RmListener.ShowRewardedVideo) publisherListener;
        }
    }

    @Override
    protected void loadModel() {

        videoModel =  (VideoModel) getModel(Rm.AdUnit.REWARDED_VIDEO, placementId);
        if (videoModel != null) {
            Log.e("loadModelloadModel", String.valueOf(videoModel.getVideoUrl()));
        }
        // An invalid model has already been reported through adFailedWithError, and the host
        // activity is closed.
        if (modelIsNotValid()) {
            activity.finish();
        } else if (videoModel instanceof RewardedVideoModel){
            rewardedVideoModel = (RewardedVideoModel) videoModel;
        }
    }

    @Override
    public void run() {

        if (rewardedVideoModel != null) {

            // The video view is hidden while the pre-roll dialog is open; the WATCH button makes
            // it visible again before playback.
            if (rewardedVideoModel.getPreRollMessage() != null && !onReplay) {
                rewardedVideoView.setVisibility(View.INVISIBLE);
                preRollDialog = new RewardedDialog(this.activity, null, rewardedVideoModel.getPreRollMessage(), "WATCH", "No, thanks", positiveButtonListener, negativeButtonListener, this);
                preRollDialog.show();
            } else {
                super.run();
            }
        }
    }

    @Override
    public void closeClick() {
        // The video is paused and hidden before the post-roll dialog opens, and only OK or a
        // cancel ends the ad from there.
        if (rewardedVideoModel.getPostRollMessage() != null && !onReplay) {
            rewardedVideoView.getVideoView().pause();
            rewardedVideoView.setVisibility(View.INVISIBLE);
            this.postRollDialog = new RewardedDialog(this.activity, null, rewardedVideoModel.getPostRollMessage(), "OK", null, okButtonListener, null, this);
            postRollDialog.show();
        } else {
            super.closeClick();
        }
    }

    @Override
    protected boolean checkCloseButton(int videoProgress) {
        // In Rewarded Videos the close button is only shown on replay
        if (onReplay) {
            rmVideoView.showCloseButton();
            return true;
        } else {
            return false;
        }
    }

    // interface Dialogs and buttons
    private void playVideo() {
        // Calls super.run directly to skip the pre-roll check in the overridden run; calling run
        // here would open the dialog again.
        super.run();
    }

    // User cancelled the dialog (by tapping outside of it)
    @Override
    public void onCancel(DialogInterface dialogInterface) {

        // The dialogs are matched by identity. Cancelling the pre-roll ends the ad without a
        // reward, and cancelling the post-roll ends it with the reward.
        if (dialogInterface == preRollDialog) {
            dismissAd(false);
        } else if (dialogInterface == postRollDialog) {
            dismissAd(true);
        }
    }

    View.OnClickListener negativeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RMLog.d("close pre dialog");
            // Declining the pre-roll offer dismisses the ad with videoFinished false, so no reward
            // is given.
            dismissAd(false);
        }
    };

    View.OnClickListener positiveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RMLog.d("watch pre dialog");
            rewardedVideoView.setVisibility(View.VISIBLE);
            playVideo();
        }
    };

    View.OnClickListener okButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RMLog.d("ok post dialog");
            // Acknowledging the post-roll message takes the reward path.
            dismissAd(true);
        }
    };

    @Override
    protected void dismissAd(boolean videoFinished) {
        // For example, videoFinished true with a ShowRewardedVideo listener fires
        // onRmRewardedVideoCompleted and finishes the activity. videoFinished true with a null
        // listener goes to super.dismissAd(true) instead.
        if (videoFinished && publisherListener != null) {
            publisherListener.onRmRewardedVideoCompleted();
            activity.finish();
        } else {
            super.dismissAd(videoFinished);
        }
    }

    private boolean modelIsNotValid() {
        if (videoModel == null) {
            adFailedWithError(MODEL_NOT_FOUND);
            return true;
        }

        if (thereIsNoCreative()) {
            adFailedWithError(NO_CREATIVE);
            return true;
        }

        return false;
    }

    private boolean thereIsNoCreative() {
        // Stricter than the fullscreen check: any one of these twelve fields being null counts as
        // having no creative.
        return (videoModel.getImageLandscapePath() == null) ||
                (videoModel.getImagePortraitPath() == null) ||
                (videoModel.getVideoUrl() == null) ||
                (videoModel.getFetchId() == null) ||
                (videoModel.getCloseButton() == null) ||
                (videoModel.getClickHandler() == null) ||
                (videoModel.getReplayButton() == null) ||
                (videoModel.getBackgroundProgressColor() == null) ||
                (videoModel.getSoundOn() == null) ||
                (videoModel.getSoundOff() == null) ||
                (videoModel.getPlacementId() == null) ||
                (videoModel.getVast() == null);
    }
}
