// Stand-in for AndEngine GLES1 (ITexture): a texture's size and whether the TextureManager holds it loaded.
package org.anddev.andengine.opengl.texture;

public interface ITexture {
    int getWidth();

    int getHeight();

    boolean isLoadedToHardware();

    void setLoadedToHardware(boolean pLoadedToHardware);
}
