// Stand-in for AndEngine GLES1 multi-touch extension: reports the ratio of two fingers' distance to their start distance.
package org.anddev.andengine.extension.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;

public class PinchZoomDetector {

    private static final float TRIGGER_PINCHZOOM_MINIMUM_DISTANCE = 10;

    private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
    private boolean mZooming;
    private float mInitialDistance;
    private float mCurrentDistance;

    public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) throws MultiTouchException {
        if (!MultiTouch.isSupportedByAndroidVersion()) {
            throw new MultiTouchException();
        }
        mPinchZoomDetectorListener = pPinchZoomDetectorListener;
    }

    public boolean isZooming() {
        return mZooming;
    }

    /** Works on the surface MotionEvent behind the touch, so it needs the MultiTouchController. */
    public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
        final MotionEvent motionEvent = pSceneTouchEvent.getMotionEvent();
        if (motionEvent == null) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!mZooming && motionEvent.getPointerCount() >= 2) {
                    mInitialDistance = mCurrentDistance = distance(motionEvent);
                    if (mInitialDistance > TRIGGER_PINCHZOOM_MINIMUM_DISTANCE) {
                        mZooming = true;
                        mPinchZoomDetectorListener.onPinchZoomStarted(this, pSceneTouchEvent);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mZooming && motionEvent.getPointerCount() >= 2) {
                    mCurrentDistance = distance(motionEvent);
                    mPinchZoomDetectorListener.onPinchZoom(this, pSceneTouchEvent, getZoomFactor());
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    mPinchZoomDetectorListener.onPinchZoomFinished(this, pSceneTouchEvent, getZoomFactor());
                }
                return true;
            default:
                return false;
        }
    }

    private float getZoomFactor() {
        return mCurrentDistance / mInitialDistance;
    }

    private static float distance(final MotionEvent pMotionEvent) {
        final float dX = pMotionEvent.getX(0) - pMotionEvent.getX(1);
        final float dY = pMotionEvent.getY(0) - pMotionEvent.getY(1);
        return (float) Math.sqrt(dX * dX + dY * dY);
    }

    public interface IPinchZoomDetectorListener {
        void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);

        void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

        void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
    }
}
