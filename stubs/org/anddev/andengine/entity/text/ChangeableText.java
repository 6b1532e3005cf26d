// Stand-in for AndEngine GLES1: text that can be replaced, showing at most a fixed number of characters.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;

public class ChangeableText extends Text {

    private final int mCharactersMaximum;

    public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
        this(pX, pY, pFont, pText, HorizontalAlign.LEFT, pCharactersMaximum);
    }

    public ChangeableText(final float pX, final float pY, final Font pFont, final String pText,
            final HorizontalAlign pHorizontalAlign, final int pCharactersMaximum) {
        super(pX, pY, pFont, limit(pText, pCharactersMaximum), pHorizontalAlign);
        mCharactersMaximum = pCharactersMaximum;
    }

    private static String limit(final String pText, final int pCharactersMaximum) {
        if (pText.length() <= pCharactersMaximum) {
            return pText;
        }
        Debug.w("Characters: maximum of " + pCharactersMaximum + " exceeded by '" + pText + "'.");
        return pText.substring(0, pCharactersMaximum);
    }

    public void setText(final String pText) {
        updateText(limit(pText, mCharactersMaximum));
    }
}
