// Stand-in for AndEngine GLES1: layers of shapes, each shifted by the parallax value times its factor.
package org.anddev.andengine.entity.scene.background;

import java.util.ArrayList;

import org.anddev.andengine.entity.shape.Shape;

public class ParallaxBackground extends ColorBackground {

    private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();
    private float mParallaxValue;

    public ParallaxBackground(final float pRed, final float pGreen, final float pBlue) {
        super(pRed, pGreen, pBlue);
    }

    public void attachParallaxEntity(final ParallaxEntity pParallaxEntity) {
        mParallaxEntities.add(pParallaxEntity);
    }

    public ArrayList<ParallaxEntity> getParallaxEntities() {
        return mParallaxEntities;
    }

    /**
     * Only stored here, since nothing in this stub draws the layers; AndEngine shifts each layer
     * by this value times its factor when drawing.
     */
    public void setParallaxValue(final float pParallaxValue) {
        mParallaxValue = pParallaxValue;
    }

    public static class ParallaxEntity {

        private final float mParallaxFactor;
        private final Shape mShape;

        public ParallaxEntity(final float pParallaxFactor, final Shape pShape) {
            mParallaxFactor = pParallaxFactor;
            mShape = pShape;
        }

        public Shape getShape() {
            return mShape;
        }
    }
}
