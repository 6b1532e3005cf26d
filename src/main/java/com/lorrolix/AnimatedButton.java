/*
 * A tiled sprite that works as a push button: tile 1 shows while it is pressed and tile 0
 * otherwise. Each constructor registers the button as a touch area on the given scene, so the
 * scene routes touches to onAreaTouched. The constructors that take a responder also store it. A
 * release reaches the responder's onTouchUp only after a press on this button, which downPressed
 * tracks between the two events.
 */
package com.lorrolix;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedButton extends AnimatedSprite {

    /**
     * this is used to decide whether to do a onTouchUp action even if the user moves his finger outside of the button
     */
    boolean downPressed;
    IButtonResponder mResponder;


    public IButtonResponder getResponder() {
        return this.mResponder;
    }

    public void setResponder(final IButtonResponder responder) {
        this.mResponder = responder;
    }

    public AnimatedButton(float pX, float pY, float width, float height,
                          TiledTextureRegion pTiledTextureRegion, Scene pScene) {
        super(pX, pY, width, height, pTiledTextureRegion);
        pScene.registerTouchArea(this);
    }

    public AnimatedButton(float pX, float pY,
                          TiledTextureRegion pTiledTextureRegion, Scene pScene) {
        super(pX, pY, pTiledTextureRegion);
        pScene.registerTouchArea(this);
    }

    public AnimatedButton(float pX, float pY, float width, float height,
                          TiledTextureRegion pTiledTextureRegion,
                          IButtonResponder responder, Scene pScene) {
        super(pX, pY, width, height, pTiledTextureRegion);
        this.mResponder = responder;

        pScene.registerTouchArea(this);
    }

    public AnimatedButton(float pX, float pY,
                          TiledTextureRegion pTiledTextureRegion, IButtonResponder responder,
                          Scene pScene) {
        super(pX, pY, pTiledTextureRegion);
        this.mResponder = responder;
        pScene.registerTouchArea(this);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                 float pTouchAreaLocalX, float pTouchAreaLocalY) {

        if (pSceneTouchEvent.isActionDown()) {
            setCurrentTileIndex(1);

            if (mResponder != null) {
                // A hidden button returns here before downPressed is set, so a later release won't
                // fire onTouchUp. The tile has already switched to 1.
                if (!this.isVisible()) {
                    return false;
                }
                mResponder.onTouchDown(this);
            }

            downPressed = true;

        }
        if (pSceneTouchEvent.isActionUp()) {
            setCurrentTileIndex(0);

            if (mResponder != null) {
                if (downPressed) {
                    // A hidden button returns here without clearing downPressed.
                    if (!this.isVisible()) {
                        return false;
                    }
                    mResponder.onTouchUp(this);
                }
            }

            downPressed = false;

        }

        // Outside, cancel and move all reset the tile to 0 but leave downPressed set. Sliding a
        // finger off the button therefore unhighlights it, and a later release still fires
        // onTouchUp.
        if (pSceneTouchEvent.isActionOutside()) {
            setCurrentTileIndex(0);
        }
        if (pSceneTouchEvent.isActionCancel()) {
            setCurrentTileIndex(0);
        }
        if (pSceneTouchEvent.isActionMove()) {
            setCurrentTileIndex(0);
        }
        // Always returns false, so the scene does not treat the touch as handled.
        return false;
    }
}
