/*
 * Builds a composite object from a bunny body and a balloon body welded into one rigid pair. It
 * keeps no body of its own and uses the balloon's sprite as its sprite. Physics connectors are
 * registered in the constructor. attachObject() adds both sprites, layers the balloon above the
 * bunny, and points each body's user data at its own part.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ObjectType;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BunnyBalloonBody extends GameObject {
	
	private BunnyBody bunny;
	private BalloonBody balloon;
	
	public BunnyBalloonBody(float pX, float pY, float zoom, TiledTextureRegion ttr, BodyDef.BodyType bodyType, float rotation)
	{
		super();
		
		this.setObjectType(ObjectType.BUNNYBALLOON);
		
		// These shared FIXTURE_DEF values are changed just before each part is built: density 4
		// and restitution 0.1 for the bunny, then density 10 for the balloon.
		GameObject.FIXTURE_DEF.density = 4f;
		GameObject.FIXTURE_DEF.restitution = 0.1f;
		
		// At zoom 1 the bunny sits at (pX - 23, pY + 30), below and left of the balloon.
		bunny = new BunnyBody(pX - 23f * zoom,  pY + 30f * zoom,  zoom, ResourceManager.getInstance().getTiledTextureRegion("BunnyBalloonIdleAnim_Blink") ,bodyType, true, rotation);
		bunny.setObjectType(ObjectType.BUNNY);
		((AnimatedSprite)bunny.mSprite).stopAnimation();
		bunny.mAttachBalloon = true;
		
		GameObject.FIXTURE_DEF.density = 10f;
		
		// The balloon sits 50*zoom pixels above pY.
		balloon = new BalloonBody(pX, pY - 50f * zoom,zoom, ttr , bodyType, rotation);
		// The 550-pixel offset is not scaled by zoom.
		balloon.equilibriumHeight = pY - 550.0f;
		balloon.setObjectType(ObjectType.BALLOON);
		balloon.setBunnyAttached(bunny);
		((AnimatedSprite)balloon.mSprite).stopAnimation();
		
		mSprite = balloon.mSprite;
		
		WeldJointDef wj = new WeldJointDef();
		
		// Welding at the bunny's centre makes the two bodies move as one.
		wj.initialize(bunny.mBody, balloon.mBody, bunny.mBody.getWorldCenter());
	
		mPhysicsWorld.createJoint(wj);
		
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bunny.mSprite, bunny.mBody, true, true));
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(balloon.mSprite, balloon.mBody, true, true));
	}

	@Override
	public void attachObject(GameplayScene gameScene) {
		gameScene.attachChild(bunny.mSprite);
		// Z index 1 for the bunny and 2 for the balloon take effect after sortChildren(), drawing
		// the balloon on top.
		bunny.mSprite.setZIndex(1);
		// User data points at each part, not the composite, so contacts resolve to the bunny or
		// the balloon.
		bunny.mBody.setUserData(bunny);
	
		gameScene.attachChild(balloon.mSprite);
		balloon.mSprite.setZIndex(2);
		balloon.mBody.setUserData(balloon);
		
		GameSceneManager.getInstance().getCurrentScene().sortChildren();
	}

}
