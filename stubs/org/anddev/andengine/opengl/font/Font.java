// Stand-in for AndEngine GLES1 (Font): fixed metrics from the font size (every glyph the same width); nothing is drawn.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

public class Font {
    private static final float GLYPH_WIDTH_PER_SIZE = 0.55f;
    private static final float LINE_HEIGHT_PER_SIZE = 1.2f;

    private final float mSize;

    public Font(ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
        mSize = pSize;
    }

    /** Width of one line of text in pixels. */
    public int getStringWidth(String pText) {
        return Math.round(pText.length() * mSize * GLYPH_WIDTH_PER_SIZE);
    }

    public int getLineHeight() {
        return (int) Math.ceil(mSize * LINE_HEIGHT_PER_SIZE);
    }
}
