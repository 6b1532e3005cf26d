/*
 * Turns Box2D contact events into game effects. As contact listener it reacts to arrows meeting
 * ropes, walls, sensors, bunnies, bombs and balloons, and applies impact damage. As contact filter
 * it stops arrows that are no longer flying from colliding. It also plays impact sounds with short
 * cooldowns. Callbacks identify bodies by their user data (a game type, or the strings "floor" and
 * "bounds"). Changes Box2D refuses while the world is stepping, such as deactivating bodies or
 * creating weld joints, are posted to the gameplay scene's runOnPhysicsThread rather than done in
 * place.
 */
package com.lorrolix.bunnyshooter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.lorrolix.bunnyshooter.customObjects.AnvilBody;
import com.lorrolix.bunnyshooter.customObjects.ArrowBody;
import com.lorrolix.bunnyshooter.customObjects.BallArrow;
import com.lorrolix.bunnyshooter.customObjects.BallBody;
import com.lorrolix.bunnyshooter.customObjects.BalloonBody;
import com.lorrolix.bunnyshooter.customObjects.BombArrow;
import com.lorrolix.bunnyshooter.customObjects.BombBody;
import com.lorrolix.bunnyshooter.customObjects.BreakableBody;
import com.lorrolix.bunnyshooter.customObjects.Bumper;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody.BunnySensorBody;
import com.lorrolix.bunnyshooter.customObjects.FanBody.FanSensorBody;
import com.lorrolix.bunnyshooter.customObjects.PolygonBody;
import com.lorrolix.bunnyshooter.customObjects.Rope;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.util.MathUtils;

/**
 * Registered with the physics world as both listener and filter. onUpdate is empty, so as an
 * update handler it only contributes reset(), which clears sound cooldowns.
 */
public class GameLogic implements ContactListener, ContactFilter, IUpdateHandler
{
	/**
	 * Seeded from the clock and used only to pick one of the numbered variants of each impact
	 * sound.
	 */
	private Random mRandom;
	
	/**
	 * Summed-impulse level above which postSolve applies damage: above 45 breakables and bunnies
	 * are considered, and above twice that (90) bunnies are hurt.
	 */
	public static float MIN_CONTACT_IMPULSE_THRESHOLD = 45;
	    
	/**
	 * Scratch copy of the user data of the current contact's two bodies. Every callback reassigns
	 * both before reading, so nothing carries over between callbacks.
	 */
	Object dataA;
	Object dataB;
	
	/**
	 * Cooldown flags are set when a sound starts and cleared by a timer, so the many contacts of
	 * one impact do not restart the same sound.
	 */
	private boolean isPlayingSoundHitAnvil;
	private boolean isPlayingSoundAnvil;
	private boolean isPlayingSoundPlank;
	private boolean isPlayingSoundBreakable;
	
	// ///////////////////////////////////////////////////////////////
	// Construction
	// ///////////////////////////////////////////////////////////////
	
	public GameLogic()
	{
		mRandom = new Random(System.currentTimeMillis());
	}
	
	// ///////////////////////////////////////////////////////////////
	// Overwrite ContactListener
	// ///////////////////////////////////////////////////////////////
			
	boolean arrowShouldStick(ArrowBody aArrow, Object aObject)
	{
		// An arrow sticks only while it still counts as a live shot (see shouldDecreaseArrows) and
		// the other body is none of the listed game types. Strings such as "floor" and "bounds"
		// pass this test.
		return shouldDecreaseArrows(aArrow) && !(aObject instanceof AnvilBody) && !(aObject instanceof BallBody)
		&& !(aObject instanceof BunnyBody) && !(aObject instanceof BunnyBody.BunnySensorBody) && !(aObject instanceof Rope)
		&& !(aObject instanceof BalloonBody) && !(aObject instanceof BombBody)
		&& !(aObject instanceof PolygonBody)
		&& !(aObject instanceof BreakableBody) && !(aObject instanceof ArrowBody);
	};

	/**
	 * Runs once when two fixtures start touching. Each of the independent checks below handles one
	 * pairing, so a single contact can trigger several of them.
	 */
	@Override
	public void beginContact(Contact contact)
	{	
		this.dataA = contact.getFixtureA().getBody().getUserData();
		this.dataB = contact.getFixtureB().getBody().getUserData();
		
		// These locals shadow the fields for the rest of this method, so the checks below read
		// these values.
		Object dataA = contact.getFixtureA().getBody().getUserData();
		Object dataB = contact.getFixtureB().getBody().getUserData();
		
		// Handles an arrow touching a rope. orig is the rope's own body, passed so the rope knows
		// where to cut.
		if(dataA instanceof Rope && dataB instanceof ArrowBody || dataB instanceof Rope && dataA instanceof ArrowBody)
		{
			Rope rope;
			ArrowBody arrow;
			Body orig;
			if (dataA instanceof Rope)
			{
				rope = (Rope)dataA;
				arrow = (ArrowBody)dataB;
				orig = contact.getFixtureA().getBody();
			}
			else
			{
				rope = (Rope)dataB;
				arrow = (ArrowBody)dataA;
				orig = contact.getFixtureB().getBody();
			}
			
			// A stuck arrow resting on a rope does not cut it. Bomb arrows are told about the rope
			// whatever their state.
			if(!arrow.isStuck())
			{
				rope.markToCut(orig);
			}
			
			if(arrow instanceof BombArrow)
				arrow.hit(rope);
		}

		// Picks the arrow side of the pair; if both bodies are arrows, dataB is taken as the
		// arrow.
		Object body = null;
		ArrowBody arrow = null;
		if (dataB instanceof ArrowBody)
		{
			arrow = (ArrowBody) dataB;
			body = dataA;
		}
		else if (dataA instanceof ArrowBody)
		{
			arrow = (ArrowBody) dataA;
			body = dataB;
		}
		
		if(arrow != null)
		{
			// Walls, floor and level bounds stop an arrow. It may use up a shot and is told what
			// it hit, and unless it is a ball arrow its body is made inactive so it stops
			// simulating.
			if(body instanceof PolygonBody || body.equals("floor") || body.equals("bounds"))
			{
				if(this.shouldDecreaseArrows(arrow))
					((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).decreaseArrows();
				
				arrow.hit(body);
				
				if(!(arrow instanceof BallArrow))
				{
					// setActive cannot run while the world is stepping, so the bodies are captured
					// now and the arrow is deactivated later on the physics thread.
					final Body b1 = contact.getFixtureA().getBody();
					final Body b2 = contact.getFixtureB().getBody();
					final boolean arrowIsA = dataA instanceof ArrowBody;
					((GameplayScene) GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable()
					{
						@Override
						public void run()
						{
							if(arrowIsA)
								b1.setActive(false);
							else
								b2.setActive(false);
						}
					});
				}
			}
		}
		
		// Refreshes the shared fields before the sensor checks; the values match the locals read
		// below.
		this.dataA = contact.getFixtureA().getBody().getUserData();
		this.dataB = contact.getFixtureB().getBody().getUserData();
		// Any arrow entering a bunny's sensor scares that bunny.
		if((dataA instanceof BunnySensorBody || dataB instanceof BunnySensorBody)
				&& (dataA instanceof ArrowBody || dataB instanceof ArrowBody))
		{
			if(dataA instanceof BunnySensorBody)
				((BunnySensorBody)dataA).bunny.scare();
			else if(dataB instanceof BunnySensorBody)
				((BunnySensorBody)dataB).bunny.scare();
		}
		
		// An arrow entering a fan sensor is handed to the fan as a body, and endContact removes it
		// again.
		if((dataA instanceof FanSensorBody || dataB instanceof FanSensorBody)
				&& (dataA instanceof ArrowBody || dataB instanceof ArrowBody))
		{
			if(dataA instanceof FanSensorBody)
				((FanSensorBody)dataA).setArrow(contact.getFixtureB().getBody());
			else if(dataB instanceof FanSensorBody)
				((FanSensorBody)dataB).setArrow(contact.getFixtureA().getBody());
		}
	}
	
	/**
	 * Decides whether an arrow still counts as a shot in play. Ordinary arrows count while flying.
	 * A ball arrow counts once its squared speed is under 0.25 (speed under 0.5); for example,
	 * velocity (0.3, 0.3) gives 0.18 and counts.
	 */
	public boolean shouldDecreaseArrows(final ArrowBody pArrow)
	{
		if(!(pArrow instanceof BallArrow))
			return pArrow.isFlying();
		return (pArrow.arrowBody.getLinearVelocity().len2() < 0.25f);
	}
	
	/**
	 * Only fan sensors react to contacts ending: the arrow leaving the sensor is removed from the
	 * fan.
	 */
	@Override
	public void endContact(Contact contact)
	{
		dataA = contact.getFixtureA().getBody().getUserData();
		dataB = contact.getFixtureB().getBody().getUserData();
		if((dataA instanceof FanSensorBody || dataB instanceof FanSensorBody)
				&& (dataA instanceof ArrowBody || dataB instanceof ArrowBody))
		{
			if(dataA instanceof FanSensorBody)
				((FanSensorBody)dataA).removeArrow();
			else if(dataB instanceof FanSensorBody)
				((FanSensorBody)dataB).removeArrow();
		}
	}
	
	/**
	 * Welds a sticking arrow to what it hit. The contact is disabled at once so the solver does
	 * not bounce the arrow this step. The joint is created later because joints cannot be created
	 * while the world is stepping. The shot is counted immediately.
	 */
	private void attachArrow(final Contact contact)
	{
		dataA = contact.getFixtureA().getBody().getUserData();
		dataB = contact.getFixtureB().getBody().getUserData();
		
		contact.setEnabled(false);
		final Body b1 = contact.getFixtureA().getBody();
		final Body b2 = contact.getFixtureB().getBody();
		((GameplayScene) GameSceneManager.getInstance().getCurrentScene()).runOnPhysicsThread(new Runnable()
		{
			@Override
			public void run()
			{
				WeldJointDef joint = new WeldJointDef();
				// Anchors the weld at body A's centre of mass, whichever body is the arrow.
				joint.initialize(b1, b2, b1.getWorldCenter());
				((GameplayScene) GameSceneManager.getInstance().getCurrentScene()).getPhysicsWorld().createJoint(joint);
			}
		});

		((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).decreaseArrows();
	}

	/**
	 * Runs before the solver on every step of a touching contact, so the hit calls here can repeat
	 * on consecutive steps of the same contact.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold)
	{
		dataA = contact.getFixtureA().getBody().getUserData();
		dataB = contact.getFixtureB().getBody().getUserData();

		if(contact.isTouching())
		{
			ArrowBody arrow = null;
			Object body = null;
			// As in beginContact, when both bodies are arrows dataB is treated as the arrow.
			if (dataB instanceof ArrowBody)
			{
				arrow = (ArrowBody) dataB;
				body = this.dataA;
			}
			else
			{
				if (dataA instanceof ArrowBody)
				{
					arrow = (ArrowBody) dataA;
					body = this.dataB;
				}
			}

			if(body != null)
			{
				// When the other body is itself a ball or bomb arrow, that arrow is told it was
				// hit by this one.
				if(body instanceof BallArrow || body instanceof BombArrow)
				{
					((ArrowBody)body).hit(arrow);
				}
			}

			if(arrow != null)
			{
				// Bomb and ball arrows never stick
				if(arrow instanceof BombArrow || arrow instanceof BallArrow)
				{
					arrow.hit(body);
				}
				else
				{
					// A sticking arrow is welded (if flying) and told what it hit; otherwise the
					// contact is solved as a normal collision.
					if(arrowShouldStick(arrow, body))
					{
						if(arrow.isFlying())
						{
							attachArrow(contact);
						}

						arrow.hit(body);
					}
				}

				// A flying arrow sets off bombs, pops balloons and kills bunnies. For balloons and
				// bunnies the contact is disabled, so the arrow passes through instead of being
				// deflected.
				if(arrow.isFlying())
				{
					if(body instanceof BombBody)
						((BombBody) body).explode();
					else if(body instanceof BalloonBody)
					{
						((BalloonBody) body).explode();
						contact.setEnabled(false);
					}
					else if(body instanceof BunnyBody)
					{
						((BunnyBody) body).die();
						contact.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Runs after the solver with the applied impulses, and drives damage, explosions, sounds,
	 * bumpers and bounds deaths from their size.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse)
	{
		dataA = contact.getFixtureA().getBody().getUserData();
		dataB = contact.getFixtureB().getBody().getUserData();
		if (contact.isTouching())
		{
			// Intensity starts at 1 and adds the first two normal impulses. For example, 30 and 20
			// give 51, which passes the threshold of 45 but not the 90 needed to hurt a bunny.
			float intensity = 1;
			for (int i = 0; i < 2; i++)
			{
				intensity += impulse.getNormalImpulses()[i];
			}

			// An arrow striking a ball or anvil plays a clang, in either fixture order and with no
			// intensity threshold.
			if (this.dataA instanceof ArrowBody && (this.dataB instanceof BallBody || this.dataB instanceof AnvilBody))
			{
				playArrowHitAnvilFX();

			}
			else if (this.dataB instanceof ArrowBody && (this.dataA instanceof BallBody || this.dataA instanceof AnvilBody))
			{
				playArrowHitAnvilFX();
			}

			// An arrow reaching a breakable (only with the breakable as body A) breaks it and
			// keeps 90% of its speed. In world 1 level 25 it keeps a further 80%, 72% in total.
			if (this.dataA instanceof BreakableBody && this.dataB instanceof ArrowBody)
			{
				((BreakableBody) this.dataA).breakIt();
				contact.getFixtureB().getBody().setLinearVelocity(contact.getFixtureB().getBody().getLinearVelocity().scl(0.9f));

				if (BunnyShooterActivity.menuWorld == 1 && GameSceneManager.getInstance().getCurrentScene().getLevel() == 25)
					contact.getFixtureB().getBody().setLinearVelocity(contact.getFixtureB().getBody().getLinearVelocity().scl(0.8f));
			}

			if (intensity > MIN_CONTACT_IMPULSE_THRESHOLD)
			{
				//Hitting bunny with heavy things
				if((this.dataA instanceof BunnyBody && (!(this.dataB instanceof ArrowBody) && !(this.dataB instanceof Bumper)))
						|| (this.dataB instanceof BunnyBody && (!(this.dataA instanceof ArrowBody) && !(this.dataA instanceof Bumper))))
				{
					// Bunnies take damage only above 90, and only from things other than arrows
					// and bumpers. A ball or anvil also gets the facing check in
					// hitBunnyWithHeavyObject, and the bunny is then hurt again below.
					if(intensity > MIN_CONTACT_IMPULSE_THRESHOLD * 2)
					{
						if(this.dataA instanceof AnvilBody || this.dataA instanceof BallBody ||
								this.dataB instanceof AnvilBody || this.dataB instanceof BallBody)
						{
							Util.DebugLog("intensity");
							if (this.dataA instanceof BallBody || this.dataA instanceof AnvilBody)
								hitBunnyWithHeavyObject(intensity, (BunnyBody)this.dataB, (GameObject)this.dataA);
							else
								hitBunnyWithHeavyObject(intensity, (BunnyBody)this.dataA, (GameObject)this.dataB);
						}
						if(this.dataA instanceof BunnyBody)
						{
							((BunnyBody)this.dataA).hurt(intensity);
						}

						if(this.dataB instanceof BunnyBody)
						{
							((BunnyBody)this.dataB).hurt(intensity);
						}
					}
				}

				/////////// Harm breakables
				if (BunnyShooterActivity.menuWorld == 2 && BunnyShooterActivity.menuLevel == 49)
					intensity -= 15f;
				// In world 2 level 49 intensity is first lowered by 15, so 68 becomes 53 and no
				// longer harms breakables unless a ball is involved. The lowered value also feeds
				// the bomb and sound checks below. A ball harms breakables at any intensity above
				// 45.
				if(intensity > 55 || this.dataA instanceof BallBody || this.dataB instanceof BallBody)
				{
					// Arrows never harm breakables here; they break them through the earlier
					// check.
					if (this.dataA instanceof BreakableBody && !(this.dataB instanceof ArrowBody))
						((BreakableBody) this.dataA).harmIt(intensity);
					else if (this.dataB instanceof BreakableBody && !(this.dataA instanceof ArrowBody))
						((BreakableBody) this.dataB).harmIt(intensity);
					
				}
			}

			// Any contact above 60 sets off a bomb, whatever hit it.
			if((this.dataA instanceof BombBody || this.dataB instanceof BombBody) && intensity > 60)
			{
				if(this.dataA instanceof BombBody)
				{
					((BombBody)this.dataA).explode();
				}
				else
				{
					((BombBody)this.dataB).explode();
				}
			}

			// Heavy bodies play the anvil sound. Other contacts play the plank sound unless an
			// arrow, bunny or balloon is involved. Both sounds still need intensity 70.
			if(this.dataA instanceof AnvilBody || this.dataB instanceof AnvilBody
					|| this.dataA instanceof BallBody || this.dataB instanceof BallBody
					|| this.dataA instanceof BallArrow || this.dataB instanceof BallArrow)
				playAnvilHitFX(intensity);
			else if(!(this.dataA instanceof ArrowBody) && !(this.dataB instanceof ArrowBody)
					&& !(this.dataA instanceof BunnyBody) && !(this.dataB instanceof BunnyBody)
					&& !(this.dataA instanceof BalloonBody) && !(this.dataB instanceof BalloonBody))
			{
				playPlankHitFX(intensity);
			}

			// Bumpers
			if(this.dataA instanceof Bumper || this.dataB instanceof Bumper)
			{
				// If both bodies are bumpers, dataA bounces dataB.
				Bumper bumper = (Bumper)((this.dataA instanceof Bumper) ? this.dataA : this.dataB);
				Object other = this.dataA;
				if(bumper == other)
					other = this.dataB;
				bumper.boing(other);
				if(other instanceof BunnyBody)
				{
					((BunnyBody)other).setOnBumper(true);
				}
			}
			// A bunny touching the level bounds dies. The null checks keep equals from being
			// called on a body without user data.
			if(this.dataB != null && this.dataA != null)
			{
				if(this.dataA.equals("bounds") && this.dataB instanceof BunnyBody)
				{
					((BunnyBody)this.dataB).die();
				}
				else if(this.dataB.equals("bounds") && this.dataA instanceof BunnyBody)
				{
					((BunnyBody)this.dataA).die();
				}
			}
			// Bomb and ball arrows are told about the hit again after solving; when both bodies
			// are arrows, the later check makes dataB the arrow.
			ArrowBody arrow = null;
			Object body = null;
			if(dataA instanceof ArrowBody)
			{
				arrow = (ArrowBody)dataA;
				body = this.dataB;
			}

			if(dataB instanceof ArrowBody)
			{
				arrow = (ArrowBody)dataB;
				body = this.dataA;
			}
			if(arrow != null)
			{
				if(arrow instanceof BombArrow || arrow instanceof BallArrow)
				{
					arrow.hit(body);
				}
			}
		}
	}

	/**
	 * Works out where the heavy object lies relative to the bunny's facing: the angle of the
	 * vector from bunny to object, minus the bunny's rotation, in degrees. Within 30 degrees
	 * either side the bunny dies, otherwise it is only hurt. For example, an object straight to
	 * the right of an unrotated bunny gives 0 and kills, while one directly above gives 90 and
	 * hurts.
	 */
	private void hitBunnyWithHeavyObject(float intensity, BunnyBody bunny, GameObject heavyObj)
	{
		//View angle
		Vector2 dir = bunny.mBody.getWorldCenter();
		Vector2 examp = heavyObj.mBody.getWorldCenter();
		// Copies before subtracting, so the vector returned by getWorldCenter is left unchanged.
		Vector2 result = examp.cpy().sub(dir);
		double angle = MathUtils.radToDeg(MathUtils.atan2(result.y, result.x) - bunny.mBody.getAngle());

		if(angle > -30 && angle < 30)
			bunny.die();
		else
			bunny.hurt(intensity);
	}

	// ///////////////////////////////////////////////////////////////
	// Overwrite ContactFilter
	// ///////////////////////////////////////////////////////////////

	@Override
	public void reset()
	{
		// Clears three of the cooldown flags so those sounds can play again at once.
		isPlayingSoundHitAnvil = false;
		isPlayingSoundAnvil = false;
		isPlayingSoundPlank = false;
	}
	
	/**
	 * Returning false makes Box2D skip the pair, so once an arrow stops flying it no longer
	 * collides with anything.
	 */
	@Override
	public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB)
	{
		dataA = fixtureA.getBody().getUserData();
		dataB = fixtureB.getBody().getUserData();
		if(dataA instanceof ArrowBody && !((ArrowBody)dataA).isFlying())
		{
			return false;
		}
		else if(dataB instanceof ArrowBody && !((ArrowBody)dataB).isFlying())
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Plays one of two clang variants, then ignores further calls for 0.5 seconds until the timer
	 * clears the flag. The timer is registered on the current scene, so it advances with that
	 * scene's updates.
	 */
	public void playArrowHitAnvilFX()
	{
		if(isPlayingSoundHitAnvil)
			return;
		
		isPlayingSoundHitAnvil = true;
		
		int idx = mRandom.nextInt(2) + 1; // 1, 2
		Sound s = ResourceManager.getInstance().getSound("arrow_hit_anvil_0" + idx);
		ResourceManager.getInstance().playSound(s);
		
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				isPlayingSoundHitAnvil = false;
			}
		}));
	}
	
	/**
	 * Needs intensity of at least 70 and has a 0.4 second cooldown; for example, 69 plays nothing.
	 */
	public void playAnvilHitFX(float intensity)
	{
		if(intensity < 70)
			return;
		
		if(isPlayingSoundAnvil)
			return;
		
		isPlayingSoundAnvil = true;
		
		int idx = mRandom.nextInt(2) + 1; // 1, 2
		Sound s = ResourceManager.getInstance().getSound("anvil_hit_0" + idx);
		ResourceManager.getInstance().playSound(s);
		
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				isPlayingSoundAnvil = false;
			}
		}));
	}
	
	/**
	 * Same pattern with three plank variants, a threshold of 70 and a 0.7 second cooldown.
	 */
	public void playPlankHitFX(float intensity)
	{
		if(intensity < 70)
			return;
		
		if(isPlayingSoundPlank)
			return;
		
		isPlayingSoundPlank = true;
		
		int idx = mRandom.nextInt(3) + 1; // 1, 2, 3
		Sound s = ResourceManager.getInstance().getSound("plank_hit_0" + idx);
		ResourceManager.getInstance().playSound(s);
		
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.7f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				isPlayingSoundPlank = false;
			}
		}));
	}
	
	/**
	 * Same pattern with three crystal variants, a lower threshold of 30 and a 0.7 second cooldown.
	 */
	public void playBreakableHitFX(float intensity)
	{
		if(intensity < 30)
			return;
		
		if(isPlayingSoundBreakable)
			return;
		
		isPlayingSoundBreakable = true;
		
		int idx = mRandom.nextInt(3) + 1; // 1, 2, 3
		Sound s = ResourceManager.getInstance().getSound("crystal_hit_0" + idx);
		ResourceManager.getInstance().playSound(s);
		
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.7f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				isPlayingSoundBreakable = false;
			}
		}));
	}

	/**
	 * Nothing runs per frame; all logic is driven by the physics callbacks.
	 */
	@Override
	public void onUpdate(float pSecondsElapsed)
	{

	}
}
