// Stand-in for AndEngine GLES1 (TextureRegion): a single-image region.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegion extends BaseTextureRegion {

    public TextureRegion(ITexture pTexture, String pTextureFileName, int pWidth, int pHeight) {
        super(pTexture, pTextureFileName, pWidth, pHeight);
    }

    public TextureRegion deepCopy() {
        return new TextureRegion(mTexture, mTextureFileName, mWidth, mHeight);
    }
}
