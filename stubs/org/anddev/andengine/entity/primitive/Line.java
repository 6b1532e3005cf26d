// Stand-in for AndEngine GLES1: a line from (x, y) to (x2, y2).
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

public class Line extends Shape {

    private float mX2;
    private float mY2;
    private float mLineWidth = 1;

    public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
        super(pX1, pY1);
        mX2 = pX2;
        mY2 = pY2;
    }

    public void setLineWidth(final float pLineWidth) {
        mLineWidth = pLineWidth;
    }

    /** Moves the whole line, keeping its length and direction. */
    @Override
    public void setPosition(final float pX, final float pY) {
        mX2 += pX - mX;
        mY2 += pY - mY;
        super.setPosition(pX, pY);
    }

    public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
        super.setPosition(pX1, pY1);
        mX2 = pX2;
        mY2 = pY2;
    }

    @Override
    public float getWidth() {
        return Math.abs(mX2 - mX);
    }

    @Override
    public float getHeight() {
        return Math.abs(mY2 - mY);
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        return false;
    }
}
