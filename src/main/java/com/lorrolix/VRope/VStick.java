package com.lorrolix.VRope;

/**
 * Joins two rope points and keeps them at the distance they had when the stick was made.
 */
public class VStick {

	public VPoint pointA;
	public VPoint pointB;
	/** Rest length. */
	public float hypotenuse;

	public VStick(VPoint a, VPoint b) {
		pointA = a;
		pointB = b;
		hypotenuse = (float) Math.hypot(b.x - a.x, b.y - a.y);
	}

	/**
	 * Moves both ends toward or away from each other, each by half the error from the rest
	 * length. Ends at the same place have no direction and are left alone.
	 */
	public void contract() {
		float dx = pointB.x - pointA.x;
		float dy = pointB.y - pointA.y;
		float length = (float) Math.hypot(dx, dy);
		if (length < 1e-6f) {
			return;
		}
		float half = (length - hypotenuse) / length * 0.5f;
		pointA.x += dx * half;
		pointA.y += dy * half;
		pointB.x -= dx * half;
		pointB.y -= dy * half;
	}
}
