// Stand-in for AndEngine GLES1: text sized from its font (widest line by line count).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {

    protected final Font mFont;
    /**
     * Only stored, since this stub lays out no lines; AndEngine uses the alignment to place each
     * shorter line within the widest.
     */
    private final HorizontalAlign mHorizontalAlign;
    private String mText;

    public Text(final float pX, final float pY, final Font pFont, final String pText) {
        this(pX, pY, pFont, pText, HorizontalAlign.LEFT);
    }

    public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
        super(pX, pY, 0, 0);
        mFont = pFont;
        mHorizontalAlign = pHorizontalAlign;
        updateText(pText);
        mRotationCenterX = mScaleCenterX = mWidth * 0.5f;
        mRotationCenterY = mScaleCenterY = mHeight * 0.5f;
    }

    public String getText() {
        return mText;
    }

    protected void updateText(final String pText) {
        mText = pText;
        final String[] lines = pText.split("\n", -1);
        int width = 0;
        for (final String line : lines) {
            width = Math.max(width, mFont.getStringWidth(line));
        }
        mBaseWidth = mWidth = width;
        mBaseHeight = mHeight = lines.length * mFont.getLineHeight();
    }
}
