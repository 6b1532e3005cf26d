// Stand-in for AndEngine GLES1: a scroll detector measuring in surface pixels, so moving the camera does not feed back.
package org.anddev.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public class SurfaceScrollDetector extends ScrollDetector {

    public SurfaceScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
        super(pScrollDetectorListener);
    }

    /**
     * Reads this touch's own pointer in the MotionEvent, else the touch event's coordinates;
     * AndEngine reads the MotionEvent's first pointer.
     */
    @Override
    protected float getX(final TouchEvent pTouchEvent) {
        final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
        final int index = motionEvent == null ? -1 : motionEvent.findPointerIndex(pTouchEvent.getPointerID());
        return index < 0 ? pTouchEvent.getX() : motionEvent.getX(index);
    }

    @Override
    protected float getY(final TouchEvent pTouchEvent) {
        final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
        final int index = motionEvent == null ? -1 : motionEvent.findPointerIndex(pTouchEvent.getPointerID());
        return index < 0 ? pTouchEvent.getY() : motionEvent.getY(index);
    }
}
