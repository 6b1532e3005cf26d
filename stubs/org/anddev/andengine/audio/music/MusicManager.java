// Stand-in for AndEngine GLES1 (MusicManager): the live musics and the master volume.
package org.anddev.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
    private final ArrayList<Music> mMusics = new ArrayList<Music>();
    private float mMasterVolume = 1.0f;

    public MusicManager() {
    }

    void add(Music pMusic) {
        mMusics.add(pMusic);
    }

    void remove(Music pMusic) {
        mMusics.remove(pMusic);
    }

    public float getMasterVolume() {
        return mMasterVolume;
    }

    /**
     * Only stored here, whereas AndEngine's manager also passes the new volume on to each music it
     * manages.
     */
    public void setMasterVolume(float pMasterVolume) {
        mMasterVolume = pMasterVolume;
    }

    public void releaseAll() {
        for (Music music : new ArrayList<Music>(mMusics)) {
            music.release();
        }
    }
}
