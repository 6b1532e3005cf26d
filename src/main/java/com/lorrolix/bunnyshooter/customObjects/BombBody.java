/*
 * Implements a bomb with a circle body and an animated sprite that the physics world moves.
 * explode() works only once: it queues a physics-thread task. That task plays a random sound,
 * pushes nearby bodies away with a force scaled by the bomb's mass, and freezes the body. It then
 * swaps the sprite for an explosion animation tied to the body and removes that sprite after half
 * a second. A last task on the update thread deactivates the body again.
 */
package com.lorrolix.bunnyshooter.customObjects;

import CustomCallbacks.RepelQueryCallback;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BombBody extends GameObject {
	
	/**
	 * Kept so the explosion sprite can be scaled with the same zoom later.
	 */
	float mZoom;
	/**
	 * Force per unit of body mass; the push is this times the mass.
	 */
	public static float BOMB_FORCE = 35;
	/**
	 * Blast radius in pixels at base sprite scale.
	 */
	public static float BOMB_RADIUS = 100;
	Boolean exploded;
	
	private Random mRandom;
	/**
	 * Base diameter in pixels used to size the circle body.
	 */
	private float w = 40;
	
	public BombBody(float pX, float pY, float zoom, TiledTextureRegion ttr, BodyDef.BodyType bodyType)
	{
		super();
		mZoom = zoom;
		mSprite = new AnimatedSprite(pX,pY,ttr);
		// A zoom of 0.78 gives scale 1; zoom 1 gives about 1.28.
		adjustSpriteScale(1.0f * zoom / 0.78f);
		// Radius in pixels is zoom*20 + 5, so zoom 1 gives 25 px; the 0 is the initial angle.
		mBody = PhysicsFactory.createCircleBody(mPhysicsWorld, pX, pY, zoom*w/2 + 5, 0, bodyType, FIXTURE_DEF);
		((AnimatedSprite)mSprite).animate(100);
		super.initBody();
		exploded = false;
		mRandom = new Random(System.currentTimeMillis());
	}

	@Override
	public void attachObject(GameplayScene gameScene) {
		gameScene.attachChild(mSprite);
		// The connector makes the sprite follow the body's position and rotation.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		// Maps the body back to this object for code that only holds the body.
		mBody.setUserData(this);
	}
	
	public void playExplosionFX()
	{
		int index = mRandom.nextInt(3) + 1;
		Sound explosionSound = ResourceManager.getInstance().getSound("bomb_explosion_0" + index);
		ResourceManager.getInstance().playSound(explosionSound);
	}
	
	public void explode() {
		if(exploded)return;
		exploded = true;
		((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable() {
			@Override
			public void run() {
				
				playExplosionFX();
				
				// A body of mass 2 gets F = 35 * 2 = 70.
				float F = BOMB_FORCE * mBody.getMass();
				// Scales the radius by how far this sprite's scale is from the base scale; at base
				// scale r = 100 px = 3.125 m.
				float r = (BOMB_RADIUS *mSprite.getScaleX()) / GameObject.getSpriteScale() ;
				Vector2 c = mBody.getWorldCenter(); 
				RepelQueryCallback callback = new RepelQueryCallback(F, r/32, c);
				mPhysicsWorld.QueryAABB(callback, c.x-r/32,                          
											c.y-r/32, 
											c.x+r/32,                            
											c.y+r/32);
				
				if(mBody != null)
				{
					mBody.setType(BodyDef.BodyType.StaticBody);
					mBody.setActive(false);
				}
				
				GameSceneManager.getInstance().getCurrentScene().detachChild(mSprite);
				mSprite = new AnimatedSprite(0f, 0f, ResourceManager.getInstance().getTiledTextureRegion("BombBoom"));
				((AnimatedSprite)mSprite).animate(200, false);
				// Uses the raw zoom here rather than zoom/0.78.
				adjustSpriteScale(mZoom);
				
				
				GameSceneManager.getInstance().getCurrentScene().attachChild(mSprite);
				// Binds the explosion sprite to the frozen body so it appears where the bomb was.
				PhysicsConnector connector = new PhysicsConnector(mSprite, mBody, true, true);
				mPhysicsWorld.registerPhysicsConnector(connector);
				
				// The timer fires once after 0.5 s and removes the explosion sprite.
				GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback(){

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						GameSceneManager.getInstance().getCurrentScene().detachChild(mSprite);
					}
				}));
				
				GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable(){
					@Override
					public void run(){
						mBody.setActive(false);
					}
				});
			}
			
		});
		
	}

}
