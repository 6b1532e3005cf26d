/*
 * Applies the effects of a completed in-app purchase to saved game state. releaseProduct compares
 * the given id with the productId of each IAProducts constant, writes the unlocked items, skip
 * counts or world flags through StorageManager and refreshes the current scene. Each branch also
 * calls finishNoAdsPurchase, so any handled purchase turns ads off. The ids are distinct strings,
 * so at most one branch runs, and an unknown id changes nothing.
 */
package com.lorrolix.bunnyshooter;

import android.app.Activity;
import android.os.Handler;

import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import java.util.HashMap;

public class IAPManager {
	public Handler mHandler;
	private CustomDialog purchaseDialog;
	public boolean hasRequestedProduct = false;

	HashMap<String, Integer> mProductPriceList = new HashMap<String, Integer>();

	/**
	 * Each constant holds the store product id string that releaseProduct matches against.
	 */
	public enum IAProducts {
		noAds("no_ads"),
		ringOfDoom("ring_of_doom"),
		ringOfDoom25("ring_of_doom25x"),
		ringOfDoomU("ring_of_doom_infinity"),
		elvenBow("elven_bow"), loveBow("love_bow"), ramBow("rambow"),
		deluxePack("deluxe_pack"),
		releaseWorld1("release_world1"),
		releaseWorld2("release_world2"),
		releaseWorld3("release_world3"),
		releaseWorld4("release_world4");

		protected String productId;
		IAProducts(String id) {
			productId = id;
		}
	}

	static IAPManager iapManagerInstance;

	public static void init(Activity bunnyShooterActivity) {
	}

	public void setPurchaseDialogPos(int aPosX, int aPosY){
		// Does nothing while no purchase dialog exists.
		if (purchaseDialog==null) return;
		purchaseDialog.setPosition(aPosX, aPosY);
	}

	public static IAPManager getInstance() {
		return iapManagerInstance;
	}

	/**
	 * Persists BoughtNoAds and clears the global showAds flag, then strips ads from the base game
	 * and hides the no-ads button in the current scene.
	 */
	private void finishNoAdsPurchase() {
		StorageManager.getInstance().setBoolean("BoughtNoAds", true);
		BunnyShooterActivity.showAds = false;
		GameSceneManager.getInstance().getBaseGame().removeAds();
		GameSceneManager.getInstance().getCurrentScene().removeNoAdsButton();
	}

	/**
	 * A null aProductID throws NullPointerException on the first equals call.
	 */
	public void releaseProduct(String aProductID) {
		if (aProductID.equals(IAProducts.deluxePack.productId)) {
			this.finishNoAdsPurchase();
			// Writes the fixed value -42 instead of adding to the count, unlike the 25 and 5 skip
			// branches below.
			StorageManager.getInstance().setInt("Skips", -42);
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
			// The deluxe pack sets the same bow and world flags as the single purchases, plus its
			// own DeluxePack flag.
			StorageManager.getInstance().setBoolean("hasRambow", true);
			StorageManager.getInstance().setBoolean("hasElvenBow", true);
			StorageManager.getInstance().setBoolean("hasLoveBow", true);
			StorageManager.getInstance().setBoolean("hasWorld2", true);
			StorageManager.getInstance().setBoolean("hasWorld3", true);
			StorageManager.getInstance().setBoolean("hasWorld4", true);
			StorageManager.getInstance().setBoolean("DeluxePack", true);
		}
		if (aProductID.equals(IAProducts.ringOfDoomU.productId)) {
			StorageManager.getInstance().setInt("Skips", -42);
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
			this.finishNoAdsPurchase();
		}
		if (aProductID.equals(IAProducts.ringOfDoom25.productId)) {
			int skips = StorageManager.getInstance().getInt("Skips");
			// Adds to the stored count, so 3 skips become 28; refreshSkipCount then redraws it.
			StorageManager.getInstance().setInt("Skips", skips + 25);
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
			this.finishNoAdsPurchase();
		}
		if (aProductID.equals(IAProducts.loveBow.productId)) {
			StorageManager.getInstance().setBoolean("hasLoveBow", true);
			// Also makes the new bow the selected one: love bow is index 1, elven bow 2 and rambow
			// 3.
			GameSceneManager.getInstance().setSelectedBow(1);
			this.finishNoAdsPurchase();
		}
		if (aProductID.equals(IAProducts.elvenBow.productId)) {
			StorageManager.getInstance().setBoolean("hasElvenBow", true);
			GameSceneManager.getInstance().setSelectedBow(2);
			this.finishNoAdsPurchase();
		}
		if (aProductID.equals(IAProducts.ramBow.productId)) {
			StorageManager.getInstance().setBoolean("hasRambow", true);
			GameSceneManager.getInstance().setSelectedBow(3);
			this.finishNoAdsPurchase();
		}
		if (aProductID.equals(IAProducts.ringOfDoom.productId)) {
			int skips = StorageManager.getInstance().getInt("Skips");
			StorageManager.getInstance().setInt("Skips", skips + 5);
			GameSceneManager.getInstance().getCurrentScene().refreshSkipCount();
			this.finishNoAdsPurchase();
		}
		if (aProductID.equals(IAProducts.releaseWorld2.productId)) {
			StorageManager.getInstance().setBoolean("hasWorld2", true);
			// Refreshes the scene's buttons after the flag is written.
			GameSceneManager.getInstance().getCurrentScene().updateButtons();
			this.finishNoAdsPurchase();
		}
		if (aProductID.equals(IAProducts.releaseWorld3.productId)) {
			StorageManager.getInstance().setBoolean("hasWorld3", true);
			GameSceneManager.getInstance().getCurrentScene().updateButtons();
			this.finishNoAdsPurchase();
		}
		if (aProductID.equals(IAProducts.releaseWorld4.productId)) {
			StorageManager.getInstance().setBoolean("hasWorld4", true);
			GameSceneManager.getInstance().getCurrentScene().updateButtons();
			this.finishNoAdsPurchase();
		}
		if (aProductID.equals(IAProducts.noAds.productId)) {
			this.finishNoAdsPurchase();
		}


	}

}
