/*
 * Builds the level-failed popup and handles its two buttons. create pauses all music and centres a
 * small background horizontally, with its vertical centre at y 160. It then hangs the carrot,
 * label, level number and buttons off that background, so their coordinates are relative to it.
 * Retry restarts the current scene, closes the popup and resumes gameplay sound; menu switches to
 * level select.
 */
package com.lorrolix.bunnyshooter.popups;

import android.os.Bundle;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameOverPopUp extends InGamePopUp implements IButtonResponder{
	private TextureRegion mBkgTextureRegion;
	private TiledTextureRegion mMenuButtonTextureRegion;
	private TiledTextureRegion mRetryButtonTextureRegion;
	private Sprite mBackground;
	private AnimatedButton retryButton;
	private AnimatedButton menuButton;
	private TextureRegion mCarrot;
	private TextureRegion mLevelFailedLabel;

	@Override
	public void create(Bundle parms) {		
		setBackgroundEnabled(false);

		ResourceManager.getInstance().pauseAllMusic();
		mBkgTextureRegion = ResourceManager.getInstance().getTextureRegion("PopupBkgSmall");
		mMenuButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("MenuButton");
		mRetryButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("RetryButton");
		mCarrot = ResourceManager.getInstance().getTextureRegion("CarrotPopUp");
		mLevelFailedLabel = ResourceManager.getInstance().getTextureRegion("LevelFailedLabel");

		// Example: a 300-wide background on a 480-wide camera gives x 90.
		float xBkg = (BunnyShooterActivity.CAMERA_WIDTH)/2f - mBkgTextureRegion.getWidth()/2f;
		float yBkg = 160 - mBkgTextureRegion.getHeight()/2f;

		mBackground = new Sprite(xBkg, yBkg, mBkgTextureRegion);
		Sprite carrot = new Sprite(23 + 1, 22 + 1, mCarrot);
		Sprite levelFailed = new Sprite(175, 40, mLevelFailedLabel);
		// The bottom edge of both buttons sits 12 px above the background's bottom edge.
		menuButton = new AnimatedButton(15 + 45, mBkgTextureRegion.getHeight() - (mMenuButtonTextureRegion.getHeight() + 12), mMenuButtonTextureRegion, this, this);
		// Retry starts half the menu region's width plus 30 to the right of menu's x of 60; a
		// 100-wide region puts it at 140.
		retryButton = new AnimatedButton(menuButton.getX() + mMenuButtonTextureRegion.getWidth()/2 + 30, mBkgTextureRegion.getHeight() - (mRetryButtonTextureRegion.getHeight() + 12), mRetryButtonTextureRegion, this, this);

		// Shows the current scene's getLevel value as is, without the +1 that LevelCompletedPopUp
		// applies.
		int level = GameSceneManager.getInstance().getCurrentScene().getLevel();
		
		BaseRectangle label = ResourceManager.getInstance().textForLevel(String.valueOf(level), 100, 30);
		
		attachChild(mBackground);

		mBackground.attachChild(label);
		mBackground.attachChild(retryButton);
		mBackground.attachChild(menuButton);
		mBackground.attachChild(carrot);
		mBackground.attachChild(levelFailed);
	}

	@Override
	public boolean onTouchUp(AnimatedButton button) {
		if(button == retryButton) {
			// The scene is reset before the popup is removed and sound resumed; the cast requires
			// the current scene to be a GameplayScene.
			GameSceneManager.getInstance().resetScene();
			GameSceneManager.getInstance().getCurrentScene().removePopup();
			((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).resumeSound();
		}				
		else if(button == menuButton) {
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.LEVELSELECT);
		}

		return false;
	}
	
	@Override
	public boolean onTouchDown(AnimatedButton button) {
		return false;
	}
}
