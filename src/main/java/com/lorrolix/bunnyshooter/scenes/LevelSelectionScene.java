/*
 * Runs the level-select screen: a horizontally paged grid of level buttons for one of four worlds,
 * world tabs on a fixed HUD, and a parallax background per world. onLoadResources fills the
 * texture regions and music that onEnter then uses to build the background, buttons, tabs, page
 * dots and optional tutorial arrow. Touches go to onSceneTouchEvent, which feeds the scroll
 * detector (which calls onScroll) and, on release, either switches world through changeWorld or
 * turns pages through changePage. Fields totalMove and moved are shared between the scroll and
 * touch paths so that a drag does not also launch a level in onTouchUp.
 */
package com.lorrolix.bunnyshooter.scenes;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.CustomDialog;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The scene is its own button responder, scene touch listener and scroll listener, so every input
 * path ends in the methods below.
 */
public class LevelSelectionScene extends GameScene implements
		IButtonResponder, Scene.IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener {

	private ParallaxBackground mParallaxBg;
	private Sprite bgBack;
	private Sprite bgFront;
	private SmoothCamera mGameCamera;
	private HUD levelSelectHud;
	private Music mBgTrack;
	TextureRegion mBgRegion;
	private Sound mSwipeSound01, mSwipeSound02, mSwipeSound03, mSwipeSound04;
	private TextureRegion mLocationOff, mLocationOn;
	/**
	 * pageIndicator holds one dim dot per page, and currentPageIndicator is a lit dot drawn over
	 * the dot of currentPage.
	 */
	private Sprite pageIndicator[], currentPageIndicator, tutArrow;

	/**
	 * Camera centre for page 0; page p is centred at cameraInitialX + p * CAMERA_WIDTH.
	 */
	final float cameraInitialX = BunnyShooterActivity.CAMERA_WIDTH / 2;
	final float cameraInitialY = 160;

	private Random mRandom;
	/**
	 * Four world tabs on the HUD, indexed by world number.
	 */
	private Sprite mSpriteWorldSel[];
	private TextureRegion mWorldSel1TR, mWorldSel2TR, mWorldSel3TR, mWorldSel4TR;

	/**
	 * Three stars per level button, at index i * 3 + n.
	 */
	private AnimatedSprite starSprite[];
	TiledTextureRegion mLevelSelectButtonTextureRegion;
	TextureRegion mLockTextureRegion;
	TiledTextureRegion mStarsTextureRegion;

	private TextureRegion[] mBgBackTextureRegion;
	private TextureRegion[] mBgFrontTextureRegion;

	private Sprite comingSoon;
	/**
	 * World index 0..3 whose progress is shown; read from BunnyShooterActivity.menuWorld and
	 * written back there when a level starts.
	 */
	private int selectedWorld;
	private AnimatedButton button;
	private AnimatedButton backButton;
	private CustomDialog buyWorld;
	private Sprite numberUni[];
	private Sprite numberDec[];
	private Sprite lockSprite[];
	ArrayList<AnimatedButton> buttonsList;
	/**
	 * Horizontal drag summed since the last touch-down; positive when the finger moved right.
	 */
	float totalMove;
	/**
	 * Set once a drag passes its threshold, so that onTouchUp ignores the button release at the
	 * end of a swipe.
	 */
	private boolean moved;
	/**
	 * False for 0.5 s after a world switch, so that tab taps are debounced.
	 */
	private boolean canChangeWorld;
	/**
	 * World shown before the last tab tap; -1 right after onEnter, meaning there is no earlier tab
	 * to slide back.
	 */
	private int mOldWorld;
	/**
	 * Page index, kept within 0..totalPages-1 by changePage.
	 */
	int currentPage;
	private int totalPages;
	private float centralIndicator;
	SurfaceScrollDetector mScrollDetector;

	public LevelSelectionScene() {
		super(BunnyShooterActivity.GameScenes.LEVELSELECT);
		// Time-seeded generator used by changePage to pick a swipe sound.
		mRandom = new Random(System.currentTimeMillis());

	}

	@Override
	public void onEnter() {
		Util.DebugLog("Entering Level Selection Scene");
		// Reset on each entry so the first tab tap is always accepted.
		canChangeWorld = true;
		mOldWorld = -1;
		// The scene is rebuilt on every entry: 60 levels per world, with three stars each.
		numberDec = new Sprite[60];
		numberUni = new Sprite[60];
		lockSprite = new Sprite[60];
		pageIndicator=new Sprite[4];
		starSprite = new AnimatedSprite[180];
		BunnyShooterActivity.bunnyShooterActivity.removeBanner();
		LevelProgressionManager.commitDeadBunnies();

		new Random(System.currentTimeMillis());
		float cameraWidth = BunnyShooterActivity.CAMERA_WIDTH;

		// Shares the engine's SmoothCamera; the 2000 velocity cap makes page changes glide instead
		// of jump.
		mGameCamera = GameSceneManager.getInstance().getBaseGame().getCamera();
		mGameCamera.setMaxVelocityX(2000);
		mGameCamera.setCenter(cameraInitialX, cameraInitialY);
		mGameCamera.setZoomFactor(1);

		selectedWorld = BunnyShooterActivity.menuWorld;

		// Set the worlds as available //

		StorageManager.getInstance().setBoolean("hasWorld1", true);
		StorageManager.getInstance().setBoolean("hasWorld2", true);
		StorageManager.getInstance().setBoolean("hasWorld3", true);
		StorageManager.getInstance().setBoolean("hasWorld4", true);

		// The back layer has factor 0 and stays still, while the front layer (-1) shifts with the
		// parallax value that onManagedUpdate derives from the camera x.
		mParallaxBg = new ParallaxBackground(0, 0, 0);
		Sprite spriteBookBackFill = new Sprite(0, 0,
				mBgBackTextureRegion[selectedWorld]);
		spriteBookBackFill.setScale(1.4f);
		mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0f,
				spriteBookBackFill));

		mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-1,
				new Sprite(0, 0, mBgFrontTextureRegion[selectedWorld])));

		setBackground(mParallaxBg);

		// The detector gets every scene touch in onSceneTouchEvent and reports drags to onScroll.
		mScrollDetector = new SurfaceScrollDetector(this);
		mScrollDetector.setEnabled(true);
		setOnSceneTouchListener(this);

		// The HUD holds the items that stay fixed while the camera pages: back button, world tabs
		// and page dots. onExit clears it.
		levelSelectHud = new HUD();
		mGameCamera.setHUD(levelSelectHud);
		mSpriteWorldSel = new Sprite[4];

		buttonsList = new ArrayList<AnimatedButton>();
		// Must run after the HUD and buttonsList exist, because it attaches page dots to the HUD
		// and fills the list.
		createButtons(cameraWidth, 320);

		mSwipeSound01 = ResourceManager.getInstance().loadSound(
				"mfx/telas_menu/Swipe_tela_Menu_01.mp3");

		mSwipeSound02 = ResourceManager.getInstance().loadSound(
				"mfx/telas_menu/Swipe_tela_Menu_02.mp3");

		mSwipeSound03 = ResourceManager.getInstance().loadSound(
				"mfx/telas_menu/Swipe_tela_Menu_03.mp3");

		mSwipeSound04 = ResourceManager.getInstance().loadSound(
				"mfx/telas_menu/Swipe_tela_Menu_04.mp3");
		// mBgTrack is loaded in onLoadResources or doResume; a failure to set looping is only
		// printed, and playback is still started.
		try {
			mBgTrack.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResourceManager.getInstance().playMusic(mBgTrack);

		// Starts invisible and fully transparent; only changeWorld fades it in or out.
		comingSoon = new Sprite(0, 0,
				ResourceManager.getInstance().getTextureRegion("LS_ComingSoon"));
		comingSoon.setPosition(
				BunnyShooterActivity.CAMERA_WIDTH / 2
						- comingSoon.getWidth() / 2, 0);
		comingSoon.setScaleX(1.2f);
		comingSoon.setVisible(false);
		comingSoon.setAlpha(0);
		attachChild(comingSoon);
		
		backButton = new AnimatedButton(5, 5, ResourceManager.getInstance()
				.getTiledTextureRegion("LS_ButtonBack"), levelSelectHud);

		backButton.setResponder(this);
		levelSelectHud.attachChild(backButton);

		createWorldButtons(cameraWidth, 320);
		// The selected world's tab sits 15 px further left (width - 75 against width - 60), which
		// marks the current world.
		mSpriteWorldSel[selectedWorld].setPosition(cameraWidth - 75,
				mSpriteWorldSel[selectedWorld].getY());
		// Centres the camera on the clamped currentPage and plays a swipe sound.
		changePage(0);
		// The tutorial arrow appears only when all four worlds have zero stars; it bobs between
		// (70,75) and (90,80) in a one-second loop.
		if (LevelProgressionManager.getTotalStarsForWorld(0) == 0){
			if(LevelProgressionManager.getTotalStarsForWorld(1) == 0){
				if(LevelProgressionManager.getTotalStarsForWorld(2) == 0){
					if(LevelProgressionManager.getTotalStarsForWorld(3) == 0){
						tutArrow=new Sprite(50, 150, ResourceManager.getInstance().getTextureRegion("TUT_Arrow"));
						tutArrow.setFlippedHorizontal(true);
						tutArrow.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, 70, 90, 75, 80), new MoveModifier(0.5f, 90, 70, 80, 75))));
						this.attachChild(tutArrow);
					}
				}
			}
		}
		

	}

	private void createWorldButtons(float cameraWidth, float cameraHeight) {
		// Tabs are stacked 75 px apart from y = 5, the same bands that onSceneTouchEvent
		// hit-tests.
		mSpriteWorldSel[0] = new Sprite(cameraWidth - 60, 5, mWorldSel1TR);
		mSpriteWorldSel[1] = new Sprite(cameraWidth - 60, 80, mWorldSel2TR);
		mSpriteWorldSel[2] = new Sprite(cameraWidth - 60, 155, mWorldSel3TR);
		mSpriteWorldSel[3] = new Sprite(cameraWidth - 60, 230, mWorldSel4TR);
		levelSelectHud.attachChild(mSpriteWorldSel[0]);
		levelSelectHud.attachChild(mSpriteWorldSel[1]);
		levelSelectHud.attachChild(mSpriteWorldSel[2]);
		levelSelectHud.attachChild(mSpriteWorldSel[3]);

	}

	private void createButtons(float cameraWidth, float cameraHeight) {
		// On each page the buttons fill 75% of the width and 60% of the given height.
		float buttonAreaWidth = cameraWidth * 0.75f;
		float buttonAreaHeight = cameraHeight * 0.6f;
		int start = 7;
		// x offset of the units digit: three quarters of a digit glyph's width plus 7.
		int off = (ResourceManager.getInstance().getNumberFromText(0)
				.getWidth()
				* 3 / 4) + 7;
		// The page count comes from world 0's level count at 15 per page (60 levels give 4) and is
		// used for every world.
		totalPages = (GameplayScene.parser.getWorld(0).levels.size()
				/ 15);
		
		// The dot row is centred between x = 60 and x = buttonAreaWidth.
		createIndicators(cameraHeight, 60, buttonAreaWidth);
		

		// Example: i = 22 is on page 22/15 = 1, column 22%5 = 2, row (22/5)%3 = 1, so yy = 60 +
		// 192/3 = 124 and xx = 30 + cameraWidth + 2 * (0.15 * cameraWidth).
		for (int i = 0; i < 60; i++) {
			// 15 levels per page, laid out in 3 rows of 5
			float xx = 30 + (i / 15
					* cameraWidth) + (i % 5) * (buttonAreaWidth / 5);
			float yy = 60 + ((i / 5) % 3) * (buttonAreaHeight / 3);

			// Each button gets its own deep copy of the tiled region, so its tile state is
			// independent of the others.
			button = new AnimatedButton(xx, yy,
					mLevelSelectButtonTextureRegion.deepCopy(), this);
			button.setResponder(this);
			this.attachChild(button);
			buttonsList.add(button);

			for (int n = 0; n < 3; n++) {
				// Stars are children of the button, so their positions are relative to it.
				starSprite[i * 3 + n] = new AnimatedSprite(15 + 10 * n, 43,
						mStarsTextureRegion.deepCopy());
				starSprite[i * 3 + n].setCurrentTileIndex(0);
				button.attachChild(starSprite[i * 3 + n]);
			}

			// The lock is a child of the button, so it fades with the button.
			lockSprite[i] = new Sprite(0, -5, mLockTextureRegion);

			button.attachChild(lockSprite[i]);

			// Levels 1 to 9 attach only a single centred digit; numberDec is still created because
			// updateButtons toggles it for every index.
			if (i + 1 < 10) {
				numberUni[i] = new Sprite((start + off) / 2 + xx, yy + 9,
						(ResourceManager.getInstance()
								.getNumberFromText(i + 1)));
				numberDec[i] = new Sprite(xx + 7, yy + 9, ResourceManager
						.getInstance().getNumberFromText(i / 10));
				attachChild(numberUni[i]);
			} else {
				// Example: i = 22 is level 23, so the tens digit 2 goes at xx + 7 and the units
				// digit 3 at xx + off.
				numberDec[i] = new Sprite(xx + start, yy + 9, ResourceManager
						.getInstance().getNumberFromText((i + 1) / 10));

				this.numberUni[i] = new Sprite(xx + off, yy + 9, ResourceManager
						.getInstance().getNumberFromText((i + 1) % 10));
				attachChild(numberDec[i]);
				attachChild(numberUni[i]);
			}

		}
		// Applies the lock and star state of selectedWorld to the fresh buttons.
		updateButtons();

	}

	@Override
	public void updateButtons() {
		// Every call replays a 1.5 s fade-in on all buttons, so a world switch visibly refreshes
		// the grid.
		for (AnimatedButton b : buttonsList) {
			b.registerEntityModifier(new AlphaModifier(1.5f, 0, 1));
		}
		for (int i = 0; i < 60; i++) {
			// A locked level shows only the lock; an unlocked one shows only its number.
			if (LevelProgressionManager.isLevelLocked(i, selectedWorld)) {
				lockSprite[i].setVisible(true);
				numberDec[i].setVisible(false);
				numberUni[i].setVisible(false);
				lockSprite[i].registerEntityModifier(new AlphaModifier(1.5f, 0,
						1));
			} else {
				lockSprite[i].setVisible(false);
				numberDec[i].setVisible(true);
				numberUni[i].setVisible(true);
				numberDec[i].registerEntityModifier(new AlphaModifier(1.5f, 0,
						1));
				numberUni[i].registerEntityModifier(new AlphaModifier(1.5f, 0,
						1));
			}
			// Each star is reset to tile 0 and then set to tile 1 while n < levelStars; levelStars
			// = 2 fills stars 0 and 1 and leaves star 2 empty.
			int levelStars = LevelProgressionManager.getStarsForLevel(i,
					selectedWorld);
			for (int n = 0; n < 3; n++) {
				starSprite[i * 3 + n].setCurrentTileIndex(0);
				starSprite[i * 3 + n].registerEntityModifier(new AlphaModifier(
						1.5f, 0, 1));
				starSprite[i * 3 + n].registerEntityModifier(new AlphaModifier(
						1.5f, 0, 1));
				if (n < levelStars) {
					starSprite[i * 3 + n].setCurrentTileIndex(1);
				}
			}
		}
	}

	private void createIndicators(float cameraHeight, float start, float end) {
		centralIndicator=(start+end)/2;
		
		// Its x is also recomputed every frame in onManagedUpdate, so the lit dot follows page
		// changes.
		currentPageIndicator=new Sprite(centralIndicator + (currentPage-totalPages/2)*20,248, mLocationOn);
		currentPageIndicator.setScale(0.5f);
		
		for(int i=0; i<totalPages; i++){
			// Example with totalPages = 4: the slot offsets are i - 2, so dots sit at
			// centralIndicator -40, -20, 0 and +20.
			pageIndicator[i]=new Sprite(centralIndicator + (i-totalPages/2)*20,248, mLocationOff);
			pageIndicator[i].setScale(0.5f);
			levelSelectHud.attachChild(pageIndicator[i]);
		}
		levelSelectHud.attachChild(currentPageIndicator);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// The detector runs first so that onScroll has updated totalMove before the release is
		// judged below.
		mScrollDetector.onTouchEvent(pSceneTouchEvent);
		// Each new touch starts a fresh drag measurement.
		if (pSceneTouchEvent.isActionDown()) {
			totalMove = 0;
			moved = false;

		}
		if (pSceneTouchEvent.isActionUp()) {

			// A release in the right 60 px of the visible page counts as a tab tap; the page
			// offset is added because touch x is in scene coordinates while the tabs live on the
			// HUD.
			if (pSceneTouchEvent.getX() > (currentPage + 1)
					* BunnyShooterActivity.CAMERA_WIDTH - 60 && canChangeWorld) {
				for (int i = 0; i < 4; i++) {
					// Bands are (5,80), (80,155), (155,230) and (230,305); y = 100 selects world
					// 1, and a y of exactly 80 matches no band.
					if (pSceneTouchEvent.getY() > i * 75 + 5
							&& pSceneTouchEvent.getY() < (i + 1) * 75 + 5) {
						mOldWorld = selectedWorld;
						selectedWorld = i;
					}
				}
				// changeWorld does nothing when the selection did not change.
				changeWorld();

			} else {
				// A drag over 8 px turns one page against its sign: totalMove = +30 (finger moved
				// right) gives changePage(-1), the previous page. Smaller drags snap back through
				// changePage(0).
				if (Math.abs(totalMove) > 8) {
					moved = true;
					changePage(-(int) Math.signum(totalMove));

				}else{
					changePage(0);
				}
			}

		}
		return false;
	}

	private void changeWorld() {

		if (mOldWorld != selectedWorld) {

			// Blocks further switches until the timer below fires 0.5 s later.
			canChangeWorld = false;
			// Resetting to page 0 first makes the tab targets below work out to CAMERA_WIDTH - 60
			// and CAMERA_WIDTH - 75, which are the tabs' HUD positions.
			currentPage = 0;
			changePage(0);
			// The tutorial arrow belongs to world 0 and is removed when leaving it.
			if (selectedWorld != 0) {
				if (tutArrow != null) {
					detachChild(tutArrow);
				}
			}
			registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				canChangeWorld = true;
			}

			}));
			// mOldWorld is -1 on the first switch after entering, and there is no previous tab to
			// slide back.
			if (mOldWorld >= 0) {
				mSpriteWorldSel[mOldWorld].registerEntityModifier(new MoveXModifier(
						0.2f, mSpriteWorldSel[mOldWorld].getX(), (currentPage + 1)
								* BunnyShooterActivity.CAMERA_WIDTH - 60));
			}
			mSpriteWorldSel[selectedWorld].registerEntityModifier(new MoveXModifier(0.2f,
					mSpriteWorldSel[selectedWorld].getX(), (currentPage + 1)
							* BunnyShooterActivity.CAMERA_WIDTH
							- 75));
			if (selectedWorld < 4) {
				updateButtons();
				// A high velocity cap makes the camera reach page 0 almost at once; the timer
				// below restores 2000.
				mGameCamera.setMaxVelocityX(50000);
				mGameCamera.setCenter(
						BunnyShooterActivity.CAMERA_WIDTH / 2, cameraInitialY);

				// If the coming-soon sprite is showing, it fades out and the page dots become
				// visible again.
				if (comingSoon.getAlpha() > 0.1f) {

					comingSoon.registerEntityModifier(new AlphaModifier(0.5f,
							1.0f, 0));

					for(int i=0; i<totalPages; i++){
						pageIndicator[i].setAlpha(1);
					}
					currentPageIndicator.setAlpha(1);

				}

				// Fade sprites left over from an earlier switch are detached before new ones are
				// made.
				if (bgBack != null && bgFront != null) {
					detachChild(bgFront);
					detachChild(bgBack);

				}
				// The new layers are first attached as ordinary children so they can fade in over
				// the current background.
				bgBack = new Sprite(0, 0, mBgBackTextureRegion[selectedWorld]);
				bgBack.setScale(1.4f);
				bgBack.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
				this.attachChild(bgBack);

				this.bgFront = new Sprite(0, 0,
						mBgFrontTextureRegion[selectedWorld]);
				bgFront.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
				this.attachChild(bgFront);
				bgFront.setPosition(-5, 0);

				// After the 0.5 s fade, the layers leave the scene's children and become a fresh
				// ParallaxBackground; the front layer goes back to x 0 and the camera cap to 2000.
				registerUpdateHandler(new TimerHandler(0.5f,
						new ITimerCallback() {

							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								mGameCamera.setMaxVelocityX(2000);
								detachChild(bgFront);
								detachChild(bgBack);
								bgFront.setPosition(0, 0);

								mParallaxBg = new ParallaxBackground(0, 0, 0);
								mParallaxBg
										.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(
												0.0f, bgBack));

								mParallaxBg
										.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(
												-1, bgFront));
								setBackground(mParallaxBg);
							}

						}));
			} else {
				if ((comingSoon.getAlpha() < 0.1f) || (!comingSoon.isVisible())) {
					comingSoon.setVisible(true);
					for(int i=0; i<totalPages; i++){
						pageIndicator[i].setAlpha(0);
					}
					currentPageIndicator.setAlpha(0);
					comingSoon.registerEntityModifier(new AlphaModifier(0.5f,
							0.0f, 1, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

							}));
				}

			}
		}

	}

	private void changePage(int number) {
		// Clamping example: currentPage 3 with totalPages 4 and number +1 gives 4, which is
		// clamped to 3. Re-centring on the same page still plays a sound.
		currentPage += number;

		if (currentPage < 0)
			currentPage = 0;
		if (currentPage >= totalPages)
			currentPage = totalPages - 1;
		
	
		mGameCamera.setCenter((cameraInitialX + currentPage
				* BunnyShooterActivity.CAMERA_WIDTH), cameraInitialY);
		// When a buyWorld dialog exists, it is kept aligned with the left edge of the current
		// page.
		if (buyWorld != null)
			buyWorld.setPosition((cameraInitialX + currentPage
					* BunnyShooterActivity.CAMERA_WIDTH)
					- BunnyShooterActivity.CAMERA_WIDTH / 2, 0);

		// pick one of the four swipe sounds at random
		int soundChoice = mRandom.nextInt(4) + 1;
		// A sound failure is only logged and never stops the page change.
		try {
			switch (soundChoice) {
			case 1:
				ResourceManager.getInstance().playSound(mSwipeSound01);
				break;
			case 2:
				ResourceManager.getInstance().playSound(mSwipeSound02);
				break;
			case 3:
				 ResourceManager.getInstance().playSound(mSwipeSound03);
				 break;
			case 4:
				 ResourceManager.getInstance().playSound(mSwipeSound04);
	
				break;
			}
		} catch (Exception e) {
			Util.DebugLog("Sound error");

		}
	}

	@Override
	public void onExit() {
		// Clearing the HUD keeps the next onEnter from stacking new tabs, dots and a back button
		// on top of the old ones.
		mGameCamera.getHUD().detachChildren();
	}

	@Override
	public void doResume() {
		// The track is loaded again on every resume before it is played.
		mBgTrack = ResourceManager.getInstance().loadMusic(
				"mfx/trilha_menu/mainmenu_bkg.mp3");
		ResourceManager.getInstance().playMusic(mBgTrack);
		try {
			mBgTrack.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.doResume();
	}

	@Override
	public void doPause() {

		// Only the music is paused here; the scene keeps its state.
		ResourceManager.getInstance().pauseMusic(mBgTrack);
	}

	@Override
	public void onLoadResources() {
		// Must run before onEnter, which dereferences these regions and mBgTrack.
		ResourceManager.getInstance().loadLevelSelectResources();
		mLevelSelectButtonTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("LS_ButtonLevel");
		mStarsTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("LS_Stars");
		// Both arrays are indexed by world number, matching selectedWorld.
		mBgBackTextureRegion = new TextureRegion[4];
		mBgFrontTextureRegion = new TextureRegion[4];
		mBgBackTextureRegion[0] = ResourceManager.getInstance()
				.getTextureRegion("LS_BGW1_1");
		mBgFrontTextureRegion[0] = ResourceManager.getInstance()
				.getTextureRegion("LS_BGW1_2");
		mBgBackTextureRegion[1] = ResourceManager.getInstance()
				.getTextureRegion("LS_BGW2_1");
		mBgFrontTextureRegion[1] = ResourceManager.getInstance()
				.getTextureRegion("LS_BGW2_2");
		mBgBackTextureRegion[2] = ResourceManager.getInstance()
				.getTextureRegion("LS_BGW3_1");
		mBgFrontTextureRegion[2] = ResourceManager.getInstance()
				.getTextureRegion("LS_BGW3_2");
		mBgBackTextureRegion[3] = ResourceManager.getInstance()
				.getTextureRegion("LS_BGW4_1");
		mBgFrontTextureRegion[3] = ResourceManager.getInstance()
				.getTextureRegion("LS_BGW4_2");
		
		mLocationOff=ResourceManager.getInstance()
				.getTextureRegion("LS_LocOff");
		mLocationOn=ResourceManager.getInstance()
				.getTextureRegion("LS_LocOn");

		mLockTextureRegion = ResourceManager.getInstance().getTextureRegion(
				"LS_Locker");

		mWorldSel1TR = ResourceManager.getInstance().getTextureRegion(
				"LS_WorldSel1");
		mWorldSel2TR = ResourceManager.getInstance().getTextureRegion(
				"LS_WorldSel2");
		mWorldSel3TR = ResourceManager.getInstance().getTextureRegion(
				"LS_WorldSel3");
		mWorldSel4TR = ResourceManager.getInstance().getTextureRegion(
				"LS_WorldSel4");
		mBgTrack = ResourceManager.getInstance().loadMusic(
				"mfx/trilha_menu/mainmenu_bkg.mp3");

	}

	@Override
	public void onReset() {
		Util.DebugLog("Resetting Level Selection Scene");
	}

	@Override
	public void next() {

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Example: moving the camera centre 350 px changes the parallax value by 10, which shifts
		// only the front layer.
		mParallaxBg.setParallaxValue(mGameCamera.getCenterX() / 35);
		// Keeps the lit dot on currentPage's slot every frame.
		currentPageIndicator.setPosition(centralIndicator + (currentPage-totalPages/2)*20,currentPageIndicator.getY());
		super.onManagedUpdate(pSecondsElapsed);

	}

	@Override
	public boolean onTouchUp(AnimatedButton touchedButton) {
		
		// A release that ends a drag never triggers a button.
		if (moved)
			return false;

		// The coming-soon sprite is detached on any accepted button release.
		this.detachChild(comingSoon);
		if (touchedButton.equals(backButton))
			GameSceneManager.getInstance().changeScene(
					BunnyShooterActivity.GameScenes.MAINMENU);

		// indexOf gives -1 for the back button and any button outside the list; otherwise the
		// index equals the level number in the world.
		int number = buttonsList.indexOf(touchedButton);
		if (number > -1 && !LevelProgressionManager.isLevelLocked(number, selectedWorld)) {
			// Records the chosen level and world in the activity's static fields.
			BunnyShooterActivity.menuLevel = number;
			BunnyShooterActivity.menuWorld = selectedWorld;
			
			ResourceManager.getInstance().pauseAllMusic();
			// A white rectangle covers the screen while the next scene loads.
			Rectangle mWhiteOverlay = new Rectangle(0, 0,
					BunnyShooterActivity.CAMERA_WIDTH,
					320);
			mWhiteOverlay.setColor(1, 1, 1);
			this.attachChild(mWhiteOverlay);
			// The first level of the first world goes through the intro cutscene; every other
			// level goes to the loading scene.
			if (number == 0 && selectedWorld == 0) {
				((Cutscene) GameSceneManager.getInstance().mGameScenes.get(BunnyShooterActivity.GameScenes.CUTSCENE)).setType(Cutscene.CutsceneType.intro1);
				 GameSceneManager.getInstance().changeScene(
						 BunnyShooterActivity.GameScenes.CUTSCENE);
			}
			else {
			GameSceneManager
					.getInstance()
					.changeScene(BunnyShooterActivity.GameScenes.LOADING);
			}
		}

		return false;

	}

	@Override
	public boolean onTouchDown(AnimatedButton selectedButton) {
		return false;
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector,
			TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {
		// Builds up the drag across scroll events; past 10 px the gesture counts as a drag for
		// onTouchUp.
		totalMove += pDistanceX;
		if (Math.abs(totalMove) > 10) {
			moved = true;
		}
		// The camera moves opposite to the finger, so the content appears to follow it.
		mGameCamera.offsetCenter(-pDistanceX, 0);


	}

}
