// Stand-in for AndEngine GLES1 multi-touch extension: every pointer's down, move and up, with its pointer id.
package org.anddev.andengine.extension.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

public class MultiTouchController implements ITouchController {

    public MultiTouchController() throws MultiTouchException {
        if (!MultiTouch.isSupportedByAndroidVersion()) {
            throw new MultiTouchException();
        }
    }

    @Override
    public void onHandleMotionEvent(final MotionEvent pMotionEvent, final ITouchEventCallback pTouchEventCallback) {
        final MotionEvent motionEvent = MotionEvent.obtain(pMotionEvent);
        switch (pMotionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                fire(motionEvent, pMotionEvent.getActionIndex(), MotionEvent.ACTION_DOWN, pTouchEventCallback);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                fire(motionEvent, pMotionEvent.getActionIndex(), MotionEvent.ACTION_UP, pTouchEventCallback);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
                    fire(motionEvent, i, pMotionEvent.getActionMasked(), pTouchEventCallback);
                }
                break;
            default:
                break;
        }
    }

    private static void fire(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction,
            final ITouchEventCallback pTouchEventCallback) {
        pTouchEventCallback.onTouchEvent(new TouchEvent(pMotionEvent.getX(pPointerIndex), pMotionEvent.getY(pPointerIndex),
                pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent));
    }
}
