// Stand-in for AndEngine GLES1 (BuildableBitmapTextureAtlas): collects sources; build() packs them, then forgets them, or throws.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder.TextureAtlasSourcePackingException;

import java.util.ArrayList;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
    private final ArrayList<IBitmapTextureAtlasSource> mSources = new ArrayList<IBitmapTextureAtlasSource>();

    public BuildableBitmapTextureAtlas(int pWidth, int pHeight, TextureOptions pTextureOptions) {
        super(pWidth, pHeight, pTextureOptions);
    }

    /**
     * The engine's method is public and also takes a callback that reports where the source was
     * placed; this stub has neither.
     */
    void addTextureAtlasSource(IBitmapTextureAtlasSource pSource) {
        mSources.add(pSource);
    }

    public BuildableBitmapTextureAtlas build(ITextureBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pTextureBuilder)
            throws TextureAtlasSourcePackingException {
        pTextureBuilder.pack(this, mSources);
        mSources.clear();
        return this;
    }
}
