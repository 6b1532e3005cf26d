/*
 * Runs the ring shop screen, which sells packs of 5 or 25 rings or unlimited rings through in-app
 * billing. onLoadResources must run before onEnter, because it builds the sprites, strings and
 * fonts that onEnter attaches along with the back button and registers the scene touch listener.
 * During a touch, pressing or dragging over a row dims its ring sprite. Lifting the finger maps
 * the Y band to a product key, stores it in product and the static productBought, and starts the
 * purchase flow. The billing callbacks route to deliverProduct, which writes "Skips" and unlock
 * flags to StorageManager and asks the current scene to refresh its displayed counts.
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

import org.anddev.andengine.entity.primitive.BaseRectangle;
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
import org.anddev.andengine.util.HorizontalAlign;

public class ShopRingScene extends GameScene implements IButtonResponder, Scene.IOnSceneTouchListener{
	/**
	 * Product key chosen by the last touch-up; null when the touch landed outside the three rows,
	 * in which case requestFingerPack does nothing.
	 */
	private String product;
    
	BitmapTextureAtlas mFontTexture;
	BuildableBitmapTextureAtlas mShopTexture;
	private SpriteBackground mShopSpriteBg;
	
	private Font mFont;
	private Font mFontBold;
	private Font mFontReaming;
	
	private Text descriptions;
	private Text titles;
	private Text remaingRing;
	
	private AnimatedButton backButton;
	private String munnyQtd;
	private ChangeableText munnyQtdText;
	/**
	 * Ring count read from the "Skips" key, where -42 means unlimited.
	 */
	private int skipQtd;
	/**
	 * Yellow "remaining rings" line, rebuilt by onLoadResources and refreshSkipCount from the same
	 * two string resources.
	 */
	private String remaingRingsStr;
	
	private String ring5x_title;
	private String ring5x_desc;
	private String ring25x_title;
	private String ring25x_desc;
	private String ring_u_title;
	private String ring_u_desc;
	
	private Sprite item_ring5x;
	private Sprite item_ring25x;
	private Sprite item_ringU;
	/**
	 * Static row index (1 = 5x, 2 = 25x, 3 = unlimited) read only by the already-owned branch of
	 * the purchase listener; a touch-up outside the rows clears product but leaves this value
	 * unchanged.
	 */
	private static int productBought;

	public ShopRingScene() {
		super(BunnyShooterActivity.GameScenes.SHOP_RING);
	}

	@Override
	public void onEnter() {
		BunnyShooterActivity.bunnyShooterActivity.removeBanner();
		Random rand = new Random(System.currentTimeMillis());
		setBackground(mShopSpriteBg);
		attachChild(backButton);

		// Titles and descriptions are each one multi-line Text; the leading and separating
		// newlines push each entry down beside its ring sprite (y 70, 140, 205), so changing fonts
		// or wording shifts rows away from their sprites.
		String descriptionsStr ="\n\n\n"+ring5x_desc+"\n\n\n"+ring25x_desc+"\n\n\n"+ring_u_desc;
		String titlesStr ="\n\n"+ring5x_title+"\n\n"+ring25x_title+"\n\n"+ring_u_title;
		
		descriptions = new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 35,  mFont, descriptionsStr, HorizontalAlign.LEFT);
		titles = new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 5,  mFontBold, titlesStr, HorizontalAlign.LEFT);
		// Titles begin with two empty lines, so this yellow line fills the top row at y 5, offset
		// 10 px right of the titles column.
		remaingRing = new Text(BunnyShooterActivity.CAMERA_WIDTH/3+10, 5,  mFontReaming, remaingRingsStr, HorizontalAlign.LEFT);
		
		attachChild(remaingRing);
		attachChild(descriptions);
		attachChild(titles);
		// Row highlighting and purchases only react after this registration, so they are inactive
		// until the scene has been entered.
		setOnSceneTouchListener(this);
	}
	
	private void setCoins(){
		Sprite munny = new Sprite(BunnyShooterActivity.CAMERA_WIDTH-40, 280, ResourceManager.getInstance().getTextureRegion("S_Munny"));
		
		munnyQtd = Integer.toString(TapjoyHandler.getInstance().getTapCoins());
		// Estimates the text width at 10 px per digit so the number ends just left of the coin
		// icon; for 1234 coins the width is 40 and x = CAMERA_WIDTH - 85. The ChangeableText holds
		// at most 7 characters.
		int lenght = (munnyQtd.length()*10);
		munnyQtdText = new ChangeableText(BunnyShooterActivity.CAMERA_WIDTH-45-lenght, 285, mFont, munnyQtd, HorizontalAlign.RIGHT, 7);
		
		this.attachChild(munnyQtdText);
		this.attachChild(munny);
	}

	@Override
	public void refreshCoins(int coins) {
		String tempTapCoins = Integer.toString(coins);
		// Unchanged totals return early, skipping the detach, reposition and reattach below.
		if(tempTapCoins.equals(munnyQtd))
			return;
		else
			munnyQtd = tempTapCoins;
		detachChild(munnyQtdText);
		int lenght = (munnyQtd.length()*10);
		munnyQtdText.setText(munnyQtd);
		// Recomputes x with the same 10 px per digit rule as setCoins, so the right edge stays
		// fixed when the digit count changes.
		munnyQtdText.setPosition(BunnyShooterActivity.CAMERA_WIDTH-45-lenght, 285);
		attachChild(munnyQtdText);
	}
	
	@Override
	public void doResume() {
		org.anddev.andengine.audio.music.Music mainMenuMusic = ResourceManager.getInstance().loadMusic(
				"mfx/trilha_menu/mainmenu_bkg.mp3");
		// A failure to set looping is only logged; the music is still started.
		try{
			mainMenuMusic.setLooping(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		ResourceManager.getInstance().playMusic(mainMenuMusic);
		super.doResume();
	}

	@Override
	public void onExit() {
		ResourceManager.getInstance().pauseMusic(
		ResourceManager.getInstance().loadMusic(
				"mfx/trilha_menu/mainmenu_bkg.mp3"));			
	}

	@Override
	public void onLoadResources() {
		// Shop textures must be loaded before the named regions below can be looked up.
		ResourceManager.getInstance().loadShopResources();
		
		
		Sprite sprtTemp = new  Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("S_Background"));
		sprtTemp.setScaleCenterX(0);
		// Stretches only horizontally, from the left edge, so the background spans the camera
		// width; for example, a 400 px wide sprite on an 800 px camera gets scaleX 2.0. getWidth
		// returns a float, so this is not integer division.
		sprtTemp.setScaleX(BunnyShooterActivity.CAMERA_WIDTH/sprtTemp.getWidth());
		mShopSpriteBg = new SpriteBackground(sprtTemp);
		
		backButton = new AnimatedButton(5, 5, ResourceManager.getInstance().getTiledTextureRegion("S_ButtonBack"), this);
		backButton.setResponder(this);
		
		// Ring sprites sit inside the touch bands that onSceneTouchEvent uses: 60–150, 150–200 and
		// 200–250.
		item_ring5x = new Sprite(BunnyShooterActivity.CAMERA_WIDTH/7+10, 70, ResourceManager.getInstance().getTextureRegion("S_Ring"));
		BaseRectangle txt5x = ResourceManager.getInstance().textForNumber("5", BunnyShooterActivity.CAMERA_WIDTH/7+60, 100);
		
		item_ring25x = new Sprite(BunnyShooterActivity.CAMERA_WIDTH/7+10, 140, ResourceManager.getInstance().getTextureRegion("S_Ring"));
		BaseRectangle txt25x = ResourceManager.getInstance().textForNumber("25", BunnyShooterActivity.CAMERA_WIDTH/7+80, 170);
		

		item_ringU = new Sprite(BunnyShooterActivity.CAMERA_WIDTH/7+5, 205, ResourceManager.getInstance().getTextureRegion("S_RingU"));
		// a rotated "8" is drawn as the infinity sign
		BaseRectangle txtU = ResourceManager.getInstance().textForNumber("8", BunnyShooterActivity.CAMERA_WIDTH/7+70, 265);
		txtU.setRotation(90);
		
				
		
		attachChild(item_ring5x);
		attachChild(txt5x);
		attachChild(item_ring25x);
		attachChild(txt25x);
		attachChild(item_ringU);
		attachChild(txtU);
		
		skipQtd = StorageManager.getInstance().getInt("Skips");
		
		// -42 marks unlimited rings
		if(skipQtd == -42){
			remaingRingsStr = GameSceneManager.getInstance().getBaseGame().getString(R.string.ring_of_doom_remaing_unlimited);
		}
		else{
			// The resource string carries a format placeholder that is filled with the current
			// count.
			remaingRingsStr = String.format(GameSceneManager.getInstance().getBaseGame().getResources().getString(R.string.ring_of_doom_remaing),skipQtd );
		}
		ring5x_title = GameSceneManager.getInstance().getBaseGame().getString(R.string.ring_of_doom5x_title);
		ring5x_desc = GameSceneManager.getInstance().getBaseGame().getString(R.string.ring_of_doom5x_desc);
		
		ring25x_title = GameSceneManager.getInstance().getBaseGame().getString(R.string.ring_of_doom25x_title);
		ring25x_desc = GameSceneManager.getInstance().getBaseGame().getString(R.string.ring_of_doom25x_desc);
		
		ring_u_title = GameSceneManager.getInstance().getBaseGame().getString(R.string.ring_of_doom_inf_title);
		ring_u_desc = GameSceneManager.getInstance().getBaseGame().getString(R.string.ring_of_doom_inf_desc);
		
		// Each font gets its own atlas: 256x128 for the 18 pt font and 256x256 for each 27 pt bold
		// font. The atlases and fonts must be loaded into the engine's managers before onEnter's
		// Text objects render.
		BitmapTextureAtlas fontNormal = new BitmapTextureAtlas(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlas fontBold = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlas fontRemaing = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mFont =new Font(fontNormal, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 18, true, Color.WHITE);
		mFontBold = new Font(fontBold, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 27, true, Color.WHITE);
		mFontReaming = new Font(fontRemaing, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 27, true, Color.YELLOW);

		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTextures(fontNormal, fontBold, fontRemaing); 
		GameSceneManager.getInstance().getBaseGame().getEngine().getFontManager().loadFonts(mFont, mFontBold, mFontReaming);

	}

	@Override
	public boolean onTouchDown(AnimatedButton button) {
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton button) {
		// Detaches every child before navigating back; onEnter attaches the background, back
		// button and texts again on the next entry.
		if(button.equals(backButton)){
			this.detachChildren();
			GameSceneManager.getInstance().backPressed();
		}
		return true;
	}

	@Override
	public void next() {

	}

	@Override
	public void onReset() {
		
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Down and move events highlight one row at a time by setting its sprite to half alpha and
		// restoring the other two.
		if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()){
			// Highlighting covers x from CAMERA_WIDTH/7 to 6*CAMERA_WIDTH/7. Outside that range,
			// all sprites are restored and the event is not consumed.
			if(pSceneTouchEvent.getX() >=( BunnyShooterActivity.CAMERA_WIDTH/7) && pSceneTouchEvent.getX() <= (BunnyShooterActivity.CAMERA_WIDTH*6/7) ){
				if(pSceneTouchEvent.getY() >60 && pSceneTouchEvent.getY() <150){
					item_ring5x.setAlpha(0.5f);
					item_ring25x.setAlpha(1);
					item_ringU.setAlpha(1);
				}
				// Bounds are strict, so Y exactly 150 or 200 matches no row and leaves the alphas
				// as they were.
				if(pSceneTouchEvent.getY() >150 && pSceneTouchEvent.getY() <200){
					item_ring25x.setAlpha(0.5f);
					item_ring5x.setAlpha(1);
					item_ringU.setAlpha(1);
				}
				if(pSceneTouchEvent.getY() >200 && pSceneTouchEvent.getY() <250){
					item_ringU.setAlpha(0.5f);
					item_ring5x.setAlpha(1);
					item_ring25x.setAlpha(1);
				}
			}
			else{
				item_ring5x.setAlpha(1);
				item_ring25x.setAlpha(1);
				item_ringU.setAlpha(1);
				return false;
			}
			
		}
		if (pSceneTouchEvent.isActionUp()){
			item_ring5x.setAlpha(1);
			item_ring25x.setAlpha(1);
			item_ringU.setAlpha(1);
			// Lifting the finger in the top-left corner, inside the back button's size plus 5 px,
			// also navigates back, independently of the button's own onTouchUp.
			if (pSceneTouchEvent.getX() < backButton.getWidth() + 5
					&& pSceneTouchEvent.getY() < backButton.getHeight() + 5) {
				GameSceneManager.getInstance().backPressed();
			}
			// Purchases are only possible for x between CAMERA_WIDTH/7 and 5*CAMERA_WIDTH/7, using
			// integer division; on an 800 px camera that is 114 to 571.
			if(pSceneTouchEvent.getX() <( BunnyShooterActivity.CAMERA_WIDTH/7) || pSceneTouchEvent.getX() > (BunnyShooterActivity.CAMERA_WIDTH*5/7) )
				return true;
			
			// The same Y bands as the highlighting choose the product; in that x range a touch-up
			// outside every band clears product, so no purchase flow starts.
			if(pSceneTouchEvent.getY() >60 && pSceneTouchEvent.getY() <150){
				productBought = 1;
				product = Constants.productRingOfDoomKey;
			}
			else if(pSceneTouchEvent.getY() >150 && pSceneTouchEvent.getY() <200){
				productBought = 2;
				product = Constants.productRingOfDoom25Key;
			}
			else if(pSceneTouchEvent.getY() >200 && pSceneTouchEvent.getY() <250){
				productBought = 3;
				product = Constants.productRingOfDoomInfinityKey;
			}
			else
				product = null;
			requestFingerPack();
		}
		
		return false;
	}
	
	/**
	 * Uses request code 1001; the outcome arrives asynchronously in mPurchaseFinishedListener.
	 */
	private void requestFingerPack() {
		if(product == null)
			return;
		
		BunnyShooterActivity.bunnyShooterActivity.mHelper.launchPurchaseFlow(BunnyShooterActivity.bunnyShooterActivity, product,
				1001, mPurchaseFinishedListener);
	}
	
	/**
	 * Returns early when the activity's billing helper has been cleared. A user cancellation does
	 * nothing; other failures only act on the already-owned code.
	 */
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result,
				Purchase purchase) {
			if (BunnyShooterActivity.bunnyShooterActivity.mHelper == null)
				return;
			// -1005: purchase cancelled by the user
			if (result.getResponse() == -1005) {
			} 
			else if (result.isFailure()) {
				// 7: item already owned, so deliver the last chosen product
				if (result.getResponse() == 7) {
					// The product is taken from the static productBought set by the last touch-up,
					// and the user sees a toast before delivery.
					if(productBought == 1){
						showToastOfDeliveringProduct();
						deliverProduct(Constants.productRingOfDoomKey);
					}
					else if(productBought == 2){
						showToastOfDeliveringProduct();
						deliverProduct(Constants.productRingOfDoom25Key);
					}
					else if(productBought == 3){
						showToastOfDeliveringProduct();
						deliverProduct(Constants.productRingOfDoomInfinityKey);
					}
				}
			} 
			else {
				// The 5x and 25x packs are consumed first so they can be bought again, and
				// delivery waits for mConsumeFinishedListener; the unlimited pack is delivered at
				// once without consuming.
				if (purchase.getSku().equals(Constants.productRingOfDoomKey)) {
					BunnyShooterActivity.bunnyShooterActivity.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				else if (purchase.getSku().equals(Constants.productRingOfDoom25Key)) {
					BunnyShooterActivity.bunnyShooterActivity.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				else if (purchase.getSku().equals(Constants.productRingOfDoomInfinityKey)) {
					deliverProduct(Constants.productRingOfDoomInfinityKey);
				}
				
			}
		}
	};
	
	private void showToastOfDeliveringProduct(){
		// Posted to the UI thread because a Toast must be created there, and billing callbacks are
		// not guaranteed to run on it.
		BunnyShooterActivity.bunnyShooterActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(
						BunnyShooterActivity.bunnyShooterActivity
								.getApplicationContext(),
								"Delivering your product...", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Delivers the pack matching the consumed product only when consumption succeeds; a failed
	 * consume delivers nothing.
	 */
	IabHelper.OnConsumeFinishedListener  mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
				@Override
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					if (result.isSuccess()) {
						if (purchase.getSku().equals(Constants.productRingOfDoomKey)) {
							deliverProduct(Constants.productRingOfDoomKey);		
						}
						else if (purchase.getSku().equals(Constants.productRingOfDoom25Key)) {
							deliverProduct(Constants.productRingOfDoom25Key);
						}
						else if (purchase.getSku().equals(Constants.productRingOfDoomInfinityKey)) {
							deliverProduct(Constants.productRingOfDoomInfinityKey);
						}
					}
				}
			};

	/**
	 * Also handles keys sold elsewhere, such as the deluxe pack, bows and worlds. Each check is an
	 * independent if, so a key matching several constants would run every matching branch, and
	 * most branches call finishNoAdsPurchase.
	 */
	public void deliverProduct(String product){
		// The deluxe pack grants unlimited rings, all three bows, worlds 2–4 and the deluxe flag
		// in one step.
		if (product.equals(Constants.productDeluxePackKey)) {
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
			StorageManager.getInstance().setInt("Skips", -42);
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
			StorageManager.getInstance().setBoolean("hasRambow", true);
			StorageManager.getInstance().setBoolean("hasElvenBow", true);
			StorageManager.getInstance().setBoolean("hasLoveBow", true);
			StorageManager.getInstance().setBoolean("hasWorld2", true);
			StorageManager.getInstance().setBoolean("hasWorld3", true);
			StorageManager.getInstance().setBoolean("hasWorld4", true);
			StorageManager.getInstance().setBoolean("DeluxePack", true);
		}
		if(product.equals(Constants.productRingOfDoomInfinityKey)){
			// Writes the unlimited marker instead of a count, and refreshSkipCount then shows the
			// unlimited string.
			StorageManager.getInstance().setInt("Skips", -42);
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if(product.equals(Constants.productRingOfDoom25Key)){
			// Read-modify-write of the stored count; for example, 3 stored plus the 25 pack gives
			// 28.
			int skipTemp = StorageManager.getInstance().getInt("Skips");
			StorageManager.getInstance().setInt("Skips", (skipTemp+25));
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if(product.equals(Constants.productLoveBowKey)){
			StorageManager.getInstance().setBoolean("hasLoveBow", true);
			// Each bow purchase also selects that bow, using index 1 for love, 2 for elven and 3
			// for the rambow.
			GameSceneManager.getInstance().setSelectedBow(1);
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if(product.equals(Constants.productElvenBowKey)){
			StorageManager.getInstance().setBoolean("hasElvenBow", true);
			GameSceneManager.getInstance().setSelectedBow(2);
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if(product.equals(Constants.productRambowKey)){
			StorageManager.getInstance().setBoolean("hasRambow", true);
			GameSceneManager.getInstance().setSelectedBow(3);
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if(product.equals(Constants.productRingOfDoomKey)){
			// Same read-modify-write as the 25 pack, adding 5; for example, 3 becomes 8.
			int skipTemp = StorageManager.getInstance().getInt("Skips");
			StorageManager.getInstance().setInt("Skips", (skipTemp+5));
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if(product.equals(Constants.productworld2Key)){
			StorageManager.getInstance().setBoolean("hasWorld2", true);
			// Asks the current scene to redraw its buttons so the newly unlocked world shows as
			// available.
			GameSceneManager.getInstance().getCurrentScene().updateButtons();
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if(product.equals(Constants.productworld3Key)){
			StorageManager.getInstance().setBoolean("hasWorld3", true);
			GameSceneManager.getInstance().getCurrentScene().updateButtons();
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
	}
	
	@Override
	public void refreshSkipCount() {
		// Rebuilds the yellow line from storage. Text is not a ChangeableText, so a new Text
		// replaces the old one, and this needs mFontReaming from onLoadResources.
		skipQtd = StorageManager.getInstance().getInt("Skips");
		if(skipQtd == -42){
			remaingRingsStr = GameSceneManager.getInstance().getBaseGame().getString(R.string.ring_of_doom_remaing_unlimited);
		}
		else{
			remaingRingsStr = String.format(GameSceneManager.getInstance().getBaseGame().getResources().getString(R.string.ring_of_doom_remaing),skipQtd );
		}
		detachChild(remaingRing);
		remaingRing = new Text(BunnyShooterActivity.CAMERA_WIDTH/3+10, 5,  mFontReaming, remaingRingsStr, HorizontalAlign.LEFT);
		attachChild(remaingRing);
	}

}
