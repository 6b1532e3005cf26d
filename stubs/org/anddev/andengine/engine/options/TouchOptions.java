// Stand-in for AndEngine GLES1: whether touches are handled on the next update instead of at once.
package org.anddev.andengine.engine.options;

public class TouchOptions {

    private boolean mRunOnUpdateThread;

    public TouchOptions enableRunOnUpdateThread() {
        mRunOnUpdateThread = true;
        return this;
    }

    public boolean isRunOnUpdateThread() {
        return mRunOnUpdateThread;
    }
}
