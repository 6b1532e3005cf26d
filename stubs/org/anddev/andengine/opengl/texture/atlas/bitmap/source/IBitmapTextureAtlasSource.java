// Stand-in for AndEngine GLES1 (IBitmapTextureAtlasSource): a bitmap placed on an atlas, known by its size and asset.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
    int getWidth();

    int getHeight();

    /** The asset path the bitmap comes from, or null for a generated source. */
    String getAssetPath();
}
