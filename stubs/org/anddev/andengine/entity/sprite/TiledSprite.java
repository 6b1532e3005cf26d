// Stand-in for AndEngine GLES1: a sprite showing one tile of a tiled region (the region keeps the tile).
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TiledSprite extends BaseSprite {

    public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
        this(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
    }

    public TiledSprite(final float pX, final float pY, final float pWidth, final float pHeight,
            final TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
    }

    @Override
    public TiledTextureRegion getTextureRegion() {
        return (TiledTextureRegion) mTextureRegion;
    }

    public int getCurrentTileIndex() {
        return getTextureRegion().getCurrentTileIndex();
    }

    public void setCurrentTileIndex(final int pTileIndex) {
        getTextureRegion().setCurrentTileIndex(pTileIndex);
    }

    public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
        final TiledTextureRegion region = getTextureRegion();
        final int columns = region.getTileWidth() > 0 ? Math.max(1, region.getWidth() / region.getTileWidth()) : 1;
        setCurrentTileIndex(pTileRow * columns + pTileColumn);
    }
}
