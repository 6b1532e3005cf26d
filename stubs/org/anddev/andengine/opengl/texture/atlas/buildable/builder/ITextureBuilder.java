// Stand-in for AndEngine GLES1 (ITextureBuilder): packs an atlas's sources; a failure is a checked exception.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

import java.util.List;

public interface ITextureBuilder<S extends IBitmapTextureAtlasSource, A extends ITexture> {

    void pack(A pTextureAtlas, List<S> pSources) throws TextureAtlasSourcePackingException;

    class TextureAtlasSourcePackingException extends Exception {
        private static final long serialVersionUID = 1L;

        public TextureAtlasSourcePackingException(String pMessage) {
            super(pMessage);
        }
    }
}
