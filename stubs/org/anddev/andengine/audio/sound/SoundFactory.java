// Stand-in for AndEngine GLES1 (SoundFactory): opens the asset, so a missing file fails as on a device.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SoundFactory {
    public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
        try (InputStream in = pContext.getAssets().open(pAssetPath)) {
            Sound sound = new Sound();
            pSoundManager.add(sound);
            return sound;
        }
    }
}
