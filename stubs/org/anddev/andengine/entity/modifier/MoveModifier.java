// Stand-in for AndEngine GLES1: moves an entity from one point to another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveModifier extends ValueSpanEntityModifier {

    public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
        this(pDuration, pFromX, pToX, pFromY, pToY, null);
    }

    public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY,
            final IEntityModifierListener pModifierListener) {
        super(pDuration, new float[] {pFromX, pFromY}, new float[] {pToX, pToY}, pModifierListener);
    }

    protected MoveModifier(final MoveModifier pModifier) {
        super(pModifier);
    }

    @Override
    public MoveModifier deepCopy() {
        return new MoveModifier(this);
    }

    @Override
    protected void onSetValues(final IEntity pItem, final float[] pValues) {
        pItem.setPosition(pValues[0], pValues[1]);
    }
}
