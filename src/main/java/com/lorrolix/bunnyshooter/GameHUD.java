/*
 * Builds and drives the in-game heads-up display: a row of shot icons, retry and pause buttons,
 * and a skip button whose image depends on the "Skips" count in persistent storage. The static
 * loadRegions must run once before any instance calls initialize, because every sprite here draws
 * from the shared atlas it fills. populate lays out the icons, and decreaseArrow and
 * decreaseArrows consume them from the front or the back. Touch callbacks open and close the pause
 * popup and spend skips: each spent skip writes to storage, switches the scene into doom mode,
 * shows a pulsing overlay and rebuilds the skip button through refreshSkipCount.
 */
package com.lorrolix.bunnyshooter;

import android.util.Log;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.GamePopUpFactory;
import com.lorrolix.bunnyshooter.popups.PausePopup;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;
import com.cyreza.bunnyshooter.R;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameHUD extends HUD implements IButtonResponder{

	/**
	 * One 1024x1024 atlas shared by all HUD instances, so the regions below are loaded once per
	 * process.
	 */
	public static final BuildableBitmapTextureAtlas mHUDTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
	public static TextureRegion mHUDArrowRegion, mHUDBombArrowRegion;
	private static TextureRegion mHUDBallArrowRegion, mDoomBgRegion;
	public static TextureRegion mHUDBGRegion;
	private static TiledTextureRegion mButtonRetryTextureRegion, mButtonPauseTextureRegion, mButtonSkip0TextureRegion;
	private static TiledTextureRegion mButtonSkipTextureRegion, mButtonSkipInfTextureRegion;

	private Sprite mDoomBG;

	private GameplayScene gameplayScene;
	private List<Sprite> arrows;
	private AnimatedButton mButtonRetry, mButtonPause, buttonSkip;
	private BaseRectangle mNumberOfSkip;
	private CustomDialog buySkipPopup;
	
	private int skipsAvailable;

    public GameHUD(GameplayScene gps){
		this.gameplayScene = gps;
	}

	public static void loadRegions()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// This call replaces the base path set just above, so every asset below resolves under
		// gfx/gameplay/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gameplay/");
		
		mHUDArrowRegion =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/hudarrow1.png");
		mHUDBombArrowRegion =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/hudarrow2.png");
		mHUDBallArrowRegion =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/hudarrow3.png");
		mHUDBGRegion =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/hudarrowbg.png");
		mDoomBgRegion =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/doomscreen.png");
		
		// Each button image is cut into a 2-column by 1-row tile grid, so one button's width is
		// the region width divided by its tile count.
		mButtonRetryTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/hud_button_retry.png", 2, 1);
		mButtonPauseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/hud_pause_button.png", 2, 1);
		mButtonSkip0TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/button_doom0.png", 2, 1);
		mButtonSkipTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/button_doom.png", 2, 1);
		mButtonSkipInfTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mHUDTexture, GameSceneManager.getInstance().getBaseGame(), "hud/button_doominf.png", 2, 1);

		try 
		{
			// The argument sets the spacing in pixels between packed regions; a packing failure is
			// only printed, and the atlas is still loaded below.
			mHUDTexture.build(new BlackPawnTextureBuilder<>(2));
		} catch (ITextureBuilder.TextureAtlasSourcePackingException e) 
		{
			e.printStackTrace();
		}
		// Loading has to come after build, because the regions only get their atlas positions when
		// the atlas is packed.
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTexture(mHUDTexture);		
	}
	
	public void initialize()
	{
		// The dark strip at x=55 sits just behind the shot icons, which populate starts at x=60.
		Sprite blackBGSPrite = new Sprite(55, 12, mHUDBGRegion);
		attachChild(blackBGSPrite);
		final float width = getCamera().getWidth();		
		mButtonRetry = new AnimatedButton(5, 5, mButtonRetryTextureRegion, this,this);
		// The button sits 5 px from the right edge; for example, a 128 px wide, 2-tile region on
		// an 800 px camera gives 800-5-64 = 731.
		mButtonPause=new AnimatedButton(width-5-mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 5, mButtonPauseTextureRegion, this,this);

		// Zero means no skips left, and -42 means unlimited skips.
		skipsAvailable = StorageManager.getInstance().getInt("Skips");
		
		// Level 59 always gets the empty skip image, whatever the stored count.
		if(BunnyShooterActivity.menuLevel == 59) {
			// The skip button sits directly left of the pause button, so its right edge lands at
			// width-5-pauseTileWidth.
			buttonSkip = new AnimatedButton(width-5-mButtonSkipTextureRegion.getTileWidth()-
				mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 5, mButtonSkip0TextureRegion, this,this);
		} else if (skipsAvailable > 0){
		buttonSkip = new AnimatedButton(width-5-mButtonSkipTextureRegion.getTileWidth()-
			mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 5, mButtonSkipTextureRegion, this,this);
		// The count label starts at the pause button's left edge, which is also the skip button's
		// right edge; only a positive count creates this label.
		mNumberOfSkip = ResourceManager.getInstance().textForNumber(String.valueOf(skipsAvailable), width-5-
			mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(),5);
		mNumberOfSkip.setScale(0.7f);
		} else if (skipsAvailable == -42) {
		buttonSkip = new AnimatedButton(width-5-mButtonSkipTextureRegion.getTileWidth()-
				mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 5, mButtonSkipInfTextureRegion, this,this);
		} else if (skipsAvailable == 0) {
		buttonSkip = new AnimatedButton(width-5-mButtonSkipTextureRegion.getTileWidth()-
					mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 5, mButtonSkip0TextureRegion, this,this);
		}
		
		attachChild(buttonSkip);
		if(mNumberOfSkip != null) attachChild(mNumberOfSkip);

		attachChild(mButtonRetry);
		attachChild(mButtonPause);
		
		// The doom overlay is built here but attached only when a skip is spent; a scale center of
		// x=0 makes the stretch to camera width grow rightward from the left edge.
		mDoomBG = new Sprite(0, 0, mDoomBgRegion);
		mDoomBG.setScaleCenterX(0);
		mDoomBG.setScaleX(BunnyShooterActivity.CAMERA_WIDTH/mDoomBG.getWidth());
	}

	

	/**
	 * Each call replaces the list; sprites from an earlier call are not detached here.
	 */
	public void populate(List<String> arrowTypes)
	{
		Log.i("arrows", ""+arrowTypes);
		arrows = new ArrayList<Sprite>();
		int i=0;
		for(String arrowType : arrowTypes)
		{
			TextureRegion arrowRegion = null;
            
			if(arrowType.equals("arrow")) arrowRegion = mHUDArrowRegion;
			if(arrowType.equals("bomb")) arrowRegion = mHUDBombArrowRegion;
			if(arrowType.equals("ball")) arrowRegion = mHUDBallArrowRegion;
    	    
    	    Log.i("arrowRegion",""+arrowRegion);
    	    
    	    // Icons are spaced 30 px apart, so the third icon (i=2) lands at x=120.
    	    Sprite arrowSprite = new Sprite(60+i*30, 12, arrowRegion);
    	    
    	    // The first icon is enlarged to mark the shot that fires next.
    	    if(i==0)
    	    	arrowSprite.setScale(1.2f);
    	    
    	    attachChild(arrowSprite);
    	    arrows.add(arrowSprite);
    	    i++;
		}
	}

	/**
	 * Consumes the front icon: the rest slide 30 px left over 0.5 s, and the new front grows to
	 * 1.2. Starting from [A,B,C], A is detached, the list becomes [B,C,C], B is scaled, and the
	 * duplicate last slot is dropped, leaving [B,C].
	 */
	public void decreaseArrow()
	{
		if (arrows.size() <= 0) return;
		detachChild(arrows.get(0));

		for(int i =1; i < arrows.size(); i++)
		{
			arrows.get(i).registerEntityModifier(new  MoveModifier(0.5f, arrows.get(i).getX(), (arrows.get(i).getX())-30,arrows.get(i).getY(),arrows.get(i).getY()));
			arrows.set(i-1, arrows.get(i));
		}
		arrows.get(0).registerEntityModifier(new ScaleModifier(0.5f, 1f, 1.2f));
        arrows.remove(arrows.size()-1);
	}
	
	/**
	 * Removes icons from the end without animation, clamping the request; with 5 icons a request
	 * for 7 removes all 5.
	 */
	public void decreaseArrows(int nArrows)
	{
		if (nArrows > arrows.size()) nArrows = arrows.size();
		for(int i =0; i < nArrows; i++)
		{
			Sprite a = arrows.get(arrows.size() -1);
			detachChild(a);
            arrows.remove(a);
		}
		
	}

	public int remainingArrows()
	{
		return arrows.size();
	}

	/**
	 * Only detaches the icons; the list keeps its entries until populate builds a new one.
	 */
	public void restart(){
		for(int i =0; i<arrows.size(); i++)
			detachChild(arrows.get(i));
	}


	@Override
	public boolean onTouchDown(AnimatedButton btn) {
		// Pause reacts on touch-down, and only when no popup is showing.
		if(btn.equals(mButtonPause) && GameSceneManager.getInstance().getCurrentScene().getChildScene() == null)
		{
			GameSceneManager.getInstance().getCurrentScene().showPopUp(GamePopUpFactory.getInstance().create("Pause"), null);
			pauseSounds();
		}
		else
		{
			// Because this is the else branch, any HUD button touched while the pause popup is
			// open closes the popup and restores sound.
			if (GameSceneManager.getInstance().getCurrentScene().getChildScene() != null)
			{
				if(GameSceneManager.getInstance().getCurrentScene().getChildScene() instanceof PausePopup)
				{
					GameSceneManager.getInstance().getCurrentScene().removePopup();
					resumeSounds();
				}
			}
		}
		return true;
	}

    /**
     * Volumes return to full before the current scene, cast to GameplayScene, resumes its own
     * sounds; an IllegalStateException from the managers is only printed.
     */
    public void resumeSounds() {
        try{
			((BunnyShooterActivity)Util.context).getMusicManager().setMasterVolume(1f);
		    ((BunnyShooterActivity)Util.context).getSoundManager().setMasterVolume(1f);
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
        ((GameplayScene)GameSceneManager.getInstance().getCurrentScene()).resumeSound();
	}
    
    /**
     * Music is paused first, then both master volumes drop to zero, so effects that start during
     * the pause stay silent.
     */
    public void pauseSounds() {
    	try{
    		ResourceManager.getInstance().pauseAllMusic();
    		((BunnyShooterActivity)Util.context).getMusicManager().setMasterVolume(0f);
    		((BunnyShooterActivity)Util.context).getSoundManager().setMasterVolume(0f);
    	}catch (IllegalStateException e){
    		e.printStackTrace();
    	}
    }

	@Override
	public boolean onTouchUp(AnimatedButton btn) {
		if(btn.equals(mButtonRetry)){
			// Retry is ignored while the scene is not resetable.
			if(!gameplayScene.isResetable){
				return true;
			}
			
			GameSceneManager.getInstance().resetScene();
		}
		// A skip can be spent only when doom mode is not already active.
		if(btn.equals(buttonSkip) && (!GameSceneManager.getInstance().getCurrentScene().getDoomMode())){

			int levelAt = GameSceneManager.getInstance().getCurrentScene().getLevel()-1;
			int levelW = BunnyShooterActivity.menuWorld;

			// The skip goes through only while resetable, with no popup open, and with a
			// zero-based level of at most 58.
			if(gameplayScene.isResetable && levelAt <= 58 && GameSceneManager.getInstance().getCurrentScene().getChildScene() == null)
			{
				// The count is read again from storage instead of using the field, which may be
				// out of date.
				skipsAvailable = StorageManager.getInstance().getInt("Skips");				
				if(skipsAvailable == 0) {
					buySkipPopup();
				} else {
					// Marks the level as skipped under a key such as "skip;2;7" for world 2,
					// zero-based level 7.
					StorageManager.getInstance().setBoolean("skip;"+levelW+";"+levelAt, true);
					GameSceneManager.getInstance().getCurrentScene().setDoomMode(true);

					// Overlay alpha falls from 1 to 0.2 and back, one second each way, repeating
					// forever until setDoomModeOff detaches it.
					mDoomBG.registerEntityModifier( new LoopEntityModifier(
						new SequenceEntityModifier(
								new AlphaModifier(1.0f, 1.0f, 0.20f),
								new AlphaModifier(1.0f, 0.20f, 1.0f)
						) ) );
					attachChild(mDoomBG);
					// -42 marks unlimited skips
					if(skipsAvailable != -42) skipsAvailable--;
					StorageManager.getInstance().setInt("Skips", skipsAvailable);
					refreshSkipCount();
				}
			}
		}

		return true;
	}
	
	/**
	 * The dialog is created on first use and reused after that. Confirm does nothing, while cancel
	 * and later both rebuild the skip button and close the dialog.
	 */
	public void buySkipPopup() {
		
		if(buySkipPopup == null){
			buySkipPopup = new CustomDialog (.5f, .6f) {	
	
				@Override
				public void onResponseConfirm() {

				}
	
				@Override
				public void onResponseCancel() {
					refreshSkipCount();
					GameSceneManager.getInstance().getCurrentScene().clearChildScene();
				}

				@Override
				public void onResponseLater() {
					refreshSkipCount();
					GameSceneManager.getInstance().getCurrentScene().clearChildScene();
				}
	
			};
		}
		buySkipPopup  
		.setTitle(Util.getString(R.string.ring_of_doom5x_title))
		.setMessage(Util.getString(R.string.get_skip_inGame))
		.setPositiveButton(Util.getString(R.string.yes))
		.setNegativeButton(Util.getString(R.string.no));
		
		// With these flags the game scene keeps drawing behind the dialog, but its updates and
		// touches are blocked while the dialog is open.
		GameSceneManager.getInstance().getCurrentScene().setChildScene(buySkipPopup, false, true, true );
	}
	
	/**
	 * Rebuilds the skip button with the same branches as initialize, but positions it from the
	 * CAMERA_WIDTH constant instead of the live camera width.
	 */
	public void refreshSkipCount() {
		if(mNumberOfSkip != null) detachChild(mNumberOfSkip);
		detachChild(buttonSkip);
		
		skipsAvailable = StorageManager.getInstance().getInt("Skips");
		Log.e("HudLog", "Skips Available:" + skipsAvailable);
		
		
		if(BunnyShooterActivity.menuLevel == 59) {
			buttonSkip = new AnimatedButton(BunnyShooterActivity.CAMERA_WIDTH-5-mButtonSkipTextureRegion.getTileWidth()-
					mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 5, mButtonSkip0TextureRegion, this,this);
		} else if (skipsAvailable > 0){
		buttonSkip = new AnimatedButton(BunnyShooterActivity.CAMERA_WIDTH-5-mButtonSkipTextureRegion.getTileWidth()-
			mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 5, mButtonSkipTextureRegion, this,this);
		// As in initialize(), the count label goes next to the skip button.
		mNumberOfSkip = ResourceManager.getInstance().textForNumber(String.valueOf(skipsAvailable), BunnyShooterActivity.CAMERA_WIDTH-5-
			mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(),5);
		mNumberOfSkip.setScale(0.7f);
		} else if (skipsAvailable == -42) {
		buttonSkip = new AnimatedButton(BunnyShooterActivity.CAMERA_WIDTH-5-mButtonSkipTextureRegion.getTileWidth()-
						mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 5, mButtonSkipInfTextureRegion, this,this);
		} else if (skipsAvailable == 0) {
		buttonSkip = new AnimatedButton(BunnyShooterActivity.CAMERA_WIDTH-5-mButtonSkipTextureRegion.getTileWidth()-
							mButtonPauseTextureRegion.getWidth()/mButtonPauseTextureRegion.getTileCount(), 5, mButtonSkip0TextureRegion, this,this);
		}

		attachChild(buttonSkip);
		// The label field is never reset to null, so a label left from an earlier count must be
		// reattached only while the count is positive.
		if(mNumberOfSkip != null && skipsAvailable >0) attachChild(mNumberOfSkip);
	}


	public void setDoomModeOff() {

		detachChild(mDoomBG);
	}

	/**
	 * The Boolean is unboxed, so passing null throws a NullPointerException.
	 */
	public void setIconsVisible(Boolean value){
		mButtonRetry.setVisible(value);
		mButtonPause.setVisible(value);
		buttonSkip.setVisible(value);

		if(mNumberOfSkip != null){
			mNumberOfSkip.setVisible(value);
		}
	}
}
