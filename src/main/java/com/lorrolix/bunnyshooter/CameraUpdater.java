/*
 * Tracks a box around the archer and the scene's moving bodies, keeps an entity at the box's
 * centre, and derives a zoom that fits the whole box into the camera. setScene must run before any
 * other method, since it stores the scene and seeds the box from the archer's position. After
 * that, updateCenter only grows the box and updateScale turns its size into a zoom.
 * forceUpdateCamera applies both to the camera at once, while onUpdate snaps the camera back after
 * five seconds of drift and drives the parallax background.
 */
package com.lorrolix.bunnyshooter;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.Shape;

public class CameraUpdater implements IUpdateHandler {

	private float minX, maxX;
	private float minY, maxY;
	private Entity cameraCenter;
	private GameplayScene scene;
	/**
	 * 50, or 100 on a small screen in world 1 levels 33 and 38.
	 */
	private float cameraOffset = 50f;
	private float zoomTimer = 0;
	private float scale;

	public CameraUpdater(GameplayScene _scene) {		
		
		cameraCenter = new Entity(0, 0);
		
		WindowManager wm = (WindowManager) GameSceneManager.getInstance().getBaseGame().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// Only a display at most resolutionThreshold wide, in menu world 0 at level 32 or 37, gets
		// the doubled margin.
		if(display.getWidth() <= Defines.resolutionThreshold && BunnyShooterActivity.menuWorld == 0 && (BunnyShooterActivity.menuLevel == 32 || BunnyShooterActivity.menuLevel == 37))
		{
			cameraOffset = 100;
		}
	}

	public void setScene(GameplayScene _scene, float highestMountain) {
		scale = 0;		
		
		float px = _scene.getArcher().getX();
		float py = _scene.getArcher().getY();
		
		// Example: an archer at (100, 200) with offset 50 gives x from -100 to 300, minY -50, and
		// maxY highestMountain + 220 once the extra 120 is added.
		maxX = 4*cameraOffset + px;
		minX = px - 4*cameraOffset;
		maxY = highestMountain + 100;
		minY = py - 5*cameraOffset;
		maxY += 120;

		cameraCenter.setPosition((minX + maxX)/2f, (minY + maxY)/2f);
		scene = _scene;
	}

	public void updateCenter(Shape movingB) {
		float bodyX = movingB.getX();
		float bodyY = movingB.getY();
		
		// The box only grows. A body past the right margin pushes maxX out to its far edge plus
		// the offset; otherwise a body past the left margin moves minX. Because of the else, at
		// most one x bound changes per call, and the same holds for y, where the lower bound keeps
		// five offsets of room.
		if (bodyX + cameraOffset > maxX) {
			maxX = bodyX + movingB.getWidth() + cameraOffset;
	
		} else if(bodyX - cameraOffset  < minX) {
			minX = bodyX - cameraOffset ;
		}
		
		if(bodyY + cameraOffset > maxY){
			maxY = bodyY + movingB.getHeight() + cameraOffset;
		} else if(bodyY - 5*cameraOffset <minY){
			minY = bodyY - 5*cameraOffset;
		}

		cameraCenter.setPosition((minX + maxX)/2f, (minY + maxY)/2f);
	}

	public void updateScale() {
		scale = 1;

		// Each axis gives the zoom at which the box fills the camera, and the smaller wins so both
		// fit. For example, an 800 by 400 box in a 480 by 320 camera gives 0.6 and 0.8, so 0.6.
		if (maxX-minX > 0)
			scale = BunnyShooterActivity.CAMERA_WIDTH / (maxX-minX);

		if (maxY-minY > 0) {
			float scaleY = BunnyShooterActivity.CAMERA_HEIGHT / (maxY-minY);
			scale = (scaleY < scale) ? scaleY : scale;
		}

		scene.setMinZoom(scale);
	}

	public void forceUpdateCamera() {
		// Nothing moves until the scene has a list of interesting bodies.
		if(scene.mInterestingBodies == null)
		{
			return;
		}
		for (Shape body : scene.mInterestingBodies)
			updateCenter(body);

		updateScale();
		scene.getCamera().setCenter(cameraCenter.getX(), cameraCenter.getY());
		scene.getCamera().setZoomFactor(scale);
	}
	
	public Entity getCameraCenter() {
		return cameraCenter;
	}

	private void resetZoom()
	{
		// The camera is left where it is while the archer is shooting.
		if(!scene.getArcher().isShooting())
		{
			scene.getCamera().setCenter(cameraCenter.getX(), cameraCenter.getY());
			scene.getCamera().setZoomFactor(scale);
		}
	}

	public void reset() {

	}
	
    public void resetTimer()
    {
    	zoomTimer = 0;
    }
    
	@Override
	public void onUpdate(float pSecondsElapsed) {
		zoomTimer += pSecondsElapsed;
		
		// The timer resets only when a snap happens, so after five seconds any later drift of the
		// camera's x centre is snapped back on the next frame.
		if(zoomTimer > 5)
		{
			if(scene.getCamera().getCenterX() != cameraCenter.getX())
			{
				zoomTimer = 0;
				resetZoom();
			}
		}
		
		scene.getParallaxBg().setParallaxValue(scene.getCamera().getCenterX()/20f);
	}
}
