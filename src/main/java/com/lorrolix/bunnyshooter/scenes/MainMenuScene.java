/*
 * Builds and runs the game's main menu scene: the background, drifting clouds, logo, buttons and
 * looping menu music. Each time the scene is entered, onEnter rebuilds every sprite and button
 * from textures that ResourceManager holds, which onLoadResources loads along with the music
 * track. onEnter also scales the whole scene to the camera width and reads and updates stored
 * flags: sound mute, first launch, skips, and the best total star count. Button releases go to
 * onTouchUp, which switches scenes, toggles sound or calls into the activity. mBkgTrack is shared
 * by the music code in onLoadResources, doResume, doPause and the sound toggle.
 */
package com.lorrolix.bunnyshooter.scenes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorrolix.AnimatedButton;
import com.lorrolix.AnimatedToogleButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.google.android.gms.common.ConnectionResult;

import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Main menu scene; it also receives its own button events as the IButtonResponder passed to every
 * button it creates.
 */
public class MainMenuScene extends GameScene implements IButtonResponder
{

	public static Activity mainMenuActivity;

	public Activity activities = new Activity();
	Intent					newIntent	= new Intent();
	Context					context;
	private Sprite			mBackground;
	private Sprite			mBackgroundCarrot;
	private Cloud			mCloud_01;
	private Cloud			mCloud_02;
	private Cloud			mCloud_03;
	private Cloud			mCloud_04;
	private Sprite			mWood;
	private Sprite			mLogo;
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	private AnimatedButton	mButtonPlay;
	private AnimatedButton	mButtonMoreGames;
	private AnimatedButton	mButtonOurGames;
	private AnimatedButton	mButtonShop;
	private AnimatedButton	mButtonLeaderboard;
	private AnimatedButton	mButtonGamesServices;
	private AnimatedToogleButton	mButtonToogleSound;

	public ConnectionResult	mConnectionResult;

	private ProgressDialog	mConnectionProgressDialog;
	private Music			mBkgTrack;

	public MainMenuScene()
	{
		super(BunnyShooterActivity.GameScenes.MAINMENU);
	}

	@Override
	public void onEnter()
	{
		Util.DebugLog("Entering Main Menu Scene");
		Log.e("pushNotificiation", "OnEnterMainMenu");
		BunnyShooterActivity.bunnyShooterActivity.removeBanner();

		// while ads are enabled, tell the player that a purchase removes them
		if (BunnyShooterActivity.showAds)
		{

			// Toasts are posted through runOnUiThread because Android shows them only from the UI
			// thread.
			GameSceneManager.getInstance().getBaseGame().runOnUiThread(new Runnable() {
				@Override
				public void run()
				{

					if (BunnyShooterActivity.bunnyShooterActivity.isPortuguese)
					{
						Toast.makeText(GameSceneManager.getInstance().getBaseGame(), "QUALQUER COMPRA VAI REMOVER TODOS ANÚNCIOS!", Toast.LENGTH_LONG).show();

					}
					else
					{
						Toast.makeText(GameSceneManager.getInstance().getBaseGame(), "ANY PURCHASE WILL REMOVE ALL ADS!", Toast.LENGTH_LONG).show();
					}
				}
			});

			Random gen = new Random(System.currentTimeMillis());

		}
		mBackground = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("MM_Background"));
		// Anchors the carrot to the bottom of a 320-unit-high layout, so its y is 320 minus its
		// own height.
		mBackgroundCarrot = new Sprite(0, 320 - ResourceManager.getInstance().getTextureRegion("MM_Carrot").getHeight(), ResourceManager.getInstance().getTextureRegion("MM_Carrot"));

		// Clouds 1 and 3 start left of the screen and clouds 2 and 4 start right of it; the last
		// argument is each cloud's drift speed in units per second.
		mCloud_01 = new Cloud(-400f, -15f, ResourceManager.getInstance().getTextureRegion("MM_Cloud1"), 25f);
		mCloud_02 = new Cloud(BunnyShooterActivity.CAMERA_WIDTH + 50, 0f, ResourceManager.getInstance().getTextureRegion("MM_Cloud2"), 15f);
		mCloud_03 = new Cloud(-300f, 0, ResourceManager.getInstance().getTextureRegion("MM_Cloud3"), 10f);
		mCloud_04 = new Cloud(BunnyShooterActivity.CAMERA_WIDTH + 200, mCloud_03.getHeight() + 15f, ResourceManager.getInstance().getTextureRegion("MM_Cloud4"), 60f);

		mWood = new Sprite(130, 175, ResourceManager.getInstance().getTextureRegion("MM_Wood"));

		mButtonOurGames = new AnimatedButton(100, 220, ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonOurGames"), this, this);

		// Sizes are fractions of the camera width; at 480 wide this gives 96 by 33.6, since the
		// height is 0.35 of the width.
		mButtonOurGames.setWidth(BunnyShooterActivity.CAMERA_WIDTH * 0.2f);
		mButtonOurGames.setHeight(BunnyShooterActivity.CAMERA_WIDTH * 0.35f * 0.2f);


		attachChild(mWood);

		mLogo = new Sprite(10, 10, ResourceManager.getInstance().getTextureRegion("MM_Logo"));

		mButtonToogleSound = new AnimatedToogleButton(0, 0, ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonSound"), this, this);
		// A stored mute shows tile 1 and silences audio; otherwise the flag is written as false,
		// so the key exists from then on.
		if (StorageManager.getInstance().getBoolean("soundMute"))
		{
			mButtonToogleSound.setCurrentTileIndex(1);
			ResourceManager.getInstance().mute(true);
		}
		else
		{
			StorageManager.getInstance().setBoolean("soundMute", false);
			mButtonToogleSound.setCurrentTileIndex(0);
			ResourceManager.getInstance().mute(false);
		}


		TiledTextureRegion shopButton = ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonShop");

		if (BunnyShooterActivity.showAds && BunnyShooterActivity.bunnyShooterActivity.isOnline())
			mButtonShop = new AnimatedButton(BunnyShooterActivity.CAMERA_WIDTH - shopButton.getTileWidth() - 20, 260 - shopButton.getTileHeight(), shopButton, this, this);
		else mButtonShop = new AnimatedButton(BunnyShooterActivity.CAMERA_WIDTH - shopButton.getTileWidth() - 20, 305 - shopButton.getTileHeight(), shopButton, this, this);

			// Places the shop button 20 units in from the right edge, with its bottom edge at y
			// 305.
			mButtonShop = new AnimatedButton(BunnyShooterActivity.CAMERA_WIDTH - shopButton.getTileWidth() - 20, 305 - shopButton.getTileHeight(), shopButton, this, this);


		// Width divided by tile count gives one tile's width, so the play button sits 60 units in
		// from x 480; its y is one sound-button tile height plus 42.
		mButtonPlay = new AnimatedButton(480 - (ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonPlay").getWidth() / ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonPlay").getTileCount()) - 60,
				((ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonSound").getHeight() / ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonSound").getTileCount()) + 42),

				ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonPlay"),

				this, this);

		// Cloud 1 gets a second PhysicsHandler that moves it right at 50 units per second from the
		// start, apart from the handler inside Cloud.
		PhysicsHandler physicsHandler = new PhysicsHandler(mCloud_01);
		mCloud_01.registerUpdateHandler(physicsHandler);
		physicsHandler.setVelocity(50f, 0f);

		mBackground.setWidth(BunnyShooterActivity.CAMERA_WIDTH);
		setBackground(new SpriteBackground(mBackground));

		LevelProgressionManager.getTotalStarsForWorld(0);
		LevelProgressionManager.getTotalStarsForWorld(1);
		LevelProgressionManager.getTotalStarsForWorld(2);

		TiledTextureRegion scoreButton = ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonScore");

		// Puts the leaderboard button 10 units left of the play button and 70 units lower.
		mButtonLeaderboard = new AnimatedButton(mButtonPlay.getX() - scoreButton.getTileWidth() - 10, mButtonPlay.getY() + 70, scoreButton, this, this);
		mButtonLeaderboard.setWidth(BunnyShooterActivity.CAMERA_WIDTH * 0.2f);
		mButtonLeaderboard.setHeight(BunnyShooterActivity.CAMERA_WIDTH * 0.35f * 0.2f);


		TiledTextureRegion gamesServicesButton = ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonGamesServices");

		// The y uses the same height given to setHeight below, so the button's bottom edge sits 60
		// units above 320; at 480 wide the height is 48.96 and y is 211.04.
		mButtonGamesServices = new AnimatedButton(20, 320.0f - (BunnyShooterActivity.CAMERA_WIDTH * 0.68f * 0.15f) - 60,
				gamesServicesButton, this, this);

		mButtonGamesServices.setWidth(BunnyShooterActivity.CAMERA_WIDTH * 0.15f);
		mButtonGamesServices.setHeight(BunnyShooterActivity.CAMERA_WIDTH * 0.68f * 0.15f);

		attachChild(mBackgroundCarrot);
		attachChild(mCloud_01);
		attachChild(mCloud_02);
		attachChild(mCloud_03);
		attachChild(mCloud_04);
		attachChild(mLogo);
		attachChild(mButtonPlay);
		attachChild(mButtonShop);
		attachChild(mButtonToogleSound);
		attachChild(mButtonOurGames);

		// A ratio above 1.5 (for example 800 / 320 = 2.5) marks a wide screen. The whole scene is
		// then scaled by camera width over the background's base width, so positions are set in
		// unscaled units.
		float maxScale = BunnyShooterActivity.CAMERA_WIDTH / 320.0f;
		float scaleX = 1;

		if (maxScale > 1.5f)
		{

			scaleX = BunnyShooterActivity.CAMERA_WIDTH / mBackground.getBaseWidth();
			// reposition the sound and shop buttons

			mButtonToogleSound.setPosition(480 - (ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonSound").getWidth() / ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonSound").getTileCount()),0);
			// Dividing by scaleX undoes the coming scene scale, so the shop button ends up at the
			// same screen spot it had before scaling.
			mButtonShop.setPosition(mButtonShop.getX() / scaleX, mButtonShop.getY() / scaleX);

		}
		else
			mButtonToogleSound.setPosition(BunnyShooterActivity.CAMERA_WIDTH - (ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonSound").getWidth() / ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonSound").getTileCount()),
					0);


		// Scaling the scene scales every attached child, so the unscaled positions set above are
		// multiplied by scaleX on screen.
		this.setScale(scaleX);

		// Tutorial resources
		ResourceManager.getInstance().loadTutorialResources();

		// check if player has started the game, if not, show an arrow moving next to the play button
		if (LevelProgressionManager.getTotalStarsForWorld(0) == 0
				&& LevelProgressionManager.getTotalStarsForWorld(1) == 0
				&& LevelProgressionManager.getTotalStarsForWorld(2) == 0
				&& LevelProgressionManager.getTotalStarsForWorld(3) == 0){
			// Shown only when all four worlds have zero stars. The arrow loops between (x-60,
			// y+65) and (x-30, y+60) relative to the play button, half a second each way.
			Sprite tutArrow = new Sprite(mButtonPlay.getX() - 10, mButtonPlay.getY() - 10, ResourceManager.getInstance().getTextureRegion("TUT_Arrow"));
			// Create the movement on the arrow
			LoopEntityModifier arrowMovement = new LoopEntityModifier(
					new SequenceEntityModifier(
							new MoveModifier(0.5f, mButtonPlay.getX() - 60, mButtonPlay.getX() - 30, mButtonPlay.getY() + 65, mButtonPlay.getY() + 60),
							new MoveModifier(0.5f, mButtonPlay.getX() - 30, mButtonPlay.getX() - 60, mButtonPlay.getY() + 60, mButtonPlay.getY() + 65)));
			tutArrow.registerEntityModifier(arrowMovement);

			attachChild(tutArrow);
		}


		// On the first entry ever, the skips count is set to 2. On later entries, the initial-ad
		// flag is set one second after entering, unless it is already true.
		if (StorageManager.getInstance().getBoolean("FirstTimePassed"))
		{
			if (!BunnyShooterActivity.hasShowInitialAd)
				registerEntityModifier(new DelayModifier(1f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{


						BunnyShooterActivity.hasShowInitialAd = true;
					}
				}));

		}
		else
		{
			StorageManager.getInstance().setInt("Skips", 2);
		}

		// Written after the check, so only the first entry into the menu takes the else branch.
		StorageManager.getInstance().setBoolean("FirstTimePassed", true);

		// Sums stars over worlds 0 to 3. The saved "totalStars" value is overwritten only when
		// this sum is larger, so the stored best never goes down.
		int totalStars = 0;
		for (int i = 0; i < 4; i++)
			totalStars += LevelProgressionManager.getTotalStarsForWorld(i);

		SharedPreferences gamePrefs = BunnyShooterActivity.bunnyShooterActivity.getSharedPreferences("stars", 0);
		SharedPreferences.Editor gameEditor = gamePrefs.edit();

		int totalStarsHigh = gamePrefs.getInt("totalStars", 0);

		if (totalStarsHigh < totalStars)
		{
			gameEditor.putInt("totalStars", totalStars);
			// commit writes synchronously on this thread before onEnter returns.
			gameEditor.commit();
		}
	}

	public void buttonPressed()
	{
		Log.e("pushNotification", "buttonPressed");
	}

	@Override
	public boolean onTouchDown(AnimatedButton pAnimatedButton)
	{
		return true;
	}

	@Override
	public boolean onTouchUp(AnimatedButton pAnimatedButton)
	{
		if (pAnimatedButton == mButtonPlay)
		{
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.LEVELSELECT);
		}
		else if (pAnimatedButton == mButtonToogleSound)
		{
			// Flips the stored mute flag and then reads it back, so the stored value drives which
			// branch runs.
			StorageManager.getInstance().setBoolean("soundMute", !StorageManager.getInstance().getBoolean("soundMute"));
			if (StorageManager.getInstance().getBoolean("soundMute"))
			{
				ResourceManager.getInstance().mute(true);
			}
	
			else
			{
				if (!StorageManager.getInstance().getBoolean("soundMute"))
				{
					ResourceManager.getInstance().mute(false);
					// Unmuting reloads the menu track, sets it to loop and starts it, and keeps
					// the new instance in mBkgTrack for doPause.
					mBkgTrack = ResourceManager.getInstance().loadMusic("mfx/trilha_menu/mainmenu_bkg.mp3");
					try
					{
						mBkgTrack.setLooping(true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					ResourceManager.getInstance().playMusic(mBkgTrack);
				}
			}
		}
		else if (pAnimatedButton == mButtonMoreGames)
		{
		}
		else if (pAnimatedButton == mButtonOurGames)
		{
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.OURGAMES);
		}
		
		// Checked with a separate if, so a shop release switches to the shop scene whatever the
		// earlier chain did.
		if (pAnimatedButton.equals(mButtonShop)){
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.SHOP);
		}
		
		if (pAnimatedButton.equals(mButtonLeaderboard))
		{
		}
		else if (pAnimatedButton.equals(mButtonGamesServices))
		{
			BunnyShooterActivity.bunnyShooterActivity.gamesServicesClicked();
		}
		// Returning true reports the touch as handled for every button.
		return true;
	}

	@Override
	public void onExit()
	{
		Util.DebugLog("Leaving Main Menu Scene");
	}

	@Override
	public void doPause()
	{

		// Pauses whichever track the latest load assigned to mBkgTrack.
		ResourceManager.getInstance().pauseMusic(mBkgTrack);
	}

	@Override
	public void doResume()
	{
		Util.Log("doResume");
		Log.e("pushNotification", "doResume");
		// The track is loaded again on every resume, then played and set to loop, before the base
		// class resume runs.
		mBkgTrack = ResourceManager.getInstance().loadMusic("mfx/trilha_menu/mainmenu_bkg.mp3");
		ResourceManager.getInstance().playMusic(mBkgTrack);
		try
		{
			mBkgTrack.setLooping(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.doResume();

	}

	@Override
	public void onLoadResources()
	{
		Util.DebugLog("onLoadResources");
		Log.e("pushNotification", "onLoadResourcesonLoadResources");
		// Starts the looping menu music before loading the menu and number textures that onEnter
		// later uses.
		mBkgTrack = ResourceManager.getInstance().loadMusic("mfx/trilha_menu/mainmenu_bkg.mp3");
		try
		{
			mBkgTrack.setLooping(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ResourceManager.getInstance().playMusic(mBkgTrack);
		ResourceManager.getInstance().loadMainMenuResources();
		ResourceManager.getInstance().initNumberTextures();
	}

	@Override
	public void onReset()
	{
		Util.DebugLog("Reseting Main Menu Scene");
	}

	/**
	 * Sprite that drifts horizontally and reverses once it is fully past either screen edge by
	 * OFFSET units.
	 */
	private class Cloud extends Sprite
	{
		private final static int	OFFSET	= 100;
		private float				mVelocity;
		private final PhysicsHandler	mPhysicsHandler;

		public Cloud(float pX, float pY, TextureRegion pTextureRegion, float velo)
		{
			super(pX, pY, pTextureRegion);
			// The PhysicsHandler starts with zero velocity; mVelocity only holds the speed that
			// onManagedUpdate applies at the edges.
			mVelocity = 0;
			mPhysicsHandler = new PhysicsHandler(this);
			this.registerUpdateHandler(mPhysicsHandler);
			mVelocity = velo;
		}

		@Override
		protected void onManagedUpdate(float pSecondsElapsed)
		{
			// With width 200 at x -310, -310 + 200 + 100 is -10, below 0, so the cloud turns right
			// at mVelocity. Past CAMERA_WIDTH + 100 it turns left. Between these limits the
			// velocity is left unchanged, so a cloud that starts inside them stays still until
			// something else moves it.
			if (mX + getWidth() + Cloud.OFFSET < 0) this.mPhysicsHandler.setVelocityX(mVelocity);
			else if (mX - Cloud.OFFSET > BunnyShooterActivity.CAMERA_WIDTH) mPhysicsHandler.setVelocityX(-mVelocity);

			// The base update runs after the velocity change, so the registered PhysicsHandler
			// moves the cloud with the new velocity in this same frame.
			super.onManagedUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void next()
	{

	}

	/**
	 * Calls getTotalStarsForWorld for worlds 0 to 2 and discards the results.
	 */
	public void onConnected(Bundle arg0)
	{
		LevelProgressionManager.getTotalStarsForWorld(0);
		LevelProgressionManager.getTotalStarsForWorld(1);
		LevelProgressionManager.getTotalStarsForWorld(2);

	}

	public void onDisconnected()
	{
		Log.e("pushNotification", "Disconnected");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void onConnectionFailed(ConnectionResult result)
	{
	}
}
