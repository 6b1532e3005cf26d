package com.lorrolix;

import com.badlogic.gdx.math.Vector2;

/**
 * Vector helpers that return a new vector and never change their arguments.
 */
public class VectorUtils {

	public static Vector2 add(Vector2 a, Vector2 b) {
		return new Vector2(a.x + b.x, a.y + b.y);
	}

	/**
	 * a - b.
	 */
	public static Vector2 sub(Vector2 a, Vector2 b) {
		return new Vector2(a.x - b.x, a.y - b.y);
	}

	public static Vector2 mul(Vector2 v, float s) {
		return new Vector2(v.x * s, v.y * s);
	}

	/**
	 * Unit vector in the direction of v; a zero vector stays zero.
	 */
	public static Vector2 normalized(Vector2 v) {
		float length = (float) Math.hypot(v.x, v.y);
		if (length == 0) {
			return new Vector2(0, 0);
		}
		return new Vector2(v.x / length, v.y / length);
	}

	/**
	 * Direction of v in radians, atan2(y, x).
	 */
	public static double toAngle(Vector2 v) {
		return Math.atan2(v.y, v.x);
	}

	public static Vector2 midpoint(Vector2 a, Vector2 b) {
		return new Vector2((a.x + b.x) / 2, (a.y + b.y) / 2);
	}
}
