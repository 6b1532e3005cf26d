// Stand-in for AndEngine GLES1 (FontFactory): opens the font asset, so a missing file fails as on a device.
package org.anddev.andengine.opengl.font;

import android.content.Context;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

import java.io.IOException;
import java.io.InputStream;

public class FontFactory {
    private static String sAssetBasePath = "";

    public static void setAssetBasePath(String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Font createFromAsset(ITexture pTexture, Context pContext, String pAssetPath, float pSize, boolean pAntiAlias, int pColor) {
        String path = sAssetBasePath + pAssetPath;
        try (InputStream in = pContext.getAssets().open(path)) {
            // The asset is only opened to prove it exists; the font always uses Typeface.DEFAULT,
            // where AndEngine builds the typeface from the asset.
            return new Font(pTexture, Typeface.DEFAULT, pSize, pAntiAlias, pColor);
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed loading font asset: " + path, e);
        }
    }
}
