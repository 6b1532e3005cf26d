/*
 * Builds an in-memory list of worlds from JSON text read as one line, either from an app asset,
 * from a URL on the calling thread, or from a URL through an AsyncTask. Each world holds levels
 * with their size, arrow list and placed objects. Every route ends in parseJson, which replaces
 * mBunnyShooterWorld, and getWorld and getLevel index that list, so a parse must have run first.
 * Keys are picked by their position in names() rather than by name, so the layout depends on the
 * order that names() returns.
 */
package com.lorrolix.bunnyshooter;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;

import com.lorrolix.LevelJSON;
import com.lorrolix.WorldJSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelDataParser {

	List<WorldJSON> mBunnyShooterWorld;

	public WorldJSON getWorld(int aworldNumber) {
		// The index is zero-based, and an out-of-range number throws IndexOutOfBoundsException.
		return mBunnyShooterWorld.get(aworldNumber);
	}

	public LevelJSON getLevel(int aworldNumber, int aLevelNumber){
		return mBunnyShooterWorld.get(aworldNumber).levels.get(aLevelNumber);
	}

	public void parseJson(String aJsonString) throws JSONException{
		// The new list is assigned before parsing, so an exception midway leaves only the worlds
		// completed so far.
		mBunnyShooterWorld = new ArrayList<WorldJSON>();
		final JSONObject rootJSON = new JSONObject(aJsonString);
		JSONArray rootJSONArray = rootJSON.names();
		// The root's first key, by names() position, holds the array of worlds.
		JSONArray worldJSONArray = rootJSON.getJSONArray(rootJSONArray.getString(0));

		WorldJSON currentWorld;
		LevelJSON currentLevel;
		int worldCount = worldJSONArray.length();
		for(int i = 0 ; i < worldCount; i++ ){
			JSONObject currentJSONWorldObject = worldJSONArray.getJSONObject(i);
			JSONArray currentJSONWorldArray = currentJSONWorldObject.names();
			currentWorld = new WorldJSON();
			// Within a world object, the name comes from the second key and the level array from
			// the first.
			currentWorld.worldName = currentJSONWorldObject.getString(currentJSONWorldArray.getString(1));
			JSONArray levelJSONArray = currentJSONWorldObject.getJSONArray(currentJSONWorldArray.getString(0));
			int levelCount = levelJSONArray.length();
			JSONObject currentJSONLevelObject;
			for(int j = 0 ; j < levelCount; j++ ){
				currentJSONLevelObject = levelJSONArray.getJSONObject(j);
				JSONArray currentLevelJSONArray = currentJSONLevelObject.names();
				// The level name is read from position 2 on every platform version; only the other
				// keys change.
				String levelName = currentJSONLevelObject.getString(currentLevelJSONArray.getString(2));
				final JSONArray arrowVectorArray;
				final JSONArray levelCoordinatesArray;
				// key order returned by names() differs between platform versions
				if(Build.VERSION.SDK_INT >19){
					// Above SDK 19, arrows are at position 0, size at 1 and objects at 3;
					// otherwise arrows are at 1, size at 3 and objects at 0.
					arrowVectorArray = currentJSONLevelObject.getJSONArray(currentLevelJSONArray.getString(0));
					levelCoordinatesArray = currentJSONLevelObject.getJSONArray(currentLevelJSONArray.getString(1));
				}
				else{
					 arrowVectorArray = currentJSONLevelObject.getJSONArray(currentLevelJSONArray.getString(1));
					 levelCoordinatesArray = currentJSONLevelObject.getJSONArray(currentLevelJSONArray.getString(3));
				}
				currentLevel = new LevelJSON();
				// Stores the level's own index and its world's index for later lookup.
				currentLevel.setIndex(j);
				currentLevel.setParentWorld(i);
				currentLevel.name = levelName;
				currentLevel.sizeX = (float) levelCoordinatesArray.getDouble(0);
				currentLevel.sizeY = (float) levelCoordinatesArray.getDouble(1);
				for(int k = 0 ; k < arrowVectorArray.length(); k++  ){
					currentLevel.arrows.add(arrowVectorArray.getString(k));
				}

				final JSONArray objectOnLevelJSONArray;
				if(Build.VERSION.SDK_INT >19){
					 objectOnLevelJSONArray = currentJSONLevelObject.getJSONArray(currentLevelJSONArray.getString(3));

				}
				else{
					 objectOnLevelJSONArray = currentJSONLevelObject.getJSONArray(currentLevelJSONArray.getString(0));
				}

				for(int l = 0; l < objectOnLevelJSONArray.length(); l++){
					// Each object is a positional array: name, x and y, then rotation and zoom,
					// and for polygons a point list at index 5.
					JSONArray levelSingleObjectData = objectOnLevelJSONArray.getJSONArray(l);
					LevelElements levelElements = new LevelElements();
					levelElements.objName = levelSingleObjectData.getString(0);
					levelElements.posX = (float) levelSingleObjectData.getDouble(1);
					levelElements.posY = (float) levelSingleObjectData.getDouble(2);
					if(levelElements.objName.equals("rope") ){
						// Rope entries are not read past index 2 and get rotation 0 and zoom 1.
						levelElements.rotation = 0;
						levelElements.zoom = 1;
					}else{
						levelElements.rotation = (float) levelSingleObjectData.getDouble(3);
						levelElements.zoom = (float) levelSingleObjectData.getDouble(4);
					}
					if(levelElements.objName.equals("polygon")){
						JSONArray polygonArray = levelSingleObjectData.getJSONArray(5);
						// Each point is an [x, y] pair, so [[0,0],[2,0],[2,1]] adds three
						// PolygonData points.
						for(int m = 0; m < polygonArray.length(); m++){
							JSONArray currentPoint = polygonArray.getJSONArray(m);
							PolygonData polygonPoint = new PolygonData();
							polygonPoint.x = (float) currentPoint.getDouble(0);
							polygonPoint.y = (float) currentPoint.getDouble(1);
							levelElements.polygon.add(polygonPoint);
						}

					}
					currentLevel.elements.add(levelElements);
				}
				currentWorld.levels.add(currentLevel);
			}
			mBunnyShooterWorld.add(currentWorld);
		}
	}


	/**
	 * Reads only the first line of the named asset through Util.context; open, read and parse
	 * errors are printed, not thrown.
	 */
	public void parseJsonFromFile(String directory) throws JSONException{
		BufferedReader reader = null;
		try {
			// open the asset and parse its first line
			AssetManager manager =  Util.context.getAssets();
			InputStream in = null;
			in = manager.open(directory);
			reader = new BufferedReader(new InputStreamReader(in));
			try{
			parseJson(reader.readLine());
			}catch (Exception e){
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Blocks on the network in the calling thread and lets IO and JSON errors reach the caller;
	 * only the first line of the response is parsed.
	 */
	public void QueryJSONStringFromCloud(String directory) throws IOException, JSONException{
		URL levelURL = new URL(directory);
		InputStream inputStream= levelURL.openStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String jsonString = reader.readLine();
		parseJson(jsonString);
	}

	/**
	 * Downloads in the background and parses on the UI thread. A failed download passes null to
	 * onPostExecute, which keeps the worlds read before.
	 */
	public class QueryJSONStringFromCloudTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... directory) {
			BufferedReader reader = null;
			String jsonString = null;
			try {
				URL levelURL = new URL(directory[0]);
				InputStream inputStream= levelURL.openStream();
				reader = new BufferedReader(new InputStreamReader(inputStream));
				jsonString = reader.readLine();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonString;

		}

		@Override
		protected void onPostExecute(String aJsonString) {
			try {
				if (aJsonString != null)
					parseJson(aJsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
