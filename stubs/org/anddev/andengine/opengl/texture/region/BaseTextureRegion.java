// Stand-in for AndEngine GLES1 (BaseTextureRegion): a region's texture, pixel size and source asset.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.texture.ITexture;

public abstract class BaseTextureRegion {
    protected final ITexture mTexture;
    protected final String mTextureFileName;
    protected int mWidth;
    protected int mHeight;
    private final BufferObject mTextureBuffer = new BufferObject();

    public BaseTextureRegion(ITexture pTexture, String pTextureFileName, int pWidth, int pHeight) {
        mTexture = pTexture;
        mTextureFileName = pTextureFileName;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /** The asset the region was loaded from, or null. */
    public String getTextureFileName() {
        return mTextureFileName;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * The engine also rebuilds the texture buffer when the size changes; this stub only stores the
     * value.
     */
    public void setWidth(int pWidth) {
        mWidth = pWidth;
    }

    public void setHeight(int pHeight) {
        mHeight = pHeight;
    }

    public BufferObject getTextureBuffer() {
        return mTextureBuffer;
    }
}
