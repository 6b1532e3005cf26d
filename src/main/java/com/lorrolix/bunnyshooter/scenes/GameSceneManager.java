/*
 * Keeps one shared registry of game scenes keyed by GameScenes and moves the engine between them.
 * init fills the map and setInitialScene picks a scene without starting it. changeScene queues its
 * switch on the engine's update thread, where it unloads shared resources and the current scene,
 * remembers that scene as the last one, resets the camera, then loads, enters and applies the
 * stored mute flag to the new scene. backPressed routes the back key by the current scene's type,
 * closing pop-ups first and otherwise returning to the last scene. setBaseGame must run before any
 * method that reaches the activity.
 */
package com.lorrolix.bunnyshooter.scenes;

import android.os.Process;

import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.CustomDialog;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.GameOverPopUp;
import com.lorrolix.bunnyshooter.popups.GamePopUpFactory;
import com.lorrolix.bunnyshooter.popups.LevelCompletedPopUp;
import com.cyreza.bunnyshooter.R;

import java.util.HashMap;

import org.anddev.andengine.entity.Entity;

public class GameSceneManager extends Entity {

	/** ENUMERATORS **/
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Shared instance, created on the first getInstance call and returned by every later one.
	 */
	private static GameSceneManager instance = null;
	GameScene mCurrentGameScene;
	BunnyShooterActivity mParent;
	/**
	 * One scene object per type; adding a type that is already present replaces the earlier scene.
	 */
	public HashMap<GameScenes, GameScene> mGameScenes = new HashMap<GameScenes, GameScene>();
	/**
	 * Scene left by the most recent completed changeScene; it stays null until the first switch,
	 * and backPressed then does nothing after its switch.
	 */
	protected GameScene mLastGameScene;
	private int selectedBow = 0;
	private CustomDialog wantExit;
	private CustomDialog askDeluxePack;

	protected GameSceneManager() {
		// Exists only to defeat instantiation.

	}


	public static GameSceneManager getInstance() {
		if (instance == null) {
			instance = new GameSceneManager();
		}
		return instance;
	}

	public void setBaseGame(BunnyShooterActivity pParent) {
		mParent = pParent;

	}

	public BunnyShooterActivity getBaseGame() {
		return mParent;
	}

	/**
	 * If no scene is registered for the type, the map returns null and start throws a
	 * NullPointerException.
	 */
	private void setCurrentScene(GameScenes pNewGameScene) {

		mCurrentGameScene = mGameScenes.get(pNewGameScene);
		mParent.getEngine().setScene(mCurrentGameScene);
		start();
		// The mute state is reapplied from the stored "soundMute" flag on every switch.
		if (StorageManager.getInstance().getBoolean("soundMute")) {
			ResourceManager.getInstance().mute(true);
		}else if(!StorageManager.getInstance().getBoolean("soundMute")){
			ResourceManager.getInstance().mute(false);
		}
	}

	/**
	 * @return the mCurrentGameScene
	 */
	public GameScene getCurrentScene() {
		return mCurrentGameScene;
	}

	public void addGameScene(GameScenes pType, GameScene pGameScene) {
		mGameScenes.put(pType, pGameScene);
	}

	/**
	 * Resources must load before onEnter, because onEnter can build sprites from regions made in
	 * onLoadResources, as Loading does.
	 */
	public void start() {
		mCurrentGameScene.onLoadResources();
		mCurrentGameScene.onEnter();
	}

	/**
	 * Same teardown as unloadScene, but it ends with onReset instead of onExit, so the scene stays
	 * current for a restart.
	 */
	public void resetScene() {
		mCurrentGameScene.reset();
		mCurrentGameScene.back();
		mCurrentGameScene.clearTouchAreas();
		mCurrentGameScene.clearUpdateHandlers();
		mCurrentGameScene.detachChildren();
		mCurrentGameScene.onReset();
	}

	/**
	 * The cast throws ClassCastException unless the current scene is a GameplayScene; the level is
	 * advanced before the reset rebuilds the scene.
	 */
	public void resetSceneToNextLevel() {
		((GameplayScene)mCurrentGameScene).next();
		resetScene();
	}

	/**
	 * Only selects the scene; unlike setCurrentScene, it neither hands it to the engine nor calls
	 * start.
	 */
	public void setInitialScene(GameScenes pNewGameScene) {

		mCurrentGameScene = mGameScenes.get(pNewGameScene);
	}


	public void changeScene(final GameScenes pNewGameScene) {

		mParent.runOnUpdateThread(new Runnable() {
			public void run() {
				// The check runs when the queued task executes, so asking for the scene type
				// already shown changes nothing.
				if (mCurrentGameScene.getSceneType() == pNewGameScene) {
					return;
				}
				sendScreenEvent(pNewGameScene.name());
				ResourceManager.getInstance().unloadResources();
				// Captured before unloading so backPressed can return here later.
				mLastGameScene =  mCurrentGameScene;
				unloadScene(mCurrentGameScene);
				resetCamera();
				setCurrentScene(pNewGameScene);

			}

		});
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {

		super.onManagedUpdate(pSecondsElapsed);
	}


	public void unloadScene(GameScene pCurrentScene) {
		pCurrentScene.reset();
		pCurrentScene.back();
		pCurrentScene.clearTouchAreas();
		pCurrentScene.clearUpdateHandlers();
		pCurrentScene.detachChildren();
		pCurrentScene.onExit();

	}

	public void init() {
		// Add games scenes
		Splash mSplashScene = new Splash();
		MainMenuScene mMainMenuScene = new MainMenuScene();
		GameplayScene mGameplayScene = new GameplayScene();
		LevelSelectionScene mLevelSelectionScene = new LevelSelectionScene();
		Cutscene mCutScene = new Cutscene();
		CreditsScene mCreditsScene = new CreditsScene();
		Loading mLoadingScene = new Loading();
		ShopScene mShopScene = new ShopScene();
		ShopRingScene mShopRingScene = new ShopRingScene();
		ShopBowsScene mBowScene = new ShopBowsScene();
		AnthonyScene mAnthonyScene = new AnthonyScene();
		OurGamesScene mOurGamesScene = new OurGamesScene();
		addGameScene(GameScenes.SPLASH, mSplashScene);
		addGameScene(GameScenes.MAINMENU, mMainMenuScene);
		addGameScene(GameScenes.GAMEPLAY, mGameplayScene);
		addGameScene(GameScenes.LEVELSELECT, mLevelSelectionScene);
		addGameScene(GameScenes.CREDITS, mCreditsScene);
		addGameScene(GameScenes.CUTSCENE, mCutScene);
		addGameScene(GameScenes.LOADING, mLoadingScene);
		addGameScene(GameScenes.SHOP, mShopScene);
		addGameScene(GameScenes.SHOP_RING, mShopRingScene);
		addGameScene(GameScenes.SHOP_BOW, mBowScene);
		addGameScene(GameScenes.FORM, mAnthonyScene);
		addGameScene(GameScenes.OURGAMES, mOurGamesScene);
	}

	public void backPressed(){
		try{

			// Any pop-up except game-over and level-completed is closed and the HUD is shown
			// again; those two stay open and fall to the switch below.
			if(mCurrentGameScene.hasChildScene() && !(mCurrentGameScene.getChildScene() instanceof GameOverPopUp) &&  !(mCurrentGameScene.getChildScene() instanceof LevelCompletedPopUp) ){
				mCurrentGameScene.clearChildScene();
				GameplayScene.scene.changeHudVisibility(true);
				return;
			}

			switch(mCurrentGameScene.getSceneType()){
			case SPLASH:

				break;
			case MAINMENU :
				// Back on the main menu finishes the activity and kills the process.
				getInstance().getBaseGame().finish();
				Process.killProcess(Process.myPid());
				return;
			case LEVELSELECT:
				changeScene(GameScenes.MAINMENU);
				return;
			case CUTSCENE:

				break;
			case GAMEPLAY:
				// Any child still open here is a game-over or level-completed pop-up, because
				// others were cleared above, so Pause appears only when none is open.
				if(!mCurrentGameScene.hasChildScene()){
					mCurrentGameScene.showPopUp(GamePopUpFactory.getInstance().create("Pause"), null);
				}
				return;

			// FORM falls through to SHOP, and both go back to a saved game if there is one, else
			// to the last scene below.
			case FORM:
				((AnthonyScene)mCurrentGameScene).backPressed();
			case SHOP:
				// A non-null backupBundle sends the player back to gameplay; otherwise control
				// falls through to default and the last-scene return.
				if(GameplayScene.backupBundle!=null ){
					GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
					return;
				}
			default:

			}
			if(mLastGameScene == null)
				return;
			// changeScene will record the scene being left as the new last scene.
			changeScene(mLastGameScene.getSceneType());
		}catch(NullPointerException e){

		}

	}

	public void setSelectedBow(int pType) {
		selectedBow = pType;
	}

	public int getSelectedBow() {
		return selectedBow;
	}

	public void resetCamera(){

		// The very high speed and zoom-change limits let the recentre and the zoom reset take
		// effect almost at once, before the zoom limit is lowered to 500.
		mParent.getCamera().setBoundsEnabled(false);
		mParent.getCamera().setMaxVelocity(500000f, 500000f);
		mParent.getCamera().setMaxZoomFactorChange(2000000f);
		// The x centre uses integer division of CAMERA_WIDTH; the y centre is fixed at 160.
		mParent.getCamera().setCenter(BunnyShooterActivity.CAMERA_WIDTH/2, 160);
		mParent.getCamera().setZoomFactor(1.0f);
		mParent.getCamera().setMaxZoomFactorChange(500f);
	}

	public void offerDeluxePack() {
		askDeluxePack = new CustomDialog(0.8f,0.6f) {

			@Override
			public void onResponseConfirm() {
				// Confirm closes whatever child is on the current scene, which is this dialog.
				GameSceneManager.getInstance().getCurrentScene().clearChildScene();
			}

			@Override
			public void onResponseCancel() {
				this.clearChildScene();
			}

			@Override
			public void onResponseLater() {

			}
		};
		askDeluxePack.
		setTitle(Util.context.getString(R.string.delux_pack_title))
		.setMessage(Util.context.getString(R.string.delux_pack_text))
		.setPositiveButton(Util.context.getString(R.string.no))
		.setNegativeButton(Util.context.getString(R.string.yes));
		// Shown as a child scene over the current scene; the flag below records that the offer has
		// been made.
		GameSceneManager.getInstance().getCurrentScene().setChildScene(askDeluxePack, false, true, true);
		BunnyShooterActivity.hasShowDeluxeAsk = true;
	}
	
	public void sendScreenEvent(String screenName) {
	}


}
