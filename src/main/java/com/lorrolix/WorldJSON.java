/*
 * Data holder for one world: its name plus a list of LevelJSON entries that starts empty;
 * getLevels returns that same list.
 */
package com.lorrolix;

import java.util.ArrayList;
import java.util.List;

public class WorldJSON {

	public List<LevelJSON> levels;
	public String worldName;

    public WorldJSON() {
		levels = new ArrayList<LevelJSON>();
	}

	public List<LevelJSON> getLevels() {
		return this.levels;
	}
	public void setWorldName(String worldName){
		this.worldName=worldName;
	}
	public String getWorldName(){
		return worldName;
	}


}
