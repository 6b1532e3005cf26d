// Stand-in for AndEngine GLES1 (TextureRegionFactory): regions cut from an already filled texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {

    /** The area may exceed a repeating texture, so it is not checked against the texture's size. */
    public static PolygonTextureRegion extractPolygonFromTexture(ITexture pTexture, int pTexturePositionX, int pTexturePositionY,
            int pWidth, int pHeight, float[] pVertices) {
        return new PolygonTextureRegion(pTexture, pWidth, pHeight);
    }
}
