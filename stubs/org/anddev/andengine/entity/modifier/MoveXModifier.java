// Stand-in for AndEngine GLES1: moves an entity horizontally.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class MoveXModifier extends ValueSpanEntityModifier {

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
        super(pDuration, new float[] {pFromX}, new float[] {pToX}, null);
    }

    protected MoveXModifier(final MoveXModifier pModifier) {
        super(pModifier);
    }

    @Override
    public MoveXModifier deepCopy() {
        return new MoveXModifier(this);
    }

    @Override
    protected void onSetValues(final IEntity pItem, final float[] pValues) {
        pItem.setPosition(pValues[0], pItem.getY());
    }
}
