/*
 * Shows the splash image centered horizontally, then switches to the main menu after one second.
 * onLoadResources loads splash.png into its own atlas; onEnter draws it and attaches a one-second
 * DelayModifier whose finish callback requests MAINMENU. onEnter also releases ResourceManager's
 * music list, and onExit unloads the atlas.
 */
package com.lorrolix.bunnyshooter.scenes;

import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Splash extends GameScene implements IModifier.IModifierListener<IEntity> {
	
		
	TextureRegion bunnySplashTR;
	Sprite bg;
	BitmapTextureAtlas mTexture;
	
	private DelayModifier delay;
	
	public Splash() {
		super(BunnyShooterActivity.GameScenes.SPLASH);
	}

	@Override
	public void onEnter() {		
		// Centers horizontally: an 800 px camera and a 512 px image give x = 144.
		bg = new Sprite((BunnyShooterActivity.CAMERA_WIDTH-bunnySplashTR.getWidth())/2,0,bunnySplashTR);
		this.attachChild(bg);
		
		// This scene is the modifier's listener, so the end of the delay triggers the scene
		// change.
		delay = new DelayModifier(1);
		delay.addModifierListener(this);
		bg.registerEntityModifier(delay);
		
		ResourceManager.getInstance().releaseMusicList();
	}

	@Override
	public void onExit() {
		// Unloads the atlas and drops both references, so onLoadResources must run again before
		// another onEnter.
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().unloadTexture(mTexture);
		
		bunnySplashTR = null;
		mTexture = null;
	}

	@Override
	public void onLoadResources() {
		mTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// Sets AndEngine's shared asset base path, which later createFromAsset calls also use.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.bunnySplashTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, GameSceneManager.getInstance().getBaseGame(), "splash.png", 0, 0); 
		
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTexture(this.mTexture);
	}
	
	@Override
	public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {}
	
	@Override
	public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
		GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.MAINMENU);
	}

	@Override
	public void next(){}
	
	@Override
	public void onReset(){}
}
