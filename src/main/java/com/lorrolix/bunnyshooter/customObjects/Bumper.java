/*
 * Builds a dynamic bumper: one body with two box fixtures, a dense base and a fully elastic,
 * frictionless top. The static shared FIXTURE_DEF is edited for each fixture and then restored.
 * boing() plays a six-frame bounce animation, but only for objects that isBumpable() accepts.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ObjectType;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Bumper extends GameObject {
	public Bumper(int startPointX, int startPointY, TiledTextureRegion ttr, float rotation, float scale)
	{
		// Offsets by half a tile so the sprite is centred on the start point.
		mSprite = new AnimatedSprite(startPointX - ttr.getTileWidth()/2, startPointY - ttr.getTileHeight()/2, ttr);
		adjustSpriteScale(scale);
		BodyDef bodyDef = new BodyDef();
		// The body is placed in metres at 32 pixels per metre; x 320 px becomes 10 m.
		bodyDef.position.x = startPointX / 32.0f;
		bodyDef.position.y = startPointY / 32.0f;
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.angle = (float)Math.toRadians(rotation);
		bodyDef.linearDamping = 0.05f;
		bodyDef.angularDamping = 0.1f;

		PolygonShape shape = new PolygonShape();
		mBody = ((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld().createBody(bodyDef);
		
		// FIXTURE_DEF is shared and static; its shape, density, restitution and friction are
		// restored below for later users.
		Shape shapeOld = GameObject.FIXTURE_DEF.shape;
		float densityOld = GameObject.FIXTURE_DEF.density, restitutionOld = GameObject.FIXTURE_DEF.restitution, frictionOld = GameObject.FIXTURE_DEF.friction;
		// Pixel size of the bumper; scale 1 gives 105 x 35.
		float w = scale * 105;
		float h = scale * 35;
		
		GameObject.FIXTURE_DEF.density = 12f;
		// At scale 1 the base box has half-extents about 1.56 m by 0.44 m and sits 0.22 m below
		// the body centre (positive y).
		shape.setAsBox((w * 0.95f)/32.0f/2, (h * 0.8f)/32.0f/2, new Vector2(0f,(h * 0.2f)/32.0f), 0);
		GameObject.FIXTURE_DEF.shape = shape;
		// Box2D copies the fixture definition and clones the shape, so the same shape object can
		// be reshaped for the second fixture.
		mBody.createFixture(GameObject.FIXTURE_DEF);
		
		// bouncy top fixture
		GameObject.FIXTURE_DEF.restitution = 1f;
		GameObject.FIXTURE_DEF.friction = 0.0f;
		// The top box is about 1.48 m by 0.25 m in half-extents, 0.22 m above centre; density is
		// still 12 from the base.
		shape.setAsBox((w * 0.9f)/32.0f/2, (h * 0.45f)/32.0f/2, new Vector2(0f,-(h * 0.2f)/32.0f), 0);
		GameObject.FIXTURE_DEF.shape = shape;
		mBody.createFixture(GameObject.FIXTURE_DEF);
		GameObject.FIXTURE_DEF.shape = shapeOld;
		GameObject.FIXTURE_DEF.density = densityOld;
		GameObject.FIXTURE_DEF.restitution = restitutionOld;
		GameObject.FIXTURE_DEF.friction = frictionOld;
		// Disposing is possible here because each fixture holds its own copy of the shape.
		shape.dispose();

	}
	
	public void boing(Object o)
	{
		if(!isBumpable(o))
		{
			return;
		}
		// Frames 0 to 4 and back to 0, 60 ms each, with loop count 0.
		long[] frameDuration = new long[]{60,60,60,60,60,60};
		int[] frames = new int[]{0,1,2,3,4,0};
		((AnimatedSprite)mSprite).animate(frameDuration, frames, 0);
		playBoingSFX();
	}
	/**
	 * Accepts any non-null object that is not a PolygonBody, String, bunny sensor or
	 * BreakableBody, nor a GameObject that has no type or has the PLATAFORM type. The null check
	 * on the type comes first, so equals() is never called on null.
	 */
	private boolean isBumpable(Object o)
	{
		boolean bumpable=false;
		
		if(o != null &&
			(!(o instanceof GameObject) || ((GameObject)o).mObjectType != null) &&
			!(o instanceof PolygonBody) && 
			!(o instanceof String) &&
			!(o instanceof BunnyBody.BunnySensorBody)&&
			!(o instanceof BreakableBody)&&
			!(o instanceof GameObject && ((GameObject)o).mObjectType.equals(ObjectType.PLATAFORM)))		
		{
			bumpable = true;
		}
		
		return bumpable;
	}
	private void playBoingSFX()
	{
	}
}
