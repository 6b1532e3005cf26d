/*
 * Builds the level-cleared popup from the stars, level and world values in the Bundle, then plays
 * an end-of-level track. create pauses other music, lays out three stars and the menu, retry and
 * next-level buttons on the large background, and sets active. The first touch-up stops and
 * rewinds the track and clears active, so only that touch acts. On level 60, next-level plays an
 * ending cutscene chosen by menuWorld; on any other level it advances to the next one.
 */
package com.lorrolix.bunnyshooter.popups;

import android.os.Bundle;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.scenes.Cutscene;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class LevelCompletedPopUp extends InGamePopUp implements IButtonResponder {
	private TextureRegion mBkgTextureRegion;
	private TiledTextureRegion mMenuButtonTextureRegion;
	private TiledTextureRegion mRetryButtonTextureRegion;
	private TiledTextureRegion mNextLevelButtonTextureRegion;
	private Sprite mBackground;
	private AnimatedButton retryButton;
	private AnimatedButton nextLevelButton;
	private AnimatedButton menuButton;
	private TiledTextureRegion mStarOffTextureRegion;
	private TextureRegion mCarrot;
	private TextureRegion mLevelClearedLabel;
	/**
	 * The one-based level number, which is the Bundle's level plus one; used for display and for
	 * the level-60 check.
	 */
	private int mLevel;
	private int stars;
	private Music levelCompleted;
	/**
	 * Set at the end of create and cleared by the first handled touch-up, so repeated taps cannot
	 * start two scene changes.
	 */
	private boolean active;
	
	@Override
	public void create(Bundle parms) {		
		setBackgroundEnabled(false);

		ResourceManager.getInstance().pauseAllMusic();
		mMenuButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("MenuButton");
		mRetryButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("RetryButton");
		mNextLevelButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("NextLevelButton");
		mCarrot = ResourceManager.getInstance().getTextureRegion("CarrotPopUp");
		mLevelClearedLabel = ResourceManager.getInstance().getTextureRegion("LevelClearedLabel");
		mBkgTextureRegion = ResourceManager.getInstance().getTextureRegion("PopupBkgLarge");
		mStarOffTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("StarOff");

		float xBkg = (BunnyShooterActivity.CAMERA_WIDTH)/2f - mBkgTextureRegion.getWidth()/2f;
		float yBkg = 160 - mBkgTextureRegion.getHeight()/2f;

		mBackground = new Sprite(xBkg, yBkg, mBkgTextureRegion);
		Sprite carrot = new Sprite(23 + 1, 22 + 1, mCarrot);
		Sprite levelCleard = new Sprite(175, 40, mLevelClearedLabel);
		// Each button's top sits half its height plus 40 above the background's bottom. Each later
		// button starts half the previous region's width plus 18 to the right of the previous one.
		menuButton = new AnimatedButton(36, 
				mBkgTextureRegion.getHeight() - (mMenuButtonTextureRegion.getHeight()/2 + 40), 
				mMenuButtonTextureRegion, this, this);
		retryButton = new AnimatedButton(menuButton.getX() + mMenuButtonTextureRegion.getWidth()/2 + 18, 
				mBkgTextureRegion.getHeight() - (mRetryButtonTextureRegion.getHeight()/2 + 40), 
				mRetryButtonTextureRegion, this, this);
		nextLevelButton = new AnimatedButton(retryButton.getX() + mRetryButtonTextureRegion.getWidth()/2 + 18, 
				mBkgTextureRegion.getHeight() - (mNextLevelButtonTextureRegion.getHeight()/2 + 40), 
				mNextLevelButtonTextureRegion, this, this);

		float yStar = mBkgTextureRegion.getHeight()/2 - mStarOffTextureRegion.getHeight()/2;
		final AnimatedSprite starSprites[] = new AnimatedSprite[3];
		// Each star gets its own deepCopy of the tiled region, so the three can show different
		// tiles. The first star sits 28 left of centre, and each later one is half a star width
		// further right.
		starSprites[0] = new AnimatedSprite((mBkgTextureRegion.getWidth()/2 - mStarOffTextureRegion.getWidth()/2) - 28, 
				yStar, mStarOffTextureRegion.deepCopy());
		starSprites[1] = new AnimatedSprite(starSprites[0].getX() + mStarOffTextureRegion.getWidth()/2 + 0, 
				yStar, mStarOffTextureRegion.deepCopy());
		starSprites[2] = new AnimatedSprite(starSprites[1].getX() + mStarOffTextureRegion.getWidth()/2 + 0, 
				yStar, mStarOffTextureRegion.deepCopy());

		// parms must be non-null; a missing key reads as 0, which would show no stars and level 1.
		stars = parms.getInt("stars");
		mLevel = parms.getInt("level") + 1;
		parms.getInt("world");

		Util.DebugLog("this  " + stars);

		// Earned stars show tile 2 and the rest tile 1, so 2 stars give tiles 2, 2, 1; a value of
		// 3 or more lights all three stars, and 0 or less lights none.
		for(int i = 0; i < 3; i++) {
			if(i < stars) {
				starSprites[i].setCurrentTileIndex(2);
			} else {
				starSprites[i].setCurrentTileIndex(1);
			}
		}
		
		BaseRectangle label = ResourceManager.getInstance().textForLevel(String.valueOf(mLevel), 110, 30);
		
		attachChild(mBackground);

		mBackground.attachChild(label);
		mBackground.attachChild(retryButton);
		mBackground.attachChild(menuButton);
		mBackground.attachChild(nextLevelButton);
		mBackground.attachChild(carrot);
		mBackground.attachChild(levelCleard);
		mBackground.attachChild(starSprites[0]);
		mBackground.attachChild(starSprites[1]);
		mBackground.attachChild(starSprites[2]);		
		
		// Plays on its own, because create paused all music first.
		levelCompleted = ResourceManager.getInstance().loadMusic("mfx/end_level/end_level_track.mp3");
		ResourceManager.getInstance().playMusic(levelCompleted);
        active = true;
	}

	@Override
	public boolean onTouchUp(AnimatedButton button) {
		// The track is paused and rewound on every touch-up, even after active is cleared; a
		// failure here is printed and button handling continues.
		try {
			ResourceManager.getInstance().pauseMusic(levelCompleted);
			levelCompleted.seekTo(0);
		} catch (Exception e) { e.printStackTrace(); }

        if(active) {
            active = false;
            if(button == retryButton) {
                GameSceneManager.getInstance().resetScene();
                GameSceneManager.getInstance().getCurrentScene().removePopup();
                ((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).resumeSound();
            } else if(button == menuButton) {
                GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.LEVELSELECT);
            } else if(button == nextLevelButton) {
        		// Level 60 (Bundle level 59) ends the world. A menuWorld of 0 to 3 selects ending
        		// end1 to end4 before the switch; any other menuWorld switches to the cutscene
        		// without setting its type.
        		if(mLevel == 60) {
        			if(BunnyShooterActivity.menuWorld == 0) {
        				((Cutscene)GameSceneManager.getInstance().mGameScenes.get(BunnyShooterActivity.GameScenes.CUTSCENE)).setType(Cutscene.CutsceneType.end1);
        			}

        			if(BunnyShooterActivity.menuWorld == 1) {
        				((Cutscene)GameSceneManager.getInstance().mGameScenes.get(BunnyShooterActivity.GameScenes.CUTSCENE)).setType(Cutscene.CutsceneType.end2);
        			}

        			if(BunnyShooterActivity.menuWorld == 2) {
        				((Cutscene)GameSceneManager.getInstance().mGameScenes.get(BunnyShooterActivity.GameScenes.CUTSCENE)).setType(Cutscene.CutsceneType.end3);
        			}

        			if(BunnyShooterActivity.menuWorld == 3) {
        				((Cutscene)GameSceneManager.getInstance().mGameScenes.get(BunnyShooterActivity.GameScenes.CUTSCENE)).setType(Cutscene.CutsceneType.end4);
        			}

        			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.CUTSCENE);
        		} else {
                    // The popup is removed before the scene is reset to the next level.
                    GameSceneManager.getInstance().getCurrentScene().removePopup();
                    GameSceneManager.getInstance().resetSceneToNextLevel();
        		}
            }
        }
		
		return false;
	}
	
	@Override
	public boolean onTouchDown(AnimatedButton button) {
		return false;
	}
}
