/*
 * Toggle variant of AnimatedButton: every release flips the tile between 0 and 1 before onTouchUp
 * runs, so the responder sees the new tile index.
 */
package com.lorrolix;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * toggle button can be toggled. Each release switches its tile between the two states.
 *
 */
public class AnimatedToogleButton extends AnimatedButton{

    public AnimatedToogleButton(float pX, float pY,
                                TiledTextureRegion pTiledTextureRegion, IButtonResponder responder,
                                Scene pScene) {
        super(pX, pY, pTiledTextureRegion, responder, pScene);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                 float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {

            if (mResponder != null) {

                mResponder.onTouchDown(this);
            }


        }
        if (pSceneTouchEvent.isActionUp()) {

            // Any tile other than 1 becomes 1. Unlike the parent, this code checks neither
            // visibility nor an earlier down before calling the responder.
            if (this.getCurrentTileIndex() == 1) {
                setCurrentTileIndex(0);

            } else {
                setCurrentTileIndex(1);
            }
            if (mResponder != null) {
                mResponder.onTouchUp(this);
            }
        }
        if (pSceneTouchEvent.isActionOutside()) {
            setCurrentTileIndex(0);
        }

        // Returns true, so every touch counts as handled, where the parent returns false.
        return true;
    }
}
