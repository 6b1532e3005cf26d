package com.lorrolix.bunnyshooter.popups;

import android.os.Bundle;

import org.anddev.andengine.entity.scene.CameraScene;

/**
 * A pop-up that GameScene.showPopUp shows as a child scene. Being a CameraScene, it lays itself
 * out and takes touches in screen coordinates, whatever the gameplay camera's zoom and scroll.
 */
public abstract class InGamePopUp extends CameraScene {

	/**
	 * Builds the pop-up's content. Called once, after setCamera and before it is shown; pParams
	 * may be null.
	 */
	public abstract void create(Bundle pParams);
}
