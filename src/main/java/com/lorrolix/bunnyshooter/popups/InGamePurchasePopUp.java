/*
 * Builds a popup with sound, menu and continue buttons over the small background, using the pause
 * label art, and closes itself when continue is touched. The background is centred horizontally
 * with its vertical centre at y 160, and all parts are attached to it. create does not pause
 * music, unlike the game-over and level-completed popups; it reapplies the stored mute setting
 * instead.
 */
package com.lorrolix.bunnyshooter.popups;

import android.os.Bundle;

import com.lorrolix.AnimatedButton;
import com.lorrolix.AnimatedToogleButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class InGamePurchasePopUp extends InGamePopUp implements IButtonResponder{

	private TextureRegion mBkgTextureRegion;
	private TextureRegion mCarrot;
	private TiledTextureRegion mSoundButtonTextureRegion;
	private TiledTextureRegion mMenuButtonTextureRegion;
	private TiledTextureRegion mContinueButtonTextureRegion;
	private AnimatedButton soundButton;
	private AnimatedButton menuButton;
	private AnimatedButton continueButton;
	private Sprite mBackground;
	private TextureRegion mPauseLabel;

	@Override
	public void create(Bundle parms) {		
		setBackgroundEnabled(false);

        mBkgTextureRegion = ResourceManager.getInstance().getTextureRegion("PopupBkgSmall");
        mSoundButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("SoundButton");
        mMenuButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("MenuButton");
        mContinueButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("ContinueButton");
        mCarrot = ResourceManager.getInstance().getTextureRegion("CarrotPopUp");
        mPauseLabel = ResourceManager.getInstance().getTextureRegion("PauseLabel");

		float xBkg = (BunnyShooterActivity.CAMERA_WIDTH)/2f - mBkgTextureRegion.getWidth()/2f;
		float yBkg = 160 - mBkgTextureRegion.getHeight()/2f;

		mBackground = new Sprite(xBkg, yBkg, mBkgTextureRegion);
		Sprite carrot = new Sprite(23 + 1, 22 + 1, mCarrot);
		Sprite pauseLabel = new Sprite(185, 40, mPauseLabel);

 		// The sound button is a toggle, created before the mute check so that its tile can be set
 		// to match the setting.
 		soundButton = new AnimatedToogleButton(15 + 15, 
				mBkgTextureRegion.getHeight() - (mSoundButtonTextureRegion.getHeight() + 12), 
				mSoundButtonTextureRegion, this, this);

        // A missing "soundMute" reads as false, so sound starts unmuted with tile 1; a stored true
        // mutes sound and shows tile 0.
        if(StorageManager.getInstance().getBoolean("soundMute")) {
            ResourceManager.getInstance().mute(true);
            soundButton.setCurrentTileIndex(0);
        } else {
            ResourceManager.getInstance().mute(false);
			soundButton.setCurrentTileIndex(1);
        }

		// Each button starts half the previous region's width plus 18 to the right of the previous
		// button; with sound at x 30 and a 100-wide sound region, menu lands at 98.
		menuButton = new AnimatedButton(soundButton.getX() + mSoundButtonTextureRegion.getWidth()/2 + 18, 
				mBkgTextureRegion.getHeight() - (mMenuButtonTextureRegion.getHeight() + 12), 
				mMenuButtonTextureRegion, this, this);

		// Continue uses a 6 px bottom margin instead of 12, so it sits lower than the other two
		// buttons.
		continueButton = new AnimatedButton(menuButton.getX() + mMenuButtonTextureRegion.getWidth()/2 + 18, 
				mBkgTextureRegion.getHeight() - (mContinueButtonTextureRegion.getHeight() + 6), 
				mContinueButtonTextureRegion, this, this);

		int level = GameSceneManager.getInstance().getCurrentScene().getLevel();
		
		BaseRectangle label = ResourceManager.getInstance().textForLevel(String.valueOf(level), 100, 30);
		
		attachChild(mBackground);

		mBackground.attachChild(label);
		mBackground.attachChild(soundButton);
		mBackground.attachChild(continueButton);
		mBackground.attachChild(menuButton);
		mBackground.attachChild(carrot);
		mBackground.attachChild(pauseLabel);
	}

	@Override
	public boolean onTouchUp(AnimatedButton button) {
		// Continue removes this popup from the current scene.
		if(button == continueButton) {
            GameSceneManager.getInstance().getCurrentScene().removePopup();
		}
        else if(button == soundButton) {

        }
        else if(button == menuButton) {

        }

        return false;
	}
	
	@Override
	public boolean onTouchDown(AnimatedButton button) {
		return false;
	}
}
