// Stand-in for AndEngine GLES1: rendering options (kept, nothing is rendered).
package org.anddev.andengine.engine.options;

public class RenderOptions {

    public RenderOptions disableExtensionVertexBufferObjects() {
        return this;
    }
}
