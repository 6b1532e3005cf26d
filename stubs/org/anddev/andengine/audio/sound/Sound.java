// Stand-in for AndEngine GLES1 (Sound): a sound effect; nothing is heard, the plays are counted.
package org.anddev.andengine.audio.sound;

public class Sound {
    private int mPlayCount;

    Sound() {
    }

    public void play() {
        mPlayCount++;
    }
}
