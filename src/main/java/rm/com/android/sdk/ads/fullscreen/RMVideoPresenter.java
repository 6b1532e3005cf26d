/*
 * Drives one fullscreen VAST video ad: it loads the video model for a placement, plays the
 * creative in the view's VideoView, and sends tracking events as playback moves on. The view
 * forwards taps to the Video callbacks here, and the presenter calls back into the view to show or
 * hide the HUD, close button, sound state and companion. Playback state lives in flags shared by
 * these methods: onCompanion marks the end card, onReplay and resumedActivity change what
 * playVideo reports and where it starts, and downloadClicked makes a later prepare close the ad.
 * Playback begins only when run configures the VideoView.
 */
package rm.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.VideoView;

import java.util.ArrayList;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.adUnit.AdPresenter;
import rm.com.android.sdk.data.client.DownloadManager;
import rm.com.android.sdk.data.client.click.ClickController;
import rm.com.android.sdk.data.client.click.ClickWebView;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;
import rm.com.android.sdk.data.model.VideoModel;
import rm.com.android.sdk.utils.Operation;
import rm.com.android.sdk.utils.RMLog;

public class RMVideoPresenter extends AdPresenter implements RMVideoInterface.Video, ClickWebView.BackListener {

    public final String MODEL_NOT_FOUND = "Couldn't retrieve Video Model";
    public final String NO_CREATIVE = "No Video creative found";
    private final String CREATIVE_VIEW = "creativeView";
    private final String START = "start";
    private final String MID_POINT = "midpoint";
    private final String FIRST_QUARTILE = "firstQuartile";
    private final String THIRD_QUARTILE = "thirdQuartile";
    private final String COMPLETE = "complete";
    private final String MUTE = "mute";
    private final String UNMUTE = "unmute";
    private final String RESUME = "resume";
    private final String CLOSE = "close";
    private final String CLICK = "click";
    private final String IMPRESSION = "impression";
    private final String COMPANION = "companionCreativeView";
    private final String ERROR = "error";
    protected Activity activity;
    protected VideoModel videoModel;
    protected RMVideoView rmVideoView;
    /**
     * Quartile flags are never cleared, not even by replayClick, so each quartile is reported once
     * per presenter.
     */
    private boolean firstQuartileSent;
    private boolean midPointSent;
    private boolean thirdQuartileSent;
    private boolean showingHud;
    protected boolean onCompanion;
    private CountDownTimer hudCountDownTimer;
    private CountDownTimer progressCountDownTimer;
    private MediaPlayer mediaPlayer;
    private boolean soundOn;
    private int videoDuration;
    private int pausedMilli;
    private boolean resumedActivity;
    protected boolean onReplay;
    private boolean downloadSent;
    protected String placementId;
    private RmListener.Show publisherListener;
    private int firstQuartile;
    private int midPoint;
    private int thirdQuartile;
    private boolean downloadClicked;
    /**
     * How long, in milliseconds, the HUD stays up before hudCountDownTimer hides it.
     */
    private final static int HUD_DISPLAY_TIME = 1500;


    public RMVideoPresenter(Activity activity, RMVideoView rmVideoView, String placementId, RmListener.Show publisherListener) {
        this.activity = activity;
        this.rmVideoView = rmVideoView;
        this.placementId = placementId;
        this.publisherListener = publisherListener;
        onReplay = false;
        loadModel();
    }

    protected void loadModel() {
        // The model is looked up under the INTERSTITIAL unit even for rewarded placements, then
        // handed to the view.
        videoModel = (VideoModel) getModel(Rm.AdUnit.INTERSTITIAL, placementId);
        rmVideoView.setVideoModel(videoModel);
    }

    public void run() {
        // Once the companion is showing, run does nothing; replayClick clears onCompanion before
        // calling it.
        if (rmVideoView != null && !onCompanion) {
            configureVideoView(rmVideoView.getVideoView());
        }
    }


    protected void configureVideoView(VideoView videoView) {
        if (videoView != null) {
            String videoUrl = videoModel.getVideoUrl();
            String videoPath = new DownloadManager(activity).getVideoIfExists(videoUrl);
            // All three listeners are set before setVideoPath so that prepare, completion and
            // error callbacks reach this presenter.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null) {
                        RMVideoPresenter.this.mediaPlayer = mediaPlayer;
                    }
                    // Playback was interrupted before it was ready: skip straight to the companion and close
                    if (rmVideoView.getVideoView() == null || downloadClicked || onCompanion) {
                        // videoCompleted sets onCompanion, so the closeClick that follows takes
                        // its dismiss branch and finishes the activity.
                        playVideo();
                        videoCompleted();
                        closeClick();
                    } else {
                        playVideo();
                    }
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    reportVastList(COMPLETE);
                    // The progress timer ticks only once a second and can miss the last
                    // thresholds; passing the full duration sends any quartile still unsent.
                    checkQuartiles(videoDuration);
                    videoCompleted();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // The error is tracked and passed on, then the companion is shown. Returning
                    // true keeps VideoView from calling the completion listener, which would
                    // report the video as complete.
                    reportVastList(ERROR);
                    adFailedWithError("Error while playing Video");
                    if (progressCountDownTimer != null) {
                        progressCountDownTimer.cancel();
                    }
                    videoCompleted();
                    return true;
                }
            });
            // The path comes from DownloadManager's lookup for the model's video URL.
            videoView.setVideoPath(videoPath);
        }
    }

    private void playVideo() {
        // Both timers are cancelled first so that a replay or a second prepare never leaves two
        // timers running.
        if (progressCountDownTimer != null) {
            progressCountDownTimer.cancel();
        }
        if (hudCountDownTimer != null) {
            hudCountDownTimer.cancel();
        }


        VideoView player = rmVideoView.getVideoView();

        // After onPause the player seeks back to the saved position and the start events are not
        // sent again; a replay also skips them.
        if (resumedActivity) {
            mediaPlayer.seekTo(pausedMilli);
        } else if (!onReplay) {
            reportVastList(IMPRESSION);
            reportVastList(CREATIVE_VIEW);
            reportVastList(START);
        }

        player.start();
        videoDuration = player.getDuration();
        // For a 30000 ms video the thresholds are 7500, 15000 and 22500 ms.
        firstQuartile = videoDuration / 4;
        midPoint = videoDuration / 2;
        thirdQuartile = videoDuration * 3 / 4;

        rmVideoView.setProgressMaxDuration(videoDuration);
        rmVideoView.setProgressDuration(resumedActivity ? pausedMilli : 0);

        // On resume the timer covers only the remaining time; with 30000 ms total and 12000 ms
        // paused it runs 18000 ms, and after 5000 ms onTick sees 13000 left and reports progress
        // 30000 - 13000 = 17000.
        progressCountDownTimer = new CountDownTimer(resumedActivity ? videoDuration - pausedMilli : videoDuration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int millisProgress = videoDuration - (int) millisUntilFinished;
                rmVideoView.setProgressDuration(millisProgress);
                checkQuartiles(millisProgress);
            }

            @Override
            public void onFinish() {
                rmVideoView.setProgressDuration(videoDuration);
            }

        }.start();
        // At 0 ms the close button shows only if the skip time is 0 or this is a replay; the
        // download button is hidden once a download was clicked.
        boolean showClose = checkCloseButton(0);
        rmVideoView.showVideoHud(showClose, !downloadClicked);
        showingHud = true;

        // Every play starts at full volume, so a mute from before a replay or resume is lost.
        mediaPlayer.setVolume(1.0f, 1.0f);
        soundOn = true;

        hudCountDownTimer = new CountDownTimer(HUD_DISPLAY_TIME, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                rmVideoView.dismissVideoHud();
                showingHud = false;
            }

        }.start();

    }

    protected boolean checkCloseButton(int millis) {
        // The result is the view's own close visibility, so a close button shown earlier still
        // counts even when millis is below the skip time.
        if (millis >= videoModel.getVideoSkipTime() || onReplay) {
            rmVideoView.showCloseButton();
        }
        return rmVideoView.isCloseVisible();
    }

    private void checkQuartiles(int millis) {
        // The checks are separate ifs, so one call can send several quartiles in order, as the
        // completion handler does.
        if (!firstQuartileSent && millis >= firstQuartile) {
            reportVastList(FIRST_QUARTILE);
            firstQuartileSent = true;
            RMLog.d("firstQuartileSent");
        }
        if (!midPointSent && millis >= midPoint) {
            reportVastList(MID_POINT);
            midPointSent = true;
            RMLog.d("midPointSent");
        }
        if (!thirdQuartileSent && millis >= thirdQuartile) {
            reportVastList(THIRD_QUARTILE);
            thirdQuartileSent = true;
            RMLog.d("thirdQuartileSent");
        }
    }

    public void orientationChanged() {
        // Running videoCompleted again redraws the companion for the new orientation and reports
        // companionCreativeView once more.
        if (onCompanion) {
            videoCompleted();
        }
    }

    protected void videoCompleted() {
        if (hudCountDownTimer != null) {
            hudCountDownTimer.cancel();
        }
        rmVideoView.dismissVideoHud();
        // The companion is chosen by the current screen orientation.
        int orientation = rmVideoView.getResources().getConfiguration().orientation;
        rmVideoView.showCompanion(orientation);
        reportVastList(COMPANION);
        onCompanion = true;
        // Clearing onReplay means the next play reports impression and start again unless
        // replayClick sets it first.
        onReplay = false;
    }

    @Override
    public void downloadClick() {
        // Tracking, pause and timer cancel happen only on the first click; later clicks still open
        // the click target and notify the listener each time.
        if (!downloadSent) {
            reportVastList(CLICK);
            downloadSent = true;
            rmVideoView.getVideoView().pause();
            if (progressCountDownTimer != null) {
                progressCountDownTimer.cancel();
            }
        }
        // This flag hides the download button in later HUDs and makes the next prepare jump to the
        // companion and close.
        downloadClicked = true;
        // This presenter is passed in as a ClickWebView.BackListener, whose callback is
        // onWebViewBackPressed.
        new ClickController(activity, videoModel.getClickHandler()).reportAndOpenClick(Rm.AdUnit.INTERSTITIAL, placementId, videoModel.getFetchId(), this);
        if (publisherListener != null) {
            publisherListener.onRmAdClicked();
        }
    }

    @Override
    public void replayClick() {
        RMLog.d("replayClick");
        // Cleared so that the next onPrepared supplies the new player; playVideo needs it to be
        // set by then.
        mediaPlayer = null;
        // onReplay stops impression and start from being sent again and shows the close button at
        // once.
        onReplay = true;
        onCompanion = false;
        downloadClicked = false;
        resumedActivity = false;
        rmVideoView.resetView();
        run();
    }

    @Override
    public void companionClick() {
        RMLog.d("companionClick");
        downloadClick();
    }

    @Override
    public void closeClick() {
        RMLog.d("closeClick");
        if (onCompanion) {
            if (hudCountDownTimer != null) {
                hudCountDownTimer.cancel();
            }
            if (progressCountDownTimer != null) {
                progressCountDownTimer.cancel();
            }
            dismissAd(true);
        } else {
            if (progressCountDownTimer != null) {
                progressCountDownTimer.cancel();
            }
            rmVideoView.getVideoView().pause();
            videoCompleted();
        }
    }

    @Override
    public void soundClick() {
        RMLog.d("soundClick");
        // With no player yet, a tap changes neither the volume, the icon nor soundOn.
        if (soundOn) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0f, 0f);
                rmVideoView.showSoundOff();
                reportVastList(MUTE);
                soundOn = false;
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1f, 1.0f);
                rmVideoView.showSoundOn();
                reportVastList(UNMUTE);
                soundOn = true;
            }
        }
    }

    @Override
    public void videoClick() {
        // Tapping the video toggles the HUD; when shown, the close button follows the current
        // position against the skip time.
        if (showingHud) {
            if (hudCountDownTimer != null) {
                hudCountDownTimer.cancel();
            }
            showingHud = false;
            rmVideoView.dismissVideoHud();
        } else {
            showingHud = true;
            int position = rmVideoView.getVideoView().getCurrentPosition();
            rmVideoView.showVideoHud(checkCloseButton(position), !downloadClicked);
            if (hudCountDownTimer != null) {
                // CountDownTimer.start restarts the 1500 ms countdown; if no play has created the
                // timer, the HUD stays until tapped again.
                hudCountDownTimer.start();
            }
        }
    }

    protected void dismissAd(boolean completed) {
        // The listener is told before the activity finishes.
        if (publisherListener != null) {
            publisherListener.onRmAdDismissed();
        }
        activity.finish();
    }

    public void onPause() {
        // The position is saved only while the video is actually playing, so the next playVideo
        // seeks back to it.
        if (!onCompanion && mediaPlayer != null && mediaPlayer.isPlaying()) {
            resumedActivity = true;
            pausedMilli = mediaPlayer.getCurrentPosition();
            if (hudCountDownTimer != null) {
                hudCountDownTimer.cancel();
            }
            if (progressCountDownTimer != null) {
                progressCountDownTimer.cancel();
            }
        }
    }

    /**
     * Returns true only when the ad was dismissed; before the skip time nothing happens, and once
     * close is allowed the first back press jumps to the companion.
     */
    public boolean onBackPressed() {
        boolean dismiss = false;

        int position = rmVideoView.getVideoView().getCurrentPosition();
        boolean showClose = checkCloseButton(position);
        if (showClose && !onCompanion) {
            rmVideoView.getVideoView().pause();
            videoCompleted();
        } else if (onCompanion) {
            dismissAd(true);
            dismiss = true;
        }
        return dismiss;
    }

    @Override
    public void onWebViewBackPressed() {
        // videoCompleted sets onCompanion first, so closeClick then dismisses the ad.
        videoCompleted();
        closeClick();
    }

    public void adFailedWithError(String error) {
        if (publisherListener != null) {
            publisherListener.onRmAdFailed(error);
        }
    }

    private void reportVastList(String event) {
        // An event with no case keeps this empty list, so no VAST URL is fired for it.
        ArrayList<String> list = new ArrayList<>();
        switch (event) {
            case CREATIVE_VIEW: {
                list = videoModel.getVast().getCreativeViewList();
                break;
            }
            case START: {
                list = videoModel.getVast().getStartList();
                break;
            }
            case MID_POINT: {
                list = videoModel.getVast().getMidPointList();
                break;
            }
            case FIRST_QUARTILE: {
                list = videoModel.getVast().getFirstQuartileList();
                break;
            }
            case THIRD_QUARTILE: {
                list = videoModel.getVast().getThirdQuartileList();
                break;
            }
            case COMPLETE: {
                list = videoModel.getVast().getCompleteList();
                break;
            }
            case MUTE: {
                list = videoModel.getVast().getMuteList();
                break;
            }
            case UNMUTE: {
                list = videoModel.getVast().getUnmuteList();
                break;
            }
            case RESUME: {
                list = videoModel.getVast().getResumeList();
                break;
            }
            case CLOSE: {
                list = videoModel.getVast().getCloseList();
                break;
            }
            case CLICK: {
                list = videoModel.getVast().getClickList();
                break;
            }
            case IMPRESSION: {
                list = videoModel.getVast().getImpressionList();
                break;
            }
            case COMPANION: {
                list = videoModel.getVast().getCompanionList();
                break;
            }
            case ERROR: {
                list = videoModel.getVast().getErrorList();
            }
        }
        // Every tracker URL in the event's list is fired in turn.
        for (String url : list) {
            new NotificationsResponseController().reportVideoEventForVast(url);
        }
        // The platform report needs the player position as its time, so it is skipped until
        // onPrepared has stored a player.
        if (mediaPlayer != null) {
            String time = String.valueOf(mediaPlayer.getCurrentPosition());
            // Rewarded presenters report under REWARDED_VIDEO and all others under INTERSTITIAL;
            // the event name is passed both as event and as the VAST event.
            reportForRm(this instanceof RMRewardedVideoPresenter ? Rm.AdUnit.REWARDED_VIDEO : Rm.AdUnit.INTERSTITIAL, placementId, videoModel.getFetchId(), event, time, event, activity);
        }
    }

    private void reportForRm(Rm.AdUnit adUnit, String placementId, String fetchId, String event, String time, String vastEvent, Context ctx) {
        Operation operation;
        // click and impression map to their own operations, and every other event is sent as
        // VIDEO_EVENT.
        switch (vastEvent) {
            case CLICK: {
                operation = Operation.CLICK;
                break;
            }

            case IMPRESSION: {
                operation = Operation.IMPRESSION;
                break;
            }
            default: {
                operation = Operation.VIDEO_EVENT;
            }
        }
        new NotificationsResponseController().reportVideoEventForRm(adUnit, operation, placementId, fetchId, event, time, ctx);

    }


}
