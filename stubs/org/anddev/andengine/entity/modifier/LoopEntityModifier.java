// Stand-in for AndEngine GLES1: repeats a modifier, by default for ever.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {

    public static final int LOOP_CONTINUOUS = -1;

    private final IEntityModifier mModifier;
    private final int mLoopCount;
    private int mLoop;

    public LoopEntityModifier(final IEntityModifier pModifier) {
        this(pModifier, LOOP_CONTINUOUS);
    }

    public LoopEntityModifier(final IEntityModifier pModifier, final int pLoopCount) {
        // An endless loop reports a duration of -1 in this stub, whereas AndEngine's loop modifier
        // reports Float.POSITIVE_INFINITY for LOOP_CONTINUOUS.
        super(pLoopCount == LOOP_CONTINUOUS ? -1 : pModifier.getDuration() * pLoopCount, null);
        mModifier = pModifier;
        mLoopCount = pLoopCount;
    }

    protected LoopEntityModifier(final LoopEntityModifier pModifier) {
        super(pModifier);
        mModifier = pModifier.mModifier.deepCopy();
        mLoopCount = pModifier.mLoopCount;
    }

    @Override
    public LoopEntityModifier deepCopy() {
        return new LoopEntityModifier(this);
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            onModifierStarted(pItem);
        }
        float remaining = pSecondsElapsed;
        while (!mFinished) {
            final float used = mModifier.onUpdate(remaining, pItem);
            remaining -= used;
            if (!mModifier.isFinished()) {
                break;
            }
            mLoop++;
            if (mLoopCount != LOOP_CONTINUOUS && mLoop >= mLoopCount) {
                mFinished = true;
                onModifierFinished(pItem);
                break;
            }
            mModifier.reset();
            // A pass that took no time starts again on the next update instead of spinning here.
            if (used <= 0 || remaining <= 0) {
                break;
            }
        }
        mSecondsElapsed += pSecondsElapsed - remaining;
        return pSecondsElapsed - remaining;
    }

    @Override
    public void reset() {
        super.reset();
        mLoop = 0;
        mModifier.reset();
    }
}
