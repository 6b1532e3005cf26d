// Stand-in for AndEngine GLES1 (TextureOptions): the filter/wrap presets the game names; nothing is rendered.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions BILINEAR = new TextureOptions(false, false);
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(false, true);
    public static final TextureOptions REPEATING_BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, true);

    public final boolean mRepeating;
    public final boolean mPreMultipyAlpha;

    private TextureOptions(boolean pRepeating, boolean pPreMultipyAlpha) {
        mRepeating = pRepeating;
        mPreMultipyAlpha = pPreMultipyAlpha;
    }
}
