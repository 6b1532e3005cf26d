// Stand-in for AndEngine GLES1 (BitmapTextureAtlas): checks that each source placed on it fits inside.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas extends Texture {

    public BitmapTextureAtlas(int pWidth, int pHeight, TextureOptions pTextureOptions) {
        super(pWidth, pHeight, pTextureOptions);
    }

    /**
     * Only checks that the source fits inside the atlas and then forgets it; AndEngine also keeps
     * the source so its pixels are uploaded with the atlas.
     */
    void addTextureAtlasSource(IBitmapTextureAtlasSource pSource, int pTexturePositionX, int pTexturePositionY) {
        if (pTexturePositionX < 0 || pTexturePositionY < 0
                || pTexturePositionX + pSource.getWidth() > mWidth || pTexturePositionY + pSource.getHeight() > mHeight) {
            throw new IllegalArgumentException("Illegal source position/size for " + pSource.getAssetPath() + " ("
                    + pSource.getWidth() + "x" + pSource.getHeight() + " at " + pTexturePositionX + "," + pTexturePositionY
                    + ") on a " + mWidth + "x" + mHeight + " atlas");
        }
    }
}
