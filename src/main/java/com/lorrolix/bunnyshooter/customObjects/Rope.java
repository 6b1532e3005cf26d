/*
 * Connects two game objects with a Box2D rope joint and draws the rope as a VRope chain of sprites
 * that is simulated every frame. attachObject adds the sprites and creates static sensor bodies,
 * one per four sprites, and onUpdate moves the sensors back onto their sprites each frame.
 * markToCut, or an end body that turns inactive, only sets a flag; the cut itself runs inside
 * onUpdate, splitting the rope at the chosen sensor into two VRopes hung from two new dynamic
 * bodies and fading them out. Once a fade finishes, the next update destroys the joints and
 * detaches every remaining sprite. mScene is set only by attachObject, and the update and cut
 * paths read it.
 */
package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.lorrolix.VRope.VPoint;
import com.lorrolix.VRope.VRope;
import com.lorrolix.VRope.VStick;
import com.lorrolix.VectorUtils;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Rope extends GameObject implements IUpdateHandler, IModifier.IModifierListener<IEntity>{
	
	GameplayScene 	mScene;
	VRope 			secondVrope;
	Joint 			secondJoint;
	/**
	 * fakeBodyA and fakeBodyB stay null until cut creates them, and handleDestroyedBodies uses
	 * that to run only on an uncut rope.
	 */
	Body			fakeBodyA, fakeBodyB, segmentToCut;
	private boolean shouldKillAllRopes;
	private Random mRandom;

	public Rope(GameObject objA, GameObject objB) {
		mObjectA = objA;
		mObjectB = objB;
		RopeJointDef jointDef = createJointDef(mObjectA.mBody, mObjectB.mBody);
		mJoint = mPhysicsWorld.createJoint(jointDef);
		// In world 1, level 38, a rope touching a BreakableBody keeps only its joint: it returns
		// before the VRope, the update handler and the sensor list exist, so attachObject does
		// nothing for it.
		if (BunnyShooterActivity.menuWorld == 1 && GameSceneManager.getInstance().getCurrentScene().getLevel() == 38) {
			if (mObjectA instanceof BreakableBody || mObjectB instanceof BreakableBody) {
				return;
			}
		}
		TextureRegion region = ResourceManager.getInstance().getTextureRegion("Rope");
		vrope = new VRope(jointDef.bodyA, jointDef.bodyB, region);
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(this);
	
		sensors = new ArrayList<Body>();
		mRandom = new Random(System.currentTimeMillis());
	}
	
	GameObject mObjectA, mObjectB;
	Joint mJoint;
	VRope vrope;
	List<Body> sensors;
	
	private RopeJointDef createJointDef(Body a, Body b) {
		RopeJointDef rjd = new RopeJointDef();
        rjd.bodyA = a;
        rjd.bodyB = b;
        rjd.localAnchorA.set(0,0);
        rjd.localAnchorB.set(0,0);
        // The length limit is the current distance between the body centres, so the rope starts
        // taut; bodies at (0,0) and (3,4) give a maxLength of 5.
        rjd.maxLength = VectorUtils.sub(rjd.bodyA.getPosition(), rjd.bodyB.getPosition()).len();
        rjd.collideConnected = true;
        Util.Log("maxlen:" + rjd.maxLength);
        return rjd;
	}

	
	private void createPhysicsSensors(GameplayScene scene) {
		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.StaticBody;
		
		// one sensor body for every 4 rope sprites
		for (int i = 0; i < vrope.getRopeSprites().size(); i+=4) {
			Sprite s = vrope.getRopeSprites().get(i);
			bd.angle = (float)Math.toRadians(s.getRotation());
			Vector2 pos = new Vector2(s.getX(), s.getY());
			// pixels to physics units (1/32)
			pos.scl(0.03125f);
			bd.position.set(pos);
			double factor = 4;
			// The box spans four sprite heights plus 5% so neighbouring sensors overlap; its half
			// extents are divided by 2 and then by 32 to reach physics units.
			float width = (float)(1.05 * factor * s.getHeight());
			PolygonShape ps = new PolygonShape();
			ps.setAsBox(s.getWidth() * GameObject.getSpriteScale() / 2 / 32, width * GameObject.getSpriteScale() / 2 / 32);
			FixtureDef fd = new FixtureDef();
			fd.shape = ps;
			fd.isSensor = true;
			Body b = scene.getPhysicsWorld().createBody(bd);
			
			b.createFixture(fd);			
			ps.dispose();
			// The user data points back to this rope, so whatever reads a sensor's user data can
			// find the rope to cut.
			b.setUserData(this);
			sensors.add(b);
		}
	}

	@Override
	public void attachObject(GameplayScene scene) {
		// vrope is null in the level 38 case, which has no sprites to attach.
		if (vrope == null) return;
		for (Sprite s : vrope.getRopeSprites()) {
			s.setZIndex(-1);
			s.setScale(GameObject.getSpriteScale());
			scene.attachChild(s);
		}
		// Sorting applies the -1 z index so the rope draws behind the other children.
		scene.sortChildren();
		createPhysicsSensors(scene);
		mScene = scene;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// Checking for inactive end bodies first lets a cut they trigger run in the same frame.
		handleDestroyedBodies();
		if (shouldCut) {
			cut();
			shouldCut = false;
		} else if (shouldKillAllRopes) {
			if (mJoint != null) {
				mScene.getPhysicsWorld().destroyJoint(mJoint);
				mJoint = null;
			}
			if (secondJoint != null) {
				mScene.getPhysicsWorld().destroyJoint(secondJoint);
				secondJoint = null;
			}
			if (vrope != null) {
				for (Sprite s : vrope.getRopeSprites()) {
					removeRopeSprite(s);
				}
			}
			if (secondVrope != null) {
				for (Sprite s : secondVrope.getRopeSprites()) {
					removeRopeSprite(s);
				}
			}
			this.vrope = null;
			this.secondVrope = null;
		} else {
			if (vrope != null)
				updateVRope(pSecondsElapsed, vrope);
			if (secondVrope != null) {
				updateVRope(pSecondsElapsed, secondVrope);
			}
		}

		// After a cut the sensor list is null, so the sensors are only moved while the rope is
		// whole.
		if (!cut) {
			 updateSensorsPositions();
		}	
	}

	private void handleDestroyedBodies() {
		if (fakeBodyA == null && fakeBodyB == null) {
			// An inactive body A cuts at the first sensor and an inactive body B at the last; if
			// both are inactive, B wins because it is checked second.
			if (!mObjectA.mBody.isActive()) {
				shouldCut = true;
				segmentToCut = sensors.get(0);
			}
			if (!mObjectB.mBody.isActive()) {
				shouldCut = true;
				segmentToCut = sensors.get(sensors.size() - 1);
			}
		}
	}

	private void updateVRope(float pSecondsElapsed, VRope vrope) {
		vrope.update(pSecondsElapsed);
		vrope.updateSprites();
	}

	private void removeRopeSprite(Sprite s) {
		s.detachSelf();
	}

	private void updateSensorsPositions() {
		for (int i = 0; i < sensors.size(); i++) {
			Sprite s = vrope.getRopeSprites().get(i * 4);
			Body b = sensors.get(i);
			// The sensor goes to the sprite's centre, scaled by 1/32, and its velocity is zeroed
			// so the static body stays exactly where it is placed.
			Vector2 pos = new Vector2(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2);
			pos.scl(0.03125f);
			b.setTransform(pos, (float)Math.toRadians(s.getRotation()));
			b.setLinearVelocity(new Vector2(0,0));
		}	
	}

	@Override
	public void reset() {
	}
	boolean shouldCut = false;
	boolean cut = false;
	/**
	 * Only records the sensor to cut at; the split runs on the next onUpdate.
	 */
	public void markToCut(Body a) {
		segmentToCut = a;
		shouldCut = true;
	}
	public void cut() {
		// With no sensors there is no segment to split at, so nothing happens.
		if (sensors.size() == 0) return;
		// split vpoints, vsticks and sprites at the cut segment
		PhysicsWorld physicsWorld = mScene.getPhysicsWorld();
		List<VPoint> vpointsA = new ArrayList<VPoint>();
		List<VPoint> vpointsB = new ArrayList<VPoint>();
		List<VStick> vstickA = new ArrayList<VStick>();
		List<VStick> vstickB = new ArrayList<VStick>();
		List<Sprite> spritesA = new ArrayList<Sprite>();
		List<Sprite> spritesB = new ArrayList<Sprite>();
		
		FadeOutModifier fadeModifier = new FadeOutModifier(0.6f);
		// This rope listens to the fade, so a finished fade sets shouldKillAllRopes.
		fadeModifier.addModifierListener(this);
		// Takes red, green and blue from 1 to 0 over 0.6 seconds, darkening the sprites while they
		// fade.
		ColorModifier colorModifier = new ColorModifier(0.6f, 1, 0, 1, 0, 1, 0);
		
		// Points fill the A lists until the block of the cut sensor is done, then switch to B;
		// with three sensors and a cut at sensor 1, points 0 to 7 go to A and the rest to B.
		List<VPoint> currentVpoints = vpointsA;
		List<VStick> currentVsticks = vstickA;
		List<Sprite> currentSprites = spritesA;
		
		for (int i = 0; i < sensors.size(); i++) {
			int j = 4 * i;
			while (j < (4 * i + 4)) {
				if (j >= vrope.getvPoints().size()) break;
				
				currentVpoints.add(vrope.getvPoints().get(j));
				// Sprites and sticks are taken only for indices that have a stick, and each one
				// taken gets its own copy of both modifiers.
				if (j < vrope.getvSticks().size()) {
					currentSprites.add(vrope.getRopeSprites().get(j));
					vrope.getRopeSprites().get(j).registerEntityModifier(fadeModifier.deepCopy());
					vrope.getRopeSprites().get(j).registerEntityModifier(colorModifier.deepCopy());
					currentVsticks.add(vrope.getvSticks().get(j));
				}
				j++;
			}
			if (sensors.get(i).equals(segmentToCut)) {
				currentVpoints = vpointsB;
				currentSprites = spritesB;
				currentVsticks = vstickB;
			}
		}

		// The first point of half B is also added to half A, so both halves share the point at the
		// cut.
		if (vpointsB.size() > 0) {
			vpointsA.add(vpointsB.get(0));
		}
		
		// destroy joint
		physicsWorld.destroyJoint(mJoint);
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		// Both new dynamic bodies start at the cut sensor's pose, with B placed 0.3 units lower in
		// y, and they become the loose ends of the two halves.
		bodyDef.angle = segmentToCut.getAngle();
		bodyDef.position.set(segmentToCut.getPosition());
		PolygonShape shape = new PolygonShape();
		Sprite sprite = vrope.getRopeSprites().get(0);
		shape.setAsBox(sprite.getWidth() / 2f / 32, sprite.getWidth() / 2 / 32);
		shape.dispose();
		fakeBodyA = mScene.getPhysicsWorld().createBody(bodyDef);
		
		bodyDef.position.add(0, 0.3f);
		fakeBodyB = mScene.getPhysicsWorld().createBody(bodyDef);
		
		// Every old sprite is detached first; the sprites of each half are attached again only if
		// its new VRope is built.
		for (Sprite s : vrope.getRopeSprites()) s.detachSelf();
		
		try {
			// If building a half throws, that half is dropped and its sprites stay detached.
			vrope = new VRope(mObjectA.mBody, fakeBodyA, (ArrayList<Sprite>) spritesA, (ArrayList<VPoint>) vpointsA, (ArrayList<VStick>) vstickA);			
			for (Sprite s : vrope.getRopeSprites()) mScene.attachChild(s);
		} catch (Exception e) {
			vrope = null;
			for (Sprite s : spritesA) s.detachSelf();
		}
		
		try {
			secondVrope = new VRope(fakeBodyB, mObjectB.mBody, (ArrayList<Sprite>) spritesB, (ArrayList<VPoint>) vpointsB, (ArrayList<VStick>) vstickB);
			for (Sprite s : secondVrope.getRopeSprites()) mScene.attachChild(s);
		} catch (Exception e) {
			secondVrope = null;
			for (Sprite s : spritesB) s.detachSelf();
		}

		if (vrope != null) {
			// Each surviving half gets a new rope joint whose length is the current distance from
			// its end body to its loose body.
			mJoint =  mPhysicsWorld.createJoint(createJointDef(mObjectA.mBody, fakeBodyA));
		}
		if (secondVrope != null) {
			secondJoint =  mPhysicsWorld.createJoint(createJointDef(fakeBodyB, mObjectB.mBody));
		}
		// The sensors are destroyed and the list is nulled, and cut = true keeps onUpdate from
		// moving them again.
		for (Body b : sensors) {
			physicsWorld.destroyBody(b);
		}
		sensors.clear();
		sensors = null;
		cut = true;

		playCutRopeFX();
	}

	@Override
	public void onModifierStarted(
			IModifier<IEntity> pModifier, IEntity pItem) {
		
	}

	@Override
	public void onModifierFinished(
			IModifier<IEntity> pModifier, IEntity pItem) {
		shouldKillAllRopes = true;
	}
	
	public void playCutRopeFX() {
		// nextInt(2) + 1 gives 1 or 2, choosing between two cut sounds.
		int i = mRandom.nextInt(2) + 1;
		 Sound sound = ResourceManager.getInstance().getSound("arrow_hit_rope_0" + i);
		 ResourceManager.getInstance().playSound(sound);
	}
}
