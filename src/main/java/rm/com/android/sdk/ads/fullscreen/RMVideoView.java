/*
 * Builds and drives a fullscreen video ad screen as one RelativeLayout: a full-size VideoView at
 * the bottom of the stack, a hidden full-screen companion image over it, and a thin progress bar
 * with close, replay, sound and download controls layered on top. The constructor creates the
 * presenter, resolves button and companion bitmaps from the video model or from embedded Base64
 * fallbacks, builds the views in stacking order and then attaches click handlers. These steps must
 * run in that order because each one reads state that the step before it set. Clicks go through
 * protected hook methods to RMVideoPresenter, and public show, dismiss and progress methods switch
 * between the playback controls and the companion end card.
 */
package rm.com.android.sdk.ads.fullscreen;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.data.model.VideoModel;
import rm.com.android.sdk.utils.Helper;

/**
 * RM Video View implementation.
 * It Contains all views to present a video ad.
 */
public class RMVideoView extends RelativeLayout {
    /**
     * Activity.
     */
    protected Activity activity;
    /**
     * RM Video Presenter.
     */
    private RMVideoPresenter videoPresenter;

    /**
     * Fallback colors, parsed with Color.parseColor when the model gives no color. The first fills
     * the progress bar and the idle download button, the second fills the bar's track, and the
     * third is the download button's pressed, focused or selected color.
     */
    private final String DEFAULT_PROGRESS_PRIMARY_COLOR = "#53A232";
    private final String DEFAULT_PROGRESS_SECONDARY_COLOR = "#C2E1BA";
    private final String DEFAULT_PRESSED_PRIMARY_COLOR = "#44812A";
    /**
     * Close button size in dip.
     */
    private int CLOSE_BUTTON_SIZE_IN_DIP = 40;
    /**
     * Progress View height in dp.
     */
    private int PROGRESS_HEIGHT_IN_DP = 4;

    /**
     * Padding in dips.
     */
    private int CLOSE_BUTTON_PADDING = 15;

    /**
     * Video model.
     */
    private VideoModel videoModel;
    /**
     * Media player view object.
     */
    private VideoView videoView;
    /**
     * Video progress object.
     */
    private ProgressBar progressBar;
    /**
     * Close button object.
     */
    private ImageView closeButton;
    /**
     * Replay button.
     */
    private ImageView replayButton;
    /**
     * Sound button.
     */
    private ImageView soundButton;
    /**
     * Companion object.
     */
    private ImageView companionImageView;
    /**
     * Landscape bitmap.
     */
    private Bitmap landscapeCompanionBitmap;
    /**
     * Portrait bitmap.
     */
    private Bitmap portraitCompanionBitmap;
    /**
     * Close button bitmap.
     */
    private Bitmap closeButtonBitmap;
    /**
     * Replay button bitmap.
     */
    private Bitmap replayBitmap;
    /**
     * Sound button bitmap.
     */
    private Bitmap soundOnBitmap;
    /**
     * Sound off button bitmap.
     */
    private Bitmap soundOffBitmap;

    /**
     * Download Button.
     */
    private LinearLayout downloadButton;

    /**
     * Construction order matters. The presenter must exist before initBitmaps fetches images
     * through it, bitmaps must be resolved before inflateViews builds buttons from them, and the
     * views must exist before setListeners attaches handlers. Only a video model already assigned
     * when these calls run affects bitmaps and colors.
     */
    public RMVideoView(Activity activity, String placementId,
                       RmListener.Show publisherListener) {
        super(activity);
        this.activity = activity;
        loadPresenter(placementId, publisherListener);
        initBitmaps(videoPresenter);
        inflateViews();
        setListeners();
    }

    /**
     * Protected so a subclass can supply its own presenter; the presenter receives this view, the
     * placement id and the publisher listener.
     */
    protected void loadPresenter(String placementId, RmListener.Show publisherListener) {
        this.videoPresenter = new RMVideoPresenter(activity, this, placementId,
                publisherListener);
    }

    /**
     * Reset Video View.
     */
    public void resetView() {
        // Restores the playback layout: progress, close, sound and download become visible, while
        // replay and companion are hidden again after showCompanion revealed them.
        progressBar.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.INVISIBLE);
        soundButton.setVisibility(View.VISIBLE);
        companionImageView.setVisibility(View.INVISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches each bitmap through the presenter only when its model path is non-empty; with no
     * model every flag stays false. Sound icons fall back here to images decoded from Base64
     * strings in Helper. Close and replay stay null and fall back later, when their buttons are
     * built, and companion bitmaps simply stay null. The parameter shadows the field, and the
     * constructor passes that same field.
     */
    protected void initBitmaps(RMVideoPresenter videoPresenter) {
        boolean hasModel = videoModel != null;

        boolean hasPortrait = false;
        boolean hasLandscape = false;
        boolean hasClose = false;
        boolean hasReplay = false;

        boolean hasSoundOn = false;
        boolean hasSoundOff = false;

        // An empty path counts as absent, so a model that sets only a close button path leaves the
        // portrait, landscape and replay bitmaps null.
        if (hasModel) {
            hasPortrait = !videoModel.getImagePortraitPath().isEmpty();
            hasLandscape = !videoModel.getImageLandscapePath().isEmpty();
            hasClose = !videoModel.getCloseButton().isEmpty();
            hasReplay = !videoModel.getReplayButton().isEmpty();
            hasSoundOn = !videoModel.getSoundOn().isEmpty();
            hasSoundOff = !videoModel.getSoundOff().isEmpty();
        }

        if (hasPortrait) {
            portraitCompanionBitmap = videoPresenter.getImage(activity, videoModel.getImagePortraitPath());
        }
        if (hasLandscape) {
            landscapeCompanionBitmap = videoPresenter.getImage(activity, videoModel.getImageLandscapePath());
        }
        if (hasClose) {
            closeButtonBitmap = videoPresenter.getImage(activity, videoModel.getCloseButton());
        }
        if (hasReplay) {
            replayBitmap = videoPresenter.getImage(activity, videoModel.getReplayButton());
        }
        if (hasSoundOn) {
            soundOnBitmap = videoPresenter.getImage(activity, videoModel.getSoundOn());
        }else{
            // BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded, so the
            // sound icons can still end up null here.
            byte[] decodedString = Base64.decode(Helper.soundOnButtonString, Base64.DEFAULT);
            soundOnBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }
        if (hasSoundOff) {
            soundOffBitmap = videoPresenter.getImage(activity, videoModel.getSoundOff());
        }else{
            byte[] decodedString = Base64.decode(Helper.soundOffButtonString, Base64.DEFAULT);
            soundOffBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }
    }

    /**
     * Children are added bottom to top: the video first, the companion over it, then the progress
     * bar and the buttons. Each bringToFront raises the newest control to the top, so the download
     * button ends up above everything. The companion covers the whole screen but stays below the
     * buttons, so close and replay remain tappable over the end card.
     */
    protected void inflateViews() {
        // Container
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Makes the container fill whatever parent it is placed in.
        this.setLayoutParams(containerParams);

        // Video View
        this.videoView = createVideoView();
        this.addView(this.videoView);
        // Image Companion View
        this.companionImageView = createCompanionImageView();
        this.addView(this.companionImageView);
        // Video Progress View
        this.progressBar = createProgressBar();
        this.addView(this.progressBar);
        this.progressBar.bringToFront();
        // Close Button View
        this.closeButton = createCloseButton();
        this.addView(this.closeButton);
        this.closeButton.bringToFront();
        // Replay Button View
        this.replayButton = createReplayButton();
        this.addView(this.replayButton);
        this.replayButton.bringToFront();
        // Sound Button View
        this.soundButton = createSoundButton();
        this.addView(this.soundButton);
        this.soundButton.bringToFront();
        // Download Button View
        this.downloadButton = createDownloadButton();
        this.addView(this.downloadButton);
        this.downloadButton.bringToFront();

        // Black fills any area that the video and the visible children leave uncovered.
        this.setBackgroundColor(Color.BLACK);
    }

    private VideoView createVideoView() {
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoViewParams.addRule(CENTER_IN_PARENT);

        VideoView videoView = new VideoView(this.getContext());
        videoView.setLayoutParams(videoViewParams);

        return videoView;
    }

    /**
     * Builds a horizontal bar PROGRESS_HEIGHT_IN_DP high, pinned to the bottom edge, and replaces
     * the theme's progress layers. The front shape is wrapped in a ClipDrawable anchored left that
     * clips horizontally, so it draws only progress/max of its width. One back shape serves as
     * both the background and secondaryProgress layers, so the unfilled track shows a single
     * color.
     */
    private ProgressBar createProgressBar() {
        RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Helper.dipToPixels(activity, PROGRESS_HEIGHT_IN_DP));
        progressBarParam.addRule(ALIGN_PARENT_BOTTOM);

        ProgressBar progressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // The cast assumes the horizontal style's progress drawable is a LayerDrawable, which
        // setDrawableByLayerId needs to swap layers by id.
        LayerDrawable progressBarDrawable = ((LayerDrawable) progressBar.getProgressDrawable());

        ShapeDrawable shapeDrawableFront = new ShapeDrawable();
        // A model color is applied as a SRC_OVER color filter, while the default is set as the
        // paint color. Either way the string must be one Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        if (videoModel != null && !videoModel.getProgressColor().isEmpty()) {
            shapeDrawableFront.setColorFilter(Color.parseColor(videoModel.getProgressColor()), PorterDuff.Mode.SRC_OVER);
        } else {
            shapeDrawableFront.getPaint().setColor(Color.parseColor(DEFAULT_PROGRESS_PRIMARY_COLOR));
        }
        ClipDrawable progressFrontDrawable = new ClipDrawable(shapeDrawableFront, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        ShapeDrawable shapeDrawableBack = new ShapeDrawable();
        if (videoModel != null && !videoModel.getBackgroundProgressColor().isEmpty()) {
            shapeDrawableBack.setColorFilter(Color.parseColor(videoModel.getBackgroundProgressColor()), PorterDuff.Mode.SRC_OVER);
        } else {
            shapeDrawableBack.setColorFilter(Color.parseColor(DEFAULT_PROGRESS_SECONDARY_COLOR), PorterDuff.Mode.SRC_OVER);
        }
        progressBarDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, shapeDrawableBack);
        progressBarDrawable.setDrawableByLayerId(android.R.id.progress, progressFrontDrawable);
        progressBarDrawable.setDrawableByLayerId(android.R.id.background, shapeDrawableBack);

        progressBar.setProgressDrawable(progressBarDrawable);
        progressBar.setLayoutParams(progressBarParam);

        return progressBar;
    }

    /**
     * End-card image scaled with FIT_XY, so the companion bitmap is stretched to the view's size
     * whatever its aspect ratio. Its background is an embedded Base64 image from Helper, and that
     * background is all that shows when showCompanion sets a null bitmap. It starts INVISIBLE, and
     * invisible views get no touches, so its click handler fires only after showCompanion reveals
     * it.
     */
    private ImageView createCompanionImageView() {
        RelativeLayout.LayoutParams companionViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        companionViewParam.addRule(CENTER_IN_PARENT);

        ImageView imageView = new ImageView(this.getContext());
        imageView.setLayoutParams(companionViewParam);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        byte[] decodedString = Base64.decode(Helper.downloadButtonString, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), decodedByte));
        imageView.setVisibility(View.INVISIBLE);

        return imageView;
    }

    /**
     * Square button CLOSE_BUTTON_SIZE_IN_DIP on each side, in the top-right corner, inset
     * CLOSE_BUTTON_PADDING from the top and right. It uses closeButtonBitmap when initBitmaps
     * found one, otherwise an embedded Helper image. It stays hidden until showCloseButton,
     * showVideoHud, showCompanion or resetView shows it.
     */
    private ImageView createCloseButton() {
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(Helper.dipToPixels(activity, CLOSE_BUTTON_SIZE_IN_DIP), Helper.dipToPixels(activity, CLOSE_BUTTON_SIZE_IN_DIP));
        closeButtonParams.addRule(ALIGN_PARENT_TOP);
        closeButtonParams.addRule(ALIGN_PARENT_RIGHT);
        closeButtonParams.rightMargin = Helper.dipToPixels(activity,
                CLOSE_BUTTON_PADDING);
        closeButtonParams.topMargin = Helper.dipToPixels(activity,
                CLOSE_BUTTON_PADDING);

        ImageView closeBtnImageView = new ImageView(this.getContext());
        closeBtnImageView.setLayoutParams(closeButtonParams);
        closeBtnImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (closeButtonBitmap == null) {
            byte[] decodedString = Base64.decode(Helper.closeButtonString, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            closeBtnImageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), decodedByte));
        } else {
            closeBtnImageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), closeButtonBitmap));
        }
        closeBtnImageView.setVisibility(View.INVISIBLE);

        return closeBtnImageView;
    }

    /**
     * Same size and inset as the close button, but in the top-left corner. It falls back to an
     * embedded Helper image when the model has no replay icon. Among the methods here only
     * showCompanion makes it visible, and resetView hides it again.
     */
    private ImageView createReplayButton() {
        RelativeLayout.LayoutParams replayBtnParams = new RelativeLayout.LayoutParams(Helper.dipToPixels(activity, CLOSE_BUTTON_SIZE_IN_DIP), Helper.dipToPixels(activity, CLOSE_BUTTON_SIZE_IN_DIP));
        replayBtnParams.addRule(ALIGN_PARENT_TOP);
        replayBtnParams.addRule(ALIGN_PARENT_LEFT);
        replayBtnParams.leftMargin = Helper.dipToPixels(activity,
                CLOSE_BUTTON_PADDING);
        replayBtnParams.topMargin = Helper.dipToPixels(activity,
                CLOSE_BUTTON_PADDING);

        ImageView replayBtnImageView = new ImageView(this.getContext());
        replayBtnImageView.setLayoutParams(replayBtnParams);
        replayBtnImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (replayBitmap == null) {
            byte[] decodedString = Base64.decode(Helper.replayButtonString, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            replayBtnImageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), decodedByte));
        } else {
            replayBtnImageView.setBackgroundDrawable(new BitmapDrawable(
                    activity.getResources(), replayBitmap));
        }
        replayBtnImageView.setVisibility(View.INVISIBLE);

        return replayBtnImageView;
    }

    /**
     * Takes the same top-left spot as the replay button and is added after it, so it sits above
     * it. Unlike the other controls it starts visible, showing soundOnBitmap, which initBitmaps
     * assigns in both of its branches.
     */
    private ImageView createSoundButton() {
        RelativeLayout.LayoutParams soundBtnParams = new RelativeLayout.LayoutParams(Helper.dipToPixels(activity, CLOSE_BUTTON_SIZE_IN_DIP), Helper.dipToPixels(activity, CLOSE_BUTTON_SIZE_IN_DIP));
        soundBtnParams.addRule(ALIGN_PARENT_TOP);
        soundBtnParams.addRule(ALIGN_PARENT_LEFT);
        soundBtnParams.leftMargin = Helper.dipToPixels(activity,
                CLOSE_BUTTON_PADDING);
        soundBtnParams.topMargin = Helper.dipToPixels(activity,
                CLOSE_BUTTON_PADDING);

        ImageView soundButtonImageView = new ImageView(this.getContext());
        soundButtonImageView.setLayoutParams(soundBtnParams);
        soundButtonImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        soundButtonImageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), soundOnBitmap));

        return soundButtonImageView;
    }

    /**
     * Wraps a white DOWNLOAD label in a LinearLayout pinned bottom-right with CLOSE_BUTTON_PADDING
     * inset. Giving the text the same padding as margins on every side sets the button's size. The
     * background is a StateListDrawable of two rounded rectangles: one for the idle state and a
     * darker one for pressed, focused or selected.
     */
    private LinearLayout createDownloadButton() {
        RelativeLayout.LayoutParams downloadButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        downloadButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        downloadButtonParams.addRule(ALIGN_PARENT_RIGHT);
        downloadButtonParams.bottomMargin = Helper.dipToPixels(activity, CLOSE_BUTTON_PADDING);
        downloadButtonParams.rightMargin = Helper.dipToPixels(activity, CLOSE_BUTTON_PADDING);

        LinearLayout downloadBtnLinearLayout = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams downloadTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadTextParams.gravity = Gravity.CENTER;

        TextView downloadTextView = new TextView(this.getContext());
        LinearLayout.LayoutParams downloadBtnTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadBtnTextParams.bottomMargin = Helper.dipToPixels(activity, CLOSE_BUTTON_PADDING);
        downloadBtnTextParams.topMargin = Helper.dipToPixels(activity, CLOSE_BUTTON_PADDING);
        downloadBtnTextParams.leftMargin = Helper.dipToPixels(activity, CLOSE_BUTTON_PADDING);
        downloadBtnTextParams.rightMargin = Helper.dipToPixels(activity, CLOSE_BUTTON_PADDING);

        downloadTextView.setLayoutParams(downloadBtnTextParams);
        downloadBtnLinearLayout.setLayoutParams(downloadButtonParams);
        // The eight radii are x/y pairs for the four corners, in pixels, so every corner is
        // rounded by 8 px. Null inset and inner radii make the shape solid and filled.
        float[] radius = new float[]{8, 8, 8, 8, 8, 8, 8, 8};
        ShapeDrawable defaultStateShapeDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
        ShapeDrawable pressedStateShapeDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));

        if (videoModel != null && !videoModel.getProgressColor().isEmpty()) {
            int color = Color.parseColor(videoModel.getProgressColor());
            defaultStateShapeDrawable.getPaint().setColor(color);

            int red = Color.red(color);
            int blue = Color.blue(color);
            int green = Color.green(color);

            // Pressed state uses the same color darkened to 40%
            int alpha = 40;
            // Each channel is scaled by 0.4 and truncated by the int cast. For example, a model
            // color of rgb(200, 100, 50) gives a pressed color of rgb(80, 40, 20). Color.rgb makes
            // the result opaque, so any alpha in the model color is dropped.
            int newRed = (int) ((alpha * 0.01) * red);
            int newGreen = (int) ((alpha * 0.01) * green);
            int newBlue = (int) ((alpha * 0.01) * blue);
            pressedStateShapeDrawable.getPaint().setColor(Color.rgb(newRed, newGreen, newBlue));
        } else {
            defaultStateShapeDrawable.getPaint().setColor(Color.parseColor(DEFAULT_PROGRESS_PRIMARY_COLOR));
            pressedStateShapeDrawable.getPaint().setColor(Color.parseColor(DEFAULT_PRESSED_PRIMARY_COLOR));
        }

        // StateListDrawable uses the first entry whose state set matches. The idle entry therefore
        // requires all three states to be absent, and any one of them being present selects the
        // darker shape.
        StateListDrawable stateListDrawableBackground = new StateListDrawable();
        stateListDrawableBackground.addState(new int[]{
                        // default state: not focused, pressed or selected
                        -android.R.attr.state_focused,
                        -android.R.attr.state_pressed,
                        -android.R.attr.state_selected
                },
                defaultStateShapeDrawable);

        stateListDrawableBackground.addState(new int[]{
                        android.R.attr.state_pressed,
                },
                pressedStateShapeDrawable);
        stateListDrawableBackground.addState(new int[]{
                        android.R.attr.state_focused,
                },
                pressedStateShapeDrawable);
        stateListDrawableBackground.addState(new int[]{
                        android.R.attr.state_selected,
                },
                pressedStateShapeDrawable);
        downloadBtnLinearLayout.setBackgroundDrawable(stateListDrawableBackground);

        downloadBtnLinearLayout.addView(downloadTextView);
        downloadTextView.setText("DOWNLOAD");
        downloadTextView.setTextColor(Color.WHITE);

        return downloadBtnLinearLayout;
    }

    /**
     * Click hooks that only forward to the matching presenter method; being protected, a subclass
     * can override them to intercept a click.
     */
    protected void closeClicked() {
        videoPresenter.closeClick();
    }

    protected void downloadClicked() {
        videoPresenter.downloadClick();
    }

    protected void soundClicked() {
        videoPresenter.soundClick();
    }

    protected void videoClicked() {
        videoPresenter.videoClick();
    }

    protected void replayClicked() {
        videoPresenter.replayClick();
    }

    protected void companionClicked() {
        videoPresenter.companionClick();
    }

    /**
     * The null checks let a subclass whose inflateViews leaves out a view still register handlers
     * for the rest.
     */
    protected void setListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeClicked();
                }
            });
        }
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    downloadClicked();
                }
            });
        }
        if (soundButton != null) {
            soundButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    soundClicked();
                }
            });
        }
        // The video itself is made non-clickable and the handler goes on this container instead.
        // Taps that no visible button or companion consumes, such as taps on the video area,
        // therefore reach videoClicked.
        if (videoView != null) {
            videoView.setClickable(false);
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    videoClicked();
                }
            });
        }
        if (replayButton != null) {
            replayButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    replayClicked();
                }
            });
        }
        if (companionImageView != null) {
            companionImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    companionClicked();
                }
            });
        }
    }

    /**
     * Set sound button icon
     */
    public void showSoundOn() {
        // Swaps the icon by replacing the background drawable; the button's visibility is left as
        // it is.
        if (soundButton != null)
            soundButton.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), soundOnBitmap));
    }

    /**
     * Set sound button icon off
     */
    public void showSoundOff() {
        if (soundButton != null)
            soundButton.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), soundOffBitmap));
    }

    /**
     * Switches to the end card. It hides the progress bar, shows close and replay, and shows the
     * companion with the bitmap for ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. Any other
     * orientation value keeps whatever image the view already had, and a null bitmap leaves only
     * the embedded background visible. Sound and download are left untouched; dismissVideoHud is
     * the method that hides them.
     */
    public void showCompanion(int orientation) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
        if (this.closeButton != null) {
            this.closeButton.setVisibility(View.VISIBLE);
        }
        if (this.replayButton != null) {
            this.replayButton.setVisibility(View.VISIBLE);
        }
        if (this.companionImageView != null) {
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT: {
                    this.companionImageView.setImageBitmap(portraitCompanionBitmap);
                    break;
                }
                case Configuration.ORIENTATION_LANDSCAPE: {
                    this.companionImageView.setImageBitmap(landscapeCompanionBitmap);
                    break;
                }
                default:
                    break;
            }
            companionImageView.setVisibility(View.VISIBLE);
        }
    }

    public void showCloseButton() {
        if (this.closeButton != null) {
            this.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has no null check, so it relies on inflateViews having created closeButton during
     * construction.
     */
    public boolean isCloseVisible() {
        return this.closeButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Close and download are shown only when their flag is true. A false flag leaves their current
     * visibility as it is rather than hiding them. The sound button is shown in every case, and
     * bringToFront raises each shown control above the other children.
     */
    public void showVideoHud(boolean enableClose, boolean enableDownload) {
        if (this.closeButton != null && enableClose) {
            this.closeButton.setVisibility(View.VISIBLE);
            this.closeButton.bringToFront();
        }
        if (this.downloadButton != null && enableDownload) {
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadButton.bringToFront();
        }
        if (this.soundButton != null) {
            this.soundButton.setVisibility(View.VISIBLE);
            this.soundButton.bringToFront();

        }
    }

    /**
     * Hides only the close, download and sound controls; the progress bar, replay and companion
     * keep their visibility.
     */
    public void dismissVideoHud() {
        if (this.closeButton != null) {
            this.closeButton.setVisibility(View.INVISIBLE);
        }
        if (this.downloadButton != null) {
            this.downloadButton.setVisibility(View.INVISIBLE);
        }
        if (this.soundButton != null) {
            this.soundButton.setVisibility(View.INVISIBLE);
        }
    }

    public RMVideoPresenter getPresenter() {
        return videoPresenter;
    }

    /**
     * Returns the same VideoView instance that inflateViews added as the bottom child.
     */
    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * Max and progress must use the same unit, because the bar fills progress/max of its width.
     * For example, a max of 30000 with progress 7500 fills a quarter. ProgressBar clamps progress
     * into the range 0 to max.
     */
    public void setProgressMaxDuration(int maxDuration) {
        if (this.progressBar != null) {
            this.progressBar.setMax(maxDuration);
        }
    }

    public void setProgressDuration(int duration) {
        if (this.progressBar != null) {
            this.progressBar.setProgress(duration);
        }
    }

    /**
     * Sets the video model.
     */
    public void setVideoModel(VideoModel videoModel) {
        // Only stores the model. Colors and bitmaps were already resolved during construction, and
        // the existing views are not updated here.
        this.videoModel = videoModel;
    }

}
