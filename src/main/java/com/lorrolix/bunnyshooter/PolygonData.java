package com.lorrolix.bunnyshooter;

/**
 * One polygon vertex in pixels, relative to its element's position, with y growing up.
 */
public class PolygonData {

	public float x;
	public float y;
}
