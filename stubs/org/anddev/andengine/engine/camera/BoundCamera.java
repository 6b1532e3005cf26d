// Stand-in for AndEngine GLES1: a camera kept inside bounds when they are enabled.
package org.anddev.andengine.engine.camera;

public class BoundCamera extends Camera {

    private boolean mBoundsEnabled;
    private float mBoundsMinX;
    private float mBoundsMaxX;
    private float mBoundsMinY;
    private float mBoundsMaxY;

    public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    public boolean isBoundsEnabled() {
        return mBoundsEnabled;
    }

    public void setBoundsEnabled(final boolean pBoundsEnabled) {
        mBoundsEnabled = pBoundsEnabled;
    }

    public void setBounds(final float pBoundMinX, final float pBoundMaxX, final float pBoundMinY, final float pBoundMaxY) {
        mBoundsMinX = pBoundMinX;
        mBoundsMaxX = pBoundMaxX;
        mBoundsMinY = pBoundMinY;
        mBoundsMaxY = pBoundMaxY;
    }

    @Override
    public void setCenter(final float pCenterX, final float pCenterY) {
        super.setCenter(pCenterX, pCenterY);
        if (mBoundsEnabled) {
            ensureInBounds();
        }
    }

    /** Keeps what is shown inside the bounds; if it is larger than them, centres it on them. */
    protected void ensureInBounds() {
        moveCenter(bound(getCenterX(), (getMaxX() - getMinX()) * 0.5f, mBoundsMinX, mBoundsMaxX),
                bound(getCenterY(), (getMaxY() - getMinY()) * 0.5f, mBoundsMinY, mBoundsMaxY));
    }

    private static float bound(final float pCenter, final float pHalfSize, final float pMin, final float pMax) {
        if (pMax - pMin <= 2 * pHalfSize) {
            return (pMin + pMax) * 0.5f;
        }
        return Math.max(pMin + pHalfSize, Math.min(pMax - pHalfSize, pCenter));
    }
}
