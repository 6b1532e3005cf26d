// Stand-in for AndEngine GLES1 (BitmapTextureAtlasTextureRegionFactory): regions sized from their PNG assets.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
            int pTexturePositionX, int pTexturePositionY) {
        return createFromSource(pAtlas, new AssetBitmapTextureAtlasSource(pContext, sAssetBasePath + pAssetPath),
                pTexturePositionX, pTexturePositionY);
    }

    public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
            int pTexturePositionX, int pTexturePositionY, int pTileColumns, int pTileRows) {
        IBitmapTextureAtlasSource source = new AssetBitmapTextureAtlasSource(pContext, sAssetBasePath + pAssetPath);
        pAtlas.addTextureAtlasSource(source, pTexturePositionX, pTexturePositionY);
        return new TiledTextureRegion(pAtlas, source.getAssetPath(), source.getWidth(), source.getHeight(), pTileColumns, pTileRows);
    }

    public static TextureRegion createFromSource(BitmapTextureAtlas pAtlas, IBitmapTextureAtlasSource pSource,
            int pTexturePositionX, int pTexturePositionY) {
        pAtlas.addTextureAtlasSource(pSource, pTexturePositionX, pTexturePositionY);
        // The position is only checked; the region keeps no texture position, unlike AndEngine's,
        // whose coordinates come from where it sits.
        return new TextureRegion(pAtlas, pSource.getAssetPath(), pSource.getWidth(), pSource.getHeight());
    }

    public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath) {
        IBitmapTextureAtlasSource source = new AssetBitmapTextureAtlasSource(pContext, sAssetBasePath + pAssetPath);
        // No packing callback is registered, so the region never learns where the builder places
        // it, unlike AndEngine.
        pAtlas.addTextureAtlasSource(source);
        return new TextureRegion(pAtlas, source.getAssetPath(), source.getWidth(), source.getHeight());
    }

    public static TiledTextureRegion createTiledFromAsset(BuildableBitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
            int pTileColumns, int pTileRows) {
        IBitmapTextureAtlasSource source = new AssetBitmapTextureAtlasSource(pContext, sAssetBasePath + pAssetPath);
        pAtlas.addTextureAtlasSource(source);
        return new TiledTextureRegion(pAtlas, source.getAssetPath(), source.getWidth(), source.getHeight(), pTileColumns, pTileRows);
    }
}
