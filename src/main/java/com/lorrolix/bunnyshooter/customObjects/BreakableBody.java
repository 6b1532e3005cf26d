/*
 * Implements a breakable box object with health that goes down on each harm and a sprite whose
 * tiles show damage. harmIt() lowers health and sets a damage tile, or calls breakIt() once health
 * reaches zero. breakIt() runs once: it queues a physics-thread task that deactivates the body,
 * plays a random break sound and runs the break animation. When that animation ends, a listener
 * detaches the sprite on a later update.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BreakableBody extends GameObject {

	AnimatedSprite mAnimatedSprite;
	private Random mRandom;
	final float BREAKABLE_OBJECT_MAX_HEALTH = 500.0f;
	/**
	 * Starts at full health; at 500 or more the damage tile index works out to 0.
	 */
	float health = BREAKABLE_OBJECT_MAX_HEALTH;
	private boolean broke = false;
	
	public BreakableBody( float pX, float pY, float w, float h, float zoom, float rotation, TiledTextureRegion ttr, BodyDef.BodyType bodyType){
		
		super();
		
		// Converts the centre point to a top-left corner; pX 200, w 100, zoom 0.5 gives 175.
		float rPx = pX - ((w * zoom) / 2);
		float rPy = pY - ((h * zoom) / 2);
		
		mSprite = new AnimatedSprite(rPx, rPy, ttr);
		
		mAnimatedSprite = (AnimatedSprite)mSprite;
		
		adjustSpriteScale(zoom);
		
		Rectangle r = new Rectangle(rPx , rPy, w * zoom, h * zoom);
		
		r.setRotation(-90);
		
		mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, r, bodyType, GameObject.FIXTURE_DEF);
		// Set before initBody so the body maps back to this object from the start.
		mBody.setUserData(this);
		
		this.initBody();
		
		// Sets the body's angle from the rotation argument in degrees, replacing whatever angle
		// creation gave it.
		mBody.setTransform(mBody.getPosition(), (float)Math.toRadians(rotation));
		
		mRandom = new Random(System.currentTimeMillis());
	}

	/**
	 * The detach is deferred to an update handler on the sprite's parent instead of happening
	 * inside the animation callback.
	 */
	final AnimatedSprite.IAnimationListener detachSpriteAnimationListener = new AnimatedSprite.IAnimationListener()
	{
		@Override
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
			pAnimatedSprite.getParent().registerUpdateHandler(new IUpdateHandler() {

						@Override
						public void reset() {
							mAnimatedSprite.unregisterUpdateHandler(this);
						}

						@Override
						public void onUpdate(float pSecondsElapsed) {
							mAnimatedSprite.detachSelf();
							mAnimatedSprite.unregisterUpdateHandler(this);
						}
						
					});
		}

	};
	
	public void breakIt()
	{
		if(broke)return;
		broke = true;
		((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable() {
			
			@Override
			public void run() {
				// Deactivated first so the breaking object no longer collides while the animation
				// plays.
				mBody.setActive(false);
				playBreakableFX();
				// 75 ms per frame with a loop count of 0; the listener takes the sprite away at
				// the end.
				mAnimatedSprite.animate(75, 0, detachSpriteAnimationListener);
			}
		});
	}

	public void harmIt(float power) {
		// After breaking, further harm is ignored.
		if(broke)return;
		
		health -= power;
		if(health <= 0.0f)
		{
			breakIt();
		}
		else if(!mAnimatedSprite.isAnimationRunning())
		{
			// The tile is not changed while an animation runs. Health 400 gives 2 - 2 = tile 0,
			// 250 gives 2 - 1 = tile 1, and 100 gives 2 - 0 = tile 2.
			int stateIndex = 2 - (int)(health * 3.0f / BREAKABLE_OBJECT_MAX_HEALTH);
			// Health still at 500 gives 2 - 3 = -1, so it is clamped to tile 0.
			if(stateIndex < 0) stateIndex = 0;
			mAnimatedSprite.setCurrentTileIndex(stateIndex);
		}
		
	}

	public void playBreakableFX() {
		// Index 1 to 3 picks one of three break sounds.
		int index = mRandom.nextInt(3) + 1;
		Sound breakSound = ResourceManager.getInstance().getSound("crystal_breaking_0" + index);
		ResourceManager.getInstance().playSound(breakSound);
	}
}
