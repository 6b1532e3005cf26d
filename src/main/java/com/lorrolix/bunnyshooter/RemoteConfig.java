/*
 * Holds ad settings read from Firebase Remote Config in a lazily created singleton. setConfig
 * installs defaults from an XML resource and starts a fetch. In the completion callback it
 * activates the fetched values on success and then copies three of them into fields. Until that
 * callback runs, the getters return the fields' initial values: 50, the fallback placement string
 * and false.
 */
package com.lorrolix.bunnyshooter;

import android.app.Activity;

import com.cyreza.bunnyshooter.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    private static RemoteConfig mInstance;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    private int mReloadNativeBannerChance = 50; //X/100 Chance
    private String mNativeBannerPlacementsString;
    private JSONObject mNativeBannerPlacementsJson;
    private boolean mOnlyAdmobMediationOnBanner;

    private RemoteConfig(){

    }

    public static synchronized RemoteConfig getInstance(){
        if (mInstance == null){
            mInstance = new RemoteConfig();
        }
        return mInstance;
    }

    public void setConfig(Activity aActivity){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);


        // A cache expiration of 0 seconds requests fresh values instead of cached ones; the
        // listener is bound to aActivity's lifecycle.
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(aActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> aTask) {
                        if (aTask.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }
                        // This runs after a failed fetch too, and then reads the defaults or
                        // earlier activated values.
                        mReloadNativeBannerChance = (int) mFirebaseRemoteConfig.getLong("reload_native_banner_chance");
                        mNativeBannerPlacementsString = mFirebaseRemoteConfig.getString("placements_native_banner_json");
                        mOnlyAdmobMediationOnBanner = mFirebaseRemoteConfig.getBoolean("only_admob_mediation_on_banner");
                        try{
                            mNativeBannerPlacementsJson = new JSONObject(mNativeBannerPlacementsString);
                        }catch(JSONException aException){
                            aException.printStackTrace();
                            // Unparseable placement JSON becomes an empty object, so every zone
                            // lookup falls back.
                            mNativeBannerPlacementsJson = new JSONObject();
                        }

                    }
                });
    }

    /**
     * Returns the zone's placement id, or the fallback string when the zone is absent or no config
     * has arrived yet.
     */
    public String getBannerNativePlacement(String aZone){
        if (mNativeBannerPlacementsJson != null){
            return mNativeBannerPlacementsJson.optString(aZone, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
        }
        return "YOUR_NATIVE_BANNER_PLACEMENT_ID";
    }

    public int getReloadNativeBannerChance(){
        return mReloadNativeBannerChance;
    }

    public boolean isOnlyAdmobMediationOnBanner(){
        return mOnlyAdmobMediationOnBanner;
    }
}
