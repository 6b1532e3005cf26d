/*
 * Loads, caches and hands out the game's textures, sounds, music and fonts through one lazily
 * created shared instance. Each texture loader points the region factory at an asset folder,
 * creates atlases, registers regions under string keys in HashMaps, packs buildable atlases with
 * BlackPawnTextureBuilder, hands them to the engine's TextureManager, and then sets a boolean flag
 * so a second call returns at once. Scenes read deep copies of regions by key, with a fallback
 * region on the error atlas when a key is missing. The asset base path is global factory state, so
 * each texture loader sets it before creating regions, and reset or unloadResources clear flags
 * and release buffers so a later load rebuilds. Digit sprites are composed into positioned groups
 * by textForLevel and textForNumber, and fonts are cached per FontParameters.
 */
package com.lorrolix.bunnyshooter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.WindowManager;

import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder.TextureAtlasSourcePackingException;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;

/**
 * getInstance creates the shared object lazily, but the constructor is public, so an object built
 * directly has its own maps and flags, separate from the shared one.
 */
public class ResourceManager {

	// ===========================================================
	// Fields
	// ===========================================================
	private BuildableBitmapTextureAtlas mStaticObjectsTexture;
	/**
	 * Arrays of numTextures atlases each, indexed 0 to numTextures-1. Gameplay regions are placed
	 * in slots 0 to 3, while every slot is created, built and loaded in loadGameplayResources and
	 * unloaded and nulled in unloadResources.
	 */
	private BuildableBitmapTextureAtlas[] mDynamicObjectsTexture, mBunnyTexture;

	/**
	 * Ten regions each, indexed by digit 0 to 9 and filled by initNumberTextures.
	 * getNumberFromText and getNumberLevelFromText use the digit as the array index, so a value
	 * outside 0..9 throws ArrayIndexOutOfBoundsException.
	 */
	private TextureRegion[] numbersTxtReg, numbersLevelTxtReg;
	/**
	 * mNumbersTexture holds both digit sets; it stays null until initNumberTextures runs, and the
	 * digit getters need it.
	 */
	private BuildableBitmapTextureAtlas mArrowsTexture, mNumbersTexture;
	private BuildableBitmapTextureAtlas mPopUpTexture;

	/**
	 * Each world's ground tile gets its own small atlas with a REPEATING option, so texture
	 * coordinates beyond the region wrap and one tile can cover a long floor.
	 */
	private BitmapTextureAtlas mGroundTiledTextureW1, mGroundTiledTextureW2,mGroundTiledTextureW3, mGroundTiledTextureW4;
	/**
	 * Length of both atlas arrays and the bound of every loop over them in the load and unload
	 * methods; changing it changes how many atlases are built and loaded.
	 */
	private int numTextures = 5;
	/**
	 * Public, unlike the other flags, so other classes can read or clear it; unloadResources and
	 * reset set it back to false.
	 */
	public boolean b_gameplayResLoaded;
	private boolean b_mainMenuResLoaded;
	private boolean b_numbersTexLoaded;
	private boolean b_CreditsTextLoaded;
	private boolean b_levelSelectLoaded;
	private boolean b_TutorialLoaded;
	private boolean b_OurGamesLoaded;
	private boolean b_ShopTextLoaded;
	private boolean b_ShopBowTextLoaded;

	/**
	 * Package-private static holder for the shared object; it is set only by getInstance.
	 */
	static ResourceManager instance;

	/**
	 * The check-then-create has no locking, so it yields a single shared object only while all
	 * callers reach it from one thread.
	 */
	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}

		return instance;
	}

	/**
	 * Picks the horizontal offset used by textForLevel: center shifts the digits left by half the
	 * text width, right by twice the text width.
	 */
	public enum numberAlignment {
		center, right
	};

	/**
	 * Region caches keyed by name; put replaces any earlier value under the same key, so loading a
	 * section again, or two loaders sharing a key, leaves only the last region.
	 */
	HashMap<String, TiledTextureRegion> mTiledTextureRegionMap = new HashMap<String, TiledTextureRegion>();
	HashMap<String, TextureRegion> mTextureRegionsMap = new HashMap<String, TextureRegion>();
	HashMap<String, Music> mMusicsMap = new HashMap<String, Music>();
	HashMap<String, Sound> mSoundsMap = new HashMap<String, Sound>();
	/**
	 * Atlases registered here and in mBitmapTexturesMap are the ones unloadResources unloads by
	 * walking the maps.
	 */
	HashMap<String, BuildableBitmapTextureAtlas> mBuildableTexturesMap = new HashMap<String, BuildableBitmapTextureAtlas>();
	/**
	 * Plain (non-packed) atlases, returned as-is by getBitmapTextureRegion and unloaded by
	 * unloadResources.
	 */
	HashMap<String, BitmapTextureAtlas> mBitmapTexturesMap = new HashMap<String, BitmapTextureAtlas>();

	// ===========================================================
	// Methods
	// ===========================================================
	public ResourceManager() {
		mBunnyTexture = mDynamicObjectsTexture = new BuildableBitmapTextureAtlas[numTextures];
		mDynamicObjectsTexture = new BuildableBitmapTextureAtlas[numTextures];
		//Loaded resource flags list.
		b_gameplayResLoaded = false;
		// The flags not listed here (shop, shop bow, our games) are Java boolean fields and so
		// start false anyway.
		b_mainMenuResLoaded = false;
		b_numbersTexLoaded = false;
		b_CreditsTextLoaded = false;
		b_levelSelectLoaded = false;
		b_TutorialLoaded = false;
		
		//audio
		mSoundManager = new SoundManager(20);
		// Fallback 32x32 atlas that the region getters draw a placeholder region onto when a key
		// is missing; the field is static, so each new ResourceManager replaces it for all
		// objects.
		mErrorText = new BitmapTextureAtlas(32,32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	}

	private static BitmapTextureAtlas mErrorText;

	/********************************************************************************************************
	 * Loads the number textures once
	 */
	public void initNumberTextures() {
		// The flag makes this method run once; loadLevelSelectResources calls it too, so both
		// digit sets exist before level select is shown.
		if (b_numbersTexLoaded)	return;

		// The base path is shared factory state and must be set before any createFromAsset call,
		// which resolves file names against it.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/numbers/");
		numbersTxtReg = new TextureRegion[10];
		numbersLevelTxtReg = new TextureRegion[10];
		String numName, numberLevelName;
		// One 1024x1024 atlas packs all twenty digit images, ten per set.
		mNumbersTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
		for (int num = 0; num < 10; num++) {
			// For num = 3 the two files are "3.png" and "levelnum3.png", so index 3 of each array
			// holds the image for digit 3.
			numName = "" + num + ".png";
			numberLevelName = "levelnum" + num + ".png";
			numbersTxtReg[num] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mNumbersTexture, GameSceneManager.getInstance().getBaseGame(), numName);
			numbersLevelTxtReg[num] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mNumbersTexture, GameSceneManager.getInstance().getBaseGame(), numberLevelName);
		}
		
		try {
			// Packing gives each region its place in the atlas and must come before the upload;
			// the argument 1 is the spacing passed to the packer. A packing failure is only
			// logged, and the method goes on to upload and set the flag.
			mNumbersTexture.build(new BlackPawnTextureBuilder<>(1));
		} catch (TextureAtlasSourcePackingException e) {
			Debug.e(e);
		}
		// Uploads through the engine's TextureManager via the helper below.
		loadTexture(mNumbersTexture);

		// Set even after a packing failure, so a failed build is not retried by later calls.
		b_numbersTexLoaded = true;
	}

	// LOAD RESOURCES *******************************************************
	public void loadGameplayResources() {
		// Returns at once after a successful load, until unloadResources or reset clears the flag.
		if (b_gameplayResLoaded) return;
		
		BunnyShooterActivity baseGame = GameSceneManager.getInstance().getBaseGame();
		
		int textureWidth;
		// Ground tile edge in pixels: 32 by default, cut to 16 on the low-resolution path below.
		int groundTextureSize=  32;
		// Sounds are loaded first and only here; loadGameplaySoundRes has no flag of its own, so
		// this guard is what keeps it from running twice.
		loadGameplaySoundRes();
		// Check the screen resolution to load textures with different pixel density
		WindowManager wm = (WindowManager)baseGame.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels decides the asset set: a width at or below
		// Defines.resolutionThreshold takes the low folder, 512-pixel dynamic and bunny atlases
		// and 16-pixel ground tiles, otherwise the gameplay folder, 1024-pixel atlases and
		// 32-pixel tiles.
		int deviceWidth = wm.getDefaultDisplay().getWidth();
		if(deviceWidth<=Defines.resolutionThreshold) {
			// LOW RESOLUTION
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gameplaylow/");
			textureWidth=512;
			groundTextureSize=16;
		} else {
			// HIGH RESOLUTION
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gameplay/");
			textureWidth=1024;
		}
			
		// Dynamics objects Textures
		for (int i = 0; i < numTextures; i++) {
			// Dynamic and bunny atlases use the resolution-dependent edge chosen above, with
			// premultiplied alpha for blending.
			mDynamicObjectsTexture[i] = new BuildableBitmapTextureAtlas(textureWidth, textureWidth,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBuildableTexturesMap.put("DynamicObjects", mDynamicObjectsTexture[i]);
			
			mBunnyTexture[i] = new BuildableBitmapTextureAtlas(textureWidth, textureWidth,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBuildableTexturesMap.put("BunnyTextures", mBunnyTexture[i]);
		}
			
		// Arrow, static and popup atlases have fixed sizes whatever the resolution; the static
		// atlas uses plain bilinear filtering without premultiplied alpha.
		mArrowsTexture = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mStaticObjectsTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);

		mPopUpTexture = new BuildableBitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// Registered so unloadResources can find and unload these atlases by walking the map.
		mBuildableTexturesMap.put("StaticObjects", mStaticObjectsTexture);
		mBuildableTexturesMap.put("PopupTextures", mPopUpTexture);
		mBuildableTexturesMap.put("ArrowsTexture", mArrowsTexture);
		
		// Load Textures
		mTiledTextureRegionMap.put("Ballon", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDynamicObjectsTexture[0], baseGame, "obj_balloon.png",
				4, 1));
		
		// createTiledFromAsset takes columns then rows: the fan sheet is cut into 3 x 1 = 3 frames
		// and the bumper sheet below into 3 x 2 = 6 frames.
		mTiledTextureRegionMap.put("Fan", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDynamicObjectsTexture[3], baseGame, "obj_fan.png", 3, 1));
		
		//***WIND****
		mTextureRegionsMap.put("Wind", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture, baseGame, "objw4_wind0.png"));
		
		mTiledTextureRegionMap.put("Bumper", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDynamicObjectsTexture[3], baseGame, "bumper.png", 3, 2)); 
		
		mTextureRegionsMap.put("Plank", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture, baseGame, "obj_obstacle.png"));
		mTextureRegionsMap.put("Pivot", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture, baseGame, "seesaw_base.png"));
		mTextureRegionsMap.put("Rope", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture, baseGame, "rope.png"));
		
		// All four world platforms are loaded whatever the world, unlike the decorations below.
		mTextureRegionsMap.put("PlatformW1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture, baseGame, "objw1_plataforma.png"));
		mTextureRegionsMap.put("PlatformW2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture, baseGame, "objw2_plataforma.png"));
		mTextureRegionsMap.put("PlatformW3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture, baseGame, "objw3_plataforma.png"));
		mTextureRegionsMap.put("PlatformW4", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture, baseGame, "objw4_plataforma.png"));

		// Crystal sheet is split into 3 x 2 = 6 frames on dynamic atlas 0, next to the balloon and
		// bomb.
		mTiledTextureRegionMap.put("Crystal", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDynamicObjectsTexture[0], baseGame, "objw2_crystal.png", 3, 2));
		//**LEVEL 1******************
		mTextureRegionsMap.put("Fence0", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw1_fence.png"));		
		// Carrot0 and Carrot1 are loaded for every world.
		mTextureRegionsMap.put("Carrot0", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw1_carrot2.png"));	
		mTextureRegionsMap.put("Carrot1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw1_carrot1.png"));
		// BunnyShooterActivity.menuWorld picks which world's decorations are packed: 0 adds
		// Carrot2, 1 the dino and mushroom set, 2 the beach set, 3 the desert set; any other value
		// adds none, so a getter for those keys would return the fallback region.
		if(BunnyShooterActivity.menuWorld==0) mTextureRegionsMap.put("Carrot2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw1_carrot3.png"));
		//**LEVEL 2******************
		else if(BunnyShooterActivity.menuWorld==1) {
			mTextureRegionsMap.put("Dino0a", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw2_dino0a.png"));	
			mTextureRegionsMap.put("Dino0b", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw2_dino0b.png"));	
			mTextureRegionsMap.put("Dino0c", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw2_dino0c.png"));	
			mTextureRegionsMap.put("Dino1a", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw2_dino1a.png"));	
			mTextureRegionsMap.put("Dino1b", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw2_dino1b.png"));	
			mTextureRegionsMap.put("Dino1c", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw2_dino1c.png"));	
			mTextureRegionsMap.put("Mushroom0", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw2_mushroom0.png"));	
			mTextureRegionsMap.put("Mushroom1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw2_mushroom1.png"));
		} //**LEVEL 3******************	
		else if(BunnyShooterActivity.menuWorld==2) {
			mTextureRegionsMap.put("Flower", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw3_flower0.png"));	
			mTextureRegionsMap.put("Palm1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw3_palm1.png"));	
			mTextureRegionsMap.put("Palm0", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw3_palm0.png"));	
			mTextureRegionsMap.put("Seashell", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw3_seashell0.png"));
			mTextureRegionsMap.put("Tiki", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw3_tiki0.png"));
			mTextureRegionsMap.put("Torch", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw3_torch0.png"));
			mTextureRegionsMap.put("Turtle", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw3_turtle0.png"));
		} //**LEVEL 4****************
		else if(BunnyShooterActivity.menuWorld==3) {
		    mTextureRegionsMap.put("Cactus", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw4_cactus0.png"));	
			mTextureRegionsMap.put("Car", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw4_car0.png"));	
			mTextureRegionsMap.put("Sign", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw4_sign0.png"));	
			mTextureRegionsMap.put("Wheel", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture,baseGame, "objw4_wheel0.png"));
		}
			
		// Bunny animations are spread over bunny atlases 0 to 3 so that no single atlas has to fit
		// them all; BunnyPuff is cut into 4 x 2 = 8 frames, most others into one row.
		mTiledTextureRegionMap.put("BunnyPuff", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[0], baseGame, "bunny_puff.png",
				4, 2));
		mTiledTextureRegionMap.put("BunnyIdleAnim_Blink", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[0], baseGame, "bunny_blink.png",
				3, 1));
		mTiledTextureRegionMap.put("BunnyIdleAnim_Dance", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[0], baseGame, "bunny_dance.png",
				6, 1));
		mTiledTextureRegionMap.put("BunnyIdleAnim_Laugh", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[1], baseGame, "bunny_laugh.png",
				5, 1));
		mTiledTextureRegionMap.put("BunnyIdleAnim_Nail", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[1], baseGame, "bunny_nail.png",
				6, 1));
		mTiledTextureRegionMap.put("BunnyIdleAnim_Question", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[1], baseGame, "bunny_question.png",
				7, 1));
		mTiledTextureRegionMap.put("BunnyIdleAnim_Whistle", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[1], baseGame, "bunny_whistle.png",
				7, 1));
		mTiledTextureRegionMap.put("BunnyIdleAnim_Smile", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[2], baseGame, "bunny_smile.png",
				5, 1));
		mTiledTextureRegionMap.put("BunnyScared1", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[2], baseGame, "bunny_scared1.png",
				6, 1));
		mTiledTextureRegionMap.put("BunnyScared2", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[2], baseGame, "bunny_scared2.png",
				5, 1));
		// Burnt animation is 8 frames in one row, the widest strip on bunny atlas 2.
		mTiledTextureRegionMap.put("BunnyBurnt", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[2], baseGame, "bunny_burnt.png", 8, 1));
		mTiledTextureRegionMap.put("BunnyFall", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[3], baseGame, "bunny_fall.png",
				2, 1));
		mTiledTextureRegionMap.put("BunnyBump", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[3], baseGame, "bunny_bump.png",
				4, 1));
		mTiledTextureRegionMap.put("BunnyBalloonFall", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[3], baseGame, "bunny_ballon_fall.png",
				2, 1));
		mTiledTextureRegionMap.put("BunnyBalloonIdleAnim_Blink", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[3], baseGame, "bunny_ballon_blink.png",
				2, 1));
		mTiledTextureRegionMap.put("BunnyBalloonIdleAnim_Suspicious", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[3], baseGame, "bunny_ballon_suspicious.png",
				4, 1));
		mTiledTextureRegionMap.put("BunnyBalloonAnim_Avoid", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture[3], baseGame, "bunny_ballon_avoid.png",  5, 1));


		// Bomb, explosion, ball and anvil go on dynamic atlases 0 to 2; BombBoom alone fills atlas
		// 1 with 6 x 2 = 12 frames.
		mTiledTextureRegionMap.put("Bomb", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDynamicObjectsTexture[0], baseGame, "bomb.png", 2, 1));
		mTiledTextureRegionMap.put("BombBoom", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDynamicObjectsTexture[1], baseGame, "bomb_boom.png", 6, 2));
		mTextureRegionsMap.put("Ball", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mDynamicObjectsTexture[2], baseGame, "obj_ball.png"));
		mTextureRegionsMap.put("Anvil", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mDynamicObjectsTexture[2], baseGame, "obj_anvil.png"));

		// Each ground region sits at 0,0 in an atlas the size of the tile, so the region covers
		// the whole atlas and repeating wraps cleanly.
		mGroundTiledTextureW1 = new BitmapTextureAtlas(groundTextureSize, groundTextureSize, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		mBitmapTexturesMap.put("GroundBitmapTextureW1", mGroundTiledTextureW1);
		mTextureRegionsMap.put("GroundW1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGroundTiledTextureW1, baseGame, "w1_tiletexture.png", 0, 0));
		
		// The world 2 tile atlas is twice the edge of the others: 64x64 on high resolution, 32x32
		// on low.
		mGroundTiledTextureW2 = new BitmapTextureAtlas(groundTextureSize*2, groundTextureSize*2, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		mBitmapTexturesMap.put("GroundBitmapTextureW2", mGroundTiledTextureW2);
		mTextureRegionsMap.put("GroundW2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGroundTiledTextureW2, baseGame, "w2_tiletexture.png", 0, 0));
		
		mGroundTiledTextureW3 = new BitmapTextureAtlas(groundTextureSize, groundTextureSize, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		mBitmapTexturesMap.put("GroundBitmapTextureW3", mGroundTiledTextureW3);
		mTextureRegionsMap.put("GroundW3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGroundTiledTextureW3, baseGame, "w3_tiletexture.png", 0, 0));
		
		mGroundTiledTextureW4 = new BitmapTextureAtlas(groundTextureSize, groundTextureSize, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		mBitmapTexturesMap.put("GroundBitmapTextureW4", mGroundTiledTextureW4);
		mTextureRegionsMap.put("GroundW4", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGroundTiledTextureW4, baseGame, "w4_tiletexture.png", 0, 0));
		
		

		//Ground Textures
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gameplay/");
		// The floor atlas is read from gfx/gameplay/ on both paths, since the base path was reset
		// just above. Its four floor strips are stacked at y = 0, 128, 256 and 384 in a 256x512
		// atlas, so each image has to fit 256x128 to stay clear of the next one.
		BitmapTextureAtlas mTexture = new BitmapTextureAtlas(256, 512, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		mBitmapTexturesMap.put("FloorTexture", mTexture);
		mTextureRegionsMap.put("FloorW1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "w1_ground.png",0,0));
		mTextureRegionsMap.put("FloorW2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "w2_ground.png",0,128));
		mTextureRegionsMap.put("FloorW3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "w3_ground.png",0,256));
		mTextureRegionsMap.put("FloorW4", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "w4_ground.png",0,384));

		// The base path stays gfx/gameplay/ from here on, so smoke, arrows, bows, popups and
		// parallax backgrounds come from the high-resolution folder even on low-resolution
		// devices.
		mTextureRegionsMap.put("ArrowSmoke", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mStaticObjectsTexture, baseGame, "smoke_arrow.png"));
		// Arrow sheet is cut into 3 x 3 = 9 frames; the bomb and ball arrows are single rows of 2
		// and 4 frames.
		mTiledTextureRegionMap.put("Arrow", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mArrowsTexture, baseGame, "arrow_colision.png", 3, 3));
		mTiledTextureRegionMap.put("BombArrow", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mArrowsTexture, baseGame, "bomb_arrow.png", 2, 1));
		mTiledTextureRegionMap.put("BallArrow", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mArrowsTexture, baseGame, "ball_arrow.png", 4, 1));

		// The four bow skins share dynamic atlas 3 with the fan and bumper; the bowDef, bowLove,
		// bowElven and bowRam keys map to BOW1 to BOW4.
		mTextureRegionsMap.put("bowDef", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mDynamicObjectsTexture[3], baseGame, "BOW1.png"));
		mTextureRegionsMap.put("bowLove", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mDynamicObjectsTexture[3], baseGame, "BOW2.png"));
		mTextureRegionsMap.put("bowElven", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mDynamicObjectsTexture[3], baseGame, "BOW3.png"));
		mTextureRegionsMap.put("bowRam", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mDynamicObjectsTexture[3], baseGame, "BOW4.png"));

		// Popup buttons are two-frame sheets, one frame per button state.
		mTiledTextureRegionMap.put("MenuButton", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mPopUpTexture, baseGame,
				"Game_Over/popup_menu_button.png", 2, 1));
		mTiledTextureRegionMap.put("RetryButton", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mPopUpTexture, baseGame,
				"Game_Over/popup_retry_button.png", 2, 1));
		mTextureRegionsMap.put("CarrotPopUp", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPopUpTexture, baseGame, "Game_Over/popup_carrot.png"));

		// isPortuguese picks the _pt label images; both branches put the same keys, so callers
		// need not know the language.
		if (BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTextureRegionsMap.put("LevelFailedLabel", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPopUpTexture, baseGame,
					"Game_Over/popup_label_level_failed_pt.png"));
			mTextureRegionsMap.put("LevelClearedLabel", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPopUpTexture, baseGame,
					"Game_Over/popup_label_cleared_pt.png"));
			mTextureRegionsMap.put("PauseLabel", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPopUpTexture, baseGame,
					"Game_Over/popup_label_pause_pt.png"));
		} else {
			mTextureRegionsMap.put("LevelFailedLabel", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPopUpTexture, baseGame,
					"Game_Over/popup_label_level_failed.png"));
			mTextureRegionsMap.put("LevelClearedLabel", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPopUpTexture, baseGame,
					"Game_Over/popup_label_cleared.png"));
			mTextureRegionsMap.put("PauseLabel", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPopUpTexture, baseGame,
					"Game_Over/popup_label_pause.png"));
		}
		mTextureRegionsMap.put("PopupBkgSmall", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPopUpTexture, baseGame,
				"Game_Over/popup_bkg_small.png"));
		mTiledTextureRegionMap.put("NextLevelButton", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mPopUpTexture, baseGame,
				"Game_Over/popup_button_next_level.png", 2, 1));
		mTextureRegionsMap.put("PopupBkgLarge", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPopUpTexture, baseGame,
				"Game_Over/popup_bkg_large.png"));
		// The star sheet's two frames sit under the key StarOff.
		mTiledTextureRegionMap.put("StarOff", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mPopUpTexture, baseGame,
				"Game_Over/scorestar.png", 2, 1));
		mTiledTextureRegionMap.put("SoundButton", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mPopUpTexture, baseGame,
				"Game_Over/popup_button_toogle_sound.png", 2, 1));
		mTiledTextureRegionMap.put("ContinueButton", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mPopUpTexture, baseGame,
				"Game_Over/popup_button_continue.png", 2, 1));
		
		//Parallax backgrounds
		BitmapTextureAtlas mParallaxTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Only the current world's back and front layers are packed: back at y = 0 and front at y
		// = 370 in a 512x1024 atlas, so the back image must fit 370 rows and the front one 1024 -
		// 370 = 654 rows.
		mBitmapTexturesMap.put("ParallaxTexture", mParallaxTexture);
		if(BunnyShooterActivity.menuWorld==0){
			mTextureRegionsMap.put("ParallaxBgBackW1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mParallaxTexture, GameSceneManager.getInstance().getBaseGame(), "BG1_1.png",0,0));
			mTextureRegionsMap.put("ParallaxBgFrontW1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mParallaxTexture, GameSceneManager.getInstance().getBaseGame(), "BG1_2.png",0,370));
		} else if(BunnyShooterActivity.menuWorld==1) {
			mTextureRegionsMap.put("ParallaxBgBackW2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mParallaxTexture, GameSceneManager.getInstance().getBaseGame(), "BG2_1.png",0,0));
			mTextureRegionsMap.put("ParallaxBgFrontW2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mParallaxTexture, GameSceneManager.getInstance().getBaseGame(), "BG2_2.png",0,370));
		} else if(BunnyShooterActivity.menuWorld==2) {
			mTextureRegionsMap.put("ParallaxBgBackW3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mParallaxTexture, GameSceneManager.getInstance().getBaseGame(), "BG3_1.png",0,0));
			mTextureRegionsMap.put("ParallaxBgFrontW3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mParallaxTexture, GameSceneManager.getInstance().getBaseGame(), "BG3_2.png",0,370));
		} else if(BunnyShooterActivity.menuWorld==3) {
			mTextureRegionsMap.put("ParallaxBgBackW4", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mParallaxTexture, GameSceneManager.getInstance().getBaseGame(), "BG4_1.png",0,0));
			mTextureRegionsMap.put("ParallaxBgFrontW4", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mParallaxTexture, GameSceneManager.getInstance().getBaseGame(), "BG4_2.png",0,370));
		}
		
		try {
			// Packs every buildable atlas before upload. One try covers them all, so a packing
			// exception on one atlas skips the builds that follow it, and the method still uploads
			// and sets the flag.
			mStaticObjectsTexture.build(new BlackPawnTextureBuilder<>(1)); 
			mPopUpTexture.build(new BlackPawnTextureBuilder<>(1));
			mArrowsTexture.build(new BlackPawnTextureBuilder<>(1));
			for (int i = 0; i < numTextures; i++) {
				mBunnyTexture[i].build(new BlackPawnTextureBuilder<>(1));
				mDynamicObjectsTexture[i].build(new BlackPawnTextureBuilder<>(1));
			}
		} catch (TextureAtlasSourcePackingException e) {
			Debug.e(e);
		}
		//load all the textures
		baseGame.getEngine().getTextureManager().loadTextures(mArrowsTexture, mStaticObjectsTexture, mGroundTiledTextureW1, mGroundTiledTextureW2, mGroundTiledTextureW3, mGroundTiledTextureW4, mPopUpTexture, mNumbersTexture, mParallaxTexture, mTexture);
		// Each array slot's bunny and dynamic atlases are uploaded as a pair, on top of the
		// combined upload just above.
		for (int i = 0; i < numTextures; i++) {
			baseGame.getEngine().getTextureManager().loadTextures(mBunnyTexture[i], mDynamicObjectsTexture[i]);	
		}
		
		// Marked loaded only after every upload call has been made.
		b_gameplayResLoaded = true;
	}

	/********************************************************************************************************
	 * GAMEPLAY SOUND RESOURCES
	 ********************************************************************************************************/
	public void loadGameplaySoundRes() {
		// Bow Sounds
		mSoundsMap.put("bow_string_01", loadSound("mfx/bow/string_stretch_01.mp3"));
		// loadSound caches each sound under its asset path, and this put adds the same Sound under
		// the short key, so every gameplay sound sits in mSoundsMap twice and getSound works with
		// either name.
		mSoundsMap.put("bow_string_02", loadSound("mfx/bow/string_stretch_02.mp3"));
		mSoundsMap.put("bow_string_03", loadSound("mfx/bow/string_stretch_03.mp3"));

		mSoundsMap.put("bow_shoot_01", loadSound("mfx/bow/bow_shoot_01.mp3"));
		mSoundsMap.put("bow_shoot_02", loadSound("mfx/bow/bow_shoot_02.mp3"));
		mSoundsMap.put("bow_shoot_03", loadSound("mfx/bow/bow_shoot_03.mp3"));
		mSoundsMap.put("bow_shoot_04", loadSound("mfx/bow/bow_shoot_04.mp3"));

		mSoundsMap.put("bomb_arrow_shoot_01", loadSound("mfx/bow/bomb_arrow_shoot_01.mp3"));
		mSoundsMap.put("bomb_arrow_shoot_02", loadSound("mfx/bow/bomb_arrow_shoot_02.mp3"));
		mSoundsMap.put("bomb_arrow_shoot_03", loadSound("mfx/bow/bomb_arrow_shoot_03.mp3"));
		mSoundsMap.put("bomb_arrow_shoot_0", loadSound("mfx/bow/bomb_arrow_shoot_04.mp3"));

		// Arrow hitting sounds
		mSoundsMap.put("arrow_hit_ground_01", loadSound("mfx/arrow_hit/arrow_hit_ground_01.mp3"));
		mSoundsMap.put("arrow_hit_ground_02", loadSound("mfx/arrow_hit/arrow_hit_ground_02.mp3"));
		mSoundsMap.put("arrow_hit_ground_03", loadSound("mfx/arrow_hit/arrow_hit_ground_03.mp3"));

		mSoundsMap.put("arrow_hit_anvil_01", loadSound("mfx/arrow_hit/arrow_hit_anvil_01.mp3"));
		mSoundsMap.put("arrow_hit_anvil_02", loadSound("mfx/arrow_hit/arrow_hit_anvil_02.mp3"));
		mSoundsMap.put("arrow_hit_anvil_03", loadSound("mfx/arrow_hit/arrow_hit_anvil_03.mp3"));

		mSoundsMap.put("arrow_hit_rope_01", loadSound("mfx/arrow_hit/arrow_hit_rope_01.mp3"));
		mSoundsMap.put("arrow_hit_rope_02", loadSound("mfx/arrow_hit/arrow_hit_rope_02.mp3"));
		mSoundsMap.put("arrow_hit_rope_03", loadSound("mfx/arrow_hit/arrow_hit_rope_03.mp3"));

		mSoundsMap.put("arrow_hit_plank_01", loadSound("mfx/arrow_hit/arrow_hit_plank_01.mp3"));
		mSoundsMap.put("arrow_hit_plank_02", loadSound("mfx/arrow_hit/arrow_hit_plank_02.mp3"));
		mSoundsMap.put("arrow_hit_plank_03", loadSound("mfx/arrow_hit/arrow_hit_plank_03.mp3"));

		mSoundsMap.put("arrow_hit_balloon_01", loadSound("mfx/arrow_hit/arrow_hit_balloon_01.mp3"));
		mSoundsMap.put("arrow_hit_balloon_02", loadSound("mfx/arrow_hit/arrow_hit_balloon_02.mp3"));
		mSoundsMap.put("arrow_hit_balloon_03", loadSound("mfx/arrow_hit/arrow_hit_balloon_03.mp3"));

		// Object Hits (Anvil, Crystal, Plank)----------------------------------------------------
		mSoundsMap.put("anvil_hit_01", loadSound("mfx/objects_hitting/anvil_hit_01.mp3"));
		mSoundsMap.put("anvil_hit_02", loadSound("mfx/objects_hitting/anvil_hit_02.mp3"));
		mSoundsMap.put("anvil_hit_03", loadSound("mfx/objects_hitting/anvil_hit_03.mp3"));

		mSoundsMap.put("crystal_breaking_01", loadSound("mfx/objects_hitting/crystal_breaking_01.mp3"));
		mSoundsMap.put("crystal_breaking_02", loadSound("mfx/objects_hitting/crystal_breaking_02.mp3"));
		mSoundsMap.put("crystal_breaking_03", loadSound("mfx/objects_hitting/crystal_breaking_03.mp3"));

		mSoundsMap.put("crystal_hit_01", loadSound("mfx/objects_hitting/crystal_hit_01.mp3"));
		mSoundsMap.put("crystal_hit_02", loadSound("mfx/objects_hitting/crystal_hit_02.mp3"));
		mSoundsMap.put("crystal_hit_03", loadSound("mfx/objects_hitting/crystal_hit_03.mp3"));

		mSoundsMap.put("plank_hit_01", loadSound("mfx/objects_hitting/plank_hit_01.mp3"));
		mSoundsMap.put("plank_hit_02", loadSound("mfx/objects_hitting/plank_hit_02.mp3"));
		mSoundsMap.put("plank_hit_03", loadSound("mfx/objects_hitting/plank_hit_03.mp3"));
		mSoundsMap.put("plank_hit_04", loadSound("mfx/objects_hitting/plank_hit_04.mp3"));

		// Explosions -------------------
		mSoundsMap.put("bomb_explosion_01", loadSound("mfx/bomb/explosion_01.mp3"));
		// Explosions have four variants, like the bow shots and plank hits, while most other
		// effects have three.
		mSoundsMap.put("bomb_explosion_02", loadSound("mfx/bomb/explosion_02.mp3"));
		mSoundsMap.put("bomb_explosion_03", loadSound("mfx/bomb/explosion_03.mp3"));
		mSoundsMap.put("bomb_explosion_04", loadSound("mfx/bomb/explosion_04.mp3"));

		// Music -------------------
		mMusicsMap.put("BombLoop", loadMusic("mfx/bomb_arrow/FlechaBomba_Idle__END_LOOP.ogg"));
	}

	/********************************************************************************************************
	 * MAIN MENU RESOURCES
	 ********************************************************************************************************/

	public void loadMainMenuResources() {
		// Guarded like the other loaders; the atlases built here are local variables and are not
		// put into any atlas map, so unloadResources releases only the buffers of their regions.
		if (b_mainMenuResLoaded) return;
		
		//temporary textures for the main menu
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/main_menu/");
		//normal buttons, bg and logo atlas
		BuildableBitmapTextureAtlas mTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// GPlus button atlas
		BuildableBitmapTextureAtlas mGPlus = new BuildableBitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	
		// Language switch for the labelled buttons; sound and games-service buttons below have a
		// single version.
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTiledTextureRegionMap.put("MM_ButtonPlay", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_play_pt.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonScore", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_score_pt.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonCredits", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_credits_pt.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonShop", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_shop_pt.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonMoreGames", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_more_games_pt.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonOurGames", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_our_games_pt.png",2, 1));
		} else {
			mTiledTextureRegionMap.put("MM_ButtonPlay", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_play.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonScore", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_score.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonCredits", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_credits.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonShop", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_shop.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonMoreGames", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_more_games.png",2, 1));
			mTiledTextureRegionMap.put("MM_ButtonOurGames", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_our_games.png",2, 1));
		}
		// Two-frame button sheets: createTiledFromAsset cuts each into 2 x 1 frames.
		mTiledTextureRegionMap.put("MM_ButtonSound", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_button_sound.png",2, 1));
		mTiledTextureRegionMap.put("MM_ButtonGamesServices", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "play_games_button.png",2, 1));
		
		//image sheet for bg and static images
		mTextureRegionsMap.put("MM_Background", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_bkg.png"));
		mTextureRegionsMap.put("MM_Carrot", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_carrot_bkg.png"));
		mTextureRegionsMap.put("MM_Cloud1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_clouds_bg_1.png"));
		mTextureRegionsMap.put("MM_Cloud2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_clouds_bg_2.png"));
		mTextureRegionsMap.put("MM_Cloud3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_clouds_bg_3.png"));
		mTextureRegionsMap.put("MM_Cloud4", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_clouds_bg_4.png"));
		mTextureRegionsMap.put("MM_Wood", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_wood.png"));
		mTextureRegionsMap.put("MM_LongWood", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_wood_long.png"));
		// This button gets its own 64x64 atlas, separate from the 1024x1024 menu atlas.
		mTextureRegionsMap.put("MM_GplusButton", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGPlus, GameSceneManager.getInstance().getBaseGame(), "gplus.png"));
		mTextureRegionsMap.put("MM_Logo", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "mainmenu_logo.png"));
		mTextureRegionsMap.put("MM_Loading", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "loader.png"));	
		
		// Switches to the shared gfx/ folder for the no-ads button but still packs it into the
		// menu atlas; the next line group changes the path again for the dialog.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTiledTextureRegionMap.put("MM_NoAds", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "noads_pt.png",2, 1));
		} else {
			mTiledTextureRegionMap.put("MM_NoAds", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "noads.png",2, 1));
		}
		
		//Mini dialog for infos
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/dialog/");
		// Dialog background and buttons go in their own 512x512 atlas without premultiplied alpha.
		BuildableBitmapTextureAtlas mDialog = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		mTextureRegionsMap.put("dialog_bg", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mDialog, GameSceneManager.getInstance().getBaseGame(), "dialog_bg.png"));
		mTiledTextureRegionMap.put("dialog_button", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDialog, GameSceneManager.getInstance().getBaseGame(), "dialog_button.png",2, 1));
		mTiledTextureRegionMap.put("dialog_button_large", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDialog, GameSceneManager.getInstance().getBaseGame(), "dialog_button_large.png",2, 1));
		
		try {
			// Spacing arguments differ per atlas (10, 5 and 1); all three builds share one try, so
			// a failure on the first skips the other two.
			mTexture.build(new BlackPawnTextureBuilder<>(10));		
			mDialog.build(new BlackPawnTextureBuilder<>(5));
			mGPlus.build(new BlackPawnTextureBuilder<>(1));
		} catch (TextureAtlasSourcePackingException e) {
			Debug.e(e);
		}
		
		// Uploads all three atlases in one call once packing is done.
		BunnyShooterActivity baseGame = GameSceneManager.getInstance().getBaseGame();
		baseGame.getEngine().getTextureManager().loadTextures(mTexture,mDialog,mGPlus);
		// Set after upload; it is cleared only by reset.
		b_mainMenuResLoaded = true;
	}

	/**
	 * Credits background, logo and back button go in one 512x512 atlas; a second call returns at
	 * once until reset.
	 */
	public void loadCreditsResources() {
		if (b_CreditsTextLoaded)  return;

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Credits/");
		BuildableBitmapTextureAtlas mTexture = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		mTextureRegionsMap.put("C_Background", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_credits.png"));
		mTextureRegionsMap.put("C_BunnyLogo", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "LOGO.png"));
		mTiledTextureRegionMap.put("C_ButtonBack", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "back.png",2, 1));

		
		try {
			// Failure here is printed instead of logged through Debug, and the upload and flag
			// still follow.
			mTexture.build(new BlackPawnTextureBuilder<>(1));		
		} catch (TextureAtlasSourcePackingException e) {
			e.printStackTrace();
		}
		BunnyShooterActivity baseGame = GameSceneManager.getInstance().getBaseGame();
		baseGame.getEngine().getTextureManager().loadTextures(mTexture);
		b_CreditsTextLoaded = true;
	}
	
	/**
	 * Tutorial images go in one 512x512 atlas; the three text panels depend on the language flag,
	 * while the arrow, dot and finger do not.
	 */
	public void loadTutorialResources() {
		if (b_TutorialLoaded)  return;


		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/tutorial/");
		BuildableBitmapTextureAtlas mTexture = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		mTextureRegionsMap.put("TUT_Arrow", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "setatutorial.png"));
		mTextureRegionsMap.put("TUT_Dot", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "dot.png"));
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTextureRegionsMap.put("TUT_Text_01", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "tutorial01_pt.png"));
			mTextureRegionsMap.put("TUT_Text_02", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "tutorial02_pt.png"));
			mTextureRegionsMap.put("TUT_Text_03", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "tutorial03_pt.png"));
		} else {
			mTextureRegionsMap.put("TUT_Text_01", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "tutorial01.png"));
			mTextureRegionsMap.put("TUT_Text_02", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "tutorial02.png"));
			mTextureRegionsMap.put("TUT_Text_03", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "tutorial03.png"));
		}
		
		// Finger sheet gives 2 x 1 = 2 frames.
		mTiledTextureRegionMap.put("TUT_Finger", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "finger.png",2, 1));

		
		try {
			mTexture.build(new BlackPawnTextureBuilder<>(1));		
		} catch (TextureAtlasSourcePackingException e) {
			e.printStackTrace();
		}
		BunnyShooterActivity baseGame = GameSceneManager.getInstance().getBaseGame();
		
		baseGame.getEngine().getTextureManager().loadTextures(mTexture);
		// Set even if packing failed above, so the method is not run again until reset.
		b_TutorialLoaded = true;
	}
	
	
	
	/**
	 * The largest atlas in this class (2048x2048) holds all eight world backgrounds plus the map
	 * and button images.
	 */
	public void loadLevelSelectResources() {
		if (b_levelSelectLoaded)  return;

		// Runs the digit loader first so the digit regions exist once level select is shown; the
		// call returns at once if they are already loaded.
		initNumberTextures();
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/levelSelect/");
		BuildableBitmapTextureAtlas mTexture = new BuildableBitmapTextureAtlas(2048, 2048, TextureOptions.BILINEAR);
	
		// Level button and star sheets each split into 2 x 1 frames.
		mTiledTextureRegionMap.put("LS_ButtonLevel", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "button_level.png",2, 1));
		mTiledTextureRegionMap.put("LS_Stars", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "score_star.png",2, 1));
		
		mTextureRegionsMap.put("LS_BGW1_1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W1_1.png"));
		mTextureRegionsMap.put("LS_BGW1_2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W1_2.png"));
		mTextureRegionsMap.put("LS_BGW2_1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W2_1.png"));
		mTextureRegionsMap.put("LS_BGW2_2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W2_2.png"));
		mTextureRegionsMap.put("LS_BGW3_1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W3_1.png"));
		mTextureRegionsMap.put("LS_BGW3_2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W3_2.png"));
		mTextureRegionsMap.put("LS_BGW4_1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W4_1.png"));
		mTextureRegionsMap.put("LS_BGW4_2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W4_2.png"));
		
		mTextureRegionsMap.put("LS_LocOff", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "LOCATION_2.png"));
		mTextureRegionsMap.put("LS_LocOn", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "LOCATION_1.png"));
		mTextureRegionsMap.put("LS_Locker", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "lock.png"));
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTextureRegionsMap.put("LS_WorldSel1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "W1_pt.png"));
			mTextureRegionsMap.put("LS_WorldSel2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "W2_pt.png"));
			mTextureRegionsMap.put("LS_WorldSel3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "W3_pt.png"));
			mTextureRegionsMap.put("LS_WorldSel4", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "W4_pt.png"));
		} else {
			mTextureRegionsMap.put("LS_WorldSel1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "W1.png"));
			mTextureRegionsMap.put("LS_WorldSel2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "W2.png"));
			mTextureRegionsMap.put("LS_WorldSel3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "W3.png"));
			mTextureRegionsMap.put("LS_WorldSel4", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "W4.png"));
		}
		
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTextureRegionsMap.put("LS_ComingSoon", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_Coming-Soon_pt.png"));
		} else {
			mTextureRegionsMap.put("LS_ComingSoon", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_Coming-Soon.png"));
		}
		
		mTextureRegionsMap.put("LS_ComingSoon", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_Coming-Soon.png"));
		// Back button from gfx/levelSelect/; the shop and credits use their own back.png files
		// under other keys.
		mTiledTextureRegionMap.put("LS_ButtonBack", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "back.png",2, 1));
		
		// The no-ads button here comes from the shared gfx/ folder and is stored under LS_NoAds.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mTiledTextureRegionMap.put("LS_NoAds", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "noads.png",2, 1));

		
		try {
			// Catches any Exception here, not only packing errors, then uploads and marks the
			// section loaded.
			mTexture.build(new BlackPawnTextureBuilder<>(2));
		} catch (Exception e) {
			Debug.e(e);
		}
		BunnyShooterActivity baseGame = GameSceneManager.getInstance().getBaseGame();
		baseGame.getEngine().getTextureManager().loadTextures(mTexture);
		b_levelSelectLoaded= true;
	}
	
	/**
	 * Shop-bow screen assets; the S_NoAds, S_Background, S_ButtonBack and S_Munny keys are also
	 * written by loadShopResources and loadOurGamesResources, so whichever loader ran last owns
	 * those map entries.
	 */
	public void loadShopBowResources() {
		if (b_ShopBowTextLoaded)  return;

		BuildableBitmapTextureAtlas mTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	
		// The base path changes three times in this method; each group of regions must be created
		// after its own setAssetBasePath call.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mTiledTextureRegionMap.put("S_NoAds", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "noads.png",2, 1));
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Shop/");
		mTextureRegionsMap.put("S_Background", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_STORE.png"));
		mTiledTextureRegionMap.put("S_ButtonBack", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "back.png",2, 1));
		mTextureRegionsMap.put("S_Munny", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "munny.png"));
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Shop/bow/");
		// Four store bow pictures keyed SB_Bow*, kept apart from the in-game bow regions bowDef to
		// bowRam.
		mTextureRegionsMap.put("SB_BowDefault", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_bow_default.png"));
		mTextureRegionsMap.put("SB_BowLove", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_bow_love.png"));
		mTextureRegionsMap.put("SB_BowElven", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_bow_elven.png"));
		mTextureRegionsMap.put("SB_BowRambow", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_bow_rambow.png"));
		
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTextureRegionsMap.put("SB_Buy", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_buy_pt.png"));
		} else {
			mTextureRegionsMap.put("SB_Buy", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_buy.png"));	
		}
		mTextureRegionsMap.put("SB_Light", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_light.png"));
		// Equip button is a two-frame sheet; its language variant is chosen like SB_Buy above.
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTiledTextureRegionMap.put("SB_Equip", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_equip_pt.png",2, 1));
		} else {
			mTiledTextureRegionMap.put("SB_Equip", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_equip.png",2, 1));
		}
		

		
		try {
			mTexture.build(new BlackPawnTextureBuilder<>(1));
		} catch (TextureAtlasSourcePackingException e) {
			e.printStackTrace();
		}
		BunnyShooterActivity baseGame = GameSceneManager.getInstance().getBaseGame();
		baseGame.getEngine().getTextureManager().loadTextures(mTexture);
		b_ShopBowTextLoaded = true;
	}
	
	/**
	 * Main shop screen. S_NoAds is used twice, but once in the tiled map (the button) and once in
	 * the region map (the store item), so the two do not clash.
	 */
	public void loadShopResources() {
		if (b_ShopTextLoaded)  return;

		BuildableBitmapTextureAtlas mTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mTiledTextureRegionMap.put("S_NoAds", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "noads.png",2, 1));
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Shop/");
		mTextureRegionsMap.put("S_Background", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_STORE.png"));
		mTextureRegionsMap.put("S_Bow", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_bow.png"));
		mTextureRegionsMap.put("S_Deluxe", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_deluxe.png"));
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTextureRegionsMap.put("S_NoAds", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_noads_pt.png"));
		} else {
			mTextureRegionsMap.put("S_NoAds", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_noads.png"));	
		}
		mTextureRegionsMap.put("S_Ring", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_ring.png"));
		// S_Ring and S_RingU are two separate images packed next to each other.
		mTextureRegionsMap.put("S_RingU", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "store_ring_unlim.png"));
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTextureRegionsMap.put("S_Yours", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "yours_pt.png"));
		} else {
			mTextureRegionsMap.put("S_Yours", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "yours.png"));
		}
		mTextureRegionsMap.put("S_Munny", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "munny.png"));
		// Replaces any S_ButtonBack left by loadShopBowResources or loadOurGamesResources with a
		// region on this shop atlas.
		mTiledTextureRegionMap.put("S_ButtonBack", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "back.png",2, 1));
	
		try {
			mTexture.build(new BlackPawnTextureBuilder<>(1));
		} catch (TextureAtlasSourcePackingException e) {
			e.printStackTrace();
		}
		BunnyShooterActivity baseGame = GameSceneManager.getInstance().getBaseGame();
		baseGame.getEngine().getTextureManager().loadTextures(mTexture);
		b_ShopTextLoaded = true;
	}
	
	
	/**
	 * Reuses the shop background and back button keys, replacing whatever the shop loaders stored
	 * there with regions on this atlas.
	 */
	public void loadOurGamesResources() {
		if (b_OurGamesLoaded)  return;

		BuildableBitmapTextureAtlas mTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Shop/");
		mTextureRegionsMap.put("S_Background", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "BG_STORE.png"));
		mTiledTextureRegionMap.put("S_ButtonBack", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "back.png",2, 1));
		
		// Switches folders after the shared shop images; the three game images after it come from
		// gfx/ourgames/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/ourgames/");
		mTextureRegionsMap.put("S_Cockroach", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "cockroach.png"));
		mTextureRegionsMap.put("S_AntSmasher", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "ant_smasher.png"));
		mTextureRegionsMap.put("S_GoGoGoat", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "go_go_goat.png"));
	
		try {
			mTexture.build(new BlackPawnTextureBuilder<>(1));
		} catch (TextureAtlasSourcePackingException e) {
			e.printStackTrace();
		}
		BunnyShooterActivity baseGame = GameSceneManager.getInstance().getBaseGame();
		baseGame.getEngine().getTextureManager().loadTextures(mTexture);
		b_OurGamesLoaded = true;
	}
	
	
	
	
	// LOAD TEXTURES ****************************************************************************************
	public TiledTextureRegion getTiledTextureRegion(String name) {
		// Returns a deep copy so each caller gets its own region. A missing key makes get return
		// null, the call on null throws, and the catch hands back a placeholder instead.
		try {
			return mTiledTextureRegionMap.get(name).deepCopy();
		} catch (Exception e) {
			Log.e("BunnyShooter", "Texture has not been found!!! Name: "
					+ name);
			
			// The fallback resets the global base path to gfx/gameplay/, so a loader that later
			// creates regions without setting its own path would read from that folder.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gameplay/");
			// A new placeholder region, 2 x 1 frames cut from back.png at 0,0, is made on the
			// shared error atlas on each miss.
			return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mErrorText, GameSceneManager.getInstance().getBaseGame(), "back.png",0,0,2, 1);
		}
	}

	/**
	 * Works like getTiledTextureRegion: a deep copy on a hit, and on a miss a log line plus a
	 * fresh placeholder from smoke_arrow.png at 0,0 on the error atlas, with the base path left at
	 * gfx/gameplay/.
	 */
	public TextureRegion getTextureRegion(String name) {
		try {

			return mTextureRegionsMap.get(name).deepCopy();
		} catch (Exception e) {
			Log.e("BunnyShooter", "Texture has not been found!!! Name: "
					+ name);
			
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gameplay/");
			return BitmapTextureAtlasTextureRegionFactory.createFromAsset(mErrorText, GameSceneManager.getInstance().getBaseGame(), "smoke_arrow.png",0,0);
		}
	}

	/**
	 * Returns the stored atlas itself, not a copy, or null when the name was never registered,
	 * since HashMap.get returns null for a missing key.
	 */
	public BitmapTextureAtlas getBitmapTextureRegion(String name ) {
		return mBitmapTexturesMap.get(name);
	}
	
	/********************************************************************************************************
	 * UNLOAD RESOURCES
	 ********************************************************************************************************/
	public void unloadResources() {
		// Entry sets are live views of the maps; nothing is removed while iterating, so the maps
		// keep their keys and regions after unloading.
		Set<Entry<String, BuildableBitmapTextureAtlas>> s = this.mBuildableTexturesMap.entrySet();
		Set<Entry<String, BitmapTextureAtlas>> bs = this.mBitmapTexturesMap.entrySet();
		Set<Entry<String, TiledTextureRegion>> t = this.mTiledTextureRegionMap.entrySet();
		Set<Entry<String, TextureRegion>> n = this.mTextureRegionsMap.entrySet();
		Iterator<Entry<String, BuildableBitmapTextureAtlas>> i = s.iterator();
		Iterator<Entry<String, BitmapTextureAtlas>> bi = bs.iterator();
		Iterator<Entry<String, TiledTextureRegion>> ti = t.iterator();
		Iterator<Entry<String, TextureRegion>> ni = n.iterator();
		// unload the textureRegion
		while (ti.hasNext()) {
			// Releases the texture-coordinate buffer of every tiled region through the active
			// BufferObjectManager; the cast assumes each stored region extends BaseTextureRegion.
			Entry<String, TiledTextureRegion> m = ti.next();
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					((BaseTextureRegion) m.getValue()).getTextureBuffer());
		}
		while (ni.hasNext()) {
			// Same release for the plain regions, which covers regions from every loader, not just
			// gameplay ones.
			Entry<String, TextureRegion> m = ni.next();
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					((BaseTextureRegion) m.getValue()).getTextureBuffer());
		}
		// unload the textureAtlas
		while (i.hasNext()) {
			// Unloads every atlas registered in the buildable map through the helper, which goes
			// to the engine's TextureManager.
			unloadTexture(i.next().getValue());
		}
		while (bi.hasNext()) {
			// Then every plain atlas, such as the ground, floor and parallax atlases.
			unloadTexture(bi.next().getValue());
		}

		GameSceneManager
				.getInstance()
				.getBaseGame()
				.getEngine()
				.getTextureManager()
				.unloadTextures(mStaticObjectsTexture, mGroundTiledTextureW2, mGroundTiledTextureW1, mPopUpTexture);
		// Each array slot is unloaded and nulled; loadGameplayResources always allocates fresh
		// atlases, so the null slots are filled again on the next load.
		for (int i1 = 0; i1 < numTextures; i1++) {
			GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().unloadTextures(mBunnyTexture[i1], mDynamicObjectsTexture[i1]);
			mBunnyTexture[i1] = null;
			mDynamicObjectsTexture[i1] = null;
		}
		// Clearing these references leaves the atlases reachable only through the maps.
		mStaticObjectsTexture = null;
		mGroundTiledTextureW1 = null;
		mGroundTiledTextureW2 = null;
		mGroundTiledTextureW3 = null;
		mPopUpTexture = null;
		// Only the gameplay flag is cleared here; reset clears the flags of the other sections as
		// well.
		b_gameplayResLoaded = false;
	}

	/**************************************************************************************************************
	 * NUMBERS AND TIMERS ETC
	 **************************************************************************************************************/
	public BaseRectangle textForLevel(String text, int textSpriteX, int textSpriteY){
		// Shorthand that centres the digits on the given point.
		return textForLevel(text, textSpriteX, textSpriteY, numberAlignment.center);
	}
	
	/**
	 * Builds a zero-size rectangle at (textSpriteX, textSpriteY) and hangs one level-digit sprite
	 * per character off it, so moving the rectangle moves the whole number. Each character must be
	 * a digit, or Integer.parseInt throws NumberFormatException; an empty string gives a rectangle
	 * with no children.
	 */
	public BaseRectangle textForLevel(String text, int textSpriteX, int textSpriteY, numberAlignment align) {
		BaseRectangle empty = new Rectangle(textSpriteX, textSpriteY, 0, 0);
		float startPos = 0;
		// Width estimate of 15 per character. For "12": textSize = 30, center starts at -15 so the
		// digits sit at x = -15 and 15; right starts at -60, giving -60 and -30.
		final float textSize =  text.length() * 15;
		
		if(align==numberAlignment.center) startPos -= textSize/2;
		if(align==numberAlignment.right) startPos -= textSize*2;
		
		
		for (int n = 0; n < text.length(); n++) {
			// Bit of maths needed to place the text properly
			
			Sprite digit = new Sprite(startPos, 0, getInstance().getNumberLevelFromText(Integer.parseInt("" + text.charAt(n))));
			// Inserting at index n keeps the child order the same as the character order.
			empty.attachChild(digit, n);
			// Digits are placed 30 apart, twice the 15 used for the width estimate, so the offsets
			// above fix only where the first digit starts.
			startPos += 30;
		}
			
		return empty;
	}
	
	/**
	 * Right-aligns regular digits so the last one ends near the anchor: the start is -(length * 10
	 * * 2) and each digit steps 20. For "345": start = -60, digits at -60, -40 and -20. As in
	 * textForLevel, any non-digit character throws NumberFormatException.
	 */
	public BaseRectangle textForNumber(String text, float textSpriteX, float textSpriteY) {
		BaseRectangle empty = new Rectangle(textSpriteX, textSpriteY, 0, 0);
		float startPos = 0, size = 10;
		startPos -= text.length() * size * 2;
		for (int n = 0; n < text.length(); n++) {
			// Bit of maths needed to place the text properly
			Sprite digit = new Sprite(startPos, 0, getInstance().getNumberFromText(Integer.parseInt("" + text.charAt(n))));
			empty.attachChild(digit, n);
			startPos += 20;
		}
		return empty;
	}

	/**
	 * @param number which character to get.
	 */
	public TextureRegion getNumberFromText(int number) {
		// Uploads the digit atlas again if it is not on the hardware before handing out a copy.
		// initNumberTextures must have run first, or mNumbersTexture is null.
		if(!mNumbersTexture.isLoadedToHardware())
			GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTexture(mNumbersTexture);
		return numbersTxtReg[number].deepCopy();
	}
	
	/**
	 * Unlike getNumberFromText, this does no upload check; it relies on the digit atlas already
	 * being loaded.
	 */
	public TextureRegion getNumberLevelFromText(int number) {
		return numbersLevelTxtReg[number].deepCopy();
	}
	

	/**
	 * Both helpers fetch the TextureManager from the base game's engine on each call, so they need
	 * the base game and engine to exist.
	 */
	public void loadTexture(BuildableBitmapTextureAtlas tex) {
		TextureManager textureManager = GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager();
		textureManager.loadTexture(tex);
	}
	public void unloadTexture(ITexture tex) {
		TextureManager textureManager = GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager();
		textureManager.unloadTexture(tex);
	}

	/**
	 * The sound manager is created in the constructor, and every Sound made by loadSound belongs
	 * to it; mute sets its master volume.
	 */
	SoundManager mSoundManager;

	public Sound loadSound(String name) {
		
		// Each load reapplies the stored "soundMute" setting to both managers, so the mute state
		// matches storage after any load; the else-if test is just the negation of the first.
		if(StorageManager.getInstance().getBoolean("soundMute")) {
			getInstance().mute(true);
		} else if(!StorageManager.getInstance().getBoolean("soundMute")) {
			getInstance().mute(false);
		}		
		
		// A cache hit returns the same Sound object without reading the asset again; the get
		// inside the try has no effect on the result.
		if (mSoundsMap.containsKey(name)) {
			try{
				mSoundsMap.get(name);
			} catch (Exception e){
				Log.e("BunnyShooter", "Could not play sound:" +e.getLocalizedMessage());
			}
			return mSoundsMap.get(name);
		}

		Sound gfSound = null;
		// On failure the exception is printed and null is returned, and nothing is cached, so the
		// next call with that name tries to load it again.
		try {
			gfSound = SoundFactory.createSoundFromAsset(	getInstance().mSoundManager,
														GameSceneManager.getInstance().getBaseGame(), name);
			mSoundsMap.put(name, gfSound);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gfSound;
	}

	/**
	 * Same mute sync and cache lookup as loadSound. Here the put runs even when creation failed,
	 * so a null is cached and later calls return null without retrying.
	 */
	public Music loadMusic(String name) {
		
		if(StorageManager.getInstance().getBoolean("soundMute")) {
			getInstance().mute(true);
		} else if(!StorageManager.getInstance().getBoolean("soundMute")) {
			getInstance().mute(false);
		}		
		
		if (mMusicsMap.containsKey(name)) {
			try{
			mMusicsMap.get(name);
			} catch (Exception e){
				Log.e("BunnyShooter", "Could not play music:" +e.getLocalizedMessage());
			}
			return mMusicsMap.get(name);
		}
		
		Music gfMusic = null;
		try {
			gfMusic = MusicFactory.createMusicFromAsset(GameSceneManager.getInstance().getBaseGame().getMusicManager(),GameSceneManager.getInstance().getBaseGame(), name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMusicsMap.put(name, gfMusic);
		return gfMusic;
	}

	/**
	 * The music manager's master volume doubles as the mute check for sounds, which works because
	 * mute sets both managers together; a null sound is ignored.
	 */
	public void playSound(Sound s) {
		try {
		if(s !=null && GameSceneManager.getInstance().getBaseGame().getMusicManager().getMasterVolume() > 0){
			s.play();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * Restarts from position 0 only when the music is not already playing, so calling this every
	 * frame does not restart a running track; muted or null music is ignored.
	 */
	public void playMusic(Music m) {
		try {
		if(m != null && !m.isPlaying() && GameSceneManager.getInstance().getBaseGame().getMusicManager().getMasterVolume() > 0){
			m.seekTo(0);
			m.play();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Also gated by the music volume, so while muted a playing track is neither stopped here nor
	 * paused below.
	 */
	public void stopMusic(Music m) {
		try{
		if(m!=null && m.isPlaying() && GameSceneManager.getInstance().getBaseGame().getMusicManager().getMasterVolume() > 0){
			m.stop();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void pauseMusic(Music m) {
		try {
			if (m != null && m.isPlaying() && GameSceneManager.getInstance().getBaseGame().getMusicManager().getMasterVolume() > 0) {
				m.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After clearing, getMusic returns null for every name until loadMusic recreates the track.
	 */
	public void releaseMusicList() {
		mMusicsMap.clear();
		GameSceneManager.getInstance().getBaseGame().getMusicManager().releaseAll();
		
	}

	/**
	 * Lookup only: it never loads, and returns null for a name not loaded yet or released.
	 */
	public Music getMusic(String name) {
		if (mMusicsMap.containsKey(name)) {
			return mMusicsMap.get(name);
		} else {
			Log.e("Bunny Shooter", "MUSIC NOT FOUND!");
			return null;
		}
	}

	/**
	 * Lookup only; a missing name is logged through Util.DebugLog and gives null, which playSound
	 * ignores.
	 */
	public Sound getSound(String name) {
		if (mSoundsMap.containsKey(name)) {
			return mSoundsMap.get(name);
		} else {
			Util.DebugLog("SOUND NOT FOUND!");
			return null;
		}
	}

	/**
	 * Pauses each track, then releases them all and clears the cache, so paused tracks cannot be
	 * resumed; later loadMusic calls create new Music objects.
	 */
	public void pauseAllMusic() {
		Set<String> names = mMusicsMap.keySet();
		for (String musicName : names) {
			if (musicName != null) {
				pauseMusic(mMusicsMap.get(musicName));
			}
		}
		GameSceneManager.getInstance().getBaseGame().getMusicManager().releaseAll();
		mMusicsMap.clear();
		
	}

	/**
	 * Clears every section flag and the music cache, then unloads atlases and region buffers, so
	 * every loader runs in full on its next call.
	 */
	public void reset() {
		b_CreditsTextLoaded = false;
		b_gameplayResLoaded = false;
		b_mainMenuResLoaded = false;
		b_numbersTexLoaded = false;
		b_levelSelectLoaded = false;
		b_TutorialLoaded = false;
		b_ShopTextLoaded = false;
		b_ShopBowTextLoaded = false;
		b_OurGamesLoaded = false;
		mMusicsMap.clear();
		unloadResources();
	}

	/**
	 * Sets both master volumes to 0 when muting and 1 otherwise; an IllegalStateException from
	 * either manager is swallowed, so a failed change leaves the volumes as they were.
	 */
	public void mute(boolean value) {
		try {
			if(value) {
				GameSceneManager.getInstance().getBaseGame().getMusicManager().setMasterVolume(0);
				mSoundManager.setMasterVolume(0);
			} else if(!value) {
				GameSceneManager.getInstance().getBaseGame().getMusicManager().setMasterVolume(1);
				mSoundManager.setMasterVolume(1);
			}
		} catch (IllegalStateException e) {

		}
	}

	/**
	 * Fonts are cached by FontParameters key, so reuse depends on HashMap's equals and hashCode
	 * for that type; fontTextures keeps each font's atlas.
	 */
	HashMap<FontParameters, Font> fonts = new HashMap<FontParameters, Font>();
	ArrayList<BitmapTextureAtlas> fontTextures = new ArrayList<BitmapTextureAtlas>();

	/**
	 * Returns the cached font when present, otherwise creates, loads and caches a new one.
	 */
	public Font getFont(FontParameters f) {
		Font font = fonts.get(f);
		if (font != null )
			return font;
		return createFont(f);
	}

	/**
	 * The third argument is stored as the color field and passed to the Font constructor as its
	 * color.
	 */
	public Font getFont(int size, String name, int alpha) {
		FontParameters f = new FontParameters();
		f.size = size;
		f.color = alpha;
		f.name = name;
		return getFont(f);
	}

	/**
	 * Each font gets a 512x256 atlas filled by an empty source at 0,0. The name "formParameters"
	 * selects the system default typeface; any other name loads phillysans.ttf from fonts/, so the
	 * name itself is not used as a file name.
	 */
	private Font createFont(FontParameters f) {
		String name = f.name;
		int size = f.size;
		int alpha = f.color;

		BitmapTextureAtlas texture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.createFromSource(texture, new EmptyBitmapTextureAtlasSource(512, 256), 0, 0);

		Font font = null;

		if (name.equals("formParameters"))
			font = new Font(texture, Typeface.create(Typeface.DEFAULT, 0), size, true, alpha);
		else {
			FontFactory.setAssetBasePath("fonts/");
			font = FontFactory.createFromAsset(texture, GameSceneManager.getInstance().getBaseGame(), "phillysans.ttf", size, true, alpha);
		}

		// The font goes to the FontManager and its atlas to the TextureManager before caching, so
		// a cached font is always already loaded.
		GameSceneManager.getInstance().getBaseGame().getEngine().getFontManager().loadFont(font);
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTexture(texture);
		fonts.put(f, font);
		fontTextures.add(texture);
		return font;
	}

	/**
	 * Only empties the Java collections and does not call the engine's unload methods, so the next
	 * getFont for any parameters builds a new font.
	 */
	public void unloadFontResources() {
		fonts.clear();
		fontTextures.clear();
	}

	/**
	 * No loaded flag: each call builds a new atlas and replaces the entries for BG, box, textBG
	 * and the button keys, which are generic names other code could also use.
	 */
	public void loadFormResources() {

		BuildableBitmapTextureAtlas mFormTexture = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
		// The base path is set after the atlas is created but before the first region, which is
		// the step that reads files.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/form/");
		
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese) {
			mTextureRegionsMap.put("BG", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "BG_pt.png"));
			mTiledTextureRegionMap.put("skip", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "button_skip_pt.png",2, 1));
			mTiledTextureRegionMap.put("submit", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "button_submit_pt.png",2, 1));
		} else {
			mTextureRegionsMap.put("BG", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "BG.png"));
			mTiledTextureRegionMap.put("skip", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "button_skip.png",2, 1));
			mTiledTextureRegionMap.put("submit", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "button_submit.png",2, 1));
		}
		mTextureRegionsMap.put("box", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "roulette.png"));
		mTextureRegionsMap.put("textBG", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "popbgquestion.png"));
		// Gender and why buttons are two-frame sheets, as are skip and submit above.
		mTiledTextureRegionMap.put("female", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "female.png",2, 1));
		mTiledTextureRegionMap.put("male", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "male.png",2, 1));
		mTiledTextureRegionMap.put("why", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mFormTexture, GameSceneManager.getInstance().getBaseGame(), "button_why.png",2, 1));

		try {
			// Spacing 2 and a catch of any Exception, as in loadLevelSelectResources; the upload
			// below runs even if packing failed.
			mFormTexture.build(new BlackPawnTextureBuilder<>(2));
		} catch (Exception e) {
			Debug.e(e);
		}

		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTextures(mFormTexture);

	}

}
