/*
 * Runs one level of the archery game: it builds a physics world, HUD, camera updater and level
 * objects from the parsed level data, turns touches into scrolling, pinch zoom or aiming and
 * shooting, and decides when the level is won or lost. onLoadResources must run before setupScene,
 * because setUpLevel reads the ground texture region it picks. onEnter, onReset and next all work
 * through the shared level field: next only swaps the level data, and onReset tears the world down
 * and rebuilds it from that data. Each physics update first runs the win, loss and bunny-state
 * checks, then any queued runnables, then steps the Box2D world. Level-end outcomes run through
 * engine timers and popups: the completed screen, a rating prompt, an interstitial or a
 * deluxe-pack offer.
 */
package com.lorrolix.bunnyshooter.scenes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.Rope;
import com.lorrolix.LevelJSON;
import com.lorrolix.bunnyshooter.Archer;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.CameraUpdater;
import com.lorrolix.bunnyshooter.CustomDialog;
import com.lorrolix.bunnyshooter.Defines;
import com.lorrolix.bunnyshooter.GameHUD;
import com.lorrolix.bunnyshooter.GameLogic;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.GameObjectFactory;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.LevelDataParser;
import com.lorrolix.bunnyshooter.LevelElements;
import com.lorrolix.bunnyshooter.ObjectType;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.customObjects.ArrowBody;
import com.lorrolix.bunnyshooter.customObjects.BallBody;
import com.lorrolix.bunnyshooter.customObjects.BalloonBody;
import com.lorrolix.bunnyshooter.customObjects.BombArrow;
import com.lorrolix.bunnyshooter.customObjects.BombBody;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;
import com.lorrolix.bunnyshooter.customObjects.SeesawBody;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.GamePopUpFactory;
import com.cyreza.bunnyshooter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class GameplayScene extends GameScene implements Scene.IOnSceneTouchListener,
		PinchZoomDetector.IPinchZoomDetectorListener, ScrollDetector.IScrollDetectorListener {

	/**
	 * Speed below which a ball or bomb body counts as resting in movingObjects; other bodies use
	 * 1.5.
	 */
	public static final float BALL_BOMB_VELOCITY_THRESHOLD = 0.5f;
	private static final String ARROWS_KEY = "Arrows";

	/**
	 * World-unit margin added around the level on the left, right and bottom of the camera bounds
	 * and used in the minimum zoom formula.
	 */
	public static final int LEVEL_SCREEN_OFFSET = 200;
	private static final String LEVELS_PLAYED = "levelsPlayed";

	/**
	 * Saved state read once by onEnter, which kills every bunny and removes arrows to match the
	 * stored count, then clears this field so it applies only once.
	 */
	public static Bundle backupBundle;

	/**
	 * Set at the end of onEnter, so it holds the last scene that finished entering.
	 */
	public static GameplayScene scene;

	/**
	 * Shared parser that onEnter and next use to look up level data by world and level index.
	 */
	public static LevelDataParser parser = new LevelDataParser();

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------

	public Bundle bundle;

	private CameraUpdater mCameraUpdater;
	private GameLogic contactHandler;

	private SmoothCamera mGameCamera;

	private GameHUD gameHUD;

	public CustomPhysicsWorld mPhysicsWorld;

	private LevelJSON level;
	public int startLevel;

	private Sprite mGround;
	private Archer archer;

	/**
	 * Guards the level-end flow so that the win or loss popup timers are registered at most once
	 * per level; populateScene sets it back to false.
	 */
	boolean gameoverRunning = false;

	private TextureRegion mGroundTexReg;
	private Rectangle fadeInScreen;

	/**
	 * Arrows the player still has, as counted here; the 30-second loss check compares it with
	 * zero, separately from the HUD's own count.
	 */
	private int arrowsLeft;

	private Music mBgTrack;
	private Music mBgDoomTrack;

	private ParallaxBackground mParallaxBg;
	private TextureRegion mParallaxLayerBack;
	private TextureRegion mParallaxLayerMid;

	private PinchZoomDetector mPinchZoomDetector;
	private float mPinchZoomStartedCameraZoomFactor;

	private SurfaceScrollDetector mScrollDetector;

	/**
	 * Bodies queued for destruction; filled on reset or exit and emptied by a runnable on the
	 * physics thread, so destruction never happens during a world step.
	 */
	private List<Body> mShouldDestroyList;

	private AnimatedSprite finger;
	private Sprite curledArrow01;
	private IEntity curledArrow02;
	private IEntity curledArrow03;
	private Sprite dot0;
	private Sprite dot1;
	private Sprite dot2;

	public List<BunnyBody> bunnyList;
	/**
	 * Sprites of the objects that isInteresting accepts; cleared on every reset and exit.
	 */
	public ArrayList<Shape> mInterestingBodies = new ArrayList<Shape>();

	/**
	 * Lower limit for pinch zoom so that the whole level plus its margin can fit on screen; set in
	 * setupScene, onReset or setMinZoom.
	 */
	private float minZoom;

	private boolean showRevMobFull;

	private CustomDialog askRatingDialog;

	/**
	 * False while the reset fade-out runs; set to true again when the fade finishes or when an
	 * arrow is shot.
	 */
	public boolean isResetable = true;

	public GameplayScene() {
		super(BunnyShooterActivity.GameScenes.GAMEPLAY);
	}

	public Archer getArcher() {
		return archer;
	}

	public SmoothCamera getCamera() {
		return mGameCamera;
	}

	public ParallaxBackground getParallaxBg() {
		return this.mParallaxBg;
	}

	public void changeHudVisibility(boolean visible) {
		gameHUD.setIconsVisible(visible);
	}

	/*
	 * Interesting objects are important during the game, for example, after a
	 * shot we need to know the last position of an important object. But first,
	 * we need to declare the objects we consider important.
	 */
	private boolean isInteresting(GameObject obj) {
		if (obj.mObjectType == null)
			return false;

		/*
		 * Objects of the listed types are interesting, and so are bunnies that
		 * are still alive.
		 */

		if (Arrays.asList(ObjectType.BALL, ObjectType.ANVIL, ObjectType.PLANK, ObjectType.BALLOON, ObjectType.SEESAW,
				ObjectType.BOMB, ObjectType.ROPE, ObjectType.BREAKABLE, ObjectType.BUNNYBALLOON, ObjectType.FAN)
				.contains(obj.mObjectType))
			return true;

		// Only a living bunny counts, so a dead one is left out of the interesting list when the
		// scene is populated.
		if (obj instanceof BunnyBody) {
			if (((BunnyBody) obj).isDead())
				return false;
			else
				return true;
		}

		return false;
	}

	/**
	 * Loads the level chosen in the menu, builds the scene, fades in from black and starts the
	 * looping track; if a saved bundle or an unexpected close is pending, it restores that state
	 * or pauses at once.
	 */
	@Override
	public void onEnter() {
		BunnyShooterActivity.bunnyShooterActivity.showBanner();
		GameSceneManager.getInstance().getCurrentScene().setDoomMode(false);
		Random mRNG = new Random(System.currentTimeMillis());
		Util.DebugLog("Entering Game Play Scene");

		// get level data
		level = parser.getLevel(BunnyShooterActivity.menuWorld, BunnyShooterActivity.menuLevel);
		Log.i("level",level+"");
		// populate the scene with data
		setupScene();

		// A black rectangle far larger than the level, drawn on the HUD above other entities at
		// z-index 10, fades out over 2.25 seconds to hide the scene being built.
		fadeInScreen = new Rectangle(-5000, -5000, level.getSizeX() + 5000, level.getSizeY() + 5000);
		fadeInScreen.setColor(0, 0, 0);
		fadeInScreen.setZIndex(10);
		gameHUD.attachChild(fadeInScreen);
		fadeInScreen.registerEntityModifier(new FadeOutModifier(2.25f));
		// Forces the camera to its start position now instead of waiting for the next camera
		// update.
		mCameraUpdater.forceUpdateCamera();
		mGameCamera.setMaxVelocity(500, 500);
		mGameCamera.setMaxZoomFactorChange(0.7f);

		// play background sound
		try {
			mBgTrack.setLooping(true);
			mBgTrack.setVolume(0.3f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResourceManager.getInstance().playMusic(mBgTrack);
		Util.DebugLog(">>>>>>>Playing Gameplay Track!!");
		if (backupBundle != null) {
			// This loop ends only when die removes the bunny from bunnyList; each bunny is killed
			// silently.
			while (!bunnyList.isEmpty()) {
				bunnyList.get(0).die(BunnyBody.DeathTypes.SILENT);
			}

			// Takes away the arrows already used: with 5 arrows in the level and 2 saved, the HUD
			// loses 3.
			gameHUD.decreaseArrows(level.arrows.size() - backupBundle.getInt(ARROWS_KEY));

			backupBundle = null;
		}
		// After an unexpected close the game starts paused, and the flag is cleared so later
		// entries do not pause.
		if(BunnyShooterActivity.hasLoadedFromUnexpectedClose){
			doPause();
			BunnyShooterActivity.hasLoadedFromUnexpectedClose = false;
		}

		scene = this;
	}

	/**
	 * Builds the first tutorial: a finger sprite moves along a loop around the archer, and its
	 * tile and three dots change to show the press, drag and release gesture.
	 */
	void createTutorial() {

		// Positions are offsets from the archer, so the archer must already exist, which
		// setUpLevel guarantees by calling populateScene first.
		finger = new AnimatedSprite(archer.getX() - 40, archer.getY() + 70, ResourceManager.getInstance().getTiledTextureRegion("TUT_Finger"));
		finger.setRotation(45);

		// The three moves form a closed path: down-left to up-right, then left, then back down to
		// the start, so the loop restarts with no jump.
		MoveModifier m1 = new MoveModifier(.5f, archer.getX() - 140, archer.getX() - 60, archer.getY() + 70, archer.getY() - 50);
		MoveModifier m2 = new MoveModifier(1f, archer.getX() - 60, archer.getX() - 140, archer.getY() - 50, archer.getY() - 50);
		MoveModifier m3 = new MoveModifier(1f, archer.getX() - 140, archer.getX() - 140, archer.getY() - 50, archer.getY() + 70);

		curledArrow01 = new Sprite(archer.getX() + 195, archer.getY() - 150,
				ResourceManager.getInstance().getTextureRegion("TUT_Text_01"));
		curledArrow01.setScale(1.5f);
		attachChild(curledArrow01);

		dot0 = new Sprite(archer.getX() - 5, archer.getY(), ResourceManager.getInstance().getTextureRegion("TUT_Dot"));
		dot1 = new Sprite(archer.getX() - 25, archer.getY(), ResourceManager.getInstance().getTextureRegion("TUT_Dot"));
		dot2 = new Sprite(archer.getX() - 45, archer.getY(), ResourceManager.getInstance().getTextureRegion("TUT_Dot"));

		dot0.setScale(2.0f);
		dot1.setScale(2.0f);
		dot2.setScale(2.0f);

		attachChild(dot0);
		attachChild(dot1);
		attachChild(dot2);

		dot0.setVisible(false);
		dot1.setVisible(false);
		dot2.setVisible(false);

		// After the first move, the finger switches to tile 1 and the dots appear, which shows the
		// drag; the second listener undoes both before the return move.
		DelayModifier dlListener = new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				finger.setCurrentTileIndex(1);
				dot0.setVisible(true);
				dot1.setVisible(true);
				dot2.setVisible(true);

			}
		});

		DelayModifier dlListener2 = new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				finger.setCurrentTileIndex(0);
				dot0.setVisible(false);
				dot1.setVisible(false);
				dot2.setVisible(false);

			}
		});

		DelayModifier db = new DelayModifier(.2f);
		// Order is move, press, short pause, drag, release, return; LoopEntityModifier repeats
		// this sequence.
		SequenceEntityModifier sq1 = new SequenceEntityModifier(m1, dlListener, db, m2, dlListener2, m3);
		LoopEntityModifier loop = new LoopEntityModifier(sq1);

		finger.registerEntityModifier(loop);

		attachChild(finger);

	}

	/**
	 * Second tutorial, shown on level 1 of world 0: a single text sprite placed up and to the left
	 * of the archer.
	 */
	void createTutorial02() {

		curledArrow02 = new Sprite(archer.getX() - 195, archer.getY() - 150, ResourceManager.getInstance().getTextureRegion("TUT_Text_02"));
		curledArrow02.setScale(1.1f);
		attachChild(curledArrow02);
	}

	/**
	 * Third tutorial is attached to the HUD rather than the scene, so it stays fixed on screen
	 * while the camera moves; it is placed at a quarter of the camera width.
	 */
	void createTutorial03() {

		curledArrow03 = new Sprite(BunnyShooterActivity.CAMERA_WIDTH / 4 - 20, 20,
				ResourceManager.getInstance().getTextureRegion("TUT_Text_03"));
		curledArrow03.setScale(0.6f);
		gameHUD.attachChild(curledArrow03);

	}

	/**
	 * Restarts the current level in place: it stops doom mode, fades in from black, destroys every
	 * old body on the physics thread, detaches all children, and rebuilds from the level field.
	 */
	@Override
	public void onReset() {


		// Stops any looping bomb-arrow sound, which would otherwise keep playing into the new run.
		BombArrow.forceLoopingSoundStop();
		
		
		Util.DebugLog("Resetting Game play Scene");

		gameHUD.setDoomModeOff();
		setDoomMode(false);

		ResourceManager.getInstance().pauseMusic(mBgDoomTrack);
		LevelProgressionManager.commitDeadBunnies();
		// isResetable stays false until the 2-second fade finishes, so callers that check it do
		// not start another reset during the fade.
		isResetable = false;
		fadeInScreen.setColor(0, 0, 0);
		fadeInScreen.registerEntityModifier(new FadeOutModifier(2f, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				isResetable = true;
			}
		}));
		// populateScene, reached through setUpLevel below, replaces this value with the number of
		// arrows in the level.
		arrowsLeft = 5;
		gameHUD.restart();
		gameHUD.sortChildren();
		mInterestingBodies.clear();
		mPhysicsWorld.clearPhysicsConnectors();
		mPhysicsWorld.clearForces();
		bunnyList.clear();
		// The old bodies are collected before setUpLevel runs, so the bodies it creates are not in
		// the destroy list.
		Iterator<Body> bodies = mPhysicsWorld.getBodies();
		while (bodies.hasNext()) {
			mShouldDestroyList.add(bodies.next());
		}

		// The runnable runs at the start of the next physics update, before the world step,
		// because Box2D bodies must not be destroyed while the world is stepping.
		runOnPhysicsThread(new Runnable() {

			public void run() {
				for (Body body : mShouldDestroyList) {
					mPhysicsWorld.destroyBody(body);
				}
				mShouldDestroyList.clear();
			}
		});

		mGround = null;
		archer = null;

		registerUpdateHandler(mPhysicsWorld);

		// Removes all scene entities, tutorial sprites included; the HUD keeps its children
		// because gameHUD.restart resets it instead.
		this.detachChildren();
		setUpLevel();
		// The minimum zoom fits the longer side: for a tall level with sizeY 1000 it is 320 /
		// 1200, about 0.27.
		if (level.sizeY <= level.sizeX) {
			this.minZoom = BunnyShooterActivity.CAMERA_WIDTH / (level.sizeX + LEVEL_SCREEN_OFFSET);
		} else {
			this.minZoom = 320.0f / (level.sizeY + LEVEL_SCREEN_OFFSET);
		}

		registerUpdateHandler(mCameraUpdater);

		mCameraUpdater.forceUpdateCamera();

	}

	/**
	 * Ends doom mode if needed, restarts the world's track and points level and menuLevel at the
	 * next index in the same world; the objects are built later from this field, for example by
	 * onReset.
	 */
	@Override
	public void next() {
		if (this.getDoomMode()) {
			gameHUD.setDoomModeOff();
			ResourceManager.getInstance().pauseMusic(mBgDoomTrack);
			this.setDoomMode(false);
		}
		resumeSound();

		// Level indexes are zero-based; getLevel adds 1 for display.
		int nextLevel = level.getIndex() + 1;
		level = parser.getLevel(BunnyShooterActivity.menuWorld, nextLevel);
		BunnyShooterActivity.menuLevel = nextLevel;
		BunnyShooterActivity.bunnyShooterActivity.reloadNativeBanner();
	}

	/**
	 * Tears the level down like onReset but rebuilds nothing, then clears the HUD and pauses all
	 * music.
	 */
	@Override
	public void onExit() {

	
		Util.DebugLog("Leaving Game Play Scene");
		fadeInScreen.setColor(0, 0, 0);
		fadeInScreen.registerEntityModifier(new FadeOutModifier(2f));
		gameHUD.restart();
		gameHUD.sortChildren();
		mInterestingBodies.clear();
		mPhysicsWorld.clearPhysicsConnectors();
		mPhysicsWorld.clearForces();
		bunnyList.clear();
		Iterator<Body> bodies = mPhysicsWorld.getBodies();
		while (bodies.hasNext()) {
			mShouldDestroyList.add(bodies.next());
		}

		runOnPhysicsThread(new Runnable() {

			public void run() {
				for (Body body : mShouldDestroyList) {
					mPhysicsWorld.destroyBody(body);
				}
				mShouldDestroyList.clear();
			}
		});
		
		mGround = null;
		archer = null;

		// Removes everything on the camera HUD, including the fade rectangle and any third
		// tutorial sprite.
		mGameCamera.getHUD().detachChildren();

		BombArrow.forceLoopingSoundStop();
		
		ResourceManager.getInstance().pauseAllMusic();
	}

	/**
	 * Creates the world, contact handler, HUD, bunny list, camera updater and input detectors,
	 * then the level; the order matters because setUpLevel uses the HUD, the camera updater and
	 * the contact handler.
	 */
	public void setupScene() {
		mGameCamera = GameSceneManager.getInstance().getBaseGame().getCamera();

		// create game world
		mPhysicsWorld = new CustomPhysicsWorld(60, new Vector2(0, 39.24f), true, 12, 12);
		mPhysicsWorld.setContinuousPhysics(true);

		// One GameLogic object serves as both contact listener and contact filter, so collision
		// handling and filtering share its state.
		contactHandler = new GameLogic();
		mPhysicsWorld.setContactListener(contactHandler);
		mPhysicsWorld.setContactFilter(contactHandler);

		registerUpdateHandler(mPhysicsWorld);

		gameHUD = new GameHUD(this);

		mGameCamera.setHUD(gameHUD);
		gameHUD.initialize();

		bunnyList = new ArrayList<BunnyBody>();

		// Must exist before any reset or exit, since both fill it.
		mShouldDestroyList = new ArrayList<Body>();



		// updater for camera
		mCameraUpdater = new CameraUpdater(this);
		registerUpdateHandler(mCameraUpdater);

		// Needs mGroundTexReg from onLoadResources for the camera bounds.
		setUpLevel();

		createLevelBackground();
		setOnSceneTouchListener(this);

		this.mScrollDetector = new SurfaceScrollDetector(this);

		// If pinch zoom cannot be created, the field stays null and onSceneTouchEvent falls back
		// to scrolling only.
		if (MultiTouch.isSupportedByAndroidVersion()) {
			try {
				this.mPinchZoomDetector = new PinchZoomDetector(this);
			} catch (final MultiTouchException e) {
				this.mPinchZoomDetector = null;
			}
		} else {
			this.mPinchZoomDetector = null;
		}

		// A multi-touch controller is installed only when the device supports it; otherwise the
		// default single-touch controller remains.
		try {
			if (MultiTouch.isSupported(GameSceneManager.getInstance().getBaseGame())) {
				GameSceneManager.getInstance().getBaseGame().getEngine().setTouchController(new MultiTouchController());
			}
		} catch (final MultiTouchException e) {
			Util.DebugLog("Theres no multi-touch on this device");
		}

		// Same minimum zoom rule as in onReset: CAMERA_WIDTH over the padded width when the level
		// is wider, or 320 over the padded height when it is taller.
		if (level.sizeY <= level.sizeX) {
			this.minZoom = BunnyShooterActivity.CAMERA_WIDTH / (level.sizeX + LEVEL_SCREEN_OFFSET);
		} else {
			this.minZoom = 320.0f / (level.sizeY + LEVEL_SCREEN_OFFSET);
		}

	}

	/**
	 * Fills the world for the current level: it binds GameObject to this physics world and level
	 * height, sets the camera bounds, builds the objects, ground and walls, and adds a tutorial on
	 * the first three levels of world 0.
	 */
	private void setUpLevel() {

		// Must come before populateScene, because the objects built there are created against the
		// world and level height set here.
		GameObject.init(mPhysicsWorld, level.sizeY);

		// Camera x runs from -200 to sizeX + 200; y runs from -1000 to the level bottom plus the
		// ground height plus a 200 margin scaled by the current zoom.
		mGameCamera.setBounds(-LEVEL_SCREEN_OFFSET, level.sizeX + LEVEL_SCREEN_OFFSET, -1000, level.sizeY
				+ mGroundTexReg.getHeight() + LEVEL_SCREEN_OFFSET / mGameCamera.getZoomFactor());
		mGameCamera.setBoundsEnabled(true);

		// populate scene with game objects from data
		populateScene();

		addGround();
		createLevelBoundaries();

		mCameraUpdater.setScene(this, level.sizeY);

		contactHandler.reset();

		// Tutorials appear only while no stars have been earned in worlds 0 to 3, so a player with
		// any progress never sees them.
		if (LevelProgressionManager.getTotalStarsForWorld(0) == 0 && LevelProgressionManager.getTotalStarsForWorld(1) == 0
				&& LevelProgressionManager.getTotalStarsForWorld(2) == 0 && LevelProgressionManager.getTotalStarsForWorld(3) == 0) {

			if (BunnyShooterActivity.menuLevel == 0 && BunnyShooterActivity.menuWorld == 0) {
				createTutorial();
			} else if (BunnyShooterActivity.menuLevel == 1 && BunnyShooterActivity.menuWorld == 0) {
				createTutorial02();
			} else if (BunnyShooterActivity.menuLevel == 2 && BunnyShooterActivity.menuWorld == 0) {
				createTutorial03();
			}
		}

		checkAndLoadRevMob();
	}

	public void setMinZoom(float zoom) {
		this.minZoom = zoom;
	}

	/**
	 * Chooses a background color by world and builds three parallax layers: two copies of the back
	 * texture side by side and one mountain layer behind them.
	 */
	void createLevelBackground() {

		// This color is kept for world 0 and for any world number other than 1, 2 or 3.
		mParallaxBg = new ParallaxBackground(0.440f, 0.720f, 0.90f);
		if (BunnyShooterActivity.menuWorld == 1) {
			mParallaxBg = new ParallaxBackground(46.0f / 255.0f, 50.0f / 255.0f, 67.0f / 255.0f);
		} else if (BunnyShooterActivity.menuWorld == 2) {
			mParallaxBg = new ParallaxBackground(206.0f / 255.0f, 172.0f / 255.0f, 205.0f / 255.0f);
		} else if (BunnyShooterActivity.menuWorld == 3) {
			mParallaxBg = new ParallaxBackground(38.0f / 255.0f, 1.1055555f, 255.0f / 255.0f);
		}

		// The second copy starts 442 units to the left so the pair of back layers covers a wider
		// strip.
		final Sprite bgLayerFront01 = new Sprite(0, 20, mParallaxLayerBack);
		final Sprite bgLayerFront02 = new Sprite(-442, 20, mParallaxLayerBack);

		final Sprite bgLayerBackMountain = new Sprite(-LEVEL_SCREEN_OFFSET, 100, mParallaxLayerMid);

		if (level.getParentWorld() == 0) {
			bgLayerFront01.setScale(0.400f * GameObject.getSpriteScale());
			bgLayerFront02.setScale(0.400f * GameObject.getSpriteScale());
			bgLayerBackMountain.setScale(0.500f * GameObject.getSpriteScale());

		} else if (level.getParentWorld() == 1) {
			bgLayerFront01.setPosition(0, 0);
			bgLayerFront02.setPosition(-442, 0);
			bgLayerBackMountain.setPosition(-LEVEL_SCREEN_OFFSET, 40);

			bgLayerFront01.setScale(0.8f * GameObject.getSpriteScale());
			bgLayerFront02.setScale(0.8f * GameObject.getSpriteScale());
			bgLayerBackMountain.setScale(0.90f * GameObject.getSpriteScale());

		} else if (level.getParentWorld() == 2) {
			bgLayerFront01.setPosition(0, 0);
			bgLayerFront02.setPosition(-440, 0);
			bgLayerBackMountain.setScale(0.7f * GameObject.getSpriteScale());
			bgLayerBackMountain.setPosition(-LEVEL_SCREEN_OFFSET, 60);

		} else if (level.getParentWorld() == 3) {
			bgLayerFront01.setPosition(0, 0);
			bgLayerFront02.setPosition(-440, 0);
			bgLayerBackMountain.setScale(0.7f * GameObject.getSpriteScale());
			bgLayerBackMountain.setPosition(-LEVEL_SCREEN_OFFSET, 60);

		}
		// The mountain layer's factor of -6 is twice the front layers' -3, so it moves at a
		// different rate as the camera scrolls.
		mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-3.0f, bgLayerFront02));
		mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-3.0f, bgLayerFront01));
		mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-6.0f, bgLayerBackMountain));

		this.setBackground(mParallaxBg);

	}

	@Override
	public void hideHUD(Boolean hide) {
		gameHUD.setIconsVisible(!hide);
		super.hideHUD(hide);
	}

	/**
	 * Shows the pause popup only once gameplay resources are loaded, then stops the background
	 * track; any exception from the track is ignored.
	 */
	@Override
	public void doPause() {
		if (ResourceManager.getInstance().b_gameplayResLoaded)
			(GameSceneManager.getInstance().getCurrentScene()).showPopUp(GamePopUpFactory.getInstance().create("Pause"), null);

		try {
			if (mBgTrack != null) {
				mBgTrack.release();
				mBgTrack.pause();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stops all music and reloads the track for the current world at its set volume, then starts
	 * it looping; world values outside 0 to 3 keep the previous track.
	 */
	public void resumeSound() {
		ResourceManager.getInstance().pauseAllMusic();
		try {
			if (BunnyShooterActivity.menuWorld == 0) {
				mBgTrack = ResourceManager.getInstance().loadMusic("mfx/gameplay_bkg_music/bg_bunny.ogg");
				mBgTrack.setVolume(0.7f);

			} else if (BunnyShooterActivity.menuWorld == 1) {
				mBgTrack = ResourceManager.getInstance().loadMusic("mfx/gameplay_bkg_music/bg_cave.ogg");
				mBgTrack.setVolume(1.0f);
			} else if (BunnyShooterActivity.menuWorld == 2) {
				mBgTrack = ResourceManager.getInstance().loadMusic("mfx/gameplay_bkg_music/bg_beach.ogg");
				mBgTrack.setVolume(1.0f);
			} else if (BunnyShooterActivity.menuWorld == 3) {
				mBgTrack = ResourceManager.getInstance().loadMusic("mfx/gameplay_bkg_music/bg_road.ogg");
				mBgTrack.setVolume(0.5f);
			}
			// If mBgTrack is still null here, the exception is caught and printed, and playMusic
			// below still runs.
			mBgTrack.setLooping(true);
			ResourceManager.getInstance().loadGameplaySoundRes();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// play music
		ResourceManager.getInstance().playMusic(mBgTrack);
	}

	@Override
	public void doResume() {
		super.doResume();
	}

	/**
	 * Loads gameplay and HUD textures, then picks the floor and parallax regions and the music
	 * track for the chosen world.
	 */
	@Override
	public void onLoadResources() {
	
		Util.DebugLog("Loading Resources Game Play Scene");
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		ResourceManager.getInstance().loadGameplayResources();

		GameHUD.loadRegions();


		// World 0 and any unknown world fall through to the W1 textures.
		if (BunnyShooterActivity.menuWorld == 3) {
			mGroundTexReg = ResourceManager.getInstance().getTextureRegion("FloorW4");
			mParallaxLayerBack = ResourceManager.getInstance().getTextureRegion("ParallaxBgBackW4");
			mParallaxLayerMid = ResourceManager.getInstance().getTextureRegion("ParallaxBgFrontW4");
		} else if (BunnyShooterActivity.menuWorld == 2) {
			mGroundTexReg = ResourceManager.getInstance().getTextureRegion("FloorW3");
			mParallaxLayerBack = ResourceManager.getInstance().getTextureRegion("ParallaxBgBackW3");
			mParallaxLayerMid = ResourceManager.getInstance().getTextureRegion("ParallaxBgFrontW3");
		} else if (BunnyShooterActivity.menuWorld == 1) {
			mGroundTexReg = ResourceManager.getInstance().getTextureRegion("FloorW2");
			mParallaxLayerBack = ResourceManager.getInstance().getTextureRegion("ParallaxBgBackW2");
			mParallaxLayerMid = ResourceManager.getInstance().getTextureRegion("ParallaxBgFrontW2");
		} else {
			mGroundTexReg = ResourceManager.getInstance().getTextureRegion("FloorW1");
			mParallaxLayerBack = ResourceManager.getInstance().getTextureRegion("ParallaxBgBackW1");
			mParallaxLayerMid = ResourceManager.getInstance().getTextureRegion("ParallaxBgFrontW1");
		}
		if (BunnyShooterActivity.menuWorld == 0) {
			mBgTrack = ResourceManager.getInstance().loadMusic("mfx/gameplay_bkg_music/bg_bunny.ogg");

			try {
				mBgTrack.setVolume(0.7f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (BunnyShooterActivity.menuWorld == 1) {
			mBgTrack = ResourceManager.getInstance().loadMusic("mfx/gameplay_bkg_music/bg_cave.ogg");
			try {
				mBgTrack.setVolume(1.0f);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (BunnyShooterActivity.menuWorld == 2) {
			mBgTrack = ResourceManager.getInstance().loadMusic("mfx/gameplay_bkg_music/bg_beach.ogg");
			try {
				mBgTrack.setVolume(1.0f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (BunnyShooterActivity.menuWorld == 3) {
			mBgTrack = ResourceManager.getInstance().loadMusic("mfx/gameplay_bkg_music/bg_road.ogg");
			try {
				mBgTrack.setVolume(0.5f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the floor strip at the level bottom and a deep ground block under it, both spanning
	 * 1000 units beyond each side of the level.
	 */
	private void addGround() {
		mGroundTexReg = ResourceManager.getInstance().getTextureRegion("FloorW1");
		if (BunnyShooterActivity.menuWorld == 1) {
			mGroundTexReg = ResourceManager.getInstance().getTextureRegion("FloorW2");
		} else if (BunnyShooterActivity.menuWorld == 2) {
			mGroundTexReg = ResourceManager.getInstance().getTextureRegion("FloorW3");
		} else if (BunnyShooterActivity.menuWorld == 3) {
			mGroundTexReg = ResourceManager.getInstance().getTextureRegion("FloorW4");
		}
		// Width 2000 + sizeX with the sprite at x -1000: for sizeX 800 the strip runs from -1000
		// to 1800.
		mGroundTexReg.setWidth((int) (2000 + level.sizeX));
		mGround = new Sprite(-1000, level.sizeY, mGroundTexReg);

		// World 3 uses a flat grey rectangle instead of a ground texture, placed 10 units up so it
		// overlaps the floor strip with no gap.
		if (BunnyShooterActivity.menuWorld == 3) {

			Rectangle floor = new Rectangle(-1000, level.sizeY + mGroundTexReg.getHeight() - 10, (2000 + level.sizeX), 600);
			floor.setColor(88.0f / 255.0f, 86.0f / 255.0f, 82.0f / 255.0f);
			attachChild(floor);
		} else {

			TextureRegion tReg = ResourceManager.getInstance().getTextureRegion("GroundW1");
			if (BunnyShooterActivity.menuWorld == 1) {
				tReg = ResourceManager.getInstance().getTextureRegion("GroundW2");
			} else if (BunnyShooterActivity.menuWorld == 2) {
				tReg = ResourceManager.getInstance().getTextureRegion("GroundW3");
			}
			// Shape only; the ground under the floor is visual, and the collision body comes from
			// createLevelBoundaries.
			tReg.setWidth((int) (2000 + level.sizeX));
			tReg.setHeight(600);
			Sprite floor = new Sprite(-1000, level.sizeY + mGroundTexReg.getHeight(), tReg);

			attachChild(floor);
		}
		attachChild(mGround);
	}

	/**
	 * Adds four static boxes as the level's collision edges: a floor at the level bottom, a roof
	 * at y -1000, and walls 3000 units beyond each side.
	 */
	void createLevelBoundaries() {

		// The density, restitution and friction given here are overwritten below; the filter keeps
		// category 1, mask 3 and group 0.
		final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(100.0f, 0.0f, 50.0f, false, (short) 1,
				(short) 3, (short) 0);
		FIXTURE_DEF.density = 3f;
		FIXTURE_DEF.restitution = .5f;
		FIXTURE_DEF.friction = 0.3f;

		// The floor's top edge is at sizeY, where the ground sprite starts, and it reaches 4000
		// units past each side so objects cannot fall off the ends.
		Rectangle ground = new Rectangle(-4000, level.sizeY, level.sizeX + 8000, 50);
		Rectangle roof = new Rectangle(-4000, -1000, level.sizeX + 8000, 50);
		Rectangle left = new Rectangle(-3000, -1000, 50, level.sizeY + 1000);
		Rectangle right = new Rectangle(level.sizeX + 3000, -1000, 50, level.sizeY + 1000);

		Body groundBody = PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		// The floor is tagged "floor" while the roof and both walls share the tag "bounds".
		groundBody.setUserData("floor");
		Body roofBody = PhysicsFactory.createBoxBody(mPhysicsWorld, roof, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		roofBody.setUserData("bounds");
		Body leftBody = PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		leftBody.setUserData("bounds");
		Body rightBody = PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		rightBody.setUserData("bounds");

	}

	/**
	 * Builds the level in two passes: every element except ropes becomes an object, then ropes are
	 * created with the full list so they can find the objects they join.
	 */
	private void populateScene() {
		gameoverRunning = false;
		// Holds one slot per level element, null for the archer and ropes, so slot positions match
		// element positions for createRope.
		List<GameObject> objectList = new ArrayList<GameObject>();

		List<LevelElements> ropeList = new ArrayList<LevelElements>();

		for (LevelElements element : level.elements) {
			if (element.objName.equals("archer")) {
				// Level data uses y upward from the bottom; this flips it: with sizeY 480 and posY
				// 100 the archer sits at y 380.
				archer = new Archer(Float.valueOf(element.posX), level.sizeY - Float.valueOf(element.posY), Float.valueOf(element.zoom),
						this);
				archer.addArcher();
				objectList.add(null);
				continue;
			}
			if (element.objName.equals("rope")) {
				ropeList.add(element);
				objectList.add(null);
				continue;
			}
			GameObject object = GameObjectFactory.getInstance().createObject(element);
			objectList.add(object);
			this.addObject(object);
		}

		for (LevelElements element : ropeList) {
			GameObject rope = GameObjectFactory.getInstance().createRope(element, objectList);
			addObject(rope);
		}

		// The level data must contain an archer element, as archer.addArrows is called here
		// unconditionally.
		arrowsLeft = level.arrows.size();
		archer.addArrows(level.arrows);
		gameHUD.populate(level.arrows);

		objectList.clear();

	}

	/**
	 * Adds a GameObject to the current scene, along with all graphical elements
	 * if needed. Also adds it to the list of interesting objects, in case it´s
	 * needed.
	 * 
	 * @param object
	 */
	private void addObject(GameObject object) {
		// Null objects are skipped, so factory results can be passed in directly.
		if (object == null)
			return;
		if (isInteresting(object))
			mInterestingBodies.add(object.mSprite);

		object.attachObject(this);

	}

	/**
	 * Handles pinch zoom and scrolling first, then aiming: a press near the archer starts aiming,
	 * moves update the aim line and angle, and release shoots; in doom mode a press drops an
	 * exploding bomb instead.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent) {


		// The touch window around the archer is 1000 units wide; near the left third of the level
		// it shifts 150 left (-550 to 250), near the right third 150 right (-250 to 550).
		float posX0 = -500, posX1 = 500;

		if (archer.getX() < level.sizeX / 3) {

			posX0 = -150 - 400;
			posX1 = -150 + 400;

		} else if (archer.getX() > level.sizeX * 2 / 3) {

			posX0 = 150 - 400;
			posX1 = 150 + 400;

		} else {

			posX0 = -500;
			posX1 = 500;

		}
		mCameraUpdater.resetTimer();

		// Also ±200 units vertically around the archer.
		boolean onArcher = ((archer.getX() + posX0 < pSceneTouchEvent.getX())
				&& (pSceneTouchEvent.getX() < archer.getX() + posX1)
				&& (archer.getY() - 200 < pSceneTouchEvent.getY()) && (pSceneTouchEvent.getY() < archer.getY() + 200));


		// While two fingers zoom, scrolling is disabled and the event goes no further, so no aim
		// or shot can start during a pinch.
		if (this.mPinchZoomDetector != null) {
			this.mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);

			if (this.mPinchZoomDetector.isZooming()) {
				this.mScrollDetector.setEnabled(false);
				return false;
			} else {
				if (pSceneTouchEvent.isActionDown()) {
					if (!archer.isShooting())
						this.mScrollDetector.setEnabled(true);
				}
				this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
			}
		} else {
			this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
		}


		

		// user clicks to shoot
		if (mPhysicsWorld != null) {
			if (pSceneTouchEvent.isActionUp()) {

				// A shot fires on release only while aiming with scrolling off; this also ends
				// aiming and allows reset again.
				if (archer.isShooting() && !mScrollDetector.isEnabled()) {
					// The angle is computed from the archer to the touch with x mirrored and then
					// negated: a touch 100 left and 100 above the archer gives atan2(-100, 100) =
					// -45°, so the angle is 45°.
					float aimAngle = -(float) Math.toDegrees(Math.atan2(pSceneTouchEvent.getY() - archer.getY(), archer.getX()
							- pSceneTouchEvent.getX()));
					archer.shootArrow(archer.getX(), archer.getY(), pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), aimAngle);
					archer.eraseAimLine();
					archer.setShooting(false);
					isResetable = true;

				}
			} else if (pSceneTouchEvent.isActionMove()) {

				if (onArcher && !mScrollDetector.isEnabled()) {
					mScrollDetector.setEnabled(false);
				}

				if (archer.isShooting() && !mScrollDetector.isEnabled()) {
					float aimAngle = -(float) Math.toDegrees(Math.atan2(pSceneTouchEvent.getY() - archer.getY(),
							archer.getX() - pSceneTouchEvent.getX()));
					archer.setShootLine(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), aimAngle);
					archer.setRotation(aimAngle);
					archer.drawAimLine(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				}
			} else if (pSceneTouchEvent.isActionDown()) {

				// Any press in world 0 removes the tutorial sprites, so they vanish once the
				// player starts to play.
				if (BunnyShooterActivity.menuWorld == 0) {
					detachChild(finger);
					detachChild(dot0);
					detachChild(dot1);
					detachChild(dot2);
					detachChild(curledArrow01);
					detachChild(curledArrow02);
					gameHUD.detachChild(curledArrow03);
				}

				// In doom mode a press creates a bomb at the touch point and explodes it at once;
				// no arrow is used.
				if (getDoomMode()) {
					BombBody b = new BombBody(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), 1.0f, ResourceManager.getInstance()
							.getTiledTextureRegion("Bomb"), BodyDef.BodyType.DynamicBody);
					addObject(b);
					b.explode();
				} else if (!(!archer.isShooting() && (!onArcher || gameHUD.remainingArrows() <= 0))) {
					// start aiming when already shooting, or when the touch is
					// near the archer and arrows remain
					mScrollDetector.setEnabled(false);

					// Reached when already aiming, or when the touch is near the archer with at
					// least one HUD arrow left; the HUD count drops here, at the start of aiming.
					archer.setShooting(true);
					gameHUD.decreaseArrow();

				}

				else {
					// A press away from the archer, or with no arrows left, turns on scrolling so
					// the drag pans the camera.
					mScrollDetector.setEnabled(true);
				}
			}
		}
		return false;
	}

	/**
	 * Lowers only this scene's count; the HUD keeps its own count through decreaseArrow.
	 */
	public void decreaseArrows() {
		--arrowsLeft;
	}

	/**
	 * Returns the physics world of the current scene
	 * 
	 * @return PhysicsWorld
	 */
	public PhysicsWorld getPhysicsWorld() {
		return mPhysicsWorld;
	}

	/**
	 * Stores the zoom at the start of the pinch so later factors are scaled from it and not from
	 * the previous frame.
	 */
	@Override
	public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent) {
		this.mPinchZoomStartedCameraZoomFactor = this.mGameCamera.getZoomFactor();
	}

	/**
	 * Zoom is the start zoom times the pinch factor, clamped to the range from minZoom to 1: from
	 * 0.8 a pinch of 1.5 gives 1.2, capped at 1.
	 */
	@Override
	public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent, final float pZoomFactor) {
		float factor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;

		factor = Math.max(this.minZoom, factor);	
		
		factor = Math.min(factor, 1f);
		this.mGameCamera.setZoomFactor(factor);
	}

	@Override
	public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {

		float factor = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;

		factor = Math.max(this.minZoom, factor);	
		
		factor = Math.min(factor, 1f);
		this.mGameCamera.setZoomFactor(factor);

	}

	/**
	 * Pans the camera against the drag, scaled by the zoom: at zoom 0.5 a 100-pixel drag moves the
	 * centre 200 world units.
	 */
	@Override
	public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {


		final float zoomFactor = this.mGameCamera.getZoomFactor();
		this.mGameCamera.offsetCenter(-pDistanceX / zoomFactor, -pDistanceY / zoomFactor);

	}

	/**
	 * Called on every physics update: once no bunnies are left it schedules the win flow after 1.5
	 * seconds, and it also registers a 30-second timer that checks for a loss.
	 */
	void checkGameOver() {
		// the level is won when no bunnies are left
		if (bunnyList.size() == 0 && !gameoverRunning) {
			gameoverRunning = true;
			GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
				public void onTimePassed(final TimerHandler pTimerHandler) {

					bundle = new Bundle();
					// Stars are one more than the HUD arrows left, up to 3: 0 left gives 1, 1
					// gives 2, 2 or more give 3; doom mode gives 0.
					int stars = Math.min(3 - (2 - gameHUD.remainingArrows()), 3);
					if (getDoomMode())
						stars = 0;
					bundle.putInt("stars", stars);
					bundle.putInt("world", level.getParentWorld());
					bundle.putInt("level", level.getIndex());
					LevelProgressionManager.getStarsForLevel(level.getIndex(), level.getParentWorld());

					LevelProgressionManager.setStarsForLevel(level.getIndex(), level.getParentWorld(), stars);
					BunnyShooterActivity.levelsPlayed++;

					// The rating prompt appears only on level indexes 6, 10, 26, 44 or 59, when
					// "Rated" is unset and at least one star was earned; any other case goes to
					// the random branch.
					if (level.getIndex() != 6 && level.getIndex() != 10 && level.getIndex() != 26 && level.getIndex() != 44
							&& level.getIndex() != 59 || StorageManager.getInstance().getBoolean("Rated") || stars < 1) {

						Random ran = new Random();
						// nextInt(10) yields 0–9: 0–4 show the completed popup, plus an
						// interstitial if ads are on; 5 shows the deluxe offer; 6–9 show the popup
						// alone.
						int randNumber = ran.nextInt(10);
						Log.e("GAME TEST", "randNumber: " + randNumber);

						if (randNumber < 5) {
							if (BunnyShooterActivity.showAds) {
								showPopUp(GamePopUpFactory.getInstance().create("LevelCompleted"), bundle);
								Log.e("INTERSTITIAL", "CALLED ON GAME OVER");
								showInterstitial();
							} else {
								showPopUp(GamePopUpFactory.getInstance().create("LevelCompleted"), bundle);
							}
						} else if (randNumber < 6) {

								// The offer threshold rises by the current increment, which then
								// grows by 2: threshold 10 and increment 3 become 13 and 5.
								BunnyShooterActivity.nextOffering += BunnyShooterActivity.NextOfferingIncrement;
								BunnyShooterActivity.NextOfferingIncrement += 2;
								offerDeluxePack();

						} else {
							showPopUp(GamePopUpFactory.getInstance().create("LevelCompleted"), bundle);
						}

					} else {
						askUserRating();
					}
				}
			}));
		}
		// The loss needs no arrows left, bunnies still alive, no level-end flow running, no moving
		// bodies and no aiming in progress when the timer fires; then the GameOver popup follows 1
		// second later with 0 stars.
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(30, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {

				if (arrowsLeft <= 0 && bunnyList.size() > 0 && !gameoverRunning && mPhysicsWorld.movingObjects() <= 0
						&& !archer.isShooting()) {

					gameoverRunning = true;
					GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
						public void onTimePassed(final TimerHandler pTimerHandler) {
							Bundle bundle = new Bundle();
							bundle.putInt("stars", 0);
							bundle.putInt("world", level.getParentWorld());
							bundle.putInt("level", level.getIndex());
							(GameSceneManager.getInstance().getCurrentScene()).showPopUp(
									GamePopUpFactory.getInstance().create("GameOver"), bundle);

						}
					}));
				}
			}
		}));
	}

	/**
	 * Shows the completed popup with the bundle saved by the win timer, so it needs that timer to
	 * have run first.
	 */
	public void showPopUpFromMenu() {
		showPopUp(GamePopUpFactory.getInstance().create("LevelCompleted"), bundle);
	}

	/**
	 * Resets the activity's interstitial index and retry counter before asking it to show an ad.
	 */
	public void showInterstitial() {

		BunnyShooterActivity.bunnyShooterActivity.interstitialIndex = 0;
		BunnyShooterActivity.bunnyShooterActivity.numberOfTriesToShowAd = 0;
		BunnyShooterActivity.bunnyShooterActivity.showInterstitialAd();
	}

	/**
	 * Shows a yes, no or later rating dialog as a child scene; each answer closes it and shows the
	 * completed popup with 3 stars.
	 */
	public void askUserRating() {
		// The dialog is created on first use and kept, so later calls only reset its text and
		// buttons.
		if (askRatingDialog == null)
			askRatingDialog = new CustomDialog(0.8f, 0.6f) {

				@Override
				public void onResponseConfirm() {
					// Yes and no both set "Rated", which stops the prompt on later wins; later
					// does not, so the prompt can come back.
					StorageManager.getInstance().setBoolean("Rated", true);

					// Opens this package's store listing; if no activity can handle the link, the
					// exception is ignored and the popup still follows.
					try {
						GameSceneManager.getInstance()
								.getBaseGame()
								.startActivity(
										new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
												+ GameSceneManager.getInstance().getBaseGame().getPackageName())));
					} catch (ActivityNotFoundException anfe) {
					}

					clearChildScene();
					Bundle bundle = new Bundle();
					bundle.putInt("stars", 3);
					bundle.putInt("world", level.getParentWorld());
					bundle.putInt("level", level.getIndex());
					GameplayScene.this.showPopUp(GamePopUpFactory.getInstance().create("LevelCompleted"), bundle);
				}

				@Override
				public void onResponseCancel() {
					StorageManager.getInstance().setBoolean("Rated", true);
					clearChildScene();
					Bundle bundle = new Bundle();
					bundle.putInt("stars", 3);
					bundle.putInt("world", level.getParentWorld());
					bundle.putInt("level", level.getIndex());
					GameplayScene.this.showPopUp(GamePopUpFactory.getInstance().create("LevelCompleted"), bundle);
				}

				public void onResponseLater() {
					clearChildScene();
					Bundle bundle = new Bundle();
					bundle.putInt("stars", 3);
					bundle.putInt("world", level.getParentWorld());
					bundle.putInt("level", level.getIndex());
					GameplayScene.this.showPopUp(GamePopUpFactory.getInstance().create("LevelCompleted"), bundle);
				};

			};
		askRatingDialog.setTitle(Util.getString(R.string.congratulations)).setMessage(Util.getString(R.string.having_fun))
				.setPositiveButton(Util.getString(R.string.yes)).setNegativeButton(Util.getString(R.string.no))
				.setAnswerLaterButton(Util.getString(R.string.later));

		setChildScene(askRatingDialog, false, true, true);
	}

	/**
	 * Flags the full screen offer once the number of played levels passes the
	 * next offering threshold.
	 */
	private void checkAndLoadRevMob() {
		
		Log.d("revmob", "levelsPlayed = " + BunnyShooterActivity.levelsPlayed + "    nextRevMobFullScreen = "
				+ BunnyShooterActivity.nextOffering + "   nextRevMobFullScreenIncrement = " + BunnyShooterActivity.NextOfferingIncrement);
		// The flag is set once the next level would go past the offer threshold: with 9 levels
		// played and threshold 9, 10 > 9 sets it.
		if (BunnyShooterActivity.levelsPlayed + 1 > BunnyShooterActivity.nextOffering) {
			Log.d("revmob", "showRevMobFull = " + showRevMobFull);
			showRevMobFull = true;

		}
	}

	/**
	 * Shows the deluxe-pack question as a child scene and records in the activity that it has been
	 * asked.
	 */
	public void offerDeluxePack() {

		// Confirm closes the dialog and shows the completed popup with stars computed as in
		// checkGameOver; cancel only closes the dialog; later does nothing.
		CustomDialog buyDelux = new CustomDialog(0.8f, 0.6f) {

			@Override
			public void onResponseConfirm() {
				GameSceneManager.getInstance().getCurrentScene().clearChildScene();

				Bundle bundle = new Bundle();

				int stars = Math.min(3 - (2 - gameHUD.remainingArrows()), 3);
				if (getDoomMode())
					stars = 0;
				bundle.putInt("stars", stars);
				bundle.putInt("world", level.getParentWorld());
				bundle.putInt("level", level.getIndex());

				GameplayScene.this.showPopUp(GamePopUpFactory.getInstance().create("LevelCompleted"), bundle);
			}

			@Override
			public void onResponseCancel() {
				GameplayScene.this.clearChildScene();
			}

			@Override
			public void onResponseLater() {

			}
		};
		buyDelux.setTitle(Util.context.getString(R.string.delux_pack_title)).setMessage(Util.context.getString(R.string.delux_pack_text))
				.setPositiveButton(Util.context.getString(R.string.no)).setNegativeButton(Util.context.getString(R.string.yes));

		setChildScene(buyDelux, false, true, true);
		BunnyShooterActivity.hasShowDeluxeAsk = true;

	};

	/**
	 * One-based level number: index 0 returns 1.
	 */
	@Override
	public int getLevel() {
		return level.getIndex() + 1;
	}

	/**
	 * Marks a bunny as falling above speed 17 and clears it below 0.01; between those speeds the
	 * flag keeps its last value.
	 */
	void checkFallingBunnies() {
		for (BunnyBody bunny : bunnyList) {
			float speedVal = bunny.mBody.getLinearVelocity().len();

			if (speedVal > 17) {
				bunny.setFalling(true);
			}
			if (speedVal < 0.01f) {
				bunny.setFalling(false);
			}
		}
	}

	/**
	 * Kills a bunny that rests tilted beyond the angle threshold in either direction, has linear
	 * speed under 5, and turns slowly.
	 */
	void checkLayingBunnies() {
		for (int i = 0; i < bunnyList.size(); i++) {
			BunnyBody bunny = bunnyList.get(i);
			float speed = bunny.mBody.getLinearVelocity().len();
			float angularSpeed = bunny.mBody.getAngularVelocity();

			if ((bunny.mBody.getAngle() > Defines.BUNNY_ANGLE_THRESHOLD || bunny.mBody.getAngle() < -Defines.BUNNY_ANGLE_THRESHOLD)
					&& speed < 5) {

				// Squaring avoids abs: angular speeds with a magnitude under about 1.41 pass.
				if (angularSpeed * angularSpeed < 2)
					bunny.die();

			}
		}
	}

	/**
	 * Physics world with a capped step length that also runs this scene's per-frame game checks
	 * and counts moving bodies for the loss check.
	 */
	private class CustomPhysicsWorld extends PhysicsWorld {

		/**
		 * Longest step in seconds, 1 / pStepRate; at 60 it is about 0.0167.
		 */
		private final float mStepLength;

		public CustomPhysicsWorld(final int pStepRate, final Vector2 pGravity, final boolean pAllowSleep,
				final int pVelocityIterations, final int pPositionIterations) {
			super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
			// assume that pStepRate can not be 0
			this.mStepLength = 1f / pStepRate;
		}

		public CustomPhysicsWorld(final int pStepRate, final Vector2 pGravity, final boolean pAllowSleep) {
			super(pGravity, pAllowSleep);
			this.mStepLength = 1f / pStepRate;
		}

		/**
		 * Counts active bodies that still move: bodies whose user data is a rope, balloon or
		 * seesaw are skipped, and so are bodies held by a rope joint.
		 */
		public int movingObjects() {
			{
				Iterator<Body> iter = this.getBodies();
				int count = 0;
				while (iter.hasNext()) {
					Body b = iter.next();
					
					Object o = b.getUserData();

					// Bodies without user data reach the threshold test but are never counted,
					// because it also requires non-null user data.
					if (!(o instanceof Rope) && !(o instanceof BalloonBody) && !(o instanceof SeesawBody)  && b.isActive()) {
						boolean attached = false;
						for (JointEdge j : b.getJointList()) {
							if (j.joint.getType() == JointDef.JointType.RopeJoint) {
								attached = true;
							}

						}

						if (!attached) {
							float velocity = b.getLinearVelocity().len();
							// Speed limit for most bodies; balls and bombs use the lower 0.5 so
							// that a slow roll still counts as movement.
							float vel_treshold = 1.5f;

							if (o instanceof BallBody || o instanceof BombBody) {
								vel_treshold = BALL_BOMB_VELOCITY_THRESHOLD;
							}

							if (velocity > vel_treshold && (o != null || o instanceof ArrowBody))
								count++;
						}

					}
				}
				return count;
			}
		}

		
		
		/**
		 * Runnables posted here run at the start of the next onUpdate, before the world step.
		 */
		public void runOnUpdateThread(Runnable pRunnable) {
			this.mRunnableHandler.postRunnable(pRunnable);
		}

		// ===========================================================
		// Methods
		// ===========================================================
		public void onUpdate(float dt) {
			// Game checks run first, then queued runnables, then the step, so bodies destroyed by
			// a runnable are gone before the world moves.
			checkGameOver();
			checkLayingBunnies();
			checkFallingBunnies();

			this.mRunnableHandler.onUpdate(dt);
			// A frame longer than the step length is simulated as one capped step: dt 0.05 becomes
			// 0.0167, while dt 0.01 is used as is.
			float step = (dt >= this.mStepLength) ? this.mStepLength : dt;
			this.mWorld.step(step, this.mVelocityIterations, this.mPositionIterations);
			this.mPhysicsConnectorManager.onUpdate(dt);
		}
	}

	@Override
	public void refreshSkipCount() {
		gameHUD.refreshSkipCount();

	}

	/**
	 * Turning doom mode on stops all music and plays the doom track from the start, looping;
	 * turning it off only updates the base state, so callers stop the doom track themselves.
	 */
	public void setDoomMode(boolean b) {
		if (b) {
			ResourceManager.getInstance().pauseAllMusic();
			mBgDoomTrack = ResourceManager.getInstance().loadMusic("mfx/gameplay_bkg_music/doom_mode.ogg");
			mBgDoomTrack.seekTo(0);
			ResourceManager.getInstance().playMusic(mBgDoomTrack);
			try {
				mBgDoomTrack.setLooping(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		super.setDoomMode(b);
	}

	/**
	 * Queues work for the physics update; body destruction in onReset and onExit goes through
	 * here.
	 */
	public void runOnPhysicsThread(Runnable pRunnable) {
		this.mPhysicsWorld.runOnUpdateThread(pRunnable);
	}
}
