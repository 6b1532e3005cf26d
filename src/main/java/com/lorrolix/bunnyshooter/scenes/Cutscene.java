/*
 * Plays a scripted cutscene by sliding one or two background images with timed AndEngine entity
 * modifiers, then moving to another scene. onLoadResources packs the images chosen by mType into
 * one atlas and loads the music, so setType must be called first; onEnter then builds the sprites
 * from those regions and starts the first scroll. For intro1 the end of the item drop, or any tap,
 * opens the loading scene. For end types, mStatus moves through three stages: after the first
 * scroll a star total and a blinking prompt appear; a tap starts a second scroll; when that ends a
 * black overlay fades in and level select opens.
 */
package com.lorrolix.bunnyshooter.scenes;

import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

public class Cutscene extends GameScene implements IModifier.IModifierListener<IEntity>, Scene.IOnSceneTouchListener {

	/**
	 * intro1 uses an extra item image and its own music; each endN loads the worldN cleared banner
	 * plus the shared star and tap prompt images.
	 */
	public enum CutsceneType {
		intro1, end1, end2, end3, end4;
	}

	private SmoothCamera mGameCamera;
	/**
	 * initCamera centres the camera on this point each time the scene is entered.
	 */
	final float cameraInitialX = BunnyShooterActivity.CAMERA_WIDTH / 2;
	final float cameraInitialY = 160;
	int numberCount;
	Sprite mBg1;
	Sprite mBg2;
	Sprite mItemSprite;
	TextureRegion mBg1TextureRegion;
	TextureRegion mBg2TextureRegion;
	TextureRegion mItemTextureRegion;
	CutsceneType mType;
	Music mCutsceneSound;

	TextureRegion worldClearedTextureRegion;
	TextureRegion starPureTextureRegion;
	TextureRegion totalWorldStarsTextureRegion;

	TextureRegion tapContinueTextureRegion;

	Sprite starPure;

	BaseRectangle worldStarNumber;

	/**
	 * Stage counter for end types: 0 during the first scroll, 1 once the overlay is shown and a
	 * tap is awaited, 2 while the second scroll runs, which leads to the fade when it ends.
	 */
	int mStatus;

	Sprite worldClearedText;
	Sprite totalWorldStars;
	Sprite tapContinue;

	private Rectangle fadeInScreen;

	BuildableBitmapTextureAtlas mTexture;

	public CutsceneType getType() {
		return mType;
	}

	/**
	 * Must be set before onLoadResources, which returns without loading anything while the type is
	 * null.
	 */
	public void setType(CutsceneType mType) {
		this.mType = mType;
	}

	public Cutscene() {
		super(BunnyShooterActivity.GameScenes.CUTSCENE);
	}

	@Override
	public void next() {

	}

	@Override
	public void onEnter() {
		// Reset on every entry so a reused scene starts again from the first stage.
		numberCount = 0;

		mStatus = 0;
		// Order matters: sprites must exist before they are positioned, and createFirstSequence
		// reads those positions as the start values of its moves.
		initCamera();

		initBackgrounds();

		setInitalPosition();
		createFirstSequence();
	}

	private void initBackgrounds() {
		mBg1 = new Sprite(0, 0, mBg1TextureRegion);
		this.attachChild(mBg1);

		// Only end2 loads no second background, so mBg2 stays unset for it and must not be touched
		// there.
		if (mBg2TextureRegion != null) {
			mBg2 = new Sprite(0, 0, mBg2TextureRegion);
			this.attachChild(mBg2);
		}

	}

	/**
	 * The very high velocity and zoom-change limits let the SmoothCamera reach the new centre and
	 * zoom almost at once instead of gliding.
	 */
	private void initCamera() {
		mGameCamera = GameSceneManager.getInstance().getBaseGame().getCamera();

		mGameCamera.setMaxVelocityX(20000);
		mGameCamera.setMaxVelocityY(20000);
		mGameCamera.setMaxZoomFactorChange(1000000000);

		mGameCamera.setCenter(cameraInitialX, cameraInitialY);
		mGameCamera.setZoomFactor(1);

		GameSceneManager.getInstance().getBaseGame().getCamera().setZoomFactor(1);
	}

	private void createFade() {

		// The rectangle reaches 25 pixels past each side, from x -25 to CAMERA_WIDTH + 25 and from
		// y -25 to y 345, so the black fill covers the whole view.
		fadeInScreen = new Rectangle(-25, -25, BunnyShooterActivity.CAMERA_WIDTH + 50, 370);
		fadeInScreen.setAlpha(0.0f);
		fadeInScreen.setColor(0.0f, 0.0f, 0.0f);
		fadeInScreen.setZIndex(10);
		this.attachChild(fadeInScreen);

		// Alpha goes from 0 to 1 over 1.25 s; the scene switch waits for the listener, so level
		// select opens only once the screen is fully black.
		FadeInModifier fade = new FadeInModifier(1.25f);
		fade.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.LEVELSELECT);
			}
		});

		fadeInScreen.registerEntityModifier(fade);
	}

	/**
	 * For end1 the first image is centred horizontally, e.g. a 400-wide image in a 480-wide camera
	 * sits at x 40, and the second image is stacked 799 pixels below it so they scroll as one tall
	 * strip.
	 */
	private void setInitalPosition() {
		float initalStartPos = 0;
		switch (mType) {
		case intro1:
			// The first intro image stays at 0,0 where it was created; the second starts to its
			// right.
			mBg2.setPosition(0 + 800, 0);
			break;
		case end1:
			initalStartPos = (BunnyShooterActivity.CAMERA_WIDTH - mBg1.getWidth()) / 2;
			mBg1.setPosition(initalStartPos, 0);
			mBg2.setPosition(mBg1.getX(), mBg1.getY() + 799);
			break;

		case end2:
			mBg1.setPosition(0, 0);
			break;

		case end3:
			mBg1.setPosition(0, 0);
			mBg2.setPosition(757, 0);
			break;

		case end4:
			mBg1.setPosition(0, 0);
			mBg2.setPosition(479, 0);

		default:
			break;
		}
	}

	/**
	 * With offset = CAMERA_WIDTH - 320 the intro moves keep the images exactly 799 apart: at the
	 * end of the 8 s scroll bg1 is at -1117 + offset and bg2 at -318 + offset, and after the 0.17
	 * s snap they are at -765 and 34. The end types move by a fast step then a slow 50-pixel
	 * drift.
	 */
	private void createFirstSequence() {
		SequenceEntityModifier itemModifier = null;
		SequenceEntityModifier scroll1 = null;
		SequenceEntityModifier scroll2 = null;
		float offset = BunnyShooterActivity.CAMERA_WIDTH - 320;
		switch (mType) {
		case intro1:
			scroll1 = new SequenceEntityModifier(new DelayModifier(2), new MoveXModifier(8, 0, -1117 + offset), new MoveXModifier(.17f, -1117 + offset, -765));
			scroll2 = new SequenceEntityModifier(new DelayModifier(2),
					new MoveXModifier(8, 799, -317 + offset - 1), new MoveXModifier(.17f, -317 + offset - 1, 34));
			// The item waits 12.4 s, longer than the 2 s delay plus 8.17 s of scrolling, then
			// rises from y 320 to 31 over 2 s; its end closes the intro.
			itemModifier = new SequenceEntityModifier(new DelayModifier(12.4f), new MoveYModifier(2, 320, 31));
			break;

		case end1:
			scroll1 = new SequenceEntityModifier(new DelayModifier(.2f), new MoveYModifier(.5f, mBg1.getY(), mBg1.getY() - 200), new MoveYModifier(1.5f,
					mBg1.getY() - 200, mBg1.getY() - 200 - 50));
			scroll2 = new SequenceEntityModifier(new DelayModifier(.2f), new MoveYModifier(.5f, mBg2.getY(), mBg2.getY() - 200), new MoveYModifier(1.5f,
					mBg2.getY() - 200, mBg2.getY() - 200 - 50));
			break;

		case end2:
			scroll1 = new SequenceEntityModifier(new DelayModifier(.2f), new MoveYModifier(.5f, mBg1.getY(), mBg1.getY() - 270), new MoveYModifier(1.5f,
					mBg1.getY() - 270, mBg1.getY() - 270 - 50));
			break;

		case end3:
			scroll1 = new SequenceEntityModifier(new DelayModifier(.2f), new MoveXModifier(.5f, mBg1.getX(), mBg1.getX() - 425), new MoveXModifier(1.5f,
					mBg1.getX() - 425, mBg1.getX() - 425 - 50));
			scroll2 = new SequenceEntityModifier(new DelayModifier(.2f), new MoveXModifier(.5f, mBg2.getX(), mBg2.getX() - 425), new MoveXModifier(1.5f,
					mBg2.getX() - 425, mBg2.getX() - 425 - 50));
			break;

		case end4:
			scroll1 = new SequenceEntityModifier(new DelayModifier(.3f), new MoveXModifier(3, mBg1.getX(), mBg1.getX() - 100), new MoveXModifier(1,
					mBg1.getX() - 100, mBg1.getX() - 100 - 50));
			scroll2 = new SequenceEntityModifier(new DelayModifier(.3f), new MoveXModifier(3, mBg2.getX(), mBg2.getX() - 100), new MoveXModifier(1,
					mBg2.getX() - 100, mBg2.getX() - 100 - 50));
			break;

		default:
			break;
		}
		// Every enum case assigns scroll1, while scroll2 exists only for types that loaded a
		// second background.
		mBg1.registerEntityModifier(scroll1);
		if (scroll2 != null)
			mBg2.registerEntityModifier(scroll2);

		if (mItemTextureRegion != null) {
			// The sprite is created at y 320, the start value of its move, so it holds still
			// through the delay.
			mItemSprite = new Sprite(0, 320, mItemTextureRegion);
			mItemSprite.registerEntityModifier(itemModifier);
			this.attachChild(mItemSprite);
			itemModifier.addModifierListener(this);
		} else {
			scroll1.addModifierListener(this);
		}
		// An IllegalStateException from playing the music is ignored so the animation runs without
		// sound.
		try {
			ResourceManager.getInstance().playMusic(mCutsceneSound);
		} catch (IllegalStateException e) {

		}

		// Touches are handled from here on; onSceneTouchEvent decides what each stage does with
		// them.
		this.setOnSceneTouchListener(this);
	}

	@Override
	public void onExit() {
		// Dropping the regions and unloading the atlas means onLoadResources must run again before
		// the next entry.
		mBg1TextureRegion = null;
		mBg2TextureRegion = null;
		mItemTextureRegion = null;
		worldClearedTextureRegion = null;
		starPureTextureRegion = null;
		tapContinueTextureRegion = null;
		totalWorldStarsTextureRegion = null;
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().unloadTexture(mTexture);
		try {
			// Any exception while stopping the music is ignored so leaving the scene always
			// completes.
			ResourceManager.getInstance().stopMusic(mCutsceneSound);
		} catch (Exception e) {
		}
	}

	@Override
	public void doPause() {
		try {
			ResourceManager.getInstance().pauseMusic(mCutsceneSound);
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public void doResume() {
		try {
			// Resumes the music object directly, and any exception is ignored.
			mCutsceneSound.resume();
		} catch (Exception e) {
		}
	}

	@Override
	public void onLoadResources() {

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/cutscenes/");
		// All images of one cutscene share this 1024 by 1024 atlas, so together they must fit in
		// it.
		mTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Default track for the end types; intro1 replaces it below.
		String sfxPath = "mfx/cutscene/cutscene_1.mp3";

		if (mType == null)
			return;

		switch (mType) {
		case intro1:
			mBg1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_introbg1.png");
			mBg2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_introbg2.png");
			mItemTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_introbow.png");

			sfxPath = "mfx/cutscene/cutscene_0.mp3";
			break;

		case end1:
			mBg1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_end1bg1.png");
			mBg2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_end1bg2.png");
			
			// The activity's language flag picks the Portuguese image variants here and for the
			// tap prompt.
			if (BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
				worldClearedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"world1_cleared_pt.png");
			} else {

				worldClearedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"world1_cleared.png");
			}
			break;
		case end2:
			mBg1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_end2bg1.png");
			
			if (BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
				worldClearedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"world2_cleared_pt.png");
			} else {
				worldClearedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"world2_cleared.png");
			}

			break;
		case end3:
			mBg1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_end3bg1.png");
			mBg2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_end3bg2.png");
			
			if (BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
				worldClearedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"world3_cleared_pt.png");
			} else {
				worldClearedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"world3_cleared.png");
			}

			break;
		case end4:
			mBg1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_end4bg1.png");
			mBg2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"cut_end4bg2.png");

			if (BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
				worldClearedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"world4_cleared_pt.png");
			} else {
				worldClearedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"world4_cleared.png");
			}
			break;
		default:
			sfxPath = null;
			break;
		}

		// These regions are used only by the overlay that onModifierFinished builds after the
		// first scroll.
		if (mType == CutsceneType.end1 || mType == CutsceneType.end2 || mType == CutsceneType.end3 || mType == CutsceneType.end4) {

			starPureTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"star_pure.png");
			if (BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
				tapContinueTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"tap_continue_pt.png");
			} else {
				tapContinueTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
						"tap_continue.png");
			}

			totalWorldStarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(),
					"scorelevelclear.png");
		}

		try {
			// Packs the regions with 2 pixels between them; a failure is only logged, and loading
			// continues.
			mTexture.build(new BlackPawnTextureBuilder<>(2));
		} catch (Exception e) {
			Debug.e(e);
		}

		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTexture(mTexture);
		// The music is loaded after the atlas, from whichever path the switch chose.
		mCutsceneSound = ResourceManager.getInstance().loadMusic(sfxPath);

	}

	/**
	 * Started only from a tap while mStatus is 1, so the overlay exists and can be removed. With
	 * offset = CAMERA_WIDTH - 480, e.g. 0 for a 480-wide camera, end3 moves both images 252 left
	 * over 4 s, and end1 moves both up 1030 over 4 s.
	 */
	void initSecondSequence() {
		SequenceEntityModifier scroll1 = null;
		SequenceEntityModifier scroll2 = null;
		float offset = BunnyShooterActivity.CAMERA_WIDTH - 480;
		switch (mType) {

		case end1:
			this.detachTapAndScore();

			scroll1 = new SequenceEntityModifier(new MoveYModifier(4, mBg1.getY(), mBg1.getY() - 960 - 70));
			scroll2 = new SequenceEntityModifier(new MoveYModifier(4, mBg2.getY(), mBg2.getY() - 960 - 70));
			break;

		case end2:
			this.detachTapAndScore();
			// end2 slides left first, then moves down by 320, one after the other in 2 s each.
			scroll1 = new SequenceEntityModifier(new MoveXModifier(2, mBg1.getX(), mBg1.getX() - 480 + offset), new MoveYModifier(2, mBg1.getY(),
					mBg1.getY() + 320));
			break;

		case end3:
			this.detachTapAndScore();
			scroll1 = new SequenceEntityModifier(new MoveXModifier(4, mBg1.getX(), mBg1.getX() - 252 + offset));
			scroll2 = new SequenceEntityModifier(new MoveXModifier(4, mBg2.getX(), mBg2.getX() - 252 + offset));
			break;

		case end4:
			this.detachTapAndScore();
			scroll1 = new SequenceEntityModifier(new MoveXModifier(2, mBg1.getX(), mBg1.getX() - 320 + offset));
			scroll2 = new SequenceEntityModifier(new MoveXModifier(2, mBg2.getX(), mBg2.getX() - 320 + offset));
			break;

		default:
			break;
		}
		// intro1 never gets here because onSceneTouchEvent sends it elsewhere, and each end case
		// sets scroll1.
		mBg1.registerEntityModifier(scroll1);
		if (scroll2 != null)
			mBg2.registerEntityModifier(scroll2);

		if (mItemSprite != null)
			mItemSprite.registerEntityModifier(null);

		// mStatus becomes 2, so the end of scroll1 below leads onModifierFinished to the fade.
		mStatus++;
		scroll1.addModifierListener(this);

	}

	/**
	 * Removes the five overlay entities made at stage 0; they must already exist.
	 */
	private void detachTapAndScore() {

		worldClearedText.detachSelf();
		starPure.detachSelf();
		tapContinue.detachSelf();
		worldStarNumber.detachSelf();
		totalWorldStars.detachSelf();

	}

	public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {

	}

	/**
	 * Only one modifier per sequence has this listener: itemModifier when there is an item sprite,
	 * otherwise scroll1. So each stage ends when that modifier ends, not when the second
	 * background stops.
	 */
	public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {

		// The intro ends when its listened modifier, the item drop, finishes.
		if (mType == CutsceneType.intro1) {
			onEndIntro();
			return;
		}

		// First scroll finished: show the overlay and move to stage 1 so a tap can start the
		// second sequence.
		if (mStatus == 0) {
			mStatus++;

			if (mType == CutsceneType.end1 || mType == CutsceneType.end2 || mType == CutsceneType.end3 || mType == CutsceneType.end4) {

				// The star icon sits 70 pixels left of the point where a centred star would go;
				// the score image goes 80 right and the number 90 right of it.
				starPure = new Sprite((BunnyShooterActivity.CAMERA_WIDTH - starPureTextureRegion.getWidth()) / 2 - 70, 90, starPureTextureRegion);
				this.attachChild(starPure);

				totalWorldStars = new Sprite((BunnyShooterActivity.CAMERA_WIDTH - starPureTextureRegion.getWidth()) / 2 + 80, 90, totalWorldStarsTextureRegion);
				this.attachChild(totalWorldStars);

				// Shows the total stars for the world in BunnyShooterActivity.menuWorld, placed
				// with right alignment.
				worldStarNumber = ResourceManager.getInstance().textForLevel(
						String.valueOf(LevelProgressionManager.getTotalStarsForWorld(BunnyShooterActivity.menuWorld)),
						(BunnyShooterActivity.CAMERA_WIDTH - starPureTextureRegion.getWidth()) / 2 + 90, 90, ResourceManager.numberAlignment.right);
				this.attachChild(worldStarNumber);

				worldClearedText = new Sprite((BunnyShooterActivity.CAMERA_WIDTH - worldClearedTextureRegion.getWidth()) / 2, 20, worldClearedTextureRegion);
				this.attachChild(worldClearedText);

				tapContinue = new Sprite((BunnyShooterActivity.CAMERA_WIDTH - tapContinueTextureRegion.getWidth()) / 2, 180, tapContinueTextureRegion);

				// The prompt fades out and in while its colour goes white to black and back, each
				// half lasting 0.8 s, both looping without end.
				float duration = 0.8f;
				SequenceEntityModifier fadeOutIn = new SequenceEntityModifier(new FadeOutModifier(duration), new FadeInModifier(duration));
				SequenceEntityModifier whiteToBlackAndBack = new SequenceEntityModifier(new ColorModifier(duration, 1, 0, 1, 0, 1, 0), new ColorModifier(duration, 0,
						1, 0, 1, 0, 1));
				LoopEntityModifier flashLoop = new LoopEntityModifier(fadeOutIn);
				LoopEntityModifier colorLoop = new LoopEntityModifier(whiteToBlackAndBack);

				tapContinue.registerEntityModifier(flashLoop);
				tapContinue.registerEntityModifier(colorLoop);

				this.attachChild(tapContinue);

			}
		} else if (mStatus == 2) {
			// Second scroll finished: start the fade that opens level select.
			createFade();
		}

	}

	@Override
	public void onReset() {

	}

	public void onEndIntro() {
		// Both the finished item drop and a tap during the intro lead here.
		GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.LOADING);
	}

	/**
	 * Acts only when the finger lifts. End types react only at stage 1, so taps during a scroll or
	 * the fade are ignored. Returning false leaves the event unconsumed.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		if (pSceneTouchEvent.isActionUp()) {
			if (mType == CutsceneType.intro1) {
				onEndIntro();
			} else {
				if (mStatus == 1)
					initSecondSequence();

				
			}

		}
		return false;
	}

}
