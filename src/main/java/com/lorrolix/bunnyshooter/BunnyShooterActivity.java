/*
 * Sets up the game activity and links the engine, the scene manager, storage and ads. onCreate
 * fills the shared statics and builds the ad system and purchase helpers before AndEngine's base
 * onCreate runs, and that base call invokes onLoadEngine and onSetContentView. onLoadScene then
 * sets up storage, parses the level file and starts GameSceneManager at SPLASH. Pause, resume and
 * activity results go to the current scene only while the manager's base game is this instance.
 * Banner and interstitial state is built in onLoadComplete, and only when ads are on.
 */
package com.lorrolix.bunnyshooter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lorrolix.AdSystem;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;
import com.lorrolix.util.IabHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.json.JSONException;

/**
 * The game's activity: builds the engine, starts the scene manager at the splash and routes the
 * back key, pause, resume, purchases and ads.
 */
public class BunnyShooterActivity extends BaseGameActivity {

	/**
	 * Scene ids handed to GameSceneManager; onLoadScene starts it at SPLASH.
	 */
	public enum GameScenes {
		SPLASH, MAINMENU, GAMEPLAY, LEVELSELECT, CREDITS, CUTSCENE, LOADING, SHOP, SHOP_RING, SHOP_BOW, FORM, OURGAMES
	}

	/**
	 * The camera height is fixed, and onLoadEngine derives CAMERA_WIDTH from the display's aspect
	 * ratio.
	 */
	public static final int CAMERA_HEIGHT = 320;
	public static final String LEVELS_FILE = "levels/levels.json";
	/**
	 * Bundle keys under which onSaveInstanceState keeps menuWorld and menuLevel for the next
	 * onCreate.
	 */
	private static final String SAVED_WORLD = "menuWorld";
	private static final String SAVED_LEVEL = "menuLevel";

	/**
	 * Set in onCreate, so it always points at the newest instance.
	 */
	public static BunnyShooterActivity bunnyShooterActivity;
	public static int CAMERA_WIDTH;
	public static int menuWorld = 0;
	public static int menuLevel = 0;
	/**
	 * Starts at the build default, is recomputed from the stored purchase in onLoadScene and is
	 * cleared by finishNoAdsPurchase.
	 */
	public static boolean showAds = Defines.SHOW_ADS;
	public static boolean hasShowInitialAd = false;
	public static boolean hasShowDeluxeAsk = false;
	public static boolean hasLoadedFromUnexpectedClose = false;
	public static int levelsPlayed = 0;
	public static int nextOffering = 5;
	public static int NextOfferingIncrement = 3;

	public boolean isPortuguese;
	public IabHelper mHelper;
	public ArrayList<String> interstitialAds = new ArrayList<String>();
	/**
	 * Grows with every interstitial shown, and modulo the list size it picks the next network.
	 */
	public int interstitialIndex = 0;
	/**
	 * Once this reaches the list's size, showInterstitialAd shows nothing more; an empty list
	 * shows none at all.
	 */
	public int numberOfTriesToShowAd = 0;

	private SmoothCamera mCamera;
	private AdSystem mAdSystem;
	private RelativeLayout mBannerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bunnyShooterActivity = this;
		Util.context = this;
		// Compares only the locale's language code, so every Portuguese region counts.
		isPortuguese = "pt".equals(getResources().getConfiguration().locale.getLanguage());
		// A saved state means the system closed the game while it ran, so gameplay opens paused.
		if (savedInstanceState != null) {
			hasLoadedFromUnexpectedClose = true;
			// getInt returns 0 for a missing key, which is world 0 and level 0.
			menuWorld = savedInstanceState.getInt(SAVED_WORLD);
			menuLevel = savedInstanceState.getInt(SAVED_LEVEL);
		}
		// Created before super.onCreate because onSetContentView, which that call invokes, needs
		// mAdSystem.
		mAdSystem = new AdSystem(this);
		IAPManager.init(this);
		mHelper = new IabHelper(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SAVED_WORLD, menuWorld);
		outState.putInt(SAVED_LEVEL, menuLevel);
	}

	@Override
	public Engine onLoadEngine() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// For example, an 800x480 display gives 800 / 480 * 320 = 533.3, which rounds to 533.
		CAMERA_WIDTH = Math.round((float) display.getWidth() / display.getHeight() * CAMERA_HEIGHT);
		// The camera can move up to 500 units a second on each axis, and its zoom can change by up
		// to 1 a second.
		mCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 500, 500, 1);

		EngineOptions options = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
				display.getWidth(), display.getHeight()), mCamera).setNeedsMusic(true).setNeedsSound(true);
		options.getRenderOptions().disableExtensionVertexBufferObjects();
		// Touch events are handled on the update thread, so scene code sees them in step with
		// updates and physics.
		options.getTouchOptions().enableRunOnUpdateThread();
		// Caps the engine at 30 frames a second.
		return new LimitedFPSEngine(options, 30);
	}

	/**
	 * The render view is wrapped in a FrameLayout so the banner can be laid over the game.
	 */
	@Override
	protected void onSetContentView() {
		super.onSetContentView();
		((ViewGroup) mRenderSurfaceView.getParent()).removeView(mRenderSurfaceView);
		mAdSystem.prepareFrameLayout(mRenderSurfaceView);
	}

	@Override
	public void onLoadResources() {
	}

	@Override
	public Scene onLoadScene() {
		// Storage must be ready before BoughtNoAds and SelectedBow are read below.
		StorageManager.getInstance().init(this);
		StorageManager.getInstance().initCloudBackup(this);
		showAds = Defines.SHOW_ADS && !StorageManager.getInstance().getBoolean("BoughtNoAds");
		TapjoyHandler.getInstance().initTapjoy(this);
		try {
			// A parse failure is only logged, and the scene manager still starts.
			GameplayScene.parser.parseJsonFromFile(LEVELS_FILE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameSceneManager.getInstance().setBaseGame(this);
		GameSceneManager.getInstance().setSelectedBow(StorageManager.getInstance().getInt("SelectedBow"));
		// The base game and the bow are set before init; start runs after the initial scene is
		// chosen, and the engine then gets the resulting scene.
		GameSceneManager.getInstance().init();
		GameSceneManager.getInstance().setInitialScene(GameScenes.SPLASH);
		GameSceneManager.getInstance().start();
		return GameSceneManager.getInstance().getCurrentScene();
	}

	@Override
	public void onLoadComplete() {
		// With ads off, mBannerLayout stays null, which removeBanner checks for.
		if (!showAds)
			return;
		RemoteConfig.getInstance().setConfig(this);
		// Hidden until a scene shows it (Loading, gameplay).
		mBannerLayout = new RelativeLayout(this);
		mBannerLayout.setVisibility(View.INVISIBLE);
		mAdSystem.getFrameLayout().addView(mBannerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		AdsBanner.getInstance(this).loadBanners(mBannerLayout, bannerParams);
		loadInterstitialList();
	}

	/**
	 * The recommendation is fetched once a day; otherwise the list stored by AdsConnection is used.
	 */
	private void loadInterstitialList() {
		int today = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_YEAR);
		// The default of -1 matches no day, so the first run always downloads; in that case the
		// list is not filled here.
		if (getSharedPreferences("mediationLastDay", Context.MODE_PRIVATE).getInt("mediationLastDay", -1) != today) {
			new AdsConnection().download(this);
			return;
		}
		String stored = getSharedPreferences("lastRecommendation", Context.MODE_PRIVATE).getString("lastRecommendation", "[]");
		// The stored text looks like "[a, b]": the brackets are cut off, then it is split on
		// commas and each piece is trimmed. "[a, b]" gives a and b, and the default "[]" leaves
		// one empty piece, which is skipped.
		for (String network : stored.substring(1, stored.length() - 1).split(",")) {
			if (network.trim().length() > 0)
				interstitialAds.add(network.trim());
		}
	}

	public SmoothCamera getCamera() {
		return mCamera;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed, and the scene manager decides what it does.
			GameSceneManager.getInstance().backPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameScene scene = getCurrentScene();
		// While a child scene such as a pop-up is open, only the music is paused, and the scene
		// itself is not.
		if (scene != null && scene.hasChildScene())
			ResourceManager.getInstance().pauseAllMusic();
		else if (scene != null)
			scene.doPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameScene scene = getCurrentScene();
		if (scene != null)
			scene.doResume();
	}

	/**
	 * The scene this activity shows: null until its scenes are loaded, and never one left by an
	 * earlier instance of the activity.
	 */
	private GameScene getCurrentScene() {
		return GameSceneManager.getInstance().getBaseGame() == this ? GameSceneManager.getInstance().getCurrentScene() : null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase helper gets the first chance at the result; the scene sees only the results
		// it does not consume.
		if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data))
			return;
		super.onActivityResult(requestCode, resultCode, data);
		GameScene scene = getCurrentScene();
		if (scene != null)
			scene.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null)
			mHelper.dispose();
		// Cleared after disposal so that a later onActivityResult skips the helper.
		mHelper = null;
	}

	/**
	 * Every product ends here, so any purchase also turns ads off.
	 */
	public void finishNoAdsPurchase() {
		StorageManager.getInstance().setBoolean("BoughtNoAds", true);
		showAds = false;
		removeAds();
		// Lets the current scene remove its no-ads button now that ads are off for good.
		GameSceneManager.getInstance().getCurrentScene().removeNoAdsButton();
	}

	public void removeAds() {
		mAdSystem.removeAds();
	}

	public void showBanner() {
		if (showAds)
			AdsBanner.getInstance(this).showBanner();
	}

	/**
	 * Hides the banner (AdsBanner then loads a fresh one); once ads are off it is taken away for good.
	 */
	public void removeBanner() {
		if (showAds) {
			AdsBanner.getInstance(this).removeBanner();
			return;
		}
		// Android views may only be changed on the UI thread, and this method can be called from
		// the engine's threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.GONE);
					mBannerLayout.removeAllViews();
				}
			}
		});
	}

	/**
	 * Reloads the native banner with the remote config's chance out of 100.
	 */
	public void reloadNativeBanner() {
		// With a chance of 30, nextInt(100) returns 0 to 99, and only the 30 values below 30
		// reload the banner.
		if (!showAds || new Random().nextInt(100) >= RemoteConfig.getInstance().getReloadNativeBannerChance())
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdsBanner.getInstance(BunnyShooterActivity.this).reloadNativeBanner();
			}
		});
	}

	/**
	 * Tries the recommended networks from interstitialIndex on. The program's own full-screen ad is
	 * the cross promotion, which every network name falls back to.
	 */
	public void showInterstitialAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked inside the runnable so that the counters are read and changed on the UI
				// thread only.
				if (!showAds || numberOfTriesToShowAd >= interstitialAds.size())
					return;
				// For example, with three networks and interstitialIndex at 4, 4 % 3 picks the
				// network at position 1.
				String network = interstitialAds.get(interstitialIndex % interstitialAds.size());
				interstitialIndex++;
				numberOfTriesToShowAd++;
				Log.d("BunnyShooterActivity", "showInterstitialAd(): " + network);
				startActivity(new Intent(BunnyShooterActivity.this, CrossPromotionActivity.class));
			}
		});
	}

	public boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network counts as offline.
		return info != null && info.isConnected();
	}

	public void openStoreGame(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.e("BunnyShooterActivity", "No store for " + url);
		}
	}

	/**
	 * The games services sign-in is not part of this build.
	 */
	public void gamesServicesClicked() {
		Log.d("BunnyShooterActivity", "gamesServicesClicked()");
	}
}
