// Stand-in for AndEngine GLES1 (TiledTextureRegion): a grid of equal tiles with a current tile.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends BaseTextureRegion {
    private final int mTileColumns;
    private final int mTileRows;
    private int mCurrentTileIndex;

    public TiledTextureRegion(ITexture pTexture, String pTextureFileName, int pWidth, int pHeight, int pTileColumns, int pTileRows) {
        super(pTexture, pTextureFileName, pWidth, pHeight);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
    }

    public int getTileCount() {
        return mTileColumns * mTileRows;
    }

    public int getTileWidth() {
        return mWidth / mTileColumns;
    }

    public int getTileHeight() {
        return mHeight / mTileRows;
    }

    public int getCurrentTileIndex() {
        return mCurrentTileIndex;
    }

    /** An index past the last tile is ignored, as the engine does. */
    public void setCurrentTileIndex(int pTileIndex) {
        if (pTileIndex < getTileCount()) {
            mCurrentTileIndex = pTileIndex;
        }
    }

    public TiledTextureRegion deepCopy() {
        TiledTextureRegion copy = new TiledTextureRegion(mTexture, mTextureFileName, mWidth, mHeight, mTileColumns, mTileRows);
        copy.mCurrentTileIndex = mCurrentTileIndex;
        return copy;
    }
}
