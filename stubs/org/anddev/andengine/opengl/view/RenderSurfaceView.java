// Stand-in for AndEngine GLES1: the game's view; draws nothing, sizes itself by the resolution policy, passes touches to the engine.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;

/**
 * Extends View rather than GLSurfaceView as AndEngine does, so there is no GL thread and nothing
 * is rendered.
 */
public class RenderSurfaceView extends View {

    private Engine mEngine;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    public void setRenderer(final Engine pEngine) {
        mEngine = pEngine;
        pEngine.setSurfaceView(this);
    }

    @Override
    protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        if (mEngine == null || mEngine.getEngineOptions().getResolutionPolicy() == null) {
            super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
            return;
        }
        mEngine.getEngineOptions().getResolutionPolicy().onMeasure(this, pWidthMeasureSpec, pHeightMeasureSpec);
    }

    public void setMeasuredDimensionProxy(final int pMeasuredWidth, final int pMeasuredHeight) {
        setMeasuredDimension(pMeasuredWidth, pMeasuredHeight);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent pEvent) {
        if (mEngine != null) {
            return mEngine.onTouch(this, pEvent);
        }
        return super.onTouchEvent(pEvent);
    }
}
