package com.lorrolix.bunnyshooter;

import android.content.Intent;
import android.os.Bundle;

import com.lorrolix.bunnyshooter.popups.InGamePopUp;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import org.anddev.andengine.entity.scene.Scene;

public abstract class GameScene extends Scene {

	private BunnyShooterActivity.GameScenes sceneType;
	private boolean isDoomMode;
	
	public GameScene(BunnyShooterActivity.GameScenes pGameScene)  {
		super();
		sceneType = pGameScene; 
	}
	
	public abstract void onEnter();
	public abstract void onExit();
	public abstract void onLoadResources();
	
	public abstract void next();
	public abstract void onReset();
	

	public void doPause(){
	}
	public void doResume(){
	}
	
	protected void onCreate(Bundle savedInstanceState){
	}
	
	protected void onActivityResult(int requestCode, int responseCODE, Intent data){
	}
	
	
	public void updateButtons() {
	}
	
	public void removeNoAdsButton(){
	}
	
	/**
	 * Displays a pop-up as a child scene, hiding the HUD while it is shown.
	 * @param popUp the pop-up to show
	 * @param bundle data passed to the pop-up on creation
	 */
	public void showPopUp(InGamePopUp popUp, Bundle bundle){
			removePopup();
		
			hideHUD(true);
		
			popUp.setCamera(GameSceneManager.getInstance().getBaseGame().getCamera());			
			popUp.create(bundle);
			
			this.setChildScene(popUp, false, true, true);	
	}
	
	/**
	 * Removes the popup
	 */
	public void removePopup(){
		hideHUD(false);
				
		this.clearChildScene();
		
	}

	/**
	 * Used when the inGamePopUp needs to hide the HUD
	 * @param bHide hide or make visible the HUD/
	 */
	public void hideHUD(Boolean bHide) {
			
	}
	
	public void refreshSkipCount() {
		
	}
	
	public void refreshCoins(int coinsAcquired) {
		
	}
	
	public int getLevel(){
		return 0;
	}
	
	public BunnyShooterActivity.GameScenes getSceneType() {
		return this.sceneType;
	}

	public void setDoomMode(boolean pDoomMode){
		this.isDoomMode = pDoomMode;
	}
	public boolean getDoomMode(){
		return this.isDoomMode;
	}
	
	

}
