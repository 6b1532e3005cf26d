// Stand-in for AndEngine GLES1: changes an entity's alpha over time.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class AlphaModifier extends ValueSpanEntityModifier {

    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
        this(pDuration, pFromAlpha, pToAlpha, null);
    }

    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha,
            final IEntityModifierListener pModifierListener) {
        super(pDuration, new float[] {pFromAlpha}, new float[] {pToAlpha}, pModifierListener);
    }

    protected AlphaModifier(final AlphaModifier pModifier) {
        super(pModifier);
    }

    @Override
    public AlphaModifier deepCopy() {
        return new AlphaModifier(this);
    }

    @Override
    protected void onSetValues(final IEntity pItem, final float[] pValues) {
        pItem.setAlpha(pValues[0]);
    }
}
