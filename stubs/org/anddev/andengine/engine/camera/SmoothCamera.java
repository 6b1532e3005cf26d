// Stand-in for AndEngine GLES1: centre and zoom approach their targets at limited speeds per update.
package org.anddev.andengine.engine.camera;

public class SmoothCamera extends ZoomCamera {

    private float mMaxVelocityX;
    private float mMaxVelocityY;
    private float mMaxZoomFactorChange;
    private float mTargetCenterX;
    private float mTargetCenterY;
    private float mTargetZoomFactor;

    public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX,
            final float pMaxVelocityY, final float pMaxZoomFactorChange) {
        super(pX, pY, pWidth, pHeight);
        mMaxVelocityX = pMaxVelocityX;
        mMaxVelocityY = pMaxVelocityY;
        mMaxZoomFactorChange = pMaxZoomFactorChange;
        mTargetCenterX = getCenterX();
        mTargetCenterY = getCenterY();
        mTargetZoomFactor = getZoomFactor();
    }

    public void setMaxVelocity(final float pMaxVelocityX, final float pMaxVelocityY) {
        mMaxVelocityX = pMaxVelocityX;
        mMaxVelocityY = pMaxVelocityY;
    }

    public void setMaxVelocityX(final float pMaxVelocityX) {
        mMaxVelocityX = pMaxVelocityX;
    }

    public void setMaxVelocityY(final float pMaxVelocityY) {
        mMaxVelocityY = pMaxVelocityY;
    }

    public void setMaxZoomFactorChange(final float pMaxZoomFactorChange) {
        mMaxZoomFactorChange = pMaxZoomFactorChange;
    }

    /** Sets the target; the centre gets there over the next updates. */
    @Override
    public void setCenter(final float pCenterX, final float pCenterY) {
        mTargetCenterX = pCenterX;
        mTargetCenterY = pCenterY;
    }

    /** Sets the target; the zoom gets there over the next updates. */
    @Override
    public void setZoomFactor(final float pZoomFactor) {
        mTargetZoomFactor = pZoomFactor;
    }

    /**
     * The zoom steps toward its target without calling any start or finish hook, unlike
     * AndEngine's SmoothCamera, which calls onSmoothZoomStarted and onSmoothZoomFinished as a
     * smooth zoom begins and ends.
     */
    @Override
    public void onUpdate(final float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        final float zoomFactor = getZoomFactor();
        if (zoomFactor != mTargetZoomFactor) {
            super.setZoomFactor(zoomFactor + limit(mTargetZoomFactor - zoomFactor, mMaxZoomFactorChange * pSecondsElapsed));
        }
        final float centerX = getCenterX();
        final float centerY = getCenterY();
        if (centerX != mTargetCenterX || centerY != mTargetCenterY) {
            super.setCenter(centerX + limit(mTargetCenterX - centerX, mMaxVelocityX * pSecondsElapsed),
                    centerY + limit(mTargetCenterY - centerY, mMaxVelocityY * pSecondsElapsed));
        }
    }

    private static float limit(final float pValue, final float pMax) {
        return Math.max(-pMax, Math.min(pMax, pValue));
    }
}
