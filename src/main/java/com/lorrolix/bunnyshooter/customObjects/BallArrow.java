/*
 * Changes the arrow into a ball-headed variant, with a 20 px circle body that is lighter, damped,
 * and launched with six times the base impulse. Its sprite pivots 101 px from its left edge. Its
 * hit never sets stuck, so the base update keeps running. The first hit starts a one-shot retract
 * animation and sound, and the animation's end swaps in a connector that copies the body's
 * rotation.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BallArrow extends ArrowBody
{
	/**
	 * Density 5.5, elasticity 0.3 and friction 0.3, with the same category, mask and group as the
	 * base arrow.
	 */
	private static final FixtureDef BALL_ARROW_FIX = PhysicsFactory.createFixtureDef(5.5f, 0.3f, 0.3f, false, CATEGORYBIT_ARROW, ARROW_CONTACT_FILTER, (short)-1);
	private static final float     BALL_ARROW_RADIUS = 20f;
	
	boolean retracted;

	
	public BallArrow(float pX, float pY, TiledTextureRegion pTextReg) 
	{
		super(pX, pY, pTextReg);
		
		// 101 px matches the offset in updateSpritePosition, so the sprite turns around the body
		// centre.
		setRotationCenter( 101f, getHeight() / 2);
				
		retracted = false;
	}

	@Override
	protected void createArrowBody(float pX, float pY)
	{
		// This runs from the ArrowBody constructor, before this class's own constructor body, so
		// it may use only static members.
		arrowBody = PhysicsFactory.createCircleBody(((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld(), pX, pY, BALL_ARROW_RADIUS, 0, BodyDef.BodyType.DynamicBody,  BALL_ARROW_FIX);	

		arrowBody.setLinearDamping(0.2f);
		 
		arrowBody.setFixedRotation(true);
	}

	@Override
	public void updateSpritePosition()
	{
		// The body centre sits 101 px from the sprite's left edge and is centred vertically.
		setPosition(arrowBody.getWorldCenter().x * 32 - 101f, arrowBody.getPosition().y * 32 - getHeight() * 0.5f);
	}

	@Override
	public void updateRotation()
	{
		// After retracting, the sprite no longer follows the velocity, and its rotation comes from
		// the connector made in changePhysicsConnector.
		if(!retracted)
		{
			float angle = (float) Math.atan2(arrowBody.getLinearVelocity().y, arrowBody.getLinearVelocity().x);
			
			setRotation((float)Math.toDegrees(angle));
			arrowBody.setTransform(arrowBody.getWorldCenter(), (float)Math.toRadians(mRotation));
		}	
	}

	@Override
	public void hit(Object pTargetBody)
	{
		// pTargetBody is ignored and stuck stays false, so drawSmoke still runs from
		// onManagedUpdate.
		retract();	
	}

	/**
	 * Plays the retract animation once; the physics connector is swapped when it ends.
	 */
	private void retract()
	{

		if(retracted)
		{
			// On later hits, a sprite showing tile 0 is switched to tile 3.
			if(super.getCurrentTileIndex() == 0)
				super.setCurrentTileIndex(3);
		}
		else
		{
			retracted = true;
			// 50 ms per frame with no looping; the listener fires once at the end.
			super.animate(50L, false, createAnimationListener());
			setRotationCenter(101f, getHeight() / 2);
			
			playRetractFX();
			
		}
	}
	
	private void playRetractFX()
	{
		int randomInt = mRandom.nextInt(2) + 1;
		Sound retractSound = ResourceManager.getInstance().loadSound("mfx/ball_arrow/retract0" + randomInt + ".mp3");
		ResourceManager.getInstance().playSound(retractSound);
	}
	
	/**
	 * Replaces the connector registered in onShooting with one that also copies rotation, after
	 * freeing the body's rotation. It needs onShooting to have run first.
	 */
	public void changePhysicsConnector()
	{
		PhysicsWorld physicsWorld = ((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld();
		physicsWorld.unregisterPhysicsConnector(arrowPhysicConnector);
		
		arrowBody.setFixedRotation(false);
	
		arrowPhysicConnector = new PhysicsConnector(this, arrowBody ,false, true );
		
		physicsWorld.registerPhysicsConnector(arrowPhysicConnector);
	}
	
	
	public IAnimationListener createAnimationListener()
	{
		return new IAnimationListener() {
			
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) 
			{
				changePhysicsConnector();
			}
		};
	}

	@Override
	protected float getImpulseMultiplier() { return 6f;}
}
