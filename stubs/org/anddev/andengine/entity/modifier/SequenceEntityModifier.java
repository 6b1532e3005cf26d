// Stand-in for AndEngine GLES1: runs modifiers one after the other.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {

    private final IEntityModifier[] mModifiers;
    private int mCurrentIndex;

    /**
     * An empty argument list is accepted here, giving a zero duration and a sequence that finishes
     * on its first update, whereas AndEngine's sequence modifier throws an
     * IllegalArgumentException when given no modifiers.
     */
    public SequenceEntityModifier(final IEntityModifier... pModifiers) {
        super(totalDuration(pModifiers), null);
        mModifiers = pModifiers;
    }

    protected SequenceEntityModifier(final SequenceEntityModifier pModifier) {
        super(pModifier);
        mModifiers = new IEntityModifier[pModifier.mModifiers.length];
        for (int i = 0; i < mModifiers.length; i++) {
            mModifiers[i] = pModifier.mModifiers[i].deepCopy();
        }
    }

    private static float totalDuration(final IEntityModifier[] pModifiers) {
        float duration = 0;
        for (final IEntityModifier modifier : pModifiers) {
            duration += modifier.getDuration();
        }
        return duration;
    }

    @Override
    public SequenceEntityModifier deepCopy() {
        return new SequenceEntityModifier(this);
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
            if (mCurrentIndex >= mModifiers.length) {
                mFinished = true;
                onModifierFinished(pItem);
                break;
            }
            final IEntityModifier current = mModifiers[mCurrentIndex];
            remaining -= current.onUpdate(remaining, pItem);
            if (!current.isFinished()) {
                break;
            }
            mCurrentIndex++;
        }
        mSecondsElapsed += pSecondsElapsed - remaining;
        return pSecondsElapsed - remaining;
    }

    @Override
    public void reset() {
        super.reset();
        mCurrentIndex = 0;
        for (final IEntityModifier modifier : mModifiers) {
            modifier.reset();
        }
    }
}
