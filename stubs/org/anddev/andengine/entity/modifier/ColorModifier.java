// Stand-in for AndEngine GLES1: changes an entity's red, green and blue over time.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ColorModifier extends ValueSpanEntityModifier {

    public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen,
            final float pToGreen, final float pFromBlue, final float pToBlue) {
        super(pDuration, new float[] {pFromRed, pFromGreen, pFromBlue}, new float[] {pToRed, pToGreen, pToBlue}, null);
    }

    protected ColorModifier(final ColorModifier pModifier) {
        super(pModifier);
    }

    @Override
    public ColorModifier deepCopy() {
        return new ColorModifier(this);
    }

    @Override
    protected void onSetValues(final IEntity pItem, final float[] pValues) {
        pItem.setColor(pValues[0], pValues[1], pValues[2]);
    }
}
