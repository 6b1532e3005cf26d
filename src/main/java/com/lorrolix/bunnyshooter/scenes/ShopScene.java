/*
 * Builds and runs the in-game shop screen. onLoadResources loads the item icons, the localized
 * titles and descriptions, and three fonts; onEnter needs all of these and then lays out the text,
 * the ads notice and the "yours" badges, which it reads from StorageManager flags. Touches on the
 * item rows dim the row under the finger. A release either opens the ring or bow sub-shop or
 * starts an IabHelper in-app purchase of the deluxe pack. The result arrives in
 * mPurchaseFinishedListener, which calls deliverProduct to store unlocks and skip counts and to
 * end ad display.
 */
package com.lorrolix.bunnyshooter.scenes;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Toast;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.Constants;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.TapjoyHandler;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.util.IabHelper;
import com.lorrolix.util.IabResult;
import com.lorrolix.util.Purchase;
import com.cyreza.bunnyshooter.R;

import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Serves as both the back button's responder and the scene's own touch listener, so the button and
 * the item rows are handled by one object.
 */
public class ShopScene extends GameScene implements IButtonResponder, Scene.IOnSceneTouchListener {

	private AnimatedButton backButton;
	private ChangeableText munnyQtdText;
	/**
	 * Last coin count shown as text; refreshCoins compares new amounts against it to skip
	 * redundant updates.
	 */
	private String munnyQtd;
	private Sprite item_noAds, item_ring, item_bow, item_deluxe;
	private Text descriptions, titles;
	private String noAds_desc, finger_ofDoom_desc, customBows_desc, deluxePack_desc;
	private String noAds_title, finger_ofDoom_title, customBows_title, deluxePack_title;
	private Font mFont, mFontBold;
	private Font mFontYellow;
	/**
	 * Static so the purchase listener can read it; set to 1 just before the deluxe purchase flow
	 * starts, and the listener redelivers an already-owned item only when it is 1.
	 */
	private static int productBought;
	

	/**
	 * One shared badge region, reused by every owned-item sprite that onEnter creates.
	 */
	private TextureRegion m_yoursTR;
	
	private SpriteBackground mShopSpriteBg;			
	BitmapTextureAtlas mFontTexture;		
	BuildableBitmapTextureAtlas mShopTexture;
	
	public ShopScene() {
		super(BunnyShooterActivity.GameScenes.SHOP);
	}

	@Override
	public void onEnter() {
		// Hides the ad banner while the shop is on screen.
		BunnyShooterActivity.bunnyShooterActivity.removeBanner();
		
		new Random(System.currentTimeMillis());

		this.setBackground(mShopSpriteBg);
		this.attachChild(backButton);
		
		// Descriptions are separated by three line breaks and titles by two, in fonts of 18 and 27
		// px, so both multi-line blocks step down in rows beside the item icons.
		String descriptionsStr = noAds_desc + "\n\n\n" + finger_ofDoom_desc  + "\n\n\n" + customBows_desc + "\n\n\n" + deluxePack_desc;
		String titlesStr = noAds_title + "\n\n" + finger_ofDoom_title  + "\n\n" + customBows_title + "\n\n" + deluxePack_title;
		
		// Both text blocks start at one third of the camera width, to the right of the icons
		// placed near one seventh.
		descriptions = new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 35, mFont, descriptionsStr, HorizontalAlign.LEFT);
		
		titles = new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 5, mFontBold, titlesStr, HorizontalAlign.LEFT);
		
		Text anyPurchaseNoAds;
		// The notice text is hard-coded here in Portuguese or English rather than read from string
		// resources; the Portuguese version is split over three right-aligned lines.
		if(BunnyShooterActivity.bunnyShooterActivity.isPortuguese){
			anyPurchaseNoAds = new Text((BunnyShooterActivity.CAMERA_WIDTH)*2/3-20, 10, mFontYellow, "Qualquer compra\n vai remover\nTODOS an\u00fancios!", HorizontalAlign.RIGHT);
		}
		else{
			anyPurchaseNoAds = new Text((BunnyShooterActivity.CAMERA_WIDTH)*2/3-20, 10, mFontYellow, "Any purchase will\n remove ALL ads!", HorizontalAlign.LEFT);
		}
		
		this.attachChild(descriptions);
		this.attachChild(titles);
		this.attachChild(anyPurchaseNoAds);
		
		// Badges go at y 5, 215 and 75, the rows of the no-ads, deluxe and ring items. They are
		// added only in onEnter, so a purchase made while the shop is open shows no badge until
		// the scene is entered again.
		if(StorageManager.getInstance().getBoolean("BoughtNoAds"))
		this.attachChild(new Sprite(BunnyShooterActivity.CAMERA_WIDTH/3, 5, m_yoursTR));
		
		if(StorageManager.getInstance().getBoolean("DeluxePack"))
			this.attachChild(new Sprite(BunnyShooterActivity.CAMERA_WIDTH/3, 215, m_yoursTR));
		
		// A Skips value of -42 is the marker that deliverProduct writes for the deluxe pack and
		// the unlimited ring product, so it counts as owning the ring.
		if((StorageManager.getInstance().getInt("Skips"))==-42)
			this.attachChild(new Sprite(BunnyShooterActivity.CAMERA_WIDTH/3, 75, m_yoursTR));
		
		// Registered after the layout so row touches reach onSceneTouchEvent.
		this.setOnSceneTouchListener(this);
	}

    
	private void setCoins(){
		
		Sprite munny = new Sprite(BunnyShooterActivity.CAMERA_WIDTH-40, 280, ResourceManager.getInstance().getTextureRegion("S_Munny"));
		
		this.munnyQtd = Integer.toString(TapjoyHandler.getInstance().getTapCoins());
		
		int textWidth = 10 * munnyQtd.length();
		
		this.munnyQtdText = new ChangeableText((BunnyShooterActivity.CAMERA_WIDTH-45-textWidth), (280 + 5), mFont, munnyQtd, HorizontalAlign.RIGHT, 7);
		
		this.attachChild(munnyQtdText);
		
		this.attachChild(munny);	
	}
	
	/**
	 * Returns early when the formatted amount equals the text already shown. Otherwise the text is
	 * right-aligned by hand, assuming about 10 px per digit: 250 coins gives textWidth 30 and x =
	 * CAMERA_WIDTH - 75, just left of the coin icon at CAMERA_WIDTH - 40.
	 */
	@Override
	public void refreshCoins(int amount){		
		String temp = Integer.toString(amount);		
		if(temp.equals(this.munnyQtd)){
			return;
		}
		this.munnyQtd = temp;
		this.detachChild(munnyQtdText);
		int textWidth = 10*munnyQtd.length();
		this.munnyQtdText.setText(munnyQtd);
		this.munnyQtdText.setPosition((BunnyShooterActivity.CAMERA_WIDTH-45-textWidth), (280 + 5));
		this.attachChild(munnyQtdText);	
	}
	
	@Override
	public void doResume(){
		
		// The menu track is loaded and set to loop on each resume; a failure to set looping is
		// only logged, so playback still starts.
		Music mainMenuMusic = ResourceManager.getInstance().loadMusic("mfx/trilha_menu/mainmenu_bkg.mp3");
		
		try {
			mainMenuMusic.setLooping(true);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		ResourceManager.getInstance().playMusic(mainMenuMusic);
		
		super.doResume();
		
	}

	@Override
	public void onLoadResources() {
		
		// Shop textures must be loaded before any getTextureRegion call below.
		ResourceManager.getInstance().loadShopResources();
		
		//BACKGROUND RESOURCES
		Sprite mBgLayerSprite = new Sprite(0, 0, ResourceManager
				.getInstance().getTextureRegion("S_Background"));
		// Scales from the left edge so the background stretches horizontally to the camera width;
		// for example, a 400 px image on an 800 px camera gets scaleX 2.
		mBgLayerSprite.setScaleCenterX(0);
		mBgLayerSprite.setScaleX(BunnyShooterActivity.CAMERA_WIDTH/mBgLayerSprite.getWidth());
		mShopSpriteBg = new SpriteBackground(mBgLayerSprite);
		
		//MAIN BACK BUTTON
		backButton = new AnimatedButton
				(5, 5, ResourceManager.getInstance().getTiledTextureRegion
							("S_ButtonBack"), this);	
		
    	backButton.setResponder(this);
    	
    	m_yoursTR = ResourceManager.getInstance().getTextureRegion("S_Yours");
    				
    	//imagens dos icones no item shop
		item_noAds = new Sprite(BunnyShooterActivity.CAMERA_WIDTH/7, 10, ResourceManager.getInstance().getTextureRegion("S_NoAds"));
		item_ring = new Sprite(BunnyShooterActivity.CAMERA_WIDTH/7+10, 70, ResourceManager.getInstance().getTextureRegion("S_Ring"));
		item_bow = new Sprite(BunnyShooterActivity.CAMERA_WIDTH/7, 140, ResourceManager.getInstance().getTextureRegion("S_Bow"));
		item_deluxe = new Sprite(BunnyShooterActivity.CAMERA_WIDTH/7-20, 210, ResourceManager.getInstance().getTextureRegion("S_Deluxe"));
		this.attachChild(item_noAds);
		this.attachChild(item_ring);
		this.attachChild(item_bow);
		this.attachChild(item_deluxe);
		
		//titulos e descricoes
		noAds_title = GameSceneManager.getInstance().getBaseGame().getString(R.string.no_ads_title);
		noAds_desc = GameSceneManager.getInstance().getBaseGame().getString(R.string.no_ads_desc);
		finger_ofDoom_title =  GameSceneManager.getInstance().getBaseGame().getString(R.string.finger_doom_title);
		finger_ofDoom_desc =  GameSceneManager.getInstance().getBaseGame().getString(R.string.finger_doom_desc);
		customBows_title =  GameSceneManager.getInstance().getBaseGame().getString(R.string.custom_bow_title);
		customBows_desc =  GameSceneManager.getInstance().getBaseGame().getString(R.string.custom_bow_desc);
		deluxePack_title = GameSceneManager.getInstance().getBaseGame().getString(R.string.deluxe_pack_title);
		deluxePack_desc =  GameSceneManager.getInstance().getBaseGame().getString(R.string.deluxe_pack_desc);
				
		//fontes
		final BitmapTextureAtlas fontTextureTextureAtlas = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final BitmapTextureAtlas fontTextureTextureAtlasBold = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final BitmapTextureAtlas fontTextureTextureAtlasYellow = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		this.mFont = new Font(fontTextureTextureAtlas, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 18, true, Color.WHITE);
		this.mFontBold = new Font(fontTextureTextureAtlasBold, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 27, true, Color.WHITE);
		this.mFontYellow = new Font(fontTextureTextureAtlasYellow, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 18, true, Color.YELLOW);
		
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTextures(fontTextureTextureAtlas, fontTextureTextureAtlasBold, fontTextureTextureAtlasYellow);
		GameSceneManager.getInstance().getBaseGame().getEngine().getFontManager().loadFonts(this.mFont, this.mFontBold, this.mFontYellow);	
	}

	@Override
	public boolean onTouchDown(AnimatedButton button) {
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton button) {
		goBack();
		return false;
	}
	
	/**
	 * Goes to gameplay when GameplayScene.backupBundle is set, otherwise to the main menu.
	 */
	private void goBack()
	{
		if(GameplayScene.backupBundle != null)
		{
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.GAMEPLAY);
			return;
		}
		GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.MAINMENU);
	}

	@Override
	public void onExit() {
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {		
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	/**
	 * Handles a press or move only inside the horizontal band from CAMERA_WIDTH/7 to 5/7 of the
	 * width; outside it, all icons are reset and the touch is ignored. Inside it, y picks the row
	 * to dim: below 60 no-ads, 60–150 ring, 150–200 bow, 200–250 deluxe. The exact boundaries (60,
	 * 150, 200) and y of 250 or more match no row, so alpha stays as the previous touch left it.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {
		
		if(pTouchEvent.isActionDown()||pTouchEvent.isActionMove()){
			
			if(pTouchEvent.getX()<(BunnyShooterActivity.CAMERA_WIDTH/7) || pTouchEvent.getX()>(BunnyShooterActivity.CAMERA_WIDTH*5/7)){
				item_noAds.setAlpha(1f);
				item_ring.setAlpha(1f);
				item_bow.setAlpha(1f);
				item_deluxe.setAlpha(1f);
				return false;
			}
			if(pTouchEvent.getY()<60){
				item_noAds.setAlpha(0.5f);
				item_ring.setAlpha(1f);
				item_bow.setAlpha(1f);
				item_deluxe.setAlpha(1f);
			}
			
			if(pTouchEvent.getY()>60 && pTouchEvent.getY()<150){
				item_ring.setAlpha(0.5f);
				item_noAds.setAlpha(1f);
				item_bow.setAlpha(1f);
				item_deluxe.setAlpha(1f);
			}
			
			if(pTouchEvent.getY()>150 && pTouchEvent.getY()<200){
				item_bow.setAlpha(0.5f);
				item_noAds.setAlpha(1f);
				item_ring.setAlpha(1f);
				item_deluxe.setAlpha(1f);
			}
			
			if(pTouchEvent.getY()>200 && pTouchEvent.getY()<250){
				item_deluxe.setAlpha(0.5f);
				item_noAds.setAlpha(1f);
				item_ring.setAlpha(1f);
				item_bow.setAlpha(1f);
			}
		}
		// On release every icon returns to full alpha first. The release is not checked against
		// the x band, so only y decides the action, and the no-ads row has no release action.
		if(pTouchEvent.isActionUp()){
			
			item_noAds.setAlpha(1f);
			item_ring.setAlpha(1f);
			item_bow.setAlpha(1f);
			item_deluxe.setAlpha(1f);
			
			// Opens the ring shop only when Skips is not the -42 marker, so owners of unlimited
			// skips stay on this screen.
			if(pTouchEvent.getY()>60 && pTouchEvent.getY()<150 && StorageManager.getInstance().getInt("Skips")!=-42)
				GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.SHOP_RING);
			
			if(pTouchEvent.getY()>150 && pTouchEvent.getY()<200){
				GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.SHOP_BOW);
			}
			
			// Starts billing only if the deluxe pack is not already stored as owned. productBought
			// is set first so the listener treats an already-owned response as this pack.
			if(pTouchEvent.getY()>200 && pTouchEvent.getY()<250 && !StorageManager.getInstance().getBoolean("DeluxePack")){
				productBought = 1;
				BunnyShooterActivity.bunnyShooterActivity.mHelper.launchPurchaseFlow(BunnyShooterActivity.bunnyShooterActivity, Constants.productDeluxePackKey, 1001, mPurchaseFinishedListener); 
			}
		}
		return false;
	}
	
	@Override
	public void next(){}
	
	@Override
	public void onReset(){}
	
	/**
	 * Returns silently if the activity's helper is gone. A successful purchase is delivered only
	 * when its SKU is the deluxe pack key; other successful SKUs are not acted on here.
	 */
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
   
    = new IabHelper.OnIabPurchaseFinishedListener() {
          
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
           
            if (BunnyShooterActivity.bunnyShooterActivity.mHelper == null) return;
               
                // purchase cancelled by the user
                if (result.getResponse() == -1005) {
                    return;
                }
   
                else if (result.isFailure()) {
                	
                	// item already owned: deliver it again
                	if(result.getResponse() == 7 && productBought == 1)
                	{
                		showToastOfDeliveringProduct();
                		deliverProduct(Constants.productDeluxePackKey);
                	}
                }
   
                else if(purchase.getSku().equals(Constants.productDeluxePackKey)) {
                	deliverProduct(Constants.productDeluxePackKey);
                }
        }
    };
    
    /**
     * Posts the toast through runOnUiThread, since Android toasts must be created on a thread with
     * a Looper.
     */
    private void showToastOfDeliveringProduct(){
  	  
  	  BunnyShooterActivity.bunnyShooterActivity.runOnUiThread(new Runnable() {
  	     @Override
  	     public void run() {
  	               			
  	    	 Toast toast = Toast.makeText(BunnyShooterActivity.bunnyShooterActivity.getApplicationContext(), "Delivering your product...", Toast.LENGTH_SHORT);
           	 toast.show();
  	     }
  	});
    }
    
    /**
     * Checks the id against each product key with separate ifs, so an id matching none changes
     * nothing. Every branch calls finishNoAdsPurchase, which matches the notice that any purchase
     * removes ads. Skip, bow and world changes are pushed to GameSceneManager's current scene,
     * which need not be this shop.
     */
    public void deliverProduct(String pProductId){
    	
    	if(pProductId.equals(Constants.productDeluxePackKey)){
    		BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
    		
    		// Deluxe writes the -42 unlimited-skip marker, replacing any stored count, then
    		// unlocks all three bows and worlds 2 to 4.
    		StorageManager.getInstance().setInt("Skips",-42);
    		GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
    		
    		StorageManager.getInstance().setBoolean("hasRambow", true);
    		StorageManager.getInstance().setBoolean("hasElvenBow", true);
    		StorageManager.getInstance().setBoolean("hasLoveBow", true);
    		
    		StorageManager.getInstance().setBoolean("hasWorld2", true);
    		StorageManager.getInstance().setBoolean("hasWorld3", true);
    		StorageManager.getInstance().setBoolean("hasWorld4", true);
    		StorageManager.getInstance().setBoolean("DeluxePack", true);	
    	}
    	
    	if(pProductId.equals(Constants.productRingOfDoomInfinityKey))
    	{
    		StorageManager.getInstance().setInt("Skips",-42);
    		GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
    		BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
    	}
    	
    	if(pProductId.equals(Constants.productRingOfDoom25Key))
    	{
    		// Adds 25 to the stored count; for example, 10 becomes 35.
    		int count = StorageManager.getInstance().getInt("Skips");
    		count = count + 25;
    		StorageManager.getInstance().setInt("Skips",count);
    		GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
    		BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
    	}
    	
    	if(pProductId.equals(Constants.productLoveBowKey))
    	{
    		StorageManager.getInstance().setBoolean("hasLoveBow", true);
    		// Buying a bow also selects it: 1 for the love bow, 2 for the elven bow, 3 for the
    		// rambow.
    		GameSceneManager.getInstance().setSelectedBow(1);
    		BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();	    		
    	}
    	
    	if(pProductId.equals(Constants.productElvenBowKey))
    	{
    		StorageManager.getInstance().setBoolean("hasElvenBow", true);
    		GameSceneManager.getInstance().setSelectedBow(2);
    		BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();	    		
    	}
    	
    	if(pProductId.equals(Constants.productRambowKey))
    	{
    		StorageManager.getInstance().setBoolean("hasRambow", true);
    		GameSceneManager.getInstance().setSelectedBow(3);
    		BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();	    		
    	}
    	
    	if(pProductId.equals(Constants.productRingOfDoomKey))
    	{
    		// Adds 5 to the stored count; for example, 0 becomes 5.
    		int count = StorageManager.getInstance().getInt("Skips");
    		count = count + 5;
    		StorageManager.getInstance().setInt("Skips",count);
    		
    		GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
    		BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
    	}
    	
    	if(pProductId.equals(Constants.productworld2Key))
    	{
    		StorageManager.getInstance().setBoolean("hasWorld2", true);
    		// After storing the flag, the current scene is told to update its buttons so it can
    		// show the unlock.
    		GameSceneManager.getInstance().getCurrentScene().updateButtons();
    		BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
    	}
    	
    	if(pProductId.equals(Constants.productworld3Key))
    	{
    		StorageManager.getInstance().setBoolean("hasWorld3", true);
    		GameSceneManager.getInstance().getCurrentScene().updateButtons();
    		BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
    	}
	}
}
