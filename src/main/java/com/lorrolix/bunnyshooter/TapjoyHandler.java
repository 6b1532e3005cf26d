/*
 * Keeps a coin balance mirrored in StorageManager under localCoins and updates it from Tapjoy
 * notifier callbacks. Update and spend responses overwrite it with the server total, and earned
 * points add to it. spendTapCoins only records an amount, which a failed spend response then
 * subtracts.
 */
package com.lorrolix.bunnyshooter;

import android.content.Context;
import android.util.Log;

import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

public class TapjoyHandler implements TapjoyNotifier, TapjoyEarnedPointsNotifier, TapjoySpendPointsNotifier {

	private int localCoins;
	private static TapjoyHandler instance;
	private int spentCoins = 0;

	public TapjoyHandler(){
		// The first getInstance call loads the saved balance.
		localCoins = StorageManager.getInstance().getInt("localCoins");
	}

	public static TapjoyHandler getInstance(){
		if (instance==null) instance =new TapjoyHandler();
		return instance;
	}

	@Override
	public void getSpendPointsResponse(String currencyName,
			int pointTotal) {
		localCoins = pointTotal;
		spentCoins = 0;
		GameSceneManager.getInstance().getCurrentScene().refreshCoins(localCoins);
		StorageManager.getInstance().setInt("localCoins", localCoins);
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		// Subtracts the recorded amount, so 100 coins with 30 recorded become 70, then saves and
		// redraws.
		localCoins -= spentCoins;
		StorageManager.getInstance().setInt("localCoins", localCoins);
		GameSceneManager.getInstance().getCurrentScene().refreshCoins(localCoins);
	}

	@Override
	public void earnedTapPoints(int amount) {
		localCoins += amount;
		// Saves the new balance without refreshing the scene.
		StorageManager.getInstance().setInt("localCoins", localCoins);
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		localCoins = pointTotal;
		StorageManager.getInstance().setInt("localCoins", localCoins);
		GameSceneManager.getInstance().getCurrentScene().refreshCoins(localCoins);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.e("Tapjoy", "UpdatePointsFaleid with " + error);

	}

	public void initTapjoy(Context aContext) {
	}

	public void showOffers() {
	}

	public int getLocalCoins(){
		return localCoins;
	}

	public int getTapCoins() {
		return localCoins;
	}

	public void spendTapCoins(int aAmount) {
		// Only records the amount; the balance changes when a spend callback arrives.
		spentCoins = aAmount;
	}

}
