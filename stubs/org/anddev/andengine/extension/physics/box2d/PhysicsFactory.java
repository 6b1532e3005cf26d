// Stand-in for AndEngine GLES1 (PhysicsFactory): fixture definitions and bodies placed from a shape's geometry at 32 px per metre.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import org.anddev.andengine.entity.shape.Shape;

import java.util.List;

public class PhysicsFactory {
    public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;

    static {
        // Box2D shapes need the natives even before the first World exists.
        Box2D.init();
    }

    public static FixtureDef createFixtureDef(float pDensity, float pElasticity, float pFriction, boolean pSensor,
            short pCategoryBits, short pMaskBits, short pGroupIndex) {
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = pDensity;
        fixtureDef.restitution = pElasticity;
        fixtureDef.friction = pFriction;
        fixtureDef.isSensor = pSensor;
        fixtureDef.filter.categoryBits = pCategoryBits;
        fixtureDef.filter.maskBits = pMaskBits;
        fixtureDef.filter.groupIndex = pGroupIndex;
        return fixtureDef;
    }

    /** A box the size of the shape (a negative size extends the other way), centred and turned like it. */
    public static Body createBoxBody(PhysicsWorld pPhysicsWorld, Shape pShape, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {
        Body body = createShapeBody(pPhysicsWorld, pShape, pBodyType);
        PolygonShape box = new PolygonShape();
        box.setAsBox(Math.abs(pShape.getWidth()) / 2 / PIXEL_TO_METER_RATIO_DEFAULT,
                Math.abs(pShape.getHeight()) / 2 / PIXEL_TO_METER_RATIO_DEFAULT);
        addFixture(body, box, pFixtureDef);
        return body;
    }

    /** A circle as wide as the shape, centred and turned like it. */
    public static Body createCircleBody(PhysicsWorld pPhysicsWorld, Shape pShape, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {
        Body body = createShapeBody(pPhysicsWorld, pShape, pBodyType);
        CircleShape circle = new CircleShape();
        circle.setRadius(Math.abs(pShape.getWidth()) / 2 / PIXEL_TO_METER_RATIO_DEFAULT);
        addFixture(body, circle, pFixtureDef);
        return body;
    }

    /** Centre and radius in pixels, angle in degrees. */
    public static Body createCircleBody(PhysicsWorld pPhysicsWorld, float pCenterX, float pCenterY, float pRadius, float pRotation,
            BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = pBodyType;
        bodyDef.position.set(pCenterX / PIXEL_TO_METER_RATIO_DEFAULT, pCenterY / PIXEL_TO_METER_RATIO_DEFAULT);
        bodyDef.angle = MathUtils.degreesToRadians * pRotation;
        Body body = pPhysicsWorld.createBody(bodyDef);
        CircleShape circle = new CircleShape();
        circle.setRadius(pRadius / PIXEL_TO_METER_RATIO_DEFAULT);
        addFixture(body, circle, pFixtureDef);
        return body;
    }

    /** One fixture per three vertices; the vertices are in metres, relative to the shape's centre. */
    public static Body createTrianglulatedBody(PhysicsWorld pPhysicsWorld, Shape pShape, List<Vector2> pTriangleVertices,
            BodyDef.BodyType pBodyType, FixtureDef pFixtureDef) {
        Body body = createShapeBody(pPhysicsWorld, pShape, pBodyType);
        for (int i = 0; i + 2 < pTriangleVertices.size(); i += 3) {
            Vector2 a = pTriangleVertices.get(i);
            Vector2 b = pTriangleVertices.get(i + 1);
            Vector2 c = pTriangleVertices.get(i + 2);
            // Box2D rejects a degenerate triangle, which has no area to collide with anyway.
            if (Math.abs((b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y)) < 1e-6f) {
                continue;
            }
            PolygonShape triangle = new PolygonShape();
            triangle.set(new Vector2[] { a, b, c });
            addFixture(body, triangle, pFixtureDef);
        }
        return body;
    }

    private static Body createShapeBody(PhysicsWorld pPhysicsWorld, Shape pShape, BodyDef.BodyType pBodyType) {
        // The shape's centre, turned about its rotation centre (both relative to its top-left).
        float rotation = MathUtils.degreesToRadians * pShape.getRotation();
        float cos = MathUtils.cos(rotation);
        float sin = MathUtils.sin(rotation);
        float dx = pShape.getWidth() / 2 - pShape.getRotationCenterX();
        float dy = pShape.getHeight() / 2 - pShape.getRotationCenterY();
        float centerX = pShape.getX() + pShape.getRotationCenterX() + dx * cos - dy * sin;
        float centerY = pShape.getY() + pShape.getRotationCenterY() + dx * sin + dy * cos;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = pBodyType;
        bodyDef.position.set(centerX / PIXEL_TO_METER_RATIO_DEFAULT, centerY / PIXEL_TO_METER_RATIO_DEFAULT);
        bodyDef.angle = rotation;
        return pPhysicsWorld.createBody(bodyDef);
    }

    /** The caller's (often shared) FixtureDef keeps its own shape; Box2D copies the one given. */
    private static void addFixture(Body pBody, com.badlogic.gdx.physics.box2d.Shape pShape, FixtureDef pFixtureDef) {
        com.badlogic.gdx.physics.box2d.Shape previous = pFixtureDef.shape;
        pFixtureDef.shape = pShape;
        pBody.createFixture(pFixtureDef);
        pFixtureDef.shape = previous;
        pShape.dispose();
    }
}
