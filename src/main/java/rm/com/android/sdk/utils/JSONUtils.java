/*
 * Static helpers around org.json. The put helpers skip null or empty input instead of writing it.
 * The get helpers return a fallback (null, -1 or a caller default) when the object is null or the
 * key is missing. A JSONException is printed and passed to a BugTracker report tagged with a
 * method label, and the fallback is returned.
 */
package rm.com.android.sdk.utils;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private JSONUtils(){}

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty string value is never written.
     */
    public static void putIfNotEmpty(JSONObject json, String key, String value){

        if(json != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){

            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("putIfNotEmpty")
                        .build()
                        .notifyError();
            }
        }

    }

    /**
     * Only a null value is skipped; 0 and negative numbers are written.
     */
    public static void putIntegerIfNotEmpty(JSONObject json, String key, Integer value){

        if(json != null && !Helper.stringIsNull(key) && value != null){

            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("putIfNotEmpty")
                        .build()
                        .notifyError();
            }
        }

    }

    /**
     * A zero-length array is skipped as well as a null one.
     */
    public static void putArrayIfNotEmpty(JSONObject json, String key, JSONArray array){

        if(json != null && !TextUtils.isEmpty(key) && array != null && array.length() > 0){

            try {
                json.put(key, array);
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("putArrayIfNotEmpty")
                        .build()
                        .notifyError();
            }
        }

    }

    /**
     * Only null is checked, so an empty JSONObject is still written.
     */
    public static void putJsonIfNotEmpty(JSONObject json, String key, JSONObject jsonObject){

        if(json != null && !TextUtils.isEmpty(key) && jsonObject != null){

            try {
                json.put(key, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("putJsonIfNotEmpty")
                        .build()
                        .notifyError();
            }
        }

    }

    /**
     * Returns null when json is null, the key is absent or its value is null or not a string.
     */
    public static String getStringFromJson(JSONObject json, String key){

        if(json != null && json.has(key)){

            try {
                if(json.get(key) instanceof String) return (String)json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("getStringFromJson")
                        .build()
                        .notifyError();
            }
        }

        return null;
    }

    /**
     * Returns -1 when the key is absent, so callers cannot tell a stored -1 from a missing key.
     */
    public static int getIntFromJson(JSONObject json, String key){

        if(json != null && json.has(key)){

            try {
                return (Integer)json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("getIntFromJson")
                        .build()
                        .notifyError();
            }
        }

        return -1;
    }

    /**
     * Both Double and Integer values are accepted; an Integer is widened, so 3 becomes 3.0. Any
     * other type, such as a String, falls through to -1.
     */
    public static double getDoubleFromJson(JSONObject json, String key){

        if(json != null && json.has(key)){

            try {
                if(json.get(key) instanceof Double){
                    return (Double) json.get(key);
                }else if(json.get(key) instanceof Integer){
                    return 1.0 * (Integer) json.get(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("getDoubleFromJson")
                        .build()
                        .notifyError();
            }
        }

        return -1;
    }

    /**
     * The caller's default is returned unchanged when the key is absent or getString fails.
     * Otherwise getString turns the stored value into text, so true becomes "true", and
     * Helper.parseBoolean receives that text with the default.
     */
    public static boolean getBooleanFromJson(JSONObject json, String key, boolean defaultBool){

        if(json != null && json.has(key)){

            try {
                defaultBool = Helper.parseBoolean(json.getString(key), defaultBool);
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("getBooleanFromJson")
                        .build()
                        .notifyError();
            }
        }

        return defaultBool;
    }

    /**
     * The value must be a JSONObject to be cast; null is returned when the key is missing.
     */
    public static JSONObject getJsonFromJson(JSONObject json, String key){

        if(json != null && json.has(key)){

            try {
                return (JSONObject)json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("getJsonFromJson")
                        .build()
                        .notifyError();
            }
        }

        return null;
    }

    public static JSONArray getArrayFromJson(JSONObject json, String key){

        if(json != null && json.has(key)){

            try {
                return (JSONArray)json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
                new BugTracker.Builder(e)
                        .setMethod("getArrayFromJson")
                        .build()
                        .notifyError();
            }
        }

        return null;
    }

    /**
     * Never returns null: a null array gives an empty list. Each element is turned into text with
     * toString, so [1, "a"] gives ["1", "a"]. If reading an element fails, the items collected so
     * far are returned.
     */
    public static ArrayList<String> listFromJsonArrayString(JSONArray array){

        ArrayList<String> list = new ArrayList<>();

        if(array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(array.get(i).toString());
                } catch (JSONException e) {
                    return list;
                }
            }
        }

        return list;
    }

}
