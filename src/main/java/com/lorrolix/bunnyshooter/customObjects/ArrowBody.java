/*
 * Drives an arrow sprite from a small dynamic Box2D circle body. onShooting pushes the body along
 * the aim and registers a connector that copies neither position nor rotation, so each frame
 * onManagedUpdate places the sprite on the body itself. While not stuck it also turns the sprite
 * to the velocity and drops smoke puffs along the path. hit sets the stuck state once, plays a
 * wobble animation and a sound, and from then on lets the connector copy the body's rotation. hit
 * needs onShooting to have run first, because it uses the connector made there.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ArrowBody extends AnimatedSprite
{
	public Body arrowBody;
	
	protected PhysicsConnector arrowPhysicConnector;

	protected static final short ARROW_CONTACT_FILTER = 1;
	public static final short CATEGORYBIT_ARROW = 2;
	
	protected static final float ARROW_IMPULSE 	 	 = 35.2f;
	protected static final float ARROW_MIN_IMPULSE 	 = 17.6f;
	
	protected boolean stuck;
	protected boolean isFlying;
	protected boolean isPlayingArrowPlank;
	
	/**
	 * The fraction of the sprite width, measured from its left edge, where the body centre and the
	 * pivot sit.
	 */
	protected float spritePositionWidth = 0.9f; 	
	
	// position of the arrow when the last puff of smoke was dropped
	protected float lastArrowPosY = 500;
	protected float lastArrowPosX = 500;
	/**
	 * Cycles 1, 2, 3 so that consecutive puffs shrink before the cycle starts again.
	 */
	protected int   smokeSize		= 1;
	
	protected boolean erasePathLine = false;
	protected List<Sprite> 	mPoints;
	
	protected Random mRandom;
	
	
	/**
	 * Density 20.25, elasticity 1, friction 0.3, and not a sensor. The mask only lets it hit
	 * category 1, and the negative group index -1 means two fixtures built from this never collide
	 * with each other.
	 */
	private final static FixtureDef ARROW_FIX = PhysicsFactory.createFixtureDef(20.25f, 1f, 0.3f, false, CATEGORYBIT_ARROW, ARROW_CONTACT_FILTER, (short)-1);
		
	
	public ArrowBody(float pX, float pY, TiledTextureRegion pTextReg)
	{
		super(pX, pY, pTextReg);
		
		createArrowBody(pX, pY);
		
		stuck = false;
		setCurrentTileIndex(0, 0);
		
		setRotationCenter( getWidth(), getHeight() / 2);
		
		mRandom = new Random(System.currentTimeMillis());
		mPoints = new ArrayList<Sprite>();

	}
	
	public boolean isFlying() 
	{
		return isFlying;
	}

	protected void createArrowBody(float pX, float pY)
	{
		// createCircleBody takes the shape's centre and half its width, so this gives a circle of
		// radius 3.6 px centred at (pX + 3.6, pY + 3.6).
		Rectangle arrowRect = new Rectangle(pX, pY, 7.2000003f, 7.2000003f);

		arrowBody = PhysicsFactory.createCircleBody(((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld(), arrowRect, BodyDef.BodyType.DynamicBody,  ARROW_FIX);	
		arrowBody.setLinearDamping(0f);
		arrowBody.setFixedRotation(true);
		// Bullet mode turns on continuous collision, so a fast arrow does not pass through thin
		// bodies between steps.
		arrowBody.setBullet(true);

	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		// Runs even when stuck, because the connector made in onShooting never copies position.
		updateSpritePosition();
		
		if(!stuck)
		{
			updateRotation();
			drawSmoke();
		}
		
		super.onManagedUpdate(pSecondsElapsed);
	}

	public void updateSpritePosition()
	{
		// Positions are converted from meters at 32 px per meter. With the body at (10, 5) m and a
		// 100 by 20 sprite, this gives x = 320 - 90 = 230 and y = 160 - 10 = 150.
		setPosition	(	arrowBody.getWorldCenter().x * 32 - getWidth() * spritePositionWidth, 
						arrowBody.getPosition().y * 32 - getHeight() * 0.5f);
	}

	public void updateRotation()
	{
		// atan2 of the velocity gives the heading, so a velocity of (1, 1) gives 45 degrees.
		float angle = (float) Math.atan2(arrowBody.getLinearVelocity().y, arrowBody.getLinearVelocity().x);
		
		setRotationCenter( getWidth() * spritePositionWidth, getHeight() / 2);
		setRotation((float)Math.toDegrees(angle));
		
		// Keeps the body's position but sets its angle to the sprite rotation converted back to
		// radians.
		arrowBody.setTransform(arrowBody.getWorldCenter(), (float)Math.toRadians(mRotation));	
	}
	
	public void drawSmoke ()
	{
		if(erasePathLine)
			return;
		
		// The deltas are truncated to ints before squaring. The last position starts at (500,
		// 500), so the first puff appears once the sprite is more than 12 px from that point.
		int deltaX 	 = (int)(getX() - lastArrowPosX) ; 
		int deltaY 	 = (int)(getY() - lastArrowPosY) ; 
		
		// squared distance since the last puff
		int distSquared = deltaX * deltaX + deltaY * deltaY; 
		double dist = Math.sqrt(distSquared);

		// 12 is the desired spacing between the puffs of smoke
		long d = Math.round(dist);
		// With deltas of 9 and 9 the distance is sqrt(162) ≈ 12.73, which rounds to 13, so a puff
		// is dropped. With 8 and 8 it is sqrt(128) ≈ 11.31, which rounds to 11, so none is
		// dropped.
		if(d > 12.f)
		{
			lastArrowPosX = getX() ;
			lastArrowPosY = getY() ;
			
			TextureRegion smoke = ResourceManager.getInstance().getTextureRegion("ArrowSmoke");
			
			Sprite sprite = new Sprite( arrowBody.getWorldCenter().x * 32 - smoke.getWidth() / 2, 
								 arrowBody.getWorldCenter().y * 32 - smoke.getWidth() / 2, 
								 smoke);
		
			sprite.setRotation(getRotation());
			// smokeSize 1, 2 and 3 give scales of 0.65, 0.55 and 0.45 times the sprite scale.
			sprite.setScale( (float)(0.75f - smokeSize * 0.10)* GameObject.getSpriteScale());
		
			// Setting it to 0 and then incrementing wraps 3 back to 1.
			if(smokeSize == 3)
				smokeSize = 0;
				
			smokeSize++;
			
			// Kept so that erasePathLine can detach every puff later.
			mPoints.add(sprite);
				
			GameSceneManager.getInstance().getCurrentScene().attachChild(sprite);
		}
	}

	
	
	/**
	 * Only the first call has an effect. Once stuck, onManagedUpdate stops turning the sprite and
	 * dropping smoke.
	 */
	public void hit(Object pTargetBody)
	{
		if(!stuck)
		{
			isFlying = false;
			arrowBody.setFixedRotation(false);
			spritePositionWidth = 0.9f;
			
			// Thirteen frames of 60 ms each alternate tile 0 with tiles 1 to 6.
			this.animate(new long[] {60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60}, new int[] {0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0}, 0);
					
			stuck  = true;
			
			// A z-index of -1 only takes effect after the scene re-sorts its children, which puts
			// the arrow behind sprites with higher z-indices.
			this.setZIndex(-1);
			GameSceneManager.getInstance().getCurrentScene().sortChildren();
			
			// updateRotation no longer runs, so the connector now copies the freed body's rotation
			// to the sprite.
			arrowPhysicConnector.setUpdateRotation(true);	
			//hit the ground
			if(pTargetBody != null)
			{
				playArrowHitGroundFX();
			}
			//arrow has to hit the plank 
			else
			{
				playArrowHitPlankFX();
			}
		}		
	}
	
	
	public boolean isStuck()
	{
		return stuck;
	}
	
	/**
	 * The direction from the bow centre to the touch point is normalised and then scaled. A touch
	 * at (200, 100) with the bow at (100, 100) gives (1, 0), then an impulse of (35.2, 0) times
	 * getImpulseMultiplier().
	 */
	public void onShooting(float pTouchX, float pTouchY, float pBowCenterX, float pBowCenterY, float rotation)
	{
		isFlying = true; 
		
		setRotation(rotation);
		
		Vector2 impulse = new Vector2(pTouchX - pBowCenterX, pTouchY - pBowCenterY); 
	
		impulse.nor();
		
		impulse.scl(ARROW_IMPULSE);
		impulse.scl(getImpulseMultiplier());	
		arrowBody.applyLinearImpulse(impulse, arrowBody.getWorldCenter(), true);
		arrowBody.setUserData(this);
		// Both update flags are false, so the sprite position and rotation come from
		// onManagedUpdate rather than from the connector.
		arrowPhysicConnector = new PhysicsConnector(this, arrowBody ,false, false );
		((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld().registerPhysicsConnector(arrowPhysicConnector);

	}
	
	public void erasePathLine()
	{
		// Setting the flag first stops drawSmoke from adding puffs. The detaching runs on the
		// update thread, where the scene graph is changed.
		erasePathLine = true;

		GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				for(int i = 0;i<mPoints.size();i++)
					GameSceneManager.getInstance().getCurrentScene().detachChild(mPoints.get(i));
				mPoints.clear();
			}
		});
	}
	
	
	public void playArrowHitGroundFX() 
	{
		// nextInt(2) + 1 is 1 or 2, which picks one of two sounds.
		int randomInt = mRandom.nextInt(2) + 1;
		Sound arrowHitGroundSound = ResourceManager.getInstance().getSound("arrow_hit_ground_0" + randomInt);
		ResourceManager.getInstance().playSound(arrowHitGroundSound);
	}
	
	public void playArrowHitPlankFX() 
	{
		// The 0.4 s timer clears the flag, so one arrow starts at most one plank sound in each 0.4
		// s window.
		if(isPlayingArrowPlank)
			return;
		
		isPlayingArrowPlank = true;
		int randomInt = mRandom.nextInt(2) + 1;
		Sound arrowHitPlankSound = ResourceManager.getInstance().loadSound("mfx/arrow_hit/arrow_hit_plank_0" + randomInt + ".mp3");
		ResourceManager.getInstance().playSound(arrowHitPlankSound);
		
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(.4f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				isPlayingArrowPlank = false;
			}
		}));
		
	}
	
	/**
	 * The base impulse scale is 1. Subclasses override it to change the launch strength.
	 */
	protected float getImpulseMultiplier() { return 1f;}

}
