package com.lorrolix.VRope;

/**
 * A rope point in scene pixels (y down) that moves by Verlet integration: its velocity is the
 * difference between its current and its previous position.
 */
public class VPoint {

	/** The gameplay world's gravity, 39.24 m/s², at 32 pixels per metre. */
	private static final float GRAVITY = 39.24f * 32f;

	public float x;
	public float y;

	private float oldX;
	private float oldY;
	private float pendingY;

	/**
	 * Places the point and sets its previous position to the same place, so it stands still.
	 */
	public void setPos(float pX, float pY) {
		x = oldX = pX;
		y = oldY = pY;
	}

	/**
	 * Adds one step of downward gravity, taken by the next update.
	 */
	public void applyGravity(float dt) {
		pendingY += GRAVITY * dt * dt;
	}

	public void update() {
		float newX = x + (x - oldX);
		float newY = y + (y - oldY) + pendingY;
		oldX = x;
		oldY = y;
		x = newX;
		y = newY;
		pendingY = 0;
	}
}
