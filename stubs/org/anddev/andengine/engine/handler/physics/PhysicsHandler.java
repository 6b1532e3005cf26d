// Stand-in for AndEngine GLES1: moves an entity by a velocity every update.
package org.anddev.andengine.engine.handler.physics;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;

public class PhysicsHandler implements IUpdateHandler {

    private final IEntity mEntity;
    private float mVelocityX;
    private float mVelocityY;

    public PhysicsHandler(final IEntity pEntity) {
        mEntity = pEntity;
    }

    public void setVelocityX(final float pVelocityX) {
        mVelocityX = pVelocityX;
    }

    public void setVelocity(final float pVelocityX, final float pVelocityY) {
        mVelocityX = pVelocityX;
        mVelocityY = pVelocityY;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        // Only velocity is applied; AndEngine's PhysicsHandler also applies acceleration and
        // angular velocity.
        if (mVelocityX != 0 || mVelocityY != 0) {
            mEntity.setPosition(mEntity.getX() + mVelocityX * pSecondsElapsed, mEntity.getY() + mVelocityY * pSecondsElapsed);
        }
    }

    @Override
    public void reset() {
        mVelocityX = 0;
        mVelocityY = 0;
    }
}
