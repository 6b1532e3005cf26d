/*
 * Shows a rewarded video ad by reusing the fullscreen video view and routing every tap to an
 * RMRewardedVideoPresenter instead of the base presenter. loadPresenter creates that presenter
 * with this view, and each click hook then calls the matching presenter method. setVideoModel
 * keeps a rewarded-typed copy of the model next to the base one, and inflateViews clears the
 * background after the base layout is built.
 */
package rm.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.graphics.Color;

import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.data.model.RewardedVideoModel;
import rm.com.android.sdk.data.model.VideoModel;

public class RMRewardedVideoView extends RMVideoView {


    /**
     * Set only by loadPresenter; each click hook and getPresenter read this field.
     */
    private RMRewardedVideoPresenter rewardedVideoPresenter;
    /**
     * Stays unset unless the model given to setVideoModel is a RewardedVideoModel.
     */
    private RewardedVideoModel rewardedVideoModel;
    public final String WATCH_BUTTON_MSG = "WATCH";
    public final String NO_THANKS_BUTTON_MSG = "No, thanks";
    public final String OK_BUTTON_MSG = "OK";


    public RMRewardedVideoView(Activity activity, String placementId, RmListener.Show publisherListener) {
        super(activity, placementId, publisherListener);
    }

    @Override
    protected void loadPresenter(String placementId, RmListener.Show publisherListener) {
        rewardedVideoPresenter = new RMRewardedVideoPresenter(activity, this, placementId, publisherListener);
    }


    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void initBitmaps(RMVideoPresenter videoPresenter) {
        // The argument is ignored and this view's own rewarded presenter is passed up, so the
        // bitmaps come from it.
        super.initBitmaps(rewardedVideoPresenter);
    }

    @Override
    protected void closeClicked() {
        rewardedVideoPresenter.closeClick();
    }

    @Override
    protected void downloadClicked() {
        rewardedVideoPresenter.downloadClick();
    }

    @Override
    protected void soundClicked() {
        rewardedVideoPresenter.soundClick();
    }

    @Override
    protected void videoClicked() {
        rewardedVideoPresenter.videoClick();
    }

    @Override
    protected void replayClicked() {
        rewardedVideoPresenter.replayClick();
    }

    @Override
    protected void companionClicked() {
        rewardedVideoPresenter.companionClick();
    }


    @Override
    public RMVideoPresenter getPresenter() {
        return rewardedVideoPresenter;
    }


    @Override
    public void setVideoModel(VideoModel videoModel) {
        super.setVideoModel(videoModel);
        // A plain VideoModel is still stored by the base class, but this typed field is then left
        // as it was.
        if (videoModel instanceof RewardedVideoModel) {
            rewardedVideoModel = (RewardedVideoModel) videoModel;
        }
    }

    @Override
    protected void inflateViews() {
        super.inflateViews();
        // Runs after the base inflation so the transparent background replaces whatever the base
        // layout set.
        this.setBackgroundColor(Color.TRANSPARENT);
    }


}
