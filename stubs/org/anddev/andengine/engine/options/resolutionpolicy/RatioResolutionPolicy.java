// Stand-in for AndEngine GLES1: the largest view size with the given width to height ratio.
package org.anddev.andengine.engine.options.resolutionpolicy;

import android.view.View.MeasureSpec;

import org.anddev.andengine.opengl.view.RenderSurfaceView;

public class RatioResolutionPolicy implements IResolutionPolicy {

    private final float mRatio;

    public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
        mRatio = pWidthRatio / pHeightRatio;
    }

    @Override
    public void onMeasure(final RenderSurfaceView pRenderSurfaceView, final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        // The spec modes go unchecked in this stub, unlike AndEngine, which throws unless both are
        // EXACTLY.
        final int specWidth = MeasureSpec.getSize(pWidthMeasureSpec);
        final int specHeight = MeasureSpec.getSize(pHeightMeasureSpec);
        final int width;
        final int height;
        if (specHeight == 0 || (float) specWidth / specHeight < mRatio) {
            width = specWidth;
            height = Math.round(specWidth / mRatio);
        } else {
            width = Math.round(specHeight * mRatio);
            height = specHeight;
        }
        pRenderSurfaceView.setMeasuredDimensionProxy(width, height);
    }
}
