package com.lorrolix.bunnyshooter;

import java.util.ArrayList;
import java.util.List;

/**
 * One object of a level. posX and posY are level pixels with y growing up from the ground line;
 * for a rope they hold the indexes of the two elements it joins. rotation is in degrees.
 */
public class LevelElements {

	public String objName;
	public float posX;
	public float posY;
	public float rotation;
	public float zoom;
	public List<PolygonData> polygon = new ArrayList<PolygonData>();
}
