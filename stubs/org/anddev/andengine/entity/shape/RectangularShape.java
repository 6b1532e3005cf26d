// Stand-in for AndEngine GLES1: a shape with a width and height, rotated and scaled about its middle.
package org.anddev.andengine.entity.shape;

public abstract class RectangularShape extends Shape {

    protected float mBaseWidth;
    protected float mBaseHeight;
    protected float mWidth;
    protected float mHeight;

    public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY);
        mBaseWidth = mWidth = pWidth;
        mBaseHeight = mHeight = pHeight;
        mRotationCenterX = mScaleCenterX = pWidth * 0.5f;
        mRotationCenterY = mScaleCenterY = pHeight * 0.5f;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    public float getBaseWidth() {
        return mBaseWidth;
    }

    public void setWidth(final float pWidth) {
        mWidth = pWidth;
    }

    public void setHeight(final float pHeight) {
        mHeight = pHeight;
    }

    public void setSize(final float pWidth, final float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /** Hit test against the transformed rectangle. */
    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] local = convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
    }
}
