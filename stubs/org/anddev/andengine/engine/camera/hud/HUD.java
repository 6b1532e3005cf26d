// Stand-in for AndEngine GLES1: a camera scene over the game scene; gets touches first.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {

    public HUD() {
        setBackgroundEnabled(false);
    }
}
