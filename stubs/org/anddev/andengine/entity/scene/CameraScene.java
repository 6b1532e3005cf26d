// Stand-in for AndEngine GLES1: a scene laid out in camera pixels (0..width, 0..height), not in the world.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {

    protected Camera mCamera;

    public CameraScene() {
        this(null);
    }

    public CameraScene(final Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(final Camera pCamera) {
        mCamera = pCamera;
    }

    /** Handles the event in camera pixels and gives it back in scene coordinates. */
    @Override
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        if (mCamera == null) {
            return super.onSceneTouchEvent(pSceneTouchEvent);
        }
        mCamera.convertSceneToCameraSceneTouchEvent(pSceneTouchEvent);
        try {
            return super.onSceneTouchEvent(pSceneTouchEvent);
        } finally {
            mCamera.convertCameraSceneToSceneTouchEvent(pSceneTouchEvent);
        }
    }
}
