// Stand-in for AndEngine GLES1: reports drags of one pointer once they pass a small distance.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public class ScrollDetector {

    /**
     * Fixed here, while AndEngine also lets the constructor set this distance.
     */
    private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE = 10;

    private final IScrollDetectorListener mScrollDetectorListener;
    private boolean mEnabled = true;
    private boolean mTriggered;
    private int mPointerID = -1;
    private float mLastX;
    private float mLastY;

    public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
        mScrollDetectorListener = pScrollDetectorListener;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(final boolean pEnabled) {
        mEnabled = pEnabled;
    }

    /** The down of a pointer starts a drag; its moves and up report the distance since the last report. */
    public boolean onTouchEvent(final TouchEvent pTouchEvent) {
        if (!mEnabled) {
            return false;
        }
        final float x = getX(pTouchEvent);
        final float y = getY(pTouchEvent);
        if (pTouchEvent.isActionDown()) {
            mPointerID = pTouchEvent.getPointerID();
            mLastX = x;
            mLastY = y;
            mTriggered = false;
            return true;
        }
        if ((pTouchEvent.isActionMove() || pTouchEvent.isActionUp()) && pTouchEvent.getPointerID() == mPointerID) {
            final float distanceX = x - mLastX;
            final float distanceY = y - mLastY;
            if (mTriggered || Math.abs(distanceX) > TRIGGER_SCROLL_MINIMUM_DISTANCE || Math.abs(distanceY) > TRIGGER_SCROLL_MINIMUM_DISTANCE) {
                mTriggered = true;
                mLastX = x;
                mLastY = y;
                mScrollDetectorListener.onScroll(this, pTouchEvent, distanceX, distanceY);
            }
            return true;
        }
        return false;
    }

    protected float getX(final TouchEvent pTouchEvent) {
        return pTouchEvent.getX();
    }

    protected float getY(final TouchEvent pTouchEvent) {
        return pTouchEvent.getY();
    }

    public interface IScrollDetectorListener {
        void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY);
    }
}
