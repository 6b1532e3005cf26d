// Stand-in for AndEngine GLES1: moves an entity vertically.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveYModifier extends ValueSpanEntityModifier {

    public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
        super(pDuration, new float[] {pFromY}, new float[] {pToY}, null);
    }

    protected MoveYModifier(final MoveYModifier pModifier) {
        super(pModifier);
    }

    @Override
    public MoveYModifier deepCopy() {
        return new MoveYModifier(this);
    }

    @Override
    protected void onSetValues(final IEntity pItem, final float[] pValues) {
        pItem.setPosition(pItem.getX(), pValues[0]);
    }
}
