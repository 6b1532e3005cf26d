// Stand-in for AndEngine GLES1: an entity with a size that can be a touch area.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements Scene.ITouchArea {

    public Shape(final float pX, final float pY) {
        super(pX, pY);
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public float getWidthScaled() {
        return getWidth() * mScaleX;
    }

    public float getHeightScaled() {
        return getHeight() * mScaleY;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }
}
