// Stand-in for AndEngine GLES1 (Texture): size and options; nothing is uploaded, the TextureManager sets the loaded state.
package org.anddev.andengine.opengl.texture;

public abstract class Texture implements ITexture {
    protected final int mWidth;
    protected final int mHeight;
    protected final TextureOptions mTextureOptions;
    private boolean mLoadedToHardware;

    public Texture(int pWidth, int pHeight, TextureOptions pTextureOptions) {
        mWidth = pWidth;
        mHeight = pHeight;
        mTextureOptions = pTextureOptions;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean isLoadedToHardware() {
        return mLoadedToHardware;
    }

    @Override
    public void setLoadedToHardware(boolean pLoadedToHardware) {
        mLoadedToHardware = pLoadedToHardware;
    }
}
