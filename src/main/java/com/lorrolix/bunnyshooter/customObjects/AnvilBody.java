/*
 * Builds a game object from a sprite and a box-shaped physics body, both centred on (pX, pY) and
 * turned by pRotation degrees. The box is 70 by 50 scaled by scale, and the work is finished by
 * the inherited initBody once mSprite and mBody exist.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.GameObject;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class AnvilBody extends GameObject
{
	public AnvilBody(final float pX, final float pY, float scale, final float pRotation, TextureRegion pTextRegion, BodyDef.BodyType bodyType)
	{
		// The box is centred on (pX, pY), so with scale 2 it is 140 by 100 and its top-left corner
		// is (pX - 70, pY - 50).
		final float width = 70 * scale;
		final float left = pX - width/2;
		final float height = 50 * scale;
		final float top = pY - height/2;

		mSprite = new Sprite(left, top, pTextRegion);

		adjustSpriteScale(1.093F * scale);
		
		Rectangle rect = new Rectangle(left, top, width, height);
	
		// In Box2D a group index of 0 leaves collisions to the category and mask bits, and this
		// value stays on FIXTURE_DEF for any body built from it later.
		FIXTURE_DEF.filter.groupIndex = 0;
		
		mBody = PhysicsFactory.createBoxBody(mPhysicsWorld, rect, bodyType, FIXTURE_DEF);

		mSprite.setRotation(pRotation);
		// The sprite rotation is in degrees but Box2D angles are in radians, so the same turn is
		// converted here.
		mBody.setTransform(mBody.getPosition(), (float)Math.toRadians(pRotation));
		super.initBody();
	}
}
