/*
 * Pairs an AndEngine sprite with a Box2D box body of the same zoomed size, placed so that the
 * given point is the box's centre. Every instance shares one static PhysicsWorld and scene height,
 * which init() sets. init() must run before any constructor, because the constructors build bodies
 * in mPhysicsWorld. Each constructor turns the centre into a top-left corner, creates a box body
 * with the shared FIXTURE_DEF, stores itself as the body's user data and applies damping.
 * attachObject() then puts the sprite in the scene and links it to the body so the sprite follows
 * the simulation.
 */
package com.lorrolix.bunnyshooter;

import android.view.WindowManager;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameObject {

	public static final short CATEGORYBIT_DEFAULT = 0x0001;
	/**
	 * Evaluates to 0x0003, so default fixtures collide with categories 1 and 2.
	 */
	public static final short MASKBITS_DEFAULT = CATEGORYBIT_DEFAULT | 0x0002;
	
	/**
	 * Shared and mutable: the factory rewrites density and restitution before each construction,
	 * and the values in force when createBoxBody runs are the ones used.
	 */
	protected static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(3.0f, 0.5f, 0.3f, false, CATEGORYBIT_DEFAULT, MASKBITS_DEFAULT, (short)0);
	
	public ObjectType mObjectType;
	
	public Shape mSprite;
	public Body mBody;
	
	
	public static PhysicsWorld mPhysicsWorld;
	/**
	 * Scene height, which the factory uses to flip level y coordinates.
	 */
	public static float mHeight;
	
	protected GameObject(){
		
	}
	
	/**
	 * Expects mBody to be assigned already, so each constructor calls it only after createBoxBody.
	 */
	protected void initBody(){
		mBody.setAngularDamping(0.1f);
		mBody.setLinearDamping(0.05f);
		mBody.setSleepingAllowed(true);
		mBody.setAwake(true);
		mBody.setActive(true);
	}
	
	public GameObject(float pX, float pY, float pWidth, float pHeight,float pZoom,float pRotation, TextureRegion pObjTexture, BodyDef.BodyType pBodyType){
		// Converts the centre to a top-left corner, e.g. pX 100, width 140, zoom 1 gives elementX
		// 30.
		float elementX = pX - pWidth * pZoom /2;
		float elementY = pY - pHeight * pZoom /2;
		
		// The factory resizes the GroundW1/GroundW2 regions to the target size itself, so these
		// sprites are left unscaled.
		if(pObjTexture == ResourceManager.getInstance().getTextureRegion("GroundW1") ||
			pObjTexture == ResourceManager.getInstance().getTextureRegion("GroundW2")){
			mSprite = new Sprite(elementX, elementY, pObjTexture);
		}else{
			mSprite = new Sprite(elementX, elementY, pObjTexture);
			// Stretches the texture to the zoomed box, e.g. width 140, zoom 0.5 over a 70-pixel
			// region gives scale 1.
			mSprite.setScaleX(pWidth * pZoom / pObjTexture.getWidth());
			mSprite.setScaleY(pHeight * pZoom / pObjTexture.getHeight());
		}
		
		Rectangle mRectangle = new Rectangle(elementX, elementY, pWidth * pZoom, pHeight * pZoom);
		
		this.mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, mRectangle, pBodyType, FIXTURE_DEF);
		this.mBody.setUserData(this);
		
		initBody();
		// Keeps the body's position and sets its angle, converting degrees to radians.
		mBody.setTransform(mBody.getPosition(), (float)Math.toRadians(pRotation));
	}
	
	/**
	 * The sprite's scale depends only on zoom and screen size, while the body is still sized from
	 * pWidth and pHeight.
	 */
	protected GameObject(float pX, float pY, float pWidth, float pHeight, float pZoom, float pRotation, TiledTextureRegion pTiledObjTexture, BodyDef.BodyType pBodyType){
	
		float elementX = pX - pWidth * pZoom /2;
		float elementY = pY - pHeight * pZoom /2;
		
		this.mSprite =  new AnimatedSprite(elementX, elementY, pTiledObjTexture);
		adjustSpriteScale(pZoom);
		
		Rectangle mRectangle = new Rectangle(elementX, elementY,pWidth * pZoom, pHeight * pZoom);
		((AnimatedSprite)mSprite).animate(200);
		
		this.mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, mRectangle, pBodyType, FIXTURE_DEF);
		this.mBody.setUserData(this);
		
		initBody();		
		mBody.setTransform(mBody.getPosition(), (float)Math.toRadians(pRotation));
	}
	
	/**
	 * Same as the tiled constructor above, but leaves the body at angle zero.
	 */
	protected GameObject(float pX, float pY, float pWidth, float pHeight, float pZoom, TiledTextureRegion pTiledObjTexture, BodyDef.BodyType pBodyType){
	
		float elementX = pX - pWidth * pZoom /2;
		float elementY = pY - pHeight * pZoom /2;
		
		this.mSprite =  new AnimatedSprite(elementX, elementY, pTiledObjTexture);
		adjustSpriteScale(pZoom);
		
		Rectangle mRectangle = new Rectangle(elementX, elementY,pWidth * pZoom, pHeight * pZoom);
		((AnimatedSprite)mSprite).animate(200);
		
		this.mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, mRectangle, pBodyType, FIXTURE_DEF);
		this.mBody.setUserData(this);
		
		initBody();		
	}
		
	public static void init(PhysicsWorld world, float pHeight){
		mPhysicsWorld = world;
		GameObject.mHeight = pHeight;
	}
	
	public void attachObject(GameplayScene pScene){
		pScene.attachChild(this.mSprite);
		// Both flags set, so the sprite takes both position and rotation from the body.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		this.mBody.setUserData(this);
	}

	public GameObject setObjectType(ObjectType pObjectType){
		this.mObjectType = pObjectType;
		return this; 
	}
	
	protected void adjustSpriteScale(float pSpriteScale){
		
		mSprite.setScale(pSpriteScale * getSpriteScale());
	}
	/**
	 * Returns 2 when the display width is at most Defines.resolutionThreshold, otherwise 1.
	 */
	public  static float getSpriteScale(){
		if(((WindowManager) GameSceneManager.getInstance().
				getBaseGame().getSystemService(GameSceneManager.getInstance().getBaseGame().WINDOW_SERVICE)).getDefaultDisplay().getWidth() <= Defines.resolutionThreshold){
			return 2.f;
		}
		
		return 1.f;
	}
}
