/*
 * Runs the bow shop screen, where the player picks one of four bows, and bows not yet owned are
 * bought through in-app billing. onLoadResources builds the sprites, strings and fonts that
 * onEnter then places, so it has to run first. Touches are sorted into rows by their Y value, and
 * the row is passed to equipBow. equipBow either marks an owned bow as equipped or starts a
 * purchase. The purchase listener then calls deliverProduct, which writes ownership flags to
 * StorageManager. The static productBought carries the bow being bought from equipBow to the
 * listener.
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
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class ShopBowsScene extends GameScene implements IButtonResponder,Scene.IOnSceneTouchListener
{
	// ===========================================================
	// Fields
	// ===========================================================
	private AnimatedButton backButton;
	/**
	 * Highlight drawn behind the equipped row; equipBow moves it to that row's Y offset.
	 */
	private Sprite m_lightSprite;
	BuildableBitmapTextureAtlas mShopTexture;
	BitmapTextureAtlas mFontTexture;
	private Font mFont, mFontBold, mFontCoin;
	
	private SpriteBackground mShopSpriteBg;

	/**
	 * Row images, in order from top to bottom; onSceneTouchEvent dims one of them to 0.5 alpha
	 * while a finger is over its row.
	 */
	private Sprite item_bow_reg;
	private Sprite item_bow_love;
	private Sprite item_bow_elven;
	private Sprite item_bow_rambow;
	
	/**
	 * Equip markers, one per row: tile 0 marks the equipped bow and tile 1 marks every other bow.
	 */
	private AnimatedSprite equip_reg;
	private AnimatedSprite equip_love;
	private AnimatedSprite equip_elven;
	private AnimatedSprite equip_rambow;

	private String regbow_title, lovebow_title, elvenbow_title, rambow_title;
	private String regbow_desc, lovebow_desc, elvenbow_desc, rambow_desc;
	
	/**
	 * Row index from the last touch release: 0 to 3 for a bow row, or -1 when the release fell
	 * outside every row band.
	 */
	private int selectedBow;
	
	/* Texto de Munnys */
	private String munnyQtd;
	private ChangeableText munnyQtdText;

	/**
	 * Static, so its value stays the same across scene instances. equipBow sets it to 1, 2 or 3
	 * just before launching a purchase, and the failure branch of mPurchaseFinishedListener reads
	 * it to know which bow to deliver.
	 */
	private static int productBought;

	// ===========================================================
	// Constructors
	// ===========================================================
	public ShopBowsScene()
	{
		super(BunnyShooterActivity.GameScenes.SHOP_BOW);
	
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================


	
	@Override
	public void onEnter()
	{
		new Random(System.currentTimeMillis());
		BunnyShooterActivity.bunnyShooterActivity.removeBanner();
		
		setBackground(mShopSpriteBg);
		
		attachChild(backButton);
		
		// Descriptions sit one third of the way across the camera, each about 20 to 25 pixels
		// below its title at Y 5, 70, 140 and 210.
		Text texto = new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 30, mFont, regbow_desc,HorizontalAlign.LEFT);
		Text texto1 = new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 90, mFont, lovebow_desc,HorizontalAlign.LEFT);
		Text texto2 =new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 160, mFont, elvenbow_desc,HorizontalAlign.LEFT);
		Text texto3 =new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 230, mFont, rambow_desc,HorizontalAlign.LEFT);
		
		attachChild(texto);
		attachChild(texto1);
		attachChild(texto2);
		attachChild(texto3);
		
		Text texto4 =new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 5, mFontBold, regbow_title,HorizontalAlign.LEFT);
		Text texto5 =new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 70, mFontBold, lovebow_title,HorizontalAlign.LEFT);
		Text texto6 =new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 140, mFontBold, elvenbow_title,HorizontalAlign.LEFT);
		Text texto7 =new Text(BunnyShooterActivity.CAMERA_WIDTH/3, 210, mFontBold, rambow_title,HorizontalAlign.LEFT);


		
		attachChild(texto4);
		attachChild(texto5);
		attachChild(texto6);
		attachChild(texto7);
	
		
		// Restores the markers and light from the selection stored in GameSceneManager. Index 0
		// needs no ownership check; an unowned stored index would start a purchase instead.
		equipBow(GameSceneManager.getInstance().getSelectedBow());
		
		setOnSceneTouchListener(this);
	}
	
	/**
	 * Draws the coin count right-aligned against the coin icon. Width is estimated as 10 pixels
	 * per digit, so 1234 coins gives a 40 pixel width and X = CAMERA_WIDTH - 85.
	 */
	private void setCoins()
	{
		Sprite coinsIcon = new Sprite(BunnyShooterActivity.CAMERA_WIDTH - 40, 280, ResourceManager.getInstance().getTextureRegion("S_Munny"));
		
		munnyQtd = Integer.toString(TapjoyHandler.getInstance().getTapCoins());
		int textWidth = munnyQtd.length() * 10;
		
		// The last argument caps the ChangeableText at 7 characters, so counts of up to seven
		// digits fit.
		munnyQtdText = new ChangeableText(BunnyShooterActivity.CAMERA_WIDTH - 45 - textWidth, 285, mFontCoin, munnyQtd,HorizontalAlign.RIGHT, 7);
		
		this.attachChild(munnyQtdText);
		this.attachChild(coinsIcon);
	}
	
	/**
	 * Skips the work when the formatted value matches the shown text. Otherwise it updates the
	 * same text object in place, using the same width rule as setCoins. It depends on setCoins
	 * having already created munnyQtdText.
	 */
	@Override
	public void refreshCoins(int values)
	{
		
		String refresh = Integer.toString(values);
		
		if(refresh.equals(munnyQtd))
			return;
		else
		{
			munnyQtd = refresh;
			
			// The text is detached and then attached again around the text and position change.
			detachChild(munnyQtdText);
			
			int newtextWidth = munnyQtd.length() * 10;
			
			munnyQtdText.setText(munnyQtd);
			munnyQtdText.setPosition(BunnyShooterActivity.CAMERA_WIDTH - 45 - newtextWidth, 285);
			
			this.attachChild(munnyQtdText);
		}
	}
	
	@Override
	public void doResume()
	{
		// Sets the looping menu music before calling the superclass resume. A failure in
		// setLooping is printed, and the music is still handed to playMusic.
		Music mainMenuBkgMusic = ResourceManager.getInstance().loadMusic("mfx/trilha_menu/mainmenu_bkg.mp3");
		try {
			mainMenuBkgMusic.setLooping(true);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		ResourceManager.getInstance().playMusic(mainMenuBkgMusic);
		
		super.doResume();
	}
	
	@Override
	public void onLoadResources()
	{
		// Shop bow textures must be loaded before any region lookup below.
		ResourceManager.getInstance().loadShopBowResources();

		TiledTextureRegion equipRegion = ResourceManager.getInstance().getTiledTextureRegion("SB_Equip");

		Sprite backg = new Sprite(0,0,ResourceManager.getInstance().getTextureRegion("S_Background"));
		backg.setScaleCenterX(0);
		// Stretches the background horizontally from its left edge to fill the camera width. For
		// example, a texture 400 pixels wide on an 800 pixel camera gets a scale of 2.
		backg.setScaleX(BunnyShooterActivity.CAMERA_WIDTH / backg.getWidth());
		mShopSpriteBg = new SpriteBackground(backg);
		
		backButton = new AnimatedButton(5, 5, ResourceManager.getInstance().getTiledTextureRegion("S_ButtonBack"), this);
		backButton.setResponder(this);
		
		/* Light */
		m_lightSprite = new Sprite((BunnyShooterActivity.CAMERA_WIDTH/10)+25,0,ResourceManager.getInstance().getTextureRegion("SB_Light"));
		m_lightSprite.setScaleCenter(0, 0);
		m_lightSprite.setScale(0.6f);
		m_lightSprite.setAlpha(0.7f);
		
		this.attachChild(m_lightSprite);
		
		item_bow_reg = new Sprite((BunnyShooterActivity.CAMERA_WIDTH/10)+10, 10, ResourceManager.getInstance().getTextureRegion("SB_BowDefault"));
		item_bow_love = new Sprite((BunnyShooterActivity.CAMERA_WIDTH/10)+10, 70, ResourceManager.getInstance().getTextureRegion("SB_BowLove"));
		item_bow_elven = new Sprite((BunnyShooterActivity.CAMERA_WIDTH/10)+10, 140, ResourceManager.getInstance().getTextureRegion("SB_BowElven"));
		item_bow_rambow = new Sprite((BunnyShooterActivity.CAMERA_WIDTH/10)+5, 210, ResourceManager.getInstance().getTextureRegion("SB_BowRambow"));
		
		attachChild(item_bow_reg);
		attachChild(item_bow_love);
		attachChild(item_bow_elven);
		attachChild(item_bow_rambow);
		
		// Markers are right-aligned 10 pixels from the screen edge. The last three get deep copies
		// of the tiled region so each marker can show its own tile index.
		equip_reg = new AnimatedSprite(BunnyShooterActivity.CAMERA_WIDTH-10-equipRegion.getTileWidth(),10, equipRegion);
		equip_love = new AnimatedSprite(BunnyShooterActivity.CAMERA_WIDTH-10-equipRegion.getTileWidth(),75, equipRegion.deepCopy());
		equip_elven = new AnimatedSprite(BunnyShooterActivity.CAMERA_WIDTH-10-equipRegion.getTileWidth(),145, equipRegion.deepCopy());
		equip_rambow = new AnimatedSprite(BunnyShooterActivity.CAMERA_WIDTH-10-equipRegion.getTileWidth(),215, equipRegion.deepCopy());
	
		// The default layout shows the regular bow as equipped until onEnter applies the stored
		// selection.
		equip_reg.setCurrentTileIndex(0);
		equip_love.setCurrentTileIndex(1);
		equip_elven.setCurrentTileIndex(1);
		equip_rambow.setCurrentTileIndex(1);
		
		attachChild(equip_reg);
		attachChild(equip_love);
		attachChild(equip_elven);
		attachChild(equip_rambow);

		regbow_title = GameSceneManager.getInstance().getBaseGame().getString(R.string.regular_bow_title);
		regbow_desc = GameSceneManager.getInstance().getBaseGame().getString(R.string.regular_bow_desc);
		lovebow_title = GameSceneManager.getInstance().getBaseGame().getString(R.string.love_bow_title);
		lovebow_desc = GameSceneManager.getInstance().getBaseGame().getString(R.string.love_bow_desc);
		elvenbow_title = GameSceneManager.getInstance().getBaseGame().getString(R.string.elven_bow_title);
		elvenbow_desc = GameSceneManager.getInstance().getBaseGame().getString(R.string.elven_bow_desc);
		rambow_title = GameSceneManager.getInstance().getBaseGame().getString(R.string.rambow_title);
		rambow_desc = GameSceneManager.getInstance().getBaseGame().getString(R.string.rambow_desc);
		
		// The bold font gets a larger atlas because its glyphs are 21 pixels, against 14 and 18
		// for the other two fonts.
		BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlas coinFontTexture = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlas boldFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		
		mFont = new Font(fontTexture, Typeface.create(Typeface.DEFAULT,Typeface.NORMAL), 14, true,Color.WHITE);
		
		mFontCoin = new Font(coinFontTexture, Typeface.create(Typeface.DEFAULT,Typeface.NORMAL), 18, true,Color.WHITE);
		mFontBold = new Font(boldFontTexture, Typeface.create(Typeface.DEFAULT,Typeface.BOLD), 21, true,Color.WHITE);
		
		// The atlases are loaded into the texture manager before their fonts are loaded into the
		// font manager.
		GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTextures(fontTexture, boldFontTexture, coinFontTexture);
	
		GameSceneManager.getInstance().getBaseGame().getEngine().getFontManager().loadFonts(mFont,mFontBold,mFontCoin);
	}
	
	@Override
	public boolean onTouchDown(AnimatedButton button) 
	{
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton button) 
	{
		// Only the back button does anything, returning to the main shop; the touch is reported as
		// handled for any button.
		if (button.equals(backButton)) 
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.SHOP);
		
		return true;
	}

	@Override
	public void next() 
	{
		
	}

	@Override
	public void onExit() 
	{
		
	}

	@Override
	public void onReset() 
	{

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Down and move events only change highlighting; only a release selects a bow. The left
		// strip narrower than CAMERA_WIDTH/7 clears all highlights, and on release it acts as the
		// back button.
		if(pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove())
		{
			if(pSceneTouchEvent.getX()<BunnyShooterActivity.CAMERA_WIDTH/7)
			{
				this.item_bow_reg.setAlpha(1);
				this.item_bow_love.setAlpha(1);
				this.item_bow_elven.setAlpha(1);
				this.item_bow_rambow.setAlpha(1);
				return false;
			}
			// The highlight bands are Y < 60, 60 to 150, 150 to 200 and 200 to 250. The exact
			// values 60, 150 and 200, and anything at 250 or below the rows, change nothing.
			if(pSceneTouchEvent.getY()<60)
			{
				this.item_bow_reg.setAlpha(0.5f);
				this.item_bow_love.setAlpha(1);
				this.item_bow_elven.setAlpha(1);
				this.item_bow_rambow.setAlpha(1);
			}
			if(pSceneTouchEvent.getY()>60 && pSceneTouchEvent.getY()<150)
			{
				this.item_bow_reg.setAlpha(1);
				this.item_bow_love.setAlpha(0.5f);
				this.item_bow_elven.setAlpha(1);
				this.item_bow_rambow.setAlpha(1);
			}
			if(pSceneTouchEvent.getY()>150 && pSceneTouchEvent.getY()<200)
			{
				this.item_bow_reg.setAlpha(1);
				this.item_bow_love.setAlpha(1);
				this.item_bow_elven.setAlpha(0.5f);
				this.item_bow_rambow.setAlpha(1);
			}
			if(pSceneTouchEvent.getY()>200 && pSceneTouchEvent.getY()<250)
			{
				this.item_bow_reg.setAlpha(1);
				this.item_bow_love.setAlpha(1);
				this.item_bow_elven.setAlpha(1);
				this.item_bow_rambow.setAlpha(0.5f);
			}
		}
		if(pSceneTouchEvent.isActionUp())
		{
			this.item_bow_reg.setAlpha(1);
			this.item_bow_love.setAlpha(1);
			this.item_bow_elven.setAlpha(1);
			this.item_bow_rambow.setAlpha(1);
			
			if(pSceneTouchEvent.getX()<BunnyShooterActivity.CAMERA_WIDTH/7)
			{
				GameSceneManager.getInstance().backPressed();
				return false;
			}
			
			// A release outside every row equips nothing.
			selectedBow=-1;
			// The release band for the regular bow begins above Y 10, so releases at Y 10 or above
			// it keep -1. Each other band matches its highlight band.
			if(pSceneTouchEvent.getY()>10 && pSceneTouchEvent.getY()<60)
			{
				selectedBow=0;
			}
			if(pSceneTouchEvent.getY()>60 && pSceneTouchEvent.getY()<150)
			{
				selectedBow=1;
			}
			if(pSceneTouchEvent.getY()>150 && pSceneTouchEvent.getY()<200)
			{
				selectedBow=2;
			}
			if(pSceneTouchEvent.getY()>200 && pSceneTouchEvent.getY()<250)
			{
				selectedBow=3;
			}
			// When selectedBow is -1 no switch case matches, and equipBow only saves the current
			// selection again.
			equipBow(selectedBow);
		}
		return false;
	}

	/**
	 * Equips bow 0 to 3. Bow 0 is always equipped directly. Bows 1 to 3 are equipped only when
	 * their ownership flag is true; otherwise a purchase starts and the selection stays as it was.
	 * Each path ends by saving the manager's selection under "SelectedBow".
	 */
	private void equipBow(int pBow)
	{
		switch(pBow)
		{
		case 0:
			equip_reg.setCurrentTileIndex(0);
			equip_love.setCurrentTileIndex(1);
			equip_elven.setCurrentTileIndex(1);
			equip_rambow.setCurrentTileIndex(1);
			m_lightSprite.setPosition((BunnyShooterActivity.CAMERA_WIDTH/10)+25, 0);
			GameSceneManager.getInstance().setSelectedBow(0);
		break;
		case 1:
			if(StorageManager.getInstance().getBoolean("hasLoveBow"))
			{
				equip_reg.setCurrentTileIndex(1);
				equip_love.setCurrentTileIndex(0);
				equip_elven.setCurrentTileIndex(1);
				equip_rambow.setCurrentTileIndex(1);
				m_lightSprite.setPosition((BunnyShooterActivity.CAMERA_WIDTH/10)+25, 60);
				
				GameSceneManager.getInstance().setSelectedBow(1);
			}
			else
			{
				// productBought is set before the purchase flow starts, so the failure branch of
				// the listener can tell which bow was requested.
				productBought=1;
				BunnyShooterActivity.bunnyShooterActivity.mHelper.launchPurchaseFlow(BunnyShooterActivity.bunnyShooterActivity,
						Constants.productLoveBowKey, 1001, mPurchaseFinishedListener);
			}
			break;
		case 2:
			if(StorageManager.getInstance().getBoolean("hasElvenBow"))
			{
				equip_reg.setCurrentTileIndex(1);
				equip_love.setCurrentTileIndex(1);
				equip_elven.setCurrentTileIndex(0);
				equip_rambow.setCurrentTileIndex(1);
				m_lightSprite.setPosition((BunnyShooterActivity.CAMERA_WIDTH/10)+25, 130);
				GameSceneManager.getInstance().setSelectedBow(2);

			}
			else
			{
				productBought=2;
				BunnyShooterActivity.bunnyShooterActivity.mHelper.launchPurchaseFlow(BunnyShooterActivity.bunnyShooterActivity,
						Constants.productElvenBowKey, 1001, mPurchaseFinishedListener);

			}
			break;
		case 3:
			if(StorageManager.getInstance().getBoolean("hasRambow"))
			{
				equip_reg.setCurrentTileIndex(1);
				equip_love.setCurrentTileIndex(1);
				equip_elven.setCurrentTileIndex(1);
				equip_rambow.setCurrentTileIndex(0);
				// The rambow row puts the light at X offset 20 instead of 25, at Y 200.
				m_lightSprite.setPosition((BunnyShooterActivity.CAMERA_WIDTH/10)+20,200);
				GameSceneManager.getInstance().setSelectedBow(3);

			}
			else
			{
				productBought=3;
				BunnyShooterActivity.bunnyShooterActivity.mHelper.launchPurchaseFlow(BunnyShooterActivity.bunnyShooterActivity,
						Constants.productRambowKey, 1001, mPurchaseFinishedListener);
			}
			break;
		}
		// Even after a purchase is launched, this stores the selection that was already current;
		// deliverProduct changes the selection only once the purchase returns.
		StorageManager.getInstance().setInt("SelectedBow", GameSceneManager.getInstance().getSelectedBow());
	}
	
	/**
	 * Toast must be shown on the Android UI thread, so the call is posted with runOnUiThread.
	 */
	private void showToastOfDeliveringProduct() {
		BunnyShooterActivity.bunnyShooterActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BunnyShooterActivity.bunnyShooterActivity.getApplicationContext(), "Delivering your product...", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Receives billing results. It stops if the helper is gone or on response -1005. A failure
	 * with response 7 delivers the bow recorded in productBought, after showing a toast; other
	 * failures do nothing. A success delivers whichever of the three bow SKUs the purchase
	 * carries, and any other SKU is ignored.
	 */
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			if(BunnyShooterActivity.bunnyShooterActivity.mHelper == null)
				return;
			
			if(result.getResponse() == -1005)
				return;

			if (result.isFailure()) 
			{
				// Item already owned: deliver it anyway
				if (result.getResponse() == 7) 
				{
					if(productBought==1)
					{
						showToastOfDeliveringProduct();
						deliverProduct(Constants.productLoveBowKey);
					}
					else if(productBought==2)
					{
						showToastOfDeliveringProduct();
						deliverProduct(Constants.productElvenBowKey);
					}
					else if(productBought==3)
					{
						showToastOfDeliveringProduct();
						deliverProduct(Constants.productRambowKey);
					}
			    } 
			}
			else if (purchase.getSku().equals(Constants.productLoveBowKey)) 
			{ 
				deliverProduct(Constants.productLoveBowKey);
			}
			else if (purchase.getSku().equals(Constants.productElvenBowKey)) 
			{ 
				deliverProduct(Constants.productElvenBowKey);
			}
			else if (purchase.getSku().equals(Constants.productRambowKey)) 
			{ 
				deliverProduct(Constants.productRambowKey);
			}

		}
	};

	/**
	 * Matches the product ID against every known product with separate if statements, so an
	 * unrecognised ID changes nothing. Each matched branch calls finishNoAdsPurchase. The skip
	 * products refresh the current scene's skip count, and the world products refresh its buttons.
	 */
	public void deliverProduct(String productID) 
	{ 
		
		// The deluxe pack sets "Skips" to -42 and sets every bow and world ownership flag, plus
		// "DeluxePack".
		if(productID.equals(Constants.productDeluxePackKey))
		{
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
		
		if (productID.equals(Constants.productRingOfDoomInfinityKey)) 
		{ 
			StorageManager.getInstance().setInt("Skips", -42);
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();

			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if (productID.equals(Constants.productRingOfDoom25Key)) 
		{ 
			// Adds 25 to the stored count; a stored value of 3 becomes 28.
			int x = StorageManager.getInstance().getInt("Skips");
			StorageManager.getInstance().setInt("Skips", x+25);
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();

			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if (productID.equals(Constants.productLoveBowKey)) 
		{ 
			StorageManager.getInstance().setBoolean("hasLoveBow", true);
			// Only the selected index changes here; the markers and light on screen are updated by
			// the next equipBow call, such as the one in onEnter.
			GameSceneManager.getInstance().setSelectedBow(1);
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if (productID.equals(Constants.productElvenBowKey)) 
		{ 
			StorageManager.getInstance().setBoolean("hasElvenBow", true);
			GameSceneManager.getInstance().setSelectedBow(2);

			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if (productID.equals(Constants.productRambowKey)) 
		{ 
			StorageManager.getInstance().setBoolean("hasRambow", true);
			GameSceneManager.getInstance().setSelectedBow(3);

			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if (productID.equals(Constants.productRingOfDoomKey)) 
		{ 
			// Adds 5 to the stored count; a stored value of 3 becomes 8.
			int x = StorageManager.getInstance().getInt("Skips");
			StorageManager.getInstance().setInt("Skips", x+5);
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();

			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		// World flags are followed by updateButtons on the current scene so its buttons reflect
		// the new ownership.
		if(productID.equals(Constants.productworld2Key))
		{
			StorageManager.getInstance().setBoolean("hasWorld2", true);
			GameSceneManager.getInstance().getCurrentScene().updateButtons();
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
		if(productID.equals(Constants.productworld3Key))
		{
			StorageManager.getInstance().setBoolean("hasWorld3", true);
			GameSceneManager.getInstance().getCurrentScene().updateButtons();
			BunnyShooterActivity.bunnyShooterActivity.finishNoAdsPurchase();
		}
	}

}
