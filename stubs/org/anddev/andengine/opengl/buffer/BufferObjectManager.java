// Stand-in for AndEngine GLES1 (BufferObjectManager): there is no GPU, so unloading a buffer frees nothing.
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
    private static final BufferObjectManager sActiveInstance = new BufferObjectManager();

    public static BufferObjectManager getActiveInstance() {
        return sActiveInstance;
    }

    public void unloadBufferObject(BufferObject pBufferObject) {
    }
}
