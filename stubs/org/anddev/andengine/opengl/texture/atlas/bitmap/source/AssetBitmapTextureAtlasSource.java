// Stand-in for AndEngine GLES1 (AssetBitmapTextureAtlasSource): a PNG asset, sized from its IHDR header; a missing asset fails.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;
    private static final int IHDR = 0x49484452;

    private final String mAssetPath;
    private final int mWidth;
    private final int mHeight;

    public AssetBitmapTextureAtlasSource(Context pContext, String pAssetPath) {
        mAssetPath = pAssetPath;
        // Only a PNG header is read here, whereas the engine reads the bounds of any format that
        // Android's BitmapFactory can decode.
        try (InputStream in = pContext.getAssets().open(pAssetPath)) {
            DataInputStream data = new DataInputStream(in);
            // signature, then the first chunk: length, type "IHDR", width, height
            if (data.readLong() != PNG_SIGNATURE || data.readInt() < 8 || data.readInt() != IHDR) {
                throw new IllegalArgumentException("Not a PNG image: " + pAssetPath);
            }
            mWidth = data.readInt();
            mHeight = data.readInt();
        } catch (IOException e) {
            // The engine logs a failed load and leaves width and height at 0 instead of throwing.
            throw new IllegalArgumentException("Failed loading bitmap asset: " + pAssetPath, e);
        }
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public String getAssetPath() {
        return mAssetPath;
    }
}
