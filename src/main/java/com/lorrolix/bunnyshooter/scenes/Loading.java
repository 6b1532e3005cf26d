/*
 * Loading screen scene: onLoadResources puts a language-specific image into a 1024x512 atlas,
 * onEnter shows it and starts a 0.1-second delay, and when the delay ends the game switches to
 * gameplay. onExit unloads the texture and drops its references. The manager calls onLoadResources
 * before onEnter, which this scene depends on.
 */
package com.lorrolix.bunnyshooter.scenes;

import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.GameScene;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Loading extends GameScene implements IModifier.IModifierListener<IEntity> {

	Sprite bg;
	TextureRegion  textureRegion;
	BitmapTextureAtlas mTexture;

	public Loading() {
		super(GameScenes.LOADING);
	
	}

	@Override
	public void onEnter() {
		// changeScene resets the camera before entering, raising its velocity limit to 500000, and
		// this lowers the x limit to 50000.
		GameSceneManager.getInstance().getBaseGame().getCamera().setMaxVelocityX(50000);

		// Centred horizontally at the top; for example, a camera width of 800 and an image width
		// of 600 give x = 100.
		bg = new Sprite((BunnyShooterActivity.CAMERA_WIDTH - textureRegion.getWidth())/2, 0, textureRegion);

		this.attachChild(bg);

		 // The delay only times the screen; its finish triggers onModifierFinished below.
		 DelayModifier removeModifier = new DelayModifier(0.1f);	
		 bg.registerEntityModifier(removeModifier);
		 removeModifier.addModifierListener(this);

		BunnyShooterActivity.bunnyShooterActivity.showBanner();

	}

	@Override
	public void onExit() {
		// With the region and atlas nulled, entering again needs a fresh onLoadResources, or the
		// sprite creation in onEnter fails.
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().unloadTexture(mTexture);	
		textureRegion = null;
		mTexture = null;
	}

	@Override
	public void onLoadResources() {
		// An empty base path means the asset names below are full paths under the assets root.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		mTexture = new BitmapTextureAtlas(1024,512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese)
			textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "gfx/loading_pt.png", 0, 0);
		else
			textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, GameSceneManager.getInstance().getBaseGame(), "gfx/loading.png", 0, 0);

		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTexture(mTexture);

	}

	@Override
	public void onReset() {
		
	}

	@Override
	public void next() {
		
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		
		// The current type is LOADING, so the queued switch to GAMEPLAY is not skipped.
		GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
		
	}




}
