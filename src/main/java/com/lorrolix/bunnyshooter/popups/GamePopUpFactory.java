/*
 * A lazily created singleton that returns a new popup for each known id. An unrecognised id yields
 * null, and a null id throws NullPointerException.
 */
package com.lorrolix.bunnyshooter.popups;

public class GamePopUpFactory {
	static GamePopUpFactory instance;

	public static GamePopUpFactory getInstance() {
		if(instance == null)
			instance = new GamePopUpFactory();

		return instance;
	}
	
	public InGamePopUp create(String id) {
		if(id.equals("GameOver")) {
			return new GameOverPopUp();
		} else if(id.equals("LevelCompleted")) {
			return new LevelCompletedPopUp();
		} else if(id.equals("Pause")) {
			return new PausePopup();
		} else if(id.equals("IAP")) {
            return new InGamePurchasePopUp();
        } 

		return null;
	}
}
