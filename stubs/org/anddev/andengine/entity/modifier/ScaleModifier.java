// Stand-in for AndEngine GLES1: changes an entity's scale over time.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ScaleModifier extends ValueSpanEntityModifier {

    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
        super(pDuration, new float[] {pFromScale}, new float[] {pToScale}, null);
    }

    protected ScaleModifier(final ScaleModifier pModifier) {
        super(pModifier);
    }

    @Override
    public ScaleModifier deepCopy() {
        return new ScaleModifier(this);
    }

    @Override
    protected void onSetValues(final IEntity pItem, final float[] pValues) {
        pItem.setScale(pValues[0]);
    }
}
