package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BalloonBody extends GameObject implements IUpdateHandler
{
	private TiledTextureRegion textRegion;
	private float thrustApplyPoint;
	private boolean exploded;
	float equilibriumHeight;
	private Random mRandom;

	private static  final int _BALLOON_SIZE = 60;
	private static  final int _SPRITE_BALLOON_W = 80;
	private static  final int _SPRITE_BALLOON_H = 110;
	
	private BunnyBody mBunnyAttached;
	
	public GameObject getBunnyAttached()
	{
		return mBunnyAttached;
	}

	public void setBunnyAttached(BunnyBody mBunnyAttached)
	{
		this.mBunnyAttached = mBunnyAttached;
	}
	
	public BalloonBody(float pX, float pY, float scale, TiledTextureRegion pTextRegion,BodyDef.BodyType bodyType, float pRotation)
	{
		mSprite = new AnimatedSprite(pX, pY, pTextRegion);
		// At scale 1, width scale is 60/80 = 0.75 and height scale is 72/110, about 0.655, both
		// times the global sprite scale.
		mSprite.setScaleX(_BALLOON_SIZE * scale / _SPRITE_BALLOON_W * getSpriteScale());
		mSprite.setScaleY(72f * scale / _SPRITE_BALLOON_H * getSpriteScale());
		// collision for the balloon is a circle with a radius of half its size
		mBody = PhysicsFactory.createCircleBody(mPhysicsWorld, pX, pY, (_BALLOON_SIZE*scale/2),0, bodyType, FIXTURE_DEF);
			
		mBody.setTransform(mBody.getPosition(), (float)Math.toRadians(pRotation));
		super.initBody();
		
		
		textRegion = pTextRegion;
		// height the balloon floats towards
		equilibriumHeight = (pY) - 550;

		// for levels that started 100px higher we have to change stuff a bit
		if(BunnyShooterActivity.menuWorld == 0 && 
		   (GameSceneManager.getInstance().getCurrentScene().getLevel() == 29 || 
			GameSceneManager.getInstance().getCurrentScene().getLevel() == 54  ))
		{
			equilibriumHeight -= 100;
		}
				
		// thrust is applied above the body's center so the balloon stays upright
		thrustApplyPoint  =  - (300f * scale) / 32f / 2;

		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(this);
		
		Util.DebugLog("balloon mass: " + mBody.getMass());
		Util.DebugLog("balloon friction: " + FIXTURE_DEF.friction + " restitution: " + FIXTURE_DEF.restitution);
		
		mRandom= new Random(System.currentTimeMillis());

		// Z index 5 draws the balloon above children with a lower index once sorted.
		mSprite.setZIndex(5);
		GameSceneManager.getInstance().getCurrentScene().sortChildren();
		
	}

	@Override
	public void reset()
	{
		
	}

	@Override
	public void onUpdate(float pSecondsElapsed)
	{
		
		// Once exploded and on the last frame, the sprite is detached and this handler stops, so
		// no more thrust is applied.
		if( exploded && 
			textRegion.getCurrentTileIndex() == (textRegion.getTileCount() - 1)) 
		{
			GameSceneManager.getInstance().getCurrentScene().detachChild(this.mSprite);
			GameSceneManager.getInstance().getCurrentScene().unregisterUpdateHandler(this);
		}
		else
		{
			((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable()
			{
				@Override
				public void run()
				{
					
					// pull towards the equilibrium height and cancel out gravity
					Vector2 thrust = new Vector2(0, equilibriumHeight / 32.f - mBody.getPosition().y );
					thrust.y -= mPhysicsWorld.getGravity().y;
					thrust.scl(mBody.getMass());
					
					// Use body world point to convert local coords to world coords
					mBody.applyForce(thrust, mBody.getWorldPoint(new Vector2(0, thrustApplyPoint)), true);
				}
			});
		}
	}
	
	public void explode()
	{
		((AnimatedSprite)mSprite).animate(100L,false);
		exploded = true;
		
		playExplodeBallonFX();
		((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The inactive body leaves the simulation, so it no longer collides or holds the
				// bunny.
				mBody.setActive(false);
				// In case something is attached to the balloon let it know that air is leaking
				if(mBunnyAttached != null)
					mBunnyAttached.setFalling(true);
				
				// From now on the sprite copies the body's position and rotation.
				GameObject.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
			}
		});
	}
	
	public void playExplodeBallonFX() 
	{
		// Picks sound 1 or 2.
		int randomInt = mRandom.nextInt(2) + 1;
		Sound arrowHitBalloonSound = ResourceManager.getInstance().getSound("arrow_hit_balloon_0" + randomInt);
		ResourceManager.getInstance().playSound(arrowHitBalloonSound);
	}
	
}
