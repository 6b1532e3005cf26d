// Stand-in for AndEngine GLES1: a textured polygon given as local vertex pairs.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.PolygonTextureRegion;

public class Polygon extends Shape {

    private final float[] mVertices;
    private final PolygonTextureRegion mTextureRegion;
    private float mMinX, mMinY, mMaxX, mMaxY;

    public Polygon(final float pX, final float pY, final float[] pVertices, final PolygonTextureRegion pTextureRegion) {
        super(pX, pY);
        mVertices = pVertices;
        mTextureRegion = pTextureRegion;
        for (int i = 0; i + 1 < pVertices.length; i += 2) {
            mMinX = i == 0 ? pVertices[i] : Math.min(mMinX, pVertices[i]);
            mMaxX = i == 0 ? pVertices[i] : Math.max(mMaxX, pVertices[i]);
            mMinY = i == 0 ? pVertices[i + 1] : Math.min(mMinY, pVertices[i + 1]);
            mMaxY = i == 0 ? pVertices[i + 1] : Math.max(mMaxY, pVertices[i + 1]);
        }
    }

    public PolygonTextureRegion getTextureRegion() {
        return mTextureRegion;
    }

    @Override
    public float getWidth() {
        return mMaxX - mMinX;
    }

    @Override
    public float getHeight() {
        return mMaxY - mMinY;
    }

    /** Hit test against the bounding box of the vertices. */
    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] local = convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= mMinX && local[0] <= mMaxX && local[1] >= mMinY && local[1] <= mMaxY;
    }
}
