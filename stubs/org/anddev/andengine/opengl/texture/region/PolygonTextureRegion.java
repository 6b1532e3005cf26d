// Stand-in for AndEngine GLES1 (PolygonTextureRegion): a texture area mapped onto polygon vertices.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class PolygonTextureRegion extends BaseTextureRegion {

    public PolygonTextureRegion(ITexture pTexture, int pWidth, int pHeight) {
        super(pTexture, null, pWidth, pHeight);
    }
}
