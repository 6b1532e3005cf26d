/*
 * Builds a fan obstacle that blows arrows away from itself: the constructor places an animated
 * sprite and a static Box2D box from the angle and scale, then adds a static sensor box beside it
 * wrapped in the inner FanSensorBody. FanSensorBody registers itself as a scene update handler and
 * as its body's user data, so outside code can reach it through the sensor body and switch the
 * push on and off with setArrow and removeArrow. While an arrow is set, every frame applies an
 * impulse along the line from the fan body to that arrow. createWinds runs last and attaches three
 * looping wind sprites whose starts are staggered by one second.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class FanBody extends GameObject {
    /**
     * Stored as the sensor body's user data, so code that finds the sensor body can reach this
     * handler, and through fan the enclosing FanBody.
     */
    public class FanSensorBody implements IUpdateHandler {

        public FanBody fan;
        public Body mBody;
        /**
         * Holds only one arrow at a time; a later setArrow replaces the earlier one.
         */
        public Body arrowBody;
        /**
         * Boxed Boolean compared with == false in onUpdate, which works through auto-unboxing
         * because it starts as false and is only ever set to true or false.
         */
        public Boolean hasArrowInWind = false;
        // ===========================================================
        // Constructors
        // ===========================================================

        public FanSensorBody(Body body) {
            mBody = body;
            // Setting the user data before registration lets code that only holds the sensor body
            // get back to this handler.
            mBody.setUserData(this);

            fan = FanBody.this;

            // This needs a current scene at construction time, and onUpdate runs from then on for
            // every frame of that scene.
            GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(this);
        }

        public void setArrow(Body body) {
            arrowBody = body;
            hasArrowInWind = true;
        }

        public void removeArrow() { hasArrowInWind = false; }

        @Override
        public void onUpdate(float pSecondsElapsed) {
            // The impulse below uses FanBody.this.mBody, the solid fan box, as its origin rather
            // than the sensor body, so the push always points from the fan toward the arrow. With
            // the arrow 5 units away the impulse has magnitude 25 / 5 = 5, and at 10 units it
            // falls to 2.5.
            if (hasArrowInWind == false) return;
            // Calculate the vector between the fan and the arrow
            Vector2 direction = new Vector2(arrowBody.getPosition().x - FanBody.this.mBody.getPosition().x, arrowBody.getPosition().y - FanBody.this.mBody.getPosition().y);
            // Calculate the length between the object
            float length = direction.len();
            // Normalize the direction
            Vector2 vector = direction.nor();
            // Scale the push inversely to the distance
            vector.scl(25.0f / length);
            // Apply the impulse to the body
            arrowBody.applyLinearImpulse(vector, arrowBody.getPosition(), true);
        }

        @Override
        public void reset() {
        }
    }

    // ===========================================================
    // Constructors
    // ===========================================================

    public FanBody(final float pX, final float pY, final float scale, final float pAngle, final TiledTextureRegion pTexture) {
        // Facing is the sprite angle plus 90 degrees. With pAngle 0 and scale 1, cos is 0 and sin
        // is 1, so the sprite sits at (pX - 60, pY + 130).
        float angleRad = (float) Math.toRadians(pAngle + 90);
        float correctorX = 120.0f;
        // Example with pAngle 90 and scale 2: angleRad is 180 degrees, cos is -1 and sin is 0, so
        // correctedX = pX - 120 - 280 = pX - 400 and correctedY = pY.
        double correctedX = (pX - correctorX * scale / 2.0f) + Math.cos(angleRad) * ( 280.0 ) / 2.0f * scale;
        double correctedY = pY + Math.sin(angleRad) * ( 260.0 ) / 2.0f * scale;
        mSprite = new AnimatedSprite((float)correctedX, (float)correctedY, pTexture);

        // The rectangle is never attached to the scene. It supplies the box geometry for the body
        // and the rotation centre that the sensor and the wind sprites reuse.
        Rectangle mRectangle = new Rectangle((float)correctedX, (float)correctedY, correctorX*scale, 40 * scale);

        // This writes into the FIXTURE_DEF object itself, so the value persists for any later body
        // built with that same object.
        FIXTURE_DEF.filter.groupIndex = 0x0000;
        mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, mRectangle, BodyDef.BodyType.StaticBody, FIXTURE_DEF);

        mSprite.setRotation(pAngle);
        // Box2D takes radians while the sprite takes degrees, so the same pAngle is converted
        // here.
        mBody.setTransform(mBody.getPosition(), (float) Math.toRadians(pAngle));
        ((AnimatedSprite) mSprite).animate(100, true);

        // SENSOR_FIXTURE_DEF is created with isSensor false and is flipped here on the first
        // construction, so the sensor box detects overlaps without colliding.
        SENSOR_FIXTURE_DEF.isSensor = true;
        // The sensor has the fan's width and a negative height of FAN_AREA_SIZE times scale, for
        // example -520 at scale 2.
        Rectangle mSensorRectangle = new Rectangle((float)correctedX, (float)correctedY, correctorX*scale, -FAN_AREA_SIZE * scale);
        // Copying the fan rectangle's rotation centre makes the sensor turn about the same point
        // as the fan box.
        mSensorRectangle.setRotationCenter(mRectangle.getRotationCenterX(), mRectangle.getRotationCenterY());
        mSensorRectangle.setRotation(pAngle);
        Body sensorBody = PhysicsFactory.createBoxBody(mPhysicsWorld, mSensorRectangle, BodyDef.BodyType.StaticBody, SENSOR_FIXTURE_DEF);

        // The sensor is wrapped only after both bodies exist, and the wrapper's constructor
        // registers the update handler right away.
        this.sensorBody = new FanSensorBody(sensorBody);

        super.initBody();

        // The winds are placed from the corrected sprite position and rotate about the fan
        // rectangle's rotation centre.
        createWinds((float)correctedX, (float)correctedY, pAngle, mRectangle);
    }

    public FanSensorBody sensorBody;

    /**
     * These are fields rather than locals because the delay and move listeners refer to them.
     */
    Sprite wind0,wind1,wind2;

    /**
     * move2, alpha2, move3 and alpha3 are assigned after the DelayModifiers that use them are
     * created. They are only read when those delays finish, which happens once they already hold
     * values.
     */
    AlphaModifier alpha2,alpha3;
    MoveModifier move2,move3;

    protected static final FixtureDef SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.5f, 0.5f, false, CATEGORYBIT_DEFAULT, MASKBITS_DEFAULT, (short)1);

    private static final int FAN_AREA_SIZE = 260;

    /**
     * With angle 0, angleRad is 90 degrees, cos is 0 and sin is 1, so each wind travels in x from
     * centerX to centerX and in y from centerY - 40 to centerY - 250, which is 210 units over 3
     * seconds while its alpha fades from 1 to 0.
     */
    public void createWinds(final float centerX, final float centerY, float angle, Rectangle mRectangle)
    {
        float angleRad = (float) Math.toRadians(angle + 90);

        TextureRegion windRegion0 = ResourceManager.getInstance().getTextureRegion("Wind");
        wind0 = new Sprite(
                (float)(centerX - Math.cos(angleRad) * 40.0),
                (float)(centerY - Math.sin(angleRad) * 150.0),
                windRegion0);

        wind0.setRotationCenter(mRectangle.getRotationCenterX(), mRectangle.getRotationCenterY());
        wind0.setRotation(angle);
        // Alpha 0 keeps the sprite hidden until its AlphaModifier starts. This matters for wind1
        // and wind2, which wait 1 and 2 seconds before their modifiers are registered.
        wind0.setAlpha(0);

        MoveModifier move = new MoveModifier(3f,
                (float)(centerX - Math.cos(angleRad) * 40.0),
                (float)(centerX - Math.cos(angleRad) * 250.0),
                (float)(centerY - Math.sin(angleRad) * 40.0),
                (float)(centerY - Math.sin(angleRad) * 250.0),
                new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        // Returns the sprite to the position it was constructed at before the loop
                        // restarts the move.
                        wind0.setPosition(wind0.getInitialX(), wind0.getInitialY());
                    }
                });

        AlphaModifier alpha = new AlphaModifier(3f, 1, 0);

        wind0.registerEntityModifier(new LoopEntityModifier(move));
        wind0.registerEntityModifier(new LoopEntityModifier(alpha));

        GameSceneManager.getInstance().getCurrentScene().attachChild(wind0);

        //==
        TextureRegion windRegion1 = ResourceManager.getInstance().getTextureRegion("Wind");
        wind1 = new Sprite(
                (float)(centerX - Math.cos(angleRad) * 40.0),
                (float)(centerY - Math.sin(angleRad) * 150.0),
                windRegion1);

        wind1.setRotationCenter(mRectangle.getRotationCenterX(), mRectangle.getRotationCenterY());
        wind1.setRotation(angle);
        wind1.setAlpha(0);

        // Start the second wind one second later
        DelayModifier timer = new DelayModifier(1f, new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                wind1.registerEntityModifier(new LoopEntityModifier(move2));
                wind1.registerEntityModifier(new LoopEntityModifier(alpha2));
            }
        });

        move2 = new MoveModifier(3f,
                (float)(centerX - Math.cos(angleRad) * 40.0),
                (float)(centerX - Math.cos(angleRad) * 250.0),
                (float)(centerY - Math.sin(angleRad) * 40.0),
                (float)(centerY - Math.sin(angleRad) * 250.0),
                new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        wind1.setPosition(wind1.getInitialX(), wind1.getInitialY());
                    }
                });

        alpha2 = new AlphaModifier(3f, 1, 0);

        // Both timers are registered on wind0 rather than on the sprites they start, so each delay
        // counts on wind0's modifier list and then attaches the loops to wind1 or wind2.
        wind0.registerEntityModifier(timer);

        GameSceneManager.getInstance().getCurrentScene().attachChild(wind1);

        //==
        TextureRegion windRegion2 = ResourceManager.getInstance().getTextureRegion("Wind");
        wind2 = new Sprite(
                (float)(centerX - Math.cos(angleRad) * 40.0),
                (float)(centerY - Math.sin(angleRad) * 150.0),
                windRegion2);

        wind2.setRotationCenter(mRectangle.getRotationCenterX(), mRectangle.getRotationCenterY());
        wind2.setRotation(angle);
        wind2.setAlpha(0);

        // Start the third wind two seconds later
        DelayModifier timer2 = new DelayModifier(2f, new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                wind2.registerEntityModifier(new LoopEntityModifier(move3));
                wind2.registerEntityModifier(new LoopEntityModifier(alpha3));
            }
        });

        move3 = new MoveModifier(3f,
                (float)(centerX - Math.cos(angleRad) * 40.0),
                (float)(centerX - Math.cos(angleRad) * 250.0),
                (float)(centerY - Math.sin(angleRad) * 40.0),
                (float)(centerY - Math.sin(angleRad) * 250.0),
                new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        wind2.setPosition(wind2.getInitialX(), wind2.getInitialY());
                    }
                });

        alpha3 = new AlphaModifier(3f, 1, 0);

        wind0.registerEntityModifier(timer2);

        GameSceneManager.getInstance().getCurrentScene().attachChild(wind2);
    }
}
