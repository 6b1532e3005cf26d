/*
 * Shows a screen of three other games, each as a scaled icon with its title alongside, and returns
 * to the main menu through a back button. onLoadResources builds the background, button, icons,
 * localized titles and a bold font, and onEnter then attaches the background, button and a text
 * block made from those titles, so the load must run first. Touches inside the middle horizontal
 * band dim the icon of the row under the finger, and releasing over a row opens that game's store
 * page. Menu music starts again on each resume.
 */
package com.lorrolix.bunnyshooter.scenes;

import android.graphics.Color;
import android.graphics.Typeface;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.cyreza.bunnyshooter.R;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.util.HorizontalAlign;

public class OurGamesScene extends GameScene implements Scene.IOnSceneTouchListener, IButtonResponder {

	/**
	 * Built once in onLoadResources and applied in onEnter; the null check there skips it if
	 * loading has not run.
	 */
	private SpriteBackground mShopSpriteBg;
	private AnimatedButton backButton;
	

	private Sprite antSmasherSprite;
	private Sprite cockroachSprite;
	private Sprite goGoGoatSprite;

	/**
	 * Localized titles read in onLoadResources; onEnter joins them into one text block, so if they
	 * were never loaded, Java string concatenation shows "null" instead.
	 */
	private String antSmasherTitle;
	private String cockroachTitle;
	private String goGoGoatTitle;

	private Font mFontBold;

	public OurGamesScene() {
		super(BunnyShooterActivity.GameScenes.OURGAMES);
	}

	public void onExit() {

	}

	public void next() {

	}

	public void onEnter() {
		BunnyShooterActivity.bunnyShooterActivity.removeBanner();

		if (mShopSpriteBg != null)
			this.setBackground(mShopSpriteBg);
		if (backButton != null)
			this.attachChild(backButton);

		// The two leading blank lines and the blank lines between titles push each title down to
		// sit near its icon row, since the text starts at y 15 and the icons start at y 70, 140
		// and 210.
		String txts = "\n\n";
		txts += antSmasherTitle + "\n\n";
		txts += cockroachTitle + "\n\n";
		txts += goGoGoatTitle;
		this.attachChild(new Text(BunnyShooterActivity.CAMERA_WIDTH / 3, 15, mFontBold, txts,
				HorizontalAlign.LEFT));

		this.setOnSceneTouchListener(this);
	}

	public void onReset() {

	}

	@Override
	public void onLoadResources() {
		ResourceManager.getInstance().loadOurGamesResources();

		Sprite shopSprite;
		shopSprite = new Sprite(0f, 0f, ResourceManager.getInstance()
				.getTextureRegion("S_Background"));
		// Scaling from the left edge stretches the image rightward to fill the camera width, e.g.
		// a 400-wide texture on an 800-wide camera gets an X scale of 2.
		shopSprite.setScaleCenterX(0f);
		shopSprite.setScaleX(BunnyShooterActivity.CAMERA_WIDTH / shopSprite.getWidth());
		mShopSpriteBg = new SpriteBackground(shopSprite);

		backButton = new AnimatedButton(5, 5, ResourceManager.getInstance()
				.getTiledTextureRegion("S_ButtonBack"), this);
		backButton.setResponder(this);

		// Every icon is set 64 high and keeps its aspect ratio, e.g. a 128 by 96 region gives
		// ratio 1.33 and a width of about 85.
		antSmasherSprite = new Sprite(BunnyShooterActivity.CAMERA_WIDTH / 7 + 10, 70,
				ResourceManager.getInstance().getTextureRegion("S_AntSmasher"));
		float ratio = antSmasherSprite.getWidth()
				/ antSmasherSprite.getHeight();
		antSmasherSprite.setWidth(ratio * 64);
		antSmasherSprite.setHeight(64);

		cockroachSprite = new Sprite(BunnyShooterActivity.CAMERA_WIDTH / 7 + 10, 140,
				ResourceManager.getInstance().getTextureRegion("S_Cockroach"));
		ratio = cockroachSprite.getWidth() / cockroachSprite.getHeight();
		cockroachSprite.setWidth(ratio * 64);
		cockroachSprite.setHeight(64);

		goGoGoatSprite = new Sprite(BunnyShooterActivity.CAMERA_WIDTH / 7 + 10, 210,
				ResourceManager.getInstance().getTextureRegion("S_GoGoGoat"));
		ratio = goGoGoatSprite.getWidth() / goGoGoatSprite.getHeight();
		goGoGoatSprite.setWidth(ratio * 64);
		goGoGoatSprite.setHeight(64);

		this.attachChild(antSmasherSprite);
		this.attachChild(cockroachSprite);
		this.attachChild(goGoGoatSprite);

		antSmasherTitle = GameSceneManager.getInstance().getBaseGame()
				.getString(R.string.ant_smasher);
		cockroachTitle = GameSceneManager.getInstance().getBaseGame()
				.getString(R.string.cockroach);
		goGoGoatTitle = GameSceneManager.getInstance().getBaseGame()
				.getString(R.string.go_go_goat);

		// The font's glyphs are drawn into this 256 by 256 atlas, and both must be registered with
		// the engine's texture and font managers before the text in onEnter can render.
		final BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(256,
				256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontBold = new Font(
				fontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
				27.0f, true, Color.WHITE);

		GameSceneManager.getInstance().getBaseGame().getEngine()
				.getTextureManager().loadTextures(fontTexture);
		GameSceneManager.getInstance().getBaseGame().getEngine()
				.getFontManager().loadFonts(mFontBold);

	}

	@Override
	public void doResume() {
		// setLooping sits in its own try, so if it throws the music is still played, just without
		// looping.
		Music music = ResourceManager.getInstance().loadMusic(
				"mfx/trilha_menu/mainmenu_bkg.mp3");
		try {
			music.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResourceManager.getInstance().playMusic(music);

		super.doResume();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
			// Only the middle band responds, e.g. with a camera 700 wide that is x between 100 and
			// 500; outside it, or above y 60 or below y 250, every icon returns to full opacity.
			if (pSceneTouchEvent.getX() < BunnyShooterActivity.CAMERA_WIDTH / 7
					|| pSceneTouchEvent.getX() > BunnyShooterActivity.CAMERA_WIDTH * 5 / 7) {
				antSmasherSprite.setAlpha(1.0f);
				cockroachSprite.setAlpha(1.0f);
				goGoGoatSprite.setAlpha(1.0f);
			} else if (pSceneTouchEvent.getY() > 250
					|| pSceneTouchEvent.getY() < 60) {
				antSmasherSprite.setAlpha(1.0f);
				cockroachSprite.setAlpha(1.0f);
				goGoGoatSprite.setAlpha(1.0f);
			} else if (pSceneTouchEvent.getY() > 60
					&& pSceneTouchEvent.getY() < 150) {
				antSmasherSprite.setAlpha(0.5f);
				cockroachSprite.setAlpha(1.0f);
				goGoGoatSprite.setAlpha(1.0f);
			} else if (pSceneTouchEvent.getY() > 150
					&& pSceneTouchEvent.getY() < 200) {
				antSmasherSprite.setAlpha(1.0f);
				cockroachSprite.setAlpha(0.5f);
				goGoGoatSprite.setAlpha(1.0f);
			} else if (pSceneTouchEvent.getY() > 200
					&& pSceneTouchEvent.getY() < 250) {
				antSmasherSprite.setAlpha(1.0f);
				cockroachSprite.setAlpha(1.0f);
				goGoGoatSprite.setAlpha(0.5f);
			}
		} else if (pSceneTouchEvent.isActionUp()) {
			// Lifting the finger always clears any dimming before the store check, so no icon
			// stays at half alpha.
			antSmasherSprite.setAlpha(1.0f);
			cockroachSprite.setAlpha(1.0f);
			goGoGoatSprite.setAlpha(1.0f);

			// Releasing a touch over a game's row, inside the middle band, opens its store page
			if (pSceneTouchEvent.getX() < BunnyShooterActivity.CAMERA_WIDTH / 7
					|| pSceneTouchEvent.getX() > BunnyShooterActivity.CAMERA_WIDTH * 5 / 7)
				return false;
			if (pSceneTouchEvent.getY() > 60
					&& pSceneTouchEvent.getY() < 150) {
				BunnyShooterActivity.bunnyShooterActivity.openStoreGame("https://play.google.com/store/apps/details?id=com.example.antsmasher&referrer=utm_source%3Dcross_promotion_ant_smasher");
			}
			else if (pSceneTouchEvent.getY() > 150
					&& pSceneTouchEvent.getY() < 200) {
				BunnyShooterActivity.bunnyShooterActivity.openStoreGame("market://details?id=com.example.cockroachsmasher");
			}
			else if (pSceneTouchEvent.getY() > 200
					&& pSceneTouchEvent.getY() < 250) {
				BunnyShooterActivity.bunnyShooterActivity.openStoreGame("market://details?id=com.example.gogogoat");
			}
		}
		return false;
	}

	@Override
	public boolean onTouchDown(AnimatedButton aButton) {
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton aButton) {
		// The button was built with this scene as its responder, so it reports its release here,
		// and a release on it switches to the main menu scene.
		if (aButton == backButton) {
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.MAINMENU);
		}
		return false;
	}

}
