// Stand-in for AndEngine GLES1: the activity that loads the game once it is resumed and runs the engine while it is.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity {

    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;

    private boolean mGamePaused = true;
    private boolean mGameLoaded;
    private boolean mHasWindowFocused;
    private boolean mActivityResumed;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mResumeGame = new Runnable() {
        @Override
        public void run() {
            if (mActivityResumed && mGamePaused) {
                doResume();
            }
        }
    };

    public abstract Engine onLoadEngine();

    public abstract void onLoadResources();

    public abstract Scene onLoadScene();

    public abstract void onLoadComplete();

    public void onPauseGame() {
    }

    public void onResumeGame() {
    }

    public void onUnloadResources() {
        if (mEngine.getEngineOptions().needsMusic()) {
            getMusicManager().releaseAll();
        }
    }

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onLoadEngine();
        applyEngineOptions(mEngine.getEngineOptions());
        onSetContentView();
    }

    private void applyEngineOptions(final EngineOptions pEngineOptions) {
        if (pEngineOptions.isFullscreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(pEngineOptions.getScreenOrientation() == EngineOptions.ScreenOrientation.LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onSetContentView() {
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine);
        setContentView(mRenderSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The game starts once the activity is resumed and has the window focus. Where the focus never
     * comes (a test host), it starts right after onResume from the main looper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mActivityResumed = true;
        if (mGamePaused) {
            if (mHasWindowFocused) {
                doResume();
            } else {
                mHandler.post(mResumeGame);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean pHasWindowFocus) {
        super.onWindowFocusChanged(pHasWindowFocus);
        mHasWindowFocused = pHasWindowFocus;
        if (pHasWindowFocus) {
            if (mActivityResumed && mGamePaused) {
                doResume();
            }
        } else if (!mGamePaused) {
            doPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityResumed = false;
        mHandler.removeCallbacks(mResumeGame);
        if (!mGamePaused) {
            doPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mResumeGame);
        mEngine.stop();
        // AndEngine calls onUnloadResources on destroy without this loaded check.
        if (mGameLoaded) {
            onUnloadResources();
        }
    }

    /** The first time: onLoadResources, onLoadScene, the engine takes the scene, onLoadComplete. */
    private void doResume() {
        if (!mGameLoaded) {
            onLoadResources();
            final Scene scene = onLoadScene();
            mEngine.onLoadComplete(scene);
            onLoadComplete();
            mGameLoaded = true;
        }
        // Unlike AndEngine, no wake lock is taken here, and neither the engine nor the render
        // surface view gets its onResume call; the engine is only started.
        mGamePaused = false;
        mEngine.start();
        onResumeGame();
    }

    private void doPause() {
        mGamePaused = true;
        // AndEngine also pauses the engine and the render surface view here and releases the wake
        // lock; this stub only stops the engine.
        mEngine.stop();
        onPauseGame();
    }

    public Engine getEngine() {
        return mEngine;
    }

    public MusicManager getMusicManager() {
        return mEngine.getMusicManager();
    }

    public SoundManager getSoundManager() {
        return mEngine.getSoundManager();
    }

    public void runOnUpdateThread(final Runnable pRunnable) {
        mEngine.runOnUpdateThread(pRunnable);
    }
}
