/*
 * Keeps level progress in StorageManager under string keys. The best star count per level is
 * stored as "starsof;world;level", a skip flag as "skip;world;level", and a running total under
 * "deadBunnies;". Stars are only ever raised. Kills are counted in memory during play and added to
 * storage by commitDeadBunnies.
 */
package com.lorrolix.bunnyshooter.gamePersistence;

import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

public class LevelProgressionManager {
	/**
	 * Kills not yet written to storage, shared by every caller of the static methods.
	 */
	static int deadBunniesActual = 0;
	
	public static int getStarsForLevel(int level, int world) // getter for stars of a specific level of world 
	{
		return StorageManager.getInstance().getInt("starsof;" + world + ";" + level);
	}

	public static void setStarsForLevel(int level, int world, int stars) // setter for stars of a specific level of world if is greater than highest stored    
	{    
		// A missing key reads as 0, so any first score above 0 is stored; scoring 2 after a stored
		// 3 leaves 3.
		if(stars > StorageManager.getInstance().getInt("starsof;" + world + ";"+ level))
		 StorageManager.getInstance().setInt("starsof;" + world + ";" + level, stars);
	}
	
    public static int getTotalStarsForWorld(int world) // getter for totalnum of stars of a specific world
	{
		int stars = 0;
		
		// Sums levels 0 to size-1 of the parsed world; levels never scored add 0.
		for(int i = 0; i < GameplayScene.parser.getWorld(world).levels.size(); i++)
			stars += StorageManager.getInstance().getInt("starsof;" + world + ";" + i);
		
		return stars;
	}

	public static boolean isLevelLocked(int level, int world) {
		boolean b1 = false;
		boolean b2 = true;

		if(level > 0)
			b1 = !(StorageManager.getInstance().getBoolean("skip;" + world + ";" + (level - 1)) ||
					StorageManager.getInstance().getInt("starsof;" + world + ";" + (level - 1)) > 0 );

		// When "hasWorld" for world+1 is set, a level is locked only if its previous level was
		// neither skipped nor starred, so level 0 is open. Otherwise every level reports locked
		// except level 0 of world 1, which opens once it is itself starred or skipped.
		if(!StorageManager.getInstance().getBoolean("hasWorld" + (world+1))) {
			if( level == 0 &&
					world == 1 ) {
				b2 = !(StorageManager.getInstance().getBoolean("skip;" + world + ";" + (level)) ||
						StorageManager.getInstance().getInt("starsof;" + world + ";" + (level)) > 0 );
			}
		} else
			b2 = b1;

		return b2;
	}

    public static void incrementDeadBunnies() {
        LevelProgressionManager.deadBunniesActual++;
    }

    public static void commitDeadBunnies() {
        // Adds the pending count to the stored total and zeroes it, so a second call with no new
        // kills changes nothing.
        int previousDeadBunnies = StorageManager.getInstance().getInt("deadBunnies;");
        StorageManager.getInstance().setInt("deadBunnies;",
                previousDeadBunnies + LevelProgressionManager.deadBunniesActual);
        Util.DebugLog("Total of dead bunnies:" + (previousDeadBunnies + LevelProgressionManager.deadBunniesActual));
        LevelProgressionManager.deadBunniesActual = 0;
    }

    public static int getDeadBunnies() {
        return StorageManager.getInstance().getInt("deadBunnies;");
    }
}
