// Stand-in for AndEngine GLES1: root of a scene tree with a child scene, background and touch handling.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {

    private Scene mParentScene;
    private Scene mChildScene;
    private boolean mChildSceneModalDraw;
    private boolean mChildSceneModalUpdate;
    private boolean mChildSceneModalTouch;

    private IBackground mBackground = new ColorBackground(0, 0, 0);
    private boolean mBackgroundEnabled = true;

    private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private IOnSceneTouchListener mOnSceneTouchListener;
    private boolean mTouchAreaBindingEnabled;
    private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();

    // ===== Child scene =====

    public Scene getChildScene() {
        return mChildScene;
    }

    public boolean hasChildScene() {
        return mChildScene != null;
    }

    /** Modal update stops this scene's own update, modal touch keeps touches the child refused away from it. */
    public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
        pChildScene.mParentScene = this;
        mChildScene = pChildScene;
        mChildSceneModalDraw = pModalDraw;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
    }

    public void clearChildScene() {
        if (mChildScene != null && mChildScene.mParentScene == this) {
            mChildScene.mParentScene = null;
        }
        mChildScene = null;
    }

    /** Closes this scene's child and takes this scene off its parent scene. */
    public void back() {
        clearChildScene();
        if (mParentScene != null && mParentScene.mChildScene == this) {
            mParentScene.clearChildScene();
        }
        mParentScene = null;
    }

    // ===== Background =====

    public IBackground getBackground() {
        return mBackground;
    }

    public void setBackground(final IBackground pBackground) {
        mBackground = pBackground;
    }

    public void setBackgroundEnabled(final boolean pEnabled) {
        mBackgroundEnabled = pEnabled;
    }

    // ===== Update =====

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        final Scene childScene = mChildScene;
        if (childScene == null || !mChildSceneModalUpdate) {
            if (mBackground != null) {
                mBackground.onUpdate(pSecondsElapsed);
            }
            super.onManagedUpdate(pSecondsElapsed);
        }
        if (childScene != null) {
            childScene.onUpdate(pSecondsElapsed);
        }
    }

    @Override
    public void reset() {
        super.reset();
        clearChildScene();
    }

    // ===== Touch =====

    public void registerTouchArea(final ITouchArea pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public void clearTouchAreas() {
        mTouchAreas.clear();
        mTouchAreaBindings.clear();
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
        mOnSceneTouchListener = pOnSceneTouchListener;
    }

    /** With binding, an area that handled a down keeps getting that pointer's moves and up, wherever they are. */
    public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
        mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
        if (!pTouchAreaBindingEnabled) {
            mTouchAreaBindings.clear();
        }
    }

    /**
     * The child scene first (a modal one keeps what it refused), then the touch areas from the last
     * registered to the first, then the scene touch listener. Returns whether the event was handled.
     */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final Scene childScene = mChildScene;
        if (childScene != null) {
            if (childScene.onSceneTouchEvent(pSceneTouchEvent)) {
                return true;
            }
            if (mChildSceneModalTouch) {
                return false;
            }
        }

        final float x = pSceneTouchEvent.getX();
        final float y = pSceneTouchEvent.getY();
        final int pointerID = pSceneTouchEvent.getPointerID();
        ITouchArea boundArea = null;
        if (mTouchAreaBindingEnabled && !pSceneTouchEvent.isActionDown()) {
            boundArea = mTouchAreaBindings.get(pointerID);
            if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
                mTouchAreaBindings.remove(pointerID);
            }
            if (boundArea != null && onAreaTouchEvent(pSceneTouchEvent, x, y, boundArea)) {
                return true;
            }
        }

        final ITouchArea[] touchAreas = mTouchAreas.toArray(new ITouchArea[0]);
        // This stub tries touch areas from the last registered to the first, whereas AndEngine's
        // Scene by default traverses back to front, trying them from the first registered to the
        // last.
        for (int i = touchAreas.length - 1; i >= 0; i--) {
            final ITouchArea touchArea = touchAreas[i];
            if (touchArea != boundArea && mTouchAreas.contains(touchArea) && touchArea.contains(x, y)
                    && onAreaTouchEvent(pSceneTouchEvent, x, y, touchArea)) {
                if (mTouchAreaBindingEnabled && pSceneTouchEvent.isActionDown()) {
                    mTouchAreaBindings.put(pointerID, touchArea);
                }
                return true;
            }
        }

        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    private static boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final float pX, final float pY, final ITouchArea pTouchArea) {
        final float[] local = pTouchArea.convertSceneToLocalCoordinates(pX, pY);
        return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
    }

    public interface IOnSceneTouchListener {
        boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
    }

    public interface ITouchArea {
        boolean contains(float pX, float pY);

        float[] convertSceneToLocalCoordinates(float pX, float pY);

        boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }
}
