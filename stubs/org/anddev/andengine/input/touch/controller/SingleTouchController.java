// Stand-in for AndEngine GLES1: the default controller; only the first pointer's down, move, up and cancel.
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public class SingleTouchController implements ITouchController {

    @Override
    public void onHandleMotionEvent(final MotionEvent pMotionEvent, final ITouchEventCallback pTouchEventCallback) {
        final int action = pMotionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            return;
        }
        pTouchEventCallback.onTouchEvent(new TouchEvent(pMotionEvent.getX(), pMotionEvent.getY(), action,
                pMotionEvent.getPointerId(0), MotionEvent.obtain(pMotionEvent)));
    }
}
