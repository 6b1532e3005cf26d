// Stand-in for AndEngine GLES1: a time-based change applied to an item.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {

    /** Advances by up to pSecondsElapsed and returns the seconds actually used. */
    float onUpdate(float pSecondsElapsed, T pItem);

    void reset();

    boolean isFinished();

    float getDuration();

    IModifier<T> deepCopy();

    void addModifierListener(IModifierListener<T> pModifierListener);

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }
}
