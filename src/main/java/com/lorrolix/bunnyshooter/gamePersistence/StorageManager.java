/*
 * Wraps the one SharedPreferences file named by CloudBackup.PREFS in a lazily created singleton.
 * init must run before any getter or setter, because settings and editor are null until then. Each
 * setter writes through the one shared editor, commits at once and then tells the backup service
 * that the data changed; delete and eraseAll commit without that notice. Getters return 0, 0f,
 * false or "" for missing keys.
 */
package com.lorrolix.bunnyshooter.gamePersistence;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**Class for centralyze and exclusive use of SharedPreferences */
public class StorageManager {

	private static StorageManager instance;
	SharedPreferences.Editor editor;
	SharedPreferences settings;
	/**
	 * Holds the result of the latest commit, which each setter returns.
	 */
	private boolean b_return;

	public BackupManager cloudBackup;

	/** Init data from data input*/
	public void init(Context context)
	{
		settings = context.getApplicationContext().getSharedPreferences(
				CloudBackup.PREFS,  Context.MODE_PRIVATE );
		editor = settings.edit();
	}

	public static StorageManager getInstance(){
		if(instance == null) {
			instance = new StorageManager();
		}
		return instance;
	}

	/**
	 * If this is never called, or construction throws, cloudBackup stays null and dataChanged only
	 * logs an error.
	 */
	public void initCloudBackup(Context context){
		try
		{
			cloudBackup = new BackupManager(context);
		}
		catch (Throwable e)
		{
			Log.e("CloudStorage", "CloudBackup do not working in this device.");
		}
	}

	public SharedPreferences storedData(){
		return settings;
	}

	public SharedPreferences.Editor storedEditor(){
		return editor;
	}

	public int getInt(String name) {
		return settings.getInt(name, 0);
	}

	public float getFloat(String name) {
		return settings.getFloat(name, 0f);
	}

	public boolean getBoolean(String name) {
		return settings.getBoolean(name, false);
	}

    public String getString(String name) {
        return settings.getString(name, "");
    }

	public boolean setInt(String name, int value) {
		editor.putInt(name, value);
		// commit writes synchronously and returns false if the write failed.
		b_return = editor.commit();
		dataChanged();

		return b_return;
	}

	public boolean setFloat(String name, float value) {
		editor.putFloat(name, value);
		b_return = editor.commit();
		dataChanged();

		return b_return;
	}

	public boolean setBoolean(String name, boolean value) {
		editor.putBoolean(name, value);
		b_return = editor.commit();
		dataChanged();

		return b_return;
	}

	public boolean setString(String name, String value) {
		editor.putString(name, value);
		b_return = editor.commit();
		dataChanged();

		return b_return;
	}

	/**
	 * Whenever you make changes to the shared data set that you want backed up, call the method dataChanged()
	 */
	public void dataChanged(){
		try{
			cloudBackup.dataChanged();
		}catch (Throwable e){
			Log.e("CloudStorage", "CloudBackup do not working in this device.");
		}
	}

	public void delete(String name){
		editor.remove(name);
		editor.commit();
	}

	public void eraseAll(){
		editor.clear();
		editor.commit();
	}
}
