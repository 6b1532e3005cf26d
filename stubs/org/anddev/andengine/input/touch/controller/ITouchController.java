// Stand-in for AndEngine GLES1: turns a MotionEvent into TouchEvents in surface pixels.
package org.anddev.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public interface ITouchController {

    void onHandleMotionEvent(MotionEvent pMotionEvent, ITouchEventCallback pTouchEventCallback);

    interface ITouchEventCallback {
        boolean onTouchEvent(TouchEvent pSurfaceTouchEvent);
    }
}
