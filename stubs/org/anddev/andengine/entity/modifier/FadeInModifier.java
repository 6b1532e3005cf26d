// Stand-in for AndEngine GLES1: alpha from 0 to 1.
package org.anddev.andengine.entity.modifier;

public class FadeInModifier extends AlphaModifier {

    public FadeInModifier(final float pDuration) {
        this(pDuration, null);
    }

    public FadeInModifier(final float pDuration, final IEntityModifierListener pModifierListener) {
        super(pDuration, 0, 1, pModifierListener);
    }

    protected FadeInModifier(final FadeInModifier pModifier) {
        super(pModifier);
    }

    @Override
    public FadeInModifier deepCopy() {
        return new FadeInModifier(this);
    }
}
