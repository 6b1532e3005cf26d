/*
 * Implements an arrow that bursts on its first hit. The burst pushes nearby physics bodies away,
 * swaps the arrow sprite for an explosion animation, plays a random explosion sound and freezes
 * the arrow's body. hit() sets the flight flags and calls explode() at once, then queues a
 * callback on the physics thread that aligns and deactivates the body. A looping bomb sound is
 * shared by all instances through a static music reference and a start counter, so start and stop
 * calls have to balance for the music to pause.
 */
package com.lorrolix.bunnyshooter.customObjects;

import CustomCallbacks.RepelQueryCallback;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lorrolix.VectorUtils;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BombArrow extends ArrowBody{

	private boolean exploded;
	/**
	 * Shared by every instance; it is filled only when the counter goes from zero to one.
	 */
	private static Music loopingSound = null;
	/**
	 * Number of outstanding starts of the shared loop; it never drops below zero.
	 */
	private static int numSoundsStart = 0;
	/**
	 * Stays true until explode() releases this arrow's share of the loop, so finalize() releases
	 * it only if that never happened.
	 */
	private boolean playingLoop;
	
	private static final float BOMB_ARROW_FORCE = 350.0f;
	private static final float BOMB_ARROW_RADIUS = 80.0f;
	
	/**
	 * Density 7.29, elasticity 1, friction 0.3, not a sensor. The group index of -1 means Box2D
	 * never lets two fixtures of this group collide, so bomb arrows pass through each other.
	 */
	private static final FixtureDef BOMB_ARROW_FIX = PhysicsFactory.createFixtureDef(7.29f, 1f, 0.3f, false, CATEGORYBIT_ARROW, ARROW_CONTACT_FILTER, (short) -1);

	public BombArrow(float pX, float pY, TiledTextureRegion ttr) {
		super(pX, pY, ttr);
		
		animate(100);
		exploded = false;
		playingLoop = true;
	}
	
	public static synchronized void startLoopingSound()
	{
		// Only the first start loads and plays the music; each later start just raises the count.
		if(numSoundsStart == 0)
		{
			loopingSound = ResourceManager.getInstance().getMusic("BombLoop");
			// If the music can't be found, the count still goes up, so a later stop stays
			// balanced.
			if(loopingSound != null )
			{
				loopingSound.setLooping(true);
				ResourceManager.getInstance().playMusic(loopingSound);
				Util.Log("Play sound!");
			}
		}
		numSoundsStart++;
	}
	
	public static synchronized void stopLoopingSound()
	{
		
		numSoundsStart--;
		// Clamping to zero keeps an extra stop from leaving a negative count that would swallow
		// the next start.
		if(numSoundsStart <= 0)
		{
			ResourceManager.getInstance().pauseMusic(loopingSound);
			Util.Log("Stop sound!");
			numSoundsStart = 0;
		}
	}
	
	/**
	 * Pauses the music whatever the count and resets it to zero; it does nothing when no music was
	 * ever loaded.
	 */
	public static synchronized void forceLoopingSoundStop()
	{
		if(loopingSound == null)
			return;
		ResourceManager.getInstance().pauseMusic(loopingSound);
		Util.Log("Stop sound!");
		numSoundsStart = 0;
	}
	
	@Override
	protected void createArrowBody(float x, float y)
	{
		// The 12-pixel square only sizes and places the circle body built from it.
		Rectangle r = new Rectangle(x, y, 12.0f, 12.0f);
		
		arrowBody = PhysicsFactory.createCircleBody(((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld(), r, BodyDef.BodyType.DynamicBody, BOMB_ARROW_FIX);
		arrowBody.setLinearDamping(0.0f);
		// Rotation stays locked in flight and is unlocked in the explosion callback.
		arrowBody.setFixedRotation(true);
	}
	
	public void  explode()
	{
		// The guard lets the loop count be released only once per arrow, even if explode() is
		// reached twice.
		if(!exploded)
		{
			exploded = true;
			playExplodeAnimation();
			
			physicsExplosion();
			
			stopLoopingSound();
			playingLoop = false;
		}
	}
	
	private void  physicsExplosion()
	{
		PhysicsWorld world = ((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld();
		
		Vector2 centerPos = arrowBody.getWorldCenter();
		
		// radius converted from pixels to meters (32 px per meter)
		RepelQueryCallback callback = new RepelQueryCallback(BOMB_ARROW_FORCE, BOMB_ARROW_RADIUS / 32.0f, centerPos);
		// The query box is a square with half-side 80/32 = 2.5 m; a centre at (10, 4) gives (7.5,
		// 1.5) to (12.5, 6.5), and the callback applies the force within that radius.
		world.QueryAABB(callback, centerPos.x - BOMB_ARROW_RADIUS / 32.0f,
				centerPos.y - BOMB_ARROW_RADIUS / 32.0f,
				centerPos.x + BOMB_ARROW_RADIUS / 32.0f,
				centerPos.y + BOMB_ARROW_RADIUS / 32.0f);

	}
	
	private void destroyBody()
	{
		// The body is kept in the world but made static and inactive, so it no longer moves or
		// collides.
		if(arrowBody != null)
		{
			arrowBody.setType(BodyDef.BodyType.StaticBody);
			arrowBody.setActive(false);
		}
	}
	
	private void playExplodeAnimation()
	{
		AnimatedSprite explosionSprite = new AnimatedSprite(0,0,ResourceManager.getInstance().getTiledTextureRegion("BombBoom")); 
		// Converts the world centre from metres to pixels; (3, 2) m becomes (96, 64) px, and the
		// sprite is then offset by half its size to centre it there.
		Vector2 centerPos = VectorUtils.mul(arrowBody.getWorldCenter(), 32.0f);
		explosionSprite.setPosition(centerPos.x - explosionSprite.getWidth() / 2, centerPos.y - explosionSprite.getHeight() / 2);
		// 200 ms per frame, no looping.
		explosionSprite.animate(200, false);
		
		this.setScale(GameObject.getSpriteScale());
		GameSceneManager.getInstance().getCurrentScene().attachChild(explosionSprite);
		
		// Only the arrow sprite leaves the scene; the explosion sprite stays attached.
		this.detachSelf();
		
	}
	
	public void playExplosionFX()
	{
		// nextInt(3) gives 0 to 2, so the index is 1 to 3.
		int index = mRandom.nextInt(3) + 1;
		Sound explosionSound = ResourceManager.getInstance().getSound("bomb_explosion_0" + index);
		ResourceManager.getInstance().playSound(explosionSound);
	}
	
	@Override
	public void hit(Object object){
		// Later hits are ignored, so the body is not touched again after it was frozen.
		if(exploded) return;
		isFlying = false;
		this.stuck = true;
		
		explode();
	
		((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(createExplosionCallback());
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// An arrow collected without exploding still gives back its share of the loop.
		if(playingLoop) stopLoopingSound();
	}
	
	private Runnable createExplosionCallback() {
		return new Runnable() {
			@Override
			public void run() {
				
				if(arrowBody != null)
				{
					// Copies the sprite's rotation onto the body as radians with the sign flipped;
					// 90 degrees becomes -π/2.
					float angle = -(float)Math.toRadians(getRotation());
					arrowBody.setTransform(arrowBody.getPosition(), angle);
					arrowBody.setAngularVelocity(0.0f);
					// With its angle now matching the sprite, the body may rotate again.
					arrowBody.setFixedRotation(false);
				}
				
				playExplosionFX();
				destroyBody();
				
				
			}
		};		
	}
}
