// Stand-in for AndEngine GLES1 (MusicFactory): opens the asset, so a missing file fails as on a device.
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class MusicFactory {
    public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath) throws IOException {
        try (InputStream in = pContext.getAssets().open(pAssetPath)) {
            Music music = new Music(pMusicManager, pAssetPath);
            pMusicManager.add(music);
            return music;
        }
    }
}
