// Stand-in for AndEngine GLES1: base of the entity modifiers (duration, listeners, finish).
package org.anddev.andengine.entity.modifier;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {

    private final ArrayList<IModifierListener<IEntity>> mModifierListeners = new ArrayList<IModifierListener<IEntity>>();
    protected final float mDuration;
    protected float mSecondsElapsed;
    protected boolean mStarted;
    protected boolean mFinished;

    protected EntityModifier(final float pDuration, final IEntityModifierListener pModifierListener) {
        mDuration = pDuration;
        if (pModifierListener != null) {
            mModifierListeners.add(pModifierListener);
        }
    }

    /** Copy in its initial state; listeners are shared with the original. */
    protected EntityModifier(final EntityModifier pModifier) {
        mDuration = pModifier.mDuration;
        mModifierListeners.addAll(pModifier.mModifierListeners);
    }

    @Override
    public abstract EntityModifier deepCopy();

    @Override
    public float getDuration() {
        return mDuration;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public void addModifierListener(final IModifierListener<IEntity> pModifierListener) {
        if (pModifierListener != null) {
            mModifierListeners.add(pModifierListener);
        }
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            onManagedInitialize(pItem);
            onModifierStarted(pItem);
        }
        final float remaining = mDuration - mSecondsElapsed;
        final float used;
        if (pSecondsElapsed >= remaining) {
            used = Math.max(remaining, 0);
            mSecondsElapsed = mDuration;
            mFinished = true;
        } else {
            used = pSecondsElapsed;
            mSecondsElapsed += used;
        }
        onManagedUpdate(used, pItem);
        if (mFinished) {
            onModifierFinished(pItem);
        }
        return used;
    }

    @Override
    public void reset() {
        mStarted = false;
        mFinished = false;
        mSecondsElapsed = 0;
    }

    protected void onManagedInitialize(final IEntity pItem) {
    }

    protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
    }

    protected void onModifierStarted(final IEntity pItem) {
        for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mModifierListeners)) {
            listener.onModifierStarted(this, pItem);
        }
    }

    protected void onModifierFinished(final IEntity pItem) {
        for (final IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mModifierListeners)) {
            listener.onModifierFinished(this, pItem);
        }
    }
}
