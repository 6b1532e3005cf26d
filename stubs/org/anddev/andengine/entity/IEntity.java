// Stand-in for AndEngine GLES1: a node of the scene tree.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public interface IEntity {

    float getX();

    float getY();

    void setPosition(float pX, float pY);

    void setScale(float pScale);

    void setAlpha(float pAlpha);

    void setColor(float pRed, float pGreen, float pBlue);

    int getZIndex();

    IEntity getParent();

    void setParent(IEntity pParent);

    boolean detachChild(IEntity pEntity);

    boolean detachSelf();

    void registerUpdateHandler(IUpdateHandler pUpdateHandler);

    /** Maps a point of this entity's own (untransformed) space to scene coordinates. */
    float[] convertLocalToSceneCoordinates(float pX, float pY);

    float[] convertSceneToLocalCoordinates(float pX, float pY);

    void onUpdate(float pSecondsElapsed);

    void reset();
}
