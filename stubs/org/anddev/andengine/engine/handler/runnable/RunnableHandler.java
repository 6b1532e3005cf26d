// Stand-in for AndEngine GLES1: runs queued runnables on the next update.
package org.anddev.andengine.engine.handler.runnable;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class RunnableHandler implements IUpdateHandler {

    private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();

    public synchronized void postRunnable(final Runnable pRunnable) {
        mRunnables.add(pRunnable);
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        // Runnables posted while these run wait for the next update.
        final Runnable[] runnables;
        synchronized (this) {
            runnables = mRunnables.toArray(new Runnable[0]);
            mRunnables.clear();
        }
        for (final Runnable runnable : runnables) {
            runnable.run();
        }
    }

    @Override
    public synchronized void reset() {
        mRunnables.clear();
    }
}
