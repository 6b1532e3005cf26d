// Stand-in for AndEngine GLES1: runs the frames as messages on the main looper and routes touches to the scene.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;
import org.anddev.andengine.input.touch.controller.SingleTouchController;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {

    private static final int FRAMES_PER_SECOND_DEFAULT = 60;

    private final EngineOptions mEngineOptions;
    private final Camera mCamera;
    private Scene mScene;

    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final MusicManager mMusicManager = new MusicManager();
    private final SoundManager mSoundManager = new SoundManager();

    private final RunnableHandler mUpdateThreadRunnableHandler = new RunnableHandler();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private ITouchController mTouchController = new SingleTouchController();
    private final ITouchController.ITouchEventCallback mTouchEventCallback = new ITouchController.ITouchEventCallback() {
        @Override
        public boolean onTouchEvent(final TouchEvent pSurfaceTouchEvent) {
            return onSurfaceTouchEvent(pSurfaceTouchEvent);
        }
    };
    private View mSurfaceView;

    /**
     * Frames are posted to the main looper in this stub, unlike AndEngine, whose engine runs its
     * updates on a separate update thread. So here update handlers, runOnUpdateThread work and
     * touch handling all run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            onFrame();
        }
    };
    private boolean mRunning;
    private long mLastTick;
    private long mFirstTick;
    private long mFrameIndex;

    public Engine(final EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
        mCamera = pEngineOptions.getCamera();
    }

    public EngineOptions getEngineOptions() {
        return mEngineOptions;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(final Scene pScene) {
        mScene = pScene;
    }

    public void onLoadComplete(final Scene pScene) {
        setScene(pScene);
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public MusicManager getMusicManager() {
        if (!mEngineOptions.needsMusic()) {
            throw new IllegalStateException("To enable the MusicManager, check the EngineOptions!");
        }
        return mMusicManager;
    }

    public SoundManager getSoundManager() {
        if (!mEngineOptions.needsSound()) {
            throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
        }
        return mSoundManager;
    }

    // ===== Update =====

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        return mUpdateHandlers.remove(pUpdateHandler);
    }

    /** Runs pRunnable at the start of the next frame. */
    public void runOnUpdateThread(final Runnable pRunnable) {
        mUpdateThreadRunnableHandler.postRunnable(pRunnable);
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTick = mFirstTick = SystemClock.uptimeMillis();
            mFrameIndex = 0;
            scheduleFrame();
        }
    }

    public void stop() {
        if (mRunning) {
            mRunning = false;
            mHandler.removeCallbacks(mFrame);
        }
    }

    protected int getFramesPerSecond() {
        return FRAMES_PER_SECOND_DEFAULT;
    }

    /** Frame n is due n / fps seconds after the start, so a second holds exactly fps frames. */
    private void scheduleFrame() {
        mFrameIndex++;
        final long due = mFirstTick + mFrameIndex * 1000 / getFramesPerSecond();
        if (due <= SystemClock.uptimeMillis()) {
            // Behind (a long frame): count again from now instead of catching up in a burst.
            mFirstTick = SystemClock.uptimeMillis();
            mFrameIndex = 0;
            scheduleFrame();
            return;
        }
        mHandler.postAtTime(mFrame, due);
    }

    private void onFrame() {
        if (!mRunning) {
            return;
        }
        final long now = SystemClock.uptimeMillis();
        final float secondsElapsed = (now - mLastTick) / 1000f;
        mLastTick = now;
        scheduleFrame();
        onUpdate(secondsElapsed);
    }

    /** One frame: queued runnables (and touches), engine update handlers, the scene, the camera and its HUD. */
    public void onUpdate(final float pSecondsElapsed) {
        // Only the update half of a frame happens here: this stub draws nothing, unlike AndEngine,
        // which renders the scene and HUD through its GL surface every frame.
        mUpdateThreadRunnableHandler.onUpdate(pSecondsElapsed);
        for (final IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[0])) {
            if (mUpdateHandlers.contains(handler)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
        final Scene scene = mScene;
        if (scene != null) {
            scene.onUpdate(pSecondsElapsed);
        }
        mCamera.onUpdate(pSecondsElapsed);
    }

    // ===== Touch =====

    public void setTouchController(final ITouchController pTouchController) {
        mTouchController = pTouchController;
    }

    /** The view that touches come from; its size maps surface pixels onto the camera. */
    public void setSurfaceView(final View pSurfaceView) {
        mSurfaceView = pSurfaceView;
    }

    public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
        if (!mRunning) {
            return false;
        }
        mTouchController.onHandleMotionEvent(pMotionEvent, mTouchEventCallback);
        return true;
    }

    private boolean onSurfaceTouchEvent(final TouchEvent pSurfaceTouchEvent) {
        if (mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
            runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    onTouchScene(pSurfaceTouchEvent);
                }
            });
            return true;
        }
        return onTouchScene(pSurfaceTouchEvent);
    }

    /** Converts to scene coordinates through the camera, then the HUD gets it first, then the scene. */
    protected boolean onTouchScene(final TouchEvent pSurfaceTouchEvent) {
        final Scene scene = mScene;
        if (scene == null) {
            return false;
        }
        mCamera.convertSurfaceToSceneTouchEvent(pSurfaceTouchEvent, getSurfaceWidth(), getSurfaceHeight());
        final HUD hud = mCamera.getHUD();
        if (hud != null && hud.onSceneTouchEvent(pSurfaceTouchEvent)) {
            return true;
        }
        return scene.onSceneTouchEvent(pSurfaceTouchEvent);
    }

    /** A view not laid out yet (size 0) counts as one camera pixel per surface pixel. */
    private float getSurfaceWidth() {
        final int width = mSurfaceView == null ? 0 : mSurfaceView.getWidth();
        return width > 0 ? width : mCamera.getWidth();
    }

    private float getSurfaceHeight() {
        final int height = mSurfaceView == null ? 0 : mSurfaceView.getHeight();
        return height > 0 ? height : mCamera.getHeight();
    }
}
