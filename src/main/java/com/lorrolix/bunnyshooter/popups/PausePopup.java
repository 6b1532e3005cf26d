/*
 * Builds the in-game pause popup and handles its three buttons. A background sprite is centred
 * horizontally around y = 160, and the carrot, the pause label, the current level number and the
 * buttons are attached to it, so their coordinates are local to that sprite. The popup is the
 * responder for every button, and onTouchUp picks the action by comparing the caller with each
 * stored button. The sound state lives in StorageManager under "soundMute" and is mirrored into
 * ResourceManager's mute flag whenever the popup is created or the sound button is released.
 */
package com.lorrolix.bunnyshooter.popups;

import android.os.Bundle;

import com.lorrolix.AnimatedButton;
import com.lorrolix.AnimatedToogleButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class PausePopup extends InGamePopUp implements  IButtonResponder{
        private TextureRegion mCarrot;
    private TextureRegion mPauseLabel;
    private Sprite mBackground;
        private TextureRegion mBkgTextureRegion;
        private TiledTextureRegion mSoundButtonTextureRegion;
        private TiledTextureRegion mMenuButtonTextureRegion;
        private TiledTextureRegion mContinueButtonTextureRegion;
        private AnimatedButton soundButton;
        private AnimatedButton menuButton;
        private AnimatedButton continueButton;
        
        @Override
        public void create(Bundle parms)
        {
                setBackgroundEnabled(false);
                
                // Regions are fetched by key from the shared ResourceManager, so those resources
                // must already be loaded before create runs.
                mBkgTextureRegion = ResourceManager.getInstance().getTextureRegion("PopupBkgSmall");
                mSoundButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("SoundButton");
                mMenuButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("MenuButton");
                mContinueButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("ContinueButton");
        mCarrot = ResourceManager.getInstance().getTextureRegion("CarrotPopUp");
        mPauseLabel = ResourceManager.getInstance().getTextureRegion("PauseLabel");
        
                float width = BunnyShooterActivity.CAMERA_WIDTH;
                float spriteWidth = mBkgTextureRegion.getWidth();
                float spriteHeigth = mBkgTextureRegion.getHeight();
                
                // Centres the background horizontally and vertically around y = 160; for example,
                // a 300-wide, 200-high region on a 480-wide camera lands at (90, 60).
                mBackground = new Sprite((width/2)-(spriteWidth/2), 
                                                                 160 - spriteHeigth/2, 
                                                                 mBkgTextureRegion);
        
        // These positions are relative to mBackground, because the sprites are attached to it
        // below.
        Sprite carrot = new Sprite(24, 23, mCarrot);
        Sprite pauselabel = new Sprite(185, 40, mPauseLabel);
                
                // Height minus (35 + half the button height) puts the button's top edge near the
                // bottom of the background, in the background's local coordinates.
                soundButton = new AnimatedToogleButton(30, 
                                                                 mBkgTextureRegion.getHeight() - (35 + mSoundButtonTextureRegion.getHeight()/2),  
                                                                 mSoundButtonTextureRegion, 
                                                                                                        this, 
                                                                                                        this);                                                                                                                                                           
                // Re-applies the stored mute to ResourceManager so both agree when the popup
                // opens; tile 0 shows muted and tile 1 shows sound on.
                if(StorageManager.getInstance().getBoolean("soundMute"))
                {
                        ResourceManager.getInstance().mute(true);
                        soundButton.setCurrentTileIndex(0);
                }else{
                        ResourceManager.getInstance().mute(false);
                        soundButton.setCurrentTileIndex(1);
                }
                
                // Buttons are chained left to right, each starting half the previous button's
                // width plus 18 past the previous x; with the sound button at 30 and 60 wide, the
                // menu button starts at 30 + 30 + 18 = 78.
                float intervalX = 18;
                menuButton = new AnimatedButton(soundButton.getX() + mSoundButtonTextureRegion.getWidth()/2 + intervalX, 
                                                                mBkgTextureRegion.getHeight() - (35 + mMenuButtonTextureRegion.getHeight()/2), 
                                                        mMenuButtonTextureRegion, 
                                this, 
                                this);
                
                continueButton = new AnimatedButton(menuButton.getX() + mMenuButtonTextureRegion.getWidth()/2 + intervalX,
                                                                        mBkgTextureRegion.getHeight() - (35 + mContinueButtonTextureRegion.getHeight()/2), 
                                                                        mContinueButtonTextureRegion, 
                                                                        this, 
                        this);
                
                // The level number is rendered as text at (100, 30) on the background.
                int level  = GameSceneManager.getInstance().getCurrentScene().getLevel();
                BaseRectangle levelText = ResourceManager.getInstance().textForLevel(
                                String.valueOf(level), 100, 30);
                
                // Only the background is attached to the popup itself; every other element hangs
                // off it and moves with it.
                attachChild(mBackground);
                mBackground.attachChild(levelText);
                mBackground.attachChild(soundButton);
                mBackground.attachChild(continueButton);
                mBackground.attachChild(menuButton);
        mBackground.attachChild(carrot);
                mBackground.attachChild(pauselabel);
        }
        
        @Override
        public boolean onTouchUp(AnimatedButton caller)
        {
                if( caller == continueButton)
                {
                        // Removes the popup, restores the volumes, then resumes sound, which
                        // re-applies the stored mute. The cast below throws ClassCastException
                        // unless the current scene is a GameplayScene.
                        GameSceneManager.getInstance().getCurrentScene().removePopup();
                // The volumes are restored before the scene resumes its sound.
                resumeSounds();
                        ((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).resumeSound();
                }else 
                        if( caller == soundButton)
                        {
                        // Toggles the stored flag. Unmuting only clears the mute, while muting
                        // first pauses all music, then stores true and mutes.
                        if(StorageManager.getInstance().getBoolean("soundMute") == true)
                                {
                                StorageManager.getInstance().setBoolean("soundMute", false);
                                ResourceManager.getInstance().mute(false);
                                }else if(StorageManager.getInstance().getBoolean("soundMute")== false)
                                {
                                        ResourceManager.getInstance().pauseAllMusic();
                                        StorageManager.getInstance().setBoolean("soundMute", true);
                                        ResourceManager.getInstance().mute(true);
                                }
                                
                        }else  if( caller == menuButton)
                        {
                            GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.LEVELSELECT);
                        }
        
                // Returns false for every caller, including ones that match no button.
                return false;
        }
        
        @Override
        public boolean onTouchDown(AnimatedButton caller)
        {
                return false;
        }
        
        /**
         * Sets the music and sound master volumes back to 1 through the activity held in
         * Util.context, which must be a BunnyShooterActivity for the cast to work. An
         * IllegalStateException is printed and swallowed, so the continue path still goes on to
         * resumeSound.
         */
        public void resumeSounds(){
        try {
      ((BunnyShooterActivity)Util.context).getMusicManager().setMasterVolume(1);
       ((BunnyShooterActivity)Util.context).getSoundManager().setMasterVolume(1);
  } catch (IllegalStateException e) {
   e.printStackTrace();
  }
 }
}
