// Stand-in for AndEngine GLES1 (SoundManager): the loaded sounds and the master volume.
package org.anddev.andengine.audio.sound;

import java.util.ArrayList;

public class SoundManager {
    private final ArrayList<Sound> mSounds = new ArrayList<Sound>();
    private float mMasterVolume = 1.0f;

    public SoundManager() {
    }

    /** Nothing is mixed, so the stream limit is not kept. */
    public SoundManager(int pMaxSimultaneousStreams) {
    }

    void add(Sound pSound) {
        mSounds.add(pSound);
    }

    public void setMasterVolume(float pMasterVolume) {
        mMasterVolume = pMasterVolume;
    }
}
