/*
 * Builds a seesaw from a dynamic plank GameObject and a static circular pivot body, joined by a
 * revolute joint, with sizes scaled by zoom. The plank's sprite and body become this object's own,
 * and both bodies carry this object as user data. attachObject adds both sprites and registers
 * physics connectors so each sprite follows its body's position and rotation.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.lorrolix.VectorUtils;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Plank hinged on a static round pivot; its height follows zoom.
 */
public class SeesawBody extends GameObject {
	
	public GameObject board;
	public Body pivotBody;
	public Sprite pivot ;
	
	/**
	 * The plank's thickness as a share of the seesaw height; 50 * 0.3 gives 15 at zoom 1.
	 */
	final static float BOARD_HEIGHT_DEFAULT_RATIO = 0.3f;
	static final float DEFAULT_HEIGHT = 50.f; 
	static final float DEFAULT_WIDTH = 150.f; 
	
	public SeesawBody(float pX, float pY, float rotation, float zoom) {
		
		TextureRegion textureRegionPlank = ResourceManager.getInstance().getTextureRegion("Plank");
		float height = DEFAULT_HEIGHT * zoom;
		// Shifted up by half its thickness so it sits on the pivot. With zoom 1: height 50,
		// thickness 15, centre at pY - 7.5.
		board = new GameObject(pX, pY + -height * BOARD_HEIGHT_DEFAULT_RATIO / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT * BOARD_HEIGHT_DEFAULT_RATIO, zoom, rotation, textureRegionPlank, BodyDef.BodyType.DynamicBody);
		mSprite = board.mSprite;
		mBody = board.mBody;
		mBody.setUserData(this);
		
		TextureRegion textureRegionPivot = ResourceManager.getInstance().getTextureRegion("Pivot");

		// With zoom 1, radius 17.5 and the pivot centre at pY + 17.5.
		float radius = height * 0.7f / 2;
		float newY = pY + radius;
		// The pivot sprite is offset by half its texture size so that its centre sits at (pX,
		// newY).
		pivot = new Sprite(pX - textureRegionPivot.getWidth() / 2, newY - textureRegionPivot.getHeight() / 2, textureRegionPivot);
		pivot.setScale(GameObject.getSpriteScale() * zoom);
		// The pivot body is a static circle of the computed radius with rotation 0, so it never
		// moves.
		pivotBody = PhysicsFactory.createCircleBody(mPhysicsWorld, pX, newY, radius, 0, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		pivotBody.setUserData(this);
		RevoluteJointDef rjd = new RevoluteJointDef();
		// The hinge lies one radius above the pivot centre, in physics units (pixels / 32); at
		// zoom 1 that is 17.5 / 32, about 0.55 units up, at the top of the circle.
		Vector2 anchor = VectorUtils.add(pivotBody.getWorldCenter(), new Vector2(0, height * -0.7f / 2 / 32));
		rjd.initialize(pivotBody, board.mBody, anchor);
		mPhysicsWorld.createJoint(rjd);
	}

	@Override
	public void attachObject(GameplayScene scene) {
		scene.attachChild(mSprite);
		scene.attachChild(pivot);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(pivot, pivotBody, true, true));
	}

}
