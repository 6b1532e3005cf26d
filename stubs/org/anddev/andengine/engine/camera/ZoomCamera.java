// Stand-in for AndEngine GLES1: a bound camera with a zoom factor (2 shows half the width).
package org.anddev.andengine.engine.camera;

public class ZoomCamera extends BoundCamera {

    private float mZoomFactor = 1;

    public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    public float getZoomFactor() {
        return mZoomFactor;
    }

    public void setZoomFactor(final float pZoomFactor) {
        mZoomFactor = pZoomFactor;
        if (isBoundsEnabled()) {
            ensureInBounds();
        }
    }

    @Override
    public float getMinX() {
        return getCenterX() - getWidth() * 0.5f / mZoomFactor;
    }

    @Override
    public float getMaxX() {
        return getCenterX() + getWidth() * 0.5f / mZoomFactor;
    }

    @Override
    public float getMinY() {
        return getCenterY() - getHeight() * 0.5f / mZoomFactor;
    }

    @Override
    public float getMaxY() {
        return getCenterY() + getHeight() * 0.5f / mZoomFactor;
    }
}
