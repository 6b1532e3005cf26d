// Stand-in for AndEngine GLES1: alpha from 1 to 0.
package org.anddev.andengine.entity.modifier;

public class FadeOutModifier extends AlphaModifier {

    public FadeOutModifier(final float pDuration) {
        this(pDuration, null);
    }

    public FadeOutModifier(final float pDuration, final IEntityModifierListener pModifierListener) {
        super(pDuration, 1, 0, pModifierListener);
    }

    protected FadeOutModifier(final FadeOutModifier pModifier) {
        super(pModifier);
    }

    @Override
    public FadeOutModifier deepCopy() {
        return new FadeOutModifier(this);
    }
}
