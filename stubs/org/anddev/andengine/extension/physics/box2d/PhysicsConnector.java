// Stand-in for AndEngine GLES1 (PhysicsConnector): moves a shape with its body, the shape's centre on the body at 32 px per metre.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.shape.Shape;

public class PhysicsConnector implements IUpdateHandler {
    protected final Shape mShape;
    protected final Body mBody;
    protected boolean mUpdatePosition;
    protected boolean mUpdateRotation;

    public PhysicsConnector(Shape pShape, Body pBody, boolean pUpdatePosition, boolean pUpdateRotation) {
        mShape = pShape;
        mBody = pBody;
        mUpdatePosition = pUpdatePosition;
        mUpdateRotation = pUpdateRotation;
    }

    public void setUpdateRotation(boolean pUpdateRotation) {
        mUpdateRotation = pUpdateRotation;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mUpdatePosition) {
            Vector2 position = mBody.getPosition();
            // Fixed at 32 pixels per metre here; AndEngine's connector also has constructors that
            // take a different pixel-to-metre ratio.
            float ratio = PhysicsFactory.PIXEL_TO_METER_RATIO_DEFAULT;
            mShape.setPosition(position.x * ratio - mShape.getWidth() / 2, position.y * ratio - mShape.getHeight() / 2);
        }
        if (mUpdateRotation) {
            mShape.setRotation(MathUtils.radiansToDegrees * mBody.getAngle());
        }
    }

    @Override
    public void reset() {
    }
}
