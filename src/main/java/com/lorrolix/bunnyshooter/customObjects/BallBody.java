/*
 * Builds a ball game object whose sprite is centred on (pX, pY) over a circle body of radius 30
 * times scale, then finishes it through the inherited initBody.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.lorrolix.bunnyshooter.GameObject;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BallBody extends GameObject
{
	private static final int _BALL_SIZE = 60;
	
	public BallBody(float pX, float pY, float scale, TextureRegion pTextRegion,BodyDef.BodyType bodyType)
	{
		mSprite = new Sprite(pX - pTextRegion.getWidth() /2, pY - pTextRegion.getHeight() /2, pTextRegion);
		
		adjustSpriteScale(1.016949f * scale);
		
		// The density is written into FIXTURE_DEF, so it stays for any body built from it later.
		FIXTURE_DEF.density = 5.5f;
		// 60 / 2 is exactly 30, so with scale 0.5 the radius is 15.
		mBody = PhysicsFactory.createCircleBody(mPhysicsWorld, pX, pY, (_BALL_SIZE / 2) * scale, 0, bodyType, FIXTURE_DEF);
		
		super.initBody();
	}
	
}
