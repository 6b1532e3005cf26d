/*
 * Shows a full-screen cross-promotion layout inside an AndEngine game activity. Tapping the close
 * area finishes it; tapping anywhere else opens the ANTSMASHER_STORE page, and the activity
 * finishes as soon as that page returns. The engine uses a camera fixed at 320 units high whose
 * width follows the display's aspect ratio, and pause and resume are passed on to IronSource.
 */
package com.lorrolix.bunnyshooter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.cyreza.bunnyshooter.R;
import com.ironsource.mediationsdk.IronSource;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class CrossPromotionActivity extends BaseGameActivity {

    /**
     * Static and written in onLoadEngine, so it holds the width computed for the last display
     * measured.
     */
    public static int CAMERA_WIDTH;
    public static final int CAMERA_HEIGHT = 320;

    private Display display;
    private View closeView;
    private View rootView;

    SmoothCamera mCamera;

    /**
     * Needs the layout already set, or findViewById finds nothing.
     */
    private void bindViews() {
        closeView = findViewById(R.id.view_close_area);
        rootView = findViewById(R.id.view_root);

    }

    private void setListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.ANTSMASHER_STORE));
                // Whatever result comes back, onActivityResult ends this activity.
                startActivityForResult(browserIntent, 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        // The layout replaces whatever super set. Views are bound before listeners are added,
        // because setListeners needs them non-null.
        setContentView(R.layout.activity_cross_promotion);
        bindViews();
        setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public Engine onLoadEngine() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        // Example: a 1920 by 1080 display gives 1920 / 1080 * 320, about 568.9, rounded to 569.
        CAMERA_WIDTH = Math.round((float) display.getWidth() / display.getHeight() * CAMERA_HEIGHT);
        // Movement is limited to 500 units per second on each axis and zoom change to 1 per
        // second.
        mCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 500, 500, 1);

        EngineOptions options = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
                display.getWidth(), display.getHeight()), mCamera).setNeedsMusic(true).setNeedsSound(true);
        options.getRenderOptions().disableExtensionVertexBufferObjects();
        // Touch events are handled on the engine's update thread instead of the UI thread.
        options.getTouchOptions().enableRunOnUpdateThread();
        return new LimitedFPSEngine(options, 30);
    }

    @Override
    public void onLoadResources() {

    }

    @Override
    public Scene onLoadScene() {
        return null;
    }

    @Override
    public void onLoadComplete() {
    }
}
