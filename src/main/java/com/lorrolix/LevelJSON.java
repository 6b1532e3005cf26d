package com.lorrolix;

import com.lorrolix.bunnyshooter.LevelElements;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of a world as read from the level file. Sizes are in level pixels; index and parent
 * world count from 0.
 */
public class LevelJSON {

	public String name;
	public float sizeX;
	public float sizeY;
	public List<String> arrows;
	public List<LevelElements> elements;

	private int index;
	private int parentWorld;

	public LevelJSON() {
		arrows = new ArrayList<String>();
		elements = new ArrayList<LevelElements>();
	}

	public float getSizeX() {
		return sizeX;
	}

	public float getSizeY() {
		return sizeY;
	}

	public void setIndex(int pIndex) {
		this.index = pIndex;
	}

	public int getIndex() {
		return index;
	}

	public void setParentWorld(int pParentWorld) {
		this.parentWorld = pParentWorld;
	}

	public int getParentWorld() {
		return parentWorld;
	}

	@Override
	public String toString() {
		return "LevelJSON[" + name + ", world " + parentWorld + ", level " + index + "]";
	}
}
