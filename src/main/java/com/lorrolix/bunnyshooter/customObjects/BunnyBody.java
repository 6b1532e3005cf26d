package com.lorrolix.bunnyshooter.customObjects;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import java.util.HashMap;
import java.util.Random;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A bunny, the target of every level. It puts itself on the scene's bunnyList when built and
 * takes itself off when it dies, so the level is won once the list is empty. Its own sprite shows
 * the sheet it was built with; every other sheet (idle tricks, scared, falling, bump, death puff)
 * is a child sprite shown over it while the own sprite is see-through.
 */
public class BunnyBody extends GameObject implements IUpdateHandler {

	public enum DeathTypes {
		/** Plays the puff, then removes the sprite; the bunny counts as killed. */
		PUFF,
		/** Hides the bunny at once and counts nothing. */
		SILENT
	}

	/**
	 * A static sensor circle, larger than the bunny, moved onto it every update so that an arrow
	 * scares the bunny just before it arrives. It is a body of its own, and this object is its
	 * user data, which GameLogic tells apart from the bunny's body.
	 */
	public class BunnySensorBody {

		public BunnyBody bunny;
		public Body mBody;

		public BunnySensorBody(float pRadius) {
			bunny = BunnyBody.this;

			BodyDef bodyDef = new BodyDef();
			bodyDef.type = BodyDef.BodyType.StaticBody;
			bodyDef.position.set(BunnyBody.this.mBody.getWorldCenter());
			mBody = mPhysicsWorld.createBody(bodyDef);

			// Its own FixtureDef: the shared FIXTURE_DEF is changed by every object built.
			CircleShape shape = new CircleShape();
			shape.setRadius(pRadius / 32f);
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.isSensor = true;
			mBody.createFixture(fixtureDef);
			shape.dispose();

			mBody.setUserData(this);
		}

		void follow() {
			mBody.setTransform(BunnyBody.this.mBody.getWorldCenter(), 0);
		}
	}

	// Body size in level pixels at zoom 1; the sprite is scaled by zoom like the body.
	private static final float BUNNY_WIDTH = 40;
	private static final float BUNNY_HEIGHT = 60;
	private static final float SENSOR_RADIUS = 90;

	// Impacts above 90 hurt (GameLogic); a bunny takes a few hard knocks before it dies.
	private static final float MAX_HEALTH = 400;

	// An idle trick plays every 3 to 7 seconds.
	private static final float IDLE_MIN_TIME = 3;
	private static final float IDLE_TIME_RANGE = 4;

	private static final long IDLE_FRAME_MS = 120;
	private static final long REACT_FRAME_MS = 80;
	private static final long FALL_FRAME_MS = 150;
	private static final long PUFF_FRAME_MS = 80;
	private static final long BLINK_FRAME_MS = 200;

	private static final String[] IDLE_ANIMATIONS = { "BunnyIdleAnim_Dance", "BunnyIdleAnim_Laugh", "BunnyIdleAnim_Nail",
			"BunnyIdleAnim_Question", "BunnyIdleAnim_Whistle", "BunnyIdleAnim_Smile" };
	private static final String[] SCARED_ANIMATIONS = { "BunnyScared1", "BunnyScared2" };

	boolean mAttachBalloon;

	private BunnySensorBody mSensor;
	private HashMap<String, AnimatedSprite> mAnimations = new HashMap<String, AnimatedSprite>();
	private AnimatedSprite mShownAnimation;
	private Random mRandom = new Random(System.currentTimeMillis());
	private float mHealth = MAX_HEALTH;
	private float mIdleTime;
	private boolean mDead;
	private boolean mFalling;
	private boolean mOnBumper;
	private boolean mReacting;
	private boolean mRemoveSprite;

	private final AnimatedSprite.IAnimationListener mAnimationListener = new AnimatedSprite.IAnimationListener() {
		@Override
		public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
			onAnimationFinished(pAnimatedSprite);
		}
	};

	public BunnyBody(float pX, float pY, float pZoom, TiledTextureRegion pTextureRegion, BodyDef.BodyType pBodyType, float pRotation) {
		this(pX, pY, pZoom, pTextureRegion, pBodyType, false, pRotation);
	}

	/**
	 * pX, pY is the centre in scene pixels, pRotation in degrees. With pWithBalloon the bunny
	 * uses the balloon sheets.
	 */
	public BunnyBody(float pX, float pY, float pZoom, TiledTextureRegion pTextureRegion, BodyDef.BodyType pBodyType,
			boolean pWithBalloon, float pRotation) {
		super(pX, pY, BUNNY_WIDTH, BUNNY_HEIGHT, pZoom, pRotation, pTextureRegion, pBodyType);
		mAttachBalloon = pWithBalloon;

		if (pWithBalloon) {
			addAnimation("BunnyBalloonIdleAnim_Suspicious");
			addAnimation("BunnyBalloonAnim_Avoid");
			addAnimation("BunnyBalloonFall");
		} else {
			for (String name : IDLE_ANIMATIONS) {
				addAnimation(name);
			}
			for (String name : SCARED_ANIMATIONS) {
				addAnimation(name);
			}
			addAnimation("BunnyFall");
			addAnimation("BunnyBump");
		}
		addAnimation("BunnyPuff");

		mSensor = new BunnySensorBody(SENSOR_RADIUS * pZoom);
		mIdleTime = nextIdleTime();

		GameplayScene scene = (GameplayScene) GameSceneManager.getInstance().getCurrentScene();
		scene.bunnyList.add(this);
		scene.registerUpdateHandler(this);
	}

	public boolean isDead() {
		return mDead;
	}

	public void die() {
		die(DeathTypes.PUFF);
	}

	/**
	 * Only the first call counts. The bunny leaves bunnyList at once; its bodies are switched off
	 * on the physics thread, because this is called from contact callbacks while the world is
	 * locked.
	 */
	public void die(DeathTypes pDeathType) {
		if (mDead) {
			return;
		}
		mDead = true;

		GameplayScene scene = (GameplayScene) GameSceneManager.getInstance().getCurrentScene();
		scene.bunnyList.remove(this);
		scene.runOnPhysicsThread(new Runnable() {
			@Override
			public void run() {
				mBody.setActive(false);
				mSensor.mBody.setActive(false);
			}
		});

		getSprite().stopAnimation();
		if (pDeathType == DeathTypes.SILENT) {
			showOwnSprite();
			mSprite.setVisible(false);
			return;
		}
		LevelProgressionManager.incrementDeadBunnies();
		play("BunnyPuff", PUFF_FRAME_MS, false);
	}

	/**
	 * Takes the impact's intensity off the bunny's health and kills it when none is left. Impacts
	 * are forgiven after a bumper has thrown the bunny, until it comes to rest.
	 */
	public void hurt(float pIntensity) {
		if (mDead || mOnBumper) {
			return;
		}
		mHealth -= pIntensity;
		if (mHealth <= 0) {
			die();
			return;
		}
		react(mAttachBalloon ? "BunnyBalloonAnim_Avoid" : "BunnyBump");
	}

	/**
	 * An arrow came close.
	 */
	public void scare() {
		if (mDead || mFalling || mReacting) {
			return;
		}
		react(mAttachBalloon ? "BunnyBalloonAnim_Avoid" : SCARED_ANIMATIONS[mRandom.nextInt(SCARED_ANIMATIONS.length)]);
	}

	/**
	 * Called every physics step; acts only when the state changes. Coming to rest also ends the
	 * bumper's forgiveness.
	 */
	public void setFalling(boolean pFalling) {
		if (!pFalling) {
			mOnBumper = false;
		}
		if (mDead || pFalling == mFalling) {
			return;
		}
		mFalling = pFalling;
		if (pFalling) {
			mReacting = false;
			play(getFallAnimation(), FALL_FRAME_MS, true);
		} else if (mShownAnimation == mAnimations.get(getFallAnimation())) {
			showOwnSprite();
		}
	}

	public void setOnBumper(boolean pOnBumper) {
		if (pOnBumper && !mOnBumper && !mDead && !mAttachBalloon) {
			react("BunnyBump");
		}
		mOnBumper = pOnBumper;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (mDead) {
			if (mRemoveSprite) {
				mRemoveSprite = false;
				mSprite.detachSelf();
			}
			return;
		}

		mSensor.follow();

		if (mShownAnimation == null && !mFalling) {
			mIdleTime -= pSecondsElapsed;
			if (mIdleTime <= 0) {
				mIdleTime = nextIdleTime();
				if (!mAttachBalloon) {
					play(IDLE_ANIMATIONS[mRandom.nextInt(IDLE_ANIMATIONS.length)], IDLE_FRAME_MS, false);
				} else if (mRandom.nextBoolean()) {
					play("BunnyBalloonIdleAnim_Suspicious", IDLE_FRAME_MS, false);
				} else {
					// The balloon bunny's own sheet blinks once.
					getSprite().animate(BLINK_FRAME_MS, false);
				}
			}
		}
	}

	@Override
	public void reset() {
	}

	private AnimatedSprite getSprite() {
		return (AnimatedSprite) mSprite;
	}

	private String getFallAnimation() {
		return mAttachBalloon ? "BunnyBalloonFall" : "BunnyFall";
	}

	private float nextIdleTime() {
		return IDLE_MIN_TIME + mRandom.nextFloat() * IDLE_TIME_RANGE;
	}

	/**
	 * Adds a hidden sheet centred on the bunny's sprite; as its child it moves, turns and scales
	 * with it.
	 */
	private void addAnimation(String pName) {
		AnimatedSprite animation = new AnimatedSprite(0, 0, ResourceManager.getInstance().getTiledTextureRegion(pName));
		animation.setPosition((getSprite().getWidth() - animation.getWidth()) / 2, (getSprite().getHeight() - animation.getHeight()) / 2);
		animation.setVisible(false);
		mSprite.attachChild(animation);
		mAnimations.put(pName, animation);
	}

	private void react(String pName) {
		play(pName, REACT_FRAME_MS, false);
		mReacting = true;
	}

	/**
	 * Shows the named sheet in place of the bunny's own sprite and plays it once or in a loop.
	 */
	private void play(String pName, long pFrameMs, boolean pLoop) {
		showOwnSprite();
		AnimatedSprite animation = mAnimations.get(pName);
		mShownAnimation = animation;
		mSprite.setAlpha(0);
		animation.setVisible(true);
		animation.animate(pFrameMs, pLoop, mAnimationListener);
	}

	private void showOwnSprite() {
		if (mShownAnimation != null) {
			mShownAnimation.stopAnimation();
			mShownAnimation.setVisible(false);
			mShownAnimation = null;
		}
		mReacting = false;
		mSprite.setAlpha(1);
	}

	private void onAnimationFinished(AnimatedSprite pAnimation) {
		if (pAnimation != mShownAnimation) {
			return;
		}
		if (mDead) {
			// The puff is over; the sprite is taken off the scene on the next update.
			mRemoveSprite = true;
		} else if (mFalling) {
			mReacting = false;
			play(getFallAnimation(), FALL_FRAME_MS, true);
		} else {
			showOwnSprite();
		}
	}
}
