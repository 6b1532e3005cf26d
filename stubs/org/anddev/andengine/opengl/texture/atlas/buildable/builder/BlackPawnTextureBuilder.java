// Stand-in for AndEngine GLES1 (BlackPawnTextureBuilder): binary-tree packing, largest source first, with spacing.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlackPawnTextureBuilder<S extends IBitmapTextureAtlasSource, A extends ITexture> implements ITextureBuilder<S, A> {
    private final int mTextureAtlasSourceSpacing;

    public BlackPawnTextureBuilder(int pTextureAtlasSourceSpacing) {
        mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
    }

    @Override
    public void pack(A pTextureAtlas, List<S> pSources) throws TextureAtlasSourcePackingException {
        List<S> sorted = new ArrayList<S>(pSources);
        Collections.sort(sorted, new Comparator<S>() {
            @Override
            public int compare(S pA, S pB) {
                return Math.max(pB.getWidth(), pB.getHeight()) - Math.max(pA.getWidth(), pA.getHeight());
            }
        });
        // Each source takes its size plus the spacing, so neighbours stay apart but may touch the edge.
        int spacing = mTextureAtlasSourceSpacing;
        Node root = new Node(pTextureAtlas.getWidth() + spacing, pTextureAtlas.getHeight() + spacing);
        for (S source : sorted) {
            // Only tests that each source fits; AndEngine also places every source on the atlas at
            // the spot found, which never happens here.
            if (!root.insert(source.getWidth() + spacing, source.getHeight() + spacing)) {
                throw new TextureAtlasSourcePackingException("Could not pack " + source.getAssetPath() + " ("
                        + source.getWidth() + "x" + source.getHeight() + ") into a "
                        + pTextureAtlas.getWidth() + "x" + pTextureAtlas.getHeight() + " atlas");
            }
        }
    }

    private static final class Node {
        private final int mWidth, mHeight;
        private Node mChildA, mChildB;
        private boolean mOccupied;

        Node(int pWidth, int pHeight) {
            mWidth = pWidth;
            mHeight = pHeight;
        }

        boolean insert(int pWidth, int pHeight) {
            if (mChildA != null) {
                return mChildA.insert(pWidth, pHeight) || mChildB.insert(pWidth, pHeight);
            }
            if (mOccupied || pWidth > mWidth || pHeight > mHeight) {
                return false;
            }
            if (pWidth == mWidth && pHeight == mHeight) {
                mOccupied = true;
                return true;
            }
            if (mWidth - pWidth > mHeight - pHeight) {
                mChildA = new Node(pWidth, mHeight);
                mChildB = new Node(mWidth - pWidth, mHeight);
            } else {
                mChildA = new Node(mWidth, pHeight);
                mChildB = new Node(mWidth, mHeight - pHeight);
            }
            return mChildA.insert(pWidth, pHeight);
        }
    }
}
