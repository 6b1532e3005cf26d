// Stand-in for AndEngine GLES1: a tiled sprite that steps through frames by elapsed time.
package org.anddev.andengine.entity.sprite;

import java.util.Arrays;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends TiledSprite {

    public static final int LOOP_CONTINUOUSLY = -1;

    private boolean mAnimationRunning;
    private long[] mFrameDurations;
    private int[] mFrames;
    private long mAnimationDuration;
    private int mLoopCount;
    private double mAnimationProgress;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pTiledTextureRegion);
    }

    public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight,
            final TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
    }

    public boolean isAnimationRunning() {
        return mAnimationRunning;
    }

    public AnimatedSprite animate(final long pFrameDurationEach) {
        return animate(pFrameDurationEach, true);
    }

    public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop) {
        return animate(pFrameDurationEach, pLoop, null);
    }

    public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
        return animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUSLY : 0, pAnimationListener);
    }

    /** Plays every tile pLoopCount + 1 times (for ever with LOOP_CONTINUOUSLY). */
    public AnimatedSprite animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pAnimationListener) {
        final long[] durations = new long[getTextureRegion().getTileCount()];
        Arrays.fill(durations, pFrameDurationEach);
        return start(durations, null, pLoopCount, pAnimationListener);
    }

    public AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
        if (pFrameDurations.length != pFrames.length) {
            throw new IllegalArgumentException("pFrameDurations must have the same length as pFrames.");
        }
        return start(pFrameDurations, pFrames, pLoopCount, null);
    }

    public void stopAnimation() {
        mAnimationRunning = false;
    }

    private AnimatedSprite start(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount,
            final IAnimationListener pAnimationListener) {
        mFrameDurations = pFrameDurations;
        mFrames = pFrames;
        mLoopCount = pLoopCount;
        mAnimationListener = pAnimationListener;
        mAnimationProgress = 0;
        mAnimationDuration = 0;
        for (final long duration : pFrameDurations) {
            mAnimationDuration += duration;
        }
        mAnimationRunning = pFrameDurations.length > 0;
        if (mAnimationRunning) {
            setCurrentTileIndex(frameTile(0));
        }
        return this;
    }

    private int frameTile(final int pFrame) {
        return mFrames == null ? pFrame : mFrames[pFrame];
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (!mAnimationRunning) {
            return;
        }
        mAnimationProgress += pSecondsElapsed * 1000.0;
        final int lastFrame = mFrameDurations.length - 1;
        if (mAnimationDuration <= 0
                || (mLoopCount != LOOP_CONTINUOUSLY && mAnimationProgress >= (double) mAnimationDuration * (mLoopCount + 1))) {
            mAnimationRunning = false;
            setCurrentTileIndex(frameTile(lastFrame));
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationEnd(this);
            }
            return;
        }
        double inLoop = mAnimationProgress % mAnimationDuration;
        int frame = 0;
        while (frame < lastFrame && inLoop >= mFrameDurations[frame]) {
            inLoop -= mFrameDurations[frame];
            frame++;
        }
        setCurrentTileIndex(frameTile(frame));
    }

    public interface IAnimationListener {
        void onAnimationEnd(AnimatedSprite pAnimatedSprite);
    }
}
