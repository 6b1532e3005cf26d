package com.lorrolix.bunnyshooter.gamePersistence;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backup agent for the game's saved progress, stored in the SharedPreferences file named by PREFS.
 */
public class CloudBackup extends BackupAgentHelper {
    // Name of the SharedPreferences file that is backed up
    static final String PREFS = "BunnyShooterData";
    // Key identifying the backup helper for the SharedPreferences data
    static final String PREFS_BACKUP_KEY = "bsagCloudBackupKey";

    // Allocate a helper and install it
    @Override
    public void onCreate() {
    	super.onCreate();
        // Backs up the same file that StorageManager opens in init, so every saved value is
        // covered.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this,  PREFS);
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
