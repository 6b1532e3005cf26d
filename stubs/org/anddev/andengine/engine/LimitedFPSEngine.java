// Stand-in for AndEngine GLES1: an engine running at a fixed number of frames per second.
package org.anddev.andengine.engine;

import org.anddev.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {

    private final int mFramesPerSecond;

    public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
        super(pEngineOptions);
        mFramesPerSecond = pFramesPerSecond;
    }

    @Override
    protected int getFramesPerSecond() {
        return mFramesPerSecond;
    }
}
