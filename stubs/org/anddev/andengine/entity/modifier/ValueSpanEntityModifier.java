// Stand-in for AndEngine GLES1: moves values linearly from a start to an end over the duration.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public abstract class ValueSpanEntityModifier extends EntityModifier {

    private final float[] mFromValues;
    private final float[] mToValues;

    protected ValueSpanEntityModifier(final float pDuration, final float[] pFromValues, final float[] pToValues,
            final IEntityModifierListener pModifierListener) {
        super(pDuration, pModifierListener);
        mFromValues = pFromValues;
        mToValues = pToValues;
    }

    protected ValueSpanEntityModifier(final ValueSpanEntityModifier pModifier) {
        super(pModifier);
        mFromValues = pModifier.mFromValues.clone();
        mToValues = pModifier.mToValues.clone();
    }

    @Override
    protected void onManagedInitialize(final IEntity pItem) {
        onSetValues(pItem, mFromValues);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
        final float percentage = mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
        final float[] values = new float[mFromValues.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = mFromValues[i] + (mToValues[i] - mFromValues[i]) * percentage;
        }
        onSetValues(pItem, values);
    }

    protected abstract void onSetValues(IEntity pItem, float[] pValues);
}
