// Stand-in for AndEngine GLES1 (Music): keeps the player state; nothing is heard. Like a released MediaPlayer, use after release() throws.
package org.anddev.andengine.audio.music;

public class Music {
    private final MusicManager mMusicManager;
    private final String mAssetPath;
    private boolean mPlaying;
    private boolean mLooping;
    private boolean mReleased;
    private float mVolume = 1.0f;
    private int mPositionMillis;

    Music(MusicManager pMusicManager, String pAssetPath) {
        mMusicManager = pMusicManager;
        mAssetPath = pAssetPath;
    }

    private void assertNotReleased() {
        if (mReleased) {
            throw new IllegalStateException("Music already released: " + mAssetPath);
        }
    }

    public boolean isPlaying() {
        assertNotReleased();
        return mPlaying;
    }

    public void play() {
        assertNotReleased();
        mPlaying = true;
    }

    public void resume() {
        play();
    }

    public void pause() {
        assertNotReleased();
        mPlaying = false;
    }

    /**
     * Resets the position and leaves the music playable again by play(), whereas a MediaPlayer
     * after stop() must be prepared again before it can start.
     */
    public void stop() {
        assertNotReleased();
        mPlaying = false;
        mPositionMillis = 0;
    }

    public void seekTo(int pMilliseconds) {
        assertNotReleased();
        mPositionMillis = pMilliseconds;
    }

    public void setLooping(boolean pLooping) {
        assertNotReleased();
        mLooping = pLooping;
    }

    public void setVolume(float pVolume) {
        assertNotReleased();
        mVolume = pVolume;
    }

    public void release() {
        mPlaying = false;
        mReleased = true;
        mMusicManager.remove(this);
    }
}
