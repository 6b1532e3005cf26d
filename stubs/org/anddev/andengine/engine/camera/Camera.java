// Stand-in for AndEngine GLES1: the visible rectangle of the scene, its HUD and touch conversions.
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.input.touch.TouchEvent;

public class Camera {

    private float mMinX;
    private float mMaxX;
    private float mMinY;
    private float mMaxY;
    private HUD mHUD;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        mMinX = pX;
        mMaxX = pX + pWidth;
        mMinY = pY;
        mMaxY = pY + pHeight;
    }

    /** Left edge of what is shown (a zoomed camera shows more or less than its width). */
    public float getMinX() {
        return mMinX;
    }

    public float getMaxX() {
        return mMaxX;
    }

    public float getMinY() {
        return mMinY;
    }

    public float getMaxY() {
        return mMaxY;
    }

    /** Width in camera pixels, independent of zoom. */
    public float getWidth() {
        return mMaxX - mMinX;
    }

    public float getHeight() {
        return mMaxY - mMinY;
    }

    public float getCenterX() {
        return (mMinX + mMaxX) * 0.5f;
    }

    public float getCenterY() {
        return (mMinY + mMaxY) * 0.5f;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        moveCenter(pCenterX, pCenterY);
    }

    public void offsetCenter(final float pX, final float pY) {
        setCenter(getCenterX() + pX, getCenterY() + pY);
    }

    /** Moves the camera without any bounds or smoothing. */
    protected void moveCenter(final float pCenterX, final float pCenterY) {
        final float dX = pCenterX - getCenterX();
        final float dY = pCenterY - getCenterY();
        mMinX += dX;
        mMaxX += dX;
        mMinY += dY;
        mMaxY += dY;
    }

    public HUD getHUD() {
        return mHUD;
    }

    public void setHUD(final HUD pHUD) {
        mHUD = pHUD;
        if (pHUD != null) {
            pHUD.setCamera(this);
        }
    }

    public void onUpdate(final float pSecondsElapsed) {
        if (mHUD != null) {
            mHUD.onUpdate(pSecondsElapsed);
        }
    }

    // ===== Touch conversions =====

    /** Surface pixels (of a surface pSurfaceWidth x pSurfaceHeight) to scene coordinates. */
    public void convertSurfaceToSceneTouchEvent(final TouchEvent pTouchEvent, final float pSurfaceWidth, final float pSurfaceHeight) {
        final float relX = pTouchEvent.getX() / pSurfaceWidth;
        final float relY = pTouchEvent.getY() / pSurfaceHeight;
        final float minX = getMinX();
        final float minY = getMinY();
        pTouchEvent.set(minX + relX * (getMaxX() - minX), minY + relY * (getMaxY() - minY));
    }

    /** Scene coordinates to camera pixels (0..width, 0..height), as camera scenes use them. */
    public void convertSceneToCameraSceneTouchEvent(final TouchEvent pTouchEvent) {
        final float minX = getMinX();
        final float minY = getMinY();
        final float relX = (pTouchEvent.getX() - minX) / (getMaxX() - minX);
        final float relY = (pTouchEvent.getY() - minY) / (getMaxY() - minY);
        pTouchEvent.set(relX * getWidth(), relY * getHeight());
    }

    public void convertCameraSceneToSceneTouchEvent(final TouchEvent pTouchEvent) {
        final float minX = getMinX();
        final float minY = getMinY();
        final float relX = pTouchEvent.getX() / getWidth();
        final float relY = pTouchEvent.getY() / getHeight();
        pTouchEvent.set(minX + relX * (getMaxX() - minX), minY + relY * (getMaxY() - minY));
    }
}
