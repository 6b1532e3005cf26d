// Stand-in for AndEngine GLES1: does nothing for a while (listeners still fire).
package org.anddev.andengine.entity.modifier;

public class DelayModifier extends EntityModifier {

    public DelayModifier(final float pDuration) {
        this(pDuration, null);
    }

    public DelayModifier(final float pDuration, final IEntityModifierListener pModifierListener) {
        super(pDuration, pModifierListener);
    }

    protected DelayModifier(final DelayModifier pModifier) {
        super(pModifier);
    }

    @Override
    public DelayModifier deepCopy() {
        return new DelayModifier(this);
    }
}
