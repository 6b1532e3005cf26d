/*
 * Holds the app and end-user identifiers for the 'auth' section of a request. build fills the
 * package name, version name, manifest app key and Facebook keyword from the Context.
 * collectGoogleAdvInfo is then called on that result to add the Google advertiser ID and set the
 * device's limit-ad-tracking flag, and it records that flag in default shared preferences under
 * "beaudience_is_gai_disabled". toServer serializes with the single-letter BeName keys, while
 * toString keeps the Java field names.
 */
package com.renvatec.beaudiencesdk.model.wrapper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.annotation.BeName;
import com.renvatec.beaudiencesdk.model.FacebookKeywordProvider;
import com.renvatec.beaudiencesdk.utils.AdvertisingIdClient;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Represent 'auth' section of BeAudience JSON
 *
 */
public class Auth {

    /**
     * Facebook keyword value
     */
    @BeName("i")
    private String fbattridbea;

    public String getFbattridbea() {
        return fbattridbea;
    }

    public void setFbattridbea(String fbattridbea) {
        this.fbattridbea = fbattridbea;
    }

    /**
     * Google Advertiser ID of the end-user
     */
    @BeName("f")
    private String googleAdvertiserID;

    public String getGoogleAdvertiserID() {
        return googleAdvertiserID;
    }

    public void setGoogleAdvertiserID(String googleAdvertiserID) {
        this.googleAdvertiserID = googleAdvertiserID;
    }

    /**
     * Anonymous ID used when ad tracking is limited
     */
    @BeName("e")
    private String anonymousID;

    public String getAnonymousID() {
        return anonymousID;
    }

    public void setAnonymousID(String anonymousID) {
        this.anonymousID = anonymousID;
    }

    @BeName("c")
    private String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Package name of the application using the SDK
     */
    @BeName("b")
    private String appPackageName;

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }


    /**
     * Key of the Application
     */
    @BeName("d")
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        // Uses plain Gson, so the keys are the Java field names, not the BeName letters; this is
        // for logging, and toServer gives the server payload.
        return new Gson().toJson(this);
    }

    /**
     * Static factory method to build the Auth section
     * @param ctx
     * @return an Auth object already instantied
     */
    public static Auth build(Context ctx){

        // All steps share one try, so the first failure stops the rest. For example, if the
        // manifest has no meta-data, metaData is null and the getString call throws, leaving
        // appKey and fbattridbea null while package name and version stay set.
        Auth auth = new Auth();

        try {
            auth.setAppPackageName(ctx.getPackageName());

            // Flags 0 asks for the basic PackageInfo only, which is enough for versionName.
            auth.setAppVersion(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);

            // GET_META_DATA is needed for metaData to be populated; the key is read from the
            // application's manifest meta-data entry "beaudience_appkey".
            auth.setAppKey(ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("beaudience_appkey"));

            auth.setFbattridbea( FacebookKeywordProvider.getKeyword(ctx) );

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Never returns null, but any field after a failed step may be null.
        return auth;

    }

    /**
     * This method uses reflection to read the Google Advertising ID.
     *
     * If an exception is raised,
     * means Google Play Services is not available on device
     * So a service in Google Play Store will be used
     *
     */
    public static void collectGoogleAdvInfo(Context ctx, Auth auth, Device device) {

        // With a null auth the method does nothing at all, including the preference write.
        BeAudienceImpl.log("Server -> Try to fill GAI");

        if(auth != null) {

            // Both locals must end up non-null for the ID to be stored; a partial result from
            // either source counts as missing.
            String googleAdvertiserID = null;
            Boolean isGoogleAdvIDDisabled = null;

            try {

                BeAudienceImpl.log("Server -> GAI Reflection");

                // Reflection lets the SDK run without the Play Services library on the classpath;
                // a missing class throws ClassNotFoundException, which the Throwable catch turns
                // into the fallback path.
                Class AdvIdClientClazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                Method getAdvertisingIdInfoMethod = AdvIdClientClazz.getDeclaredMethod("getAdvertisingIdInfo", android.content.Context.class );
                // getAdvertisingIdInfo is static, so it is invoked with a null receiver; Play
                // Services blocks here and rejects main-thread calls, which is why callers run
                // this from doInBackground.
                Object info = getAdvertisingIdInfoMethod.invoke(null, new Object[]{ctx});

                Method getId = info.getClass().getDeclaredMethod("getId");
                googleAdvertiserID = (String)getId.invoke( info );

                Method isLimitAdTrackingEnabled = info.getClass().getDeclaredMethod("isLimitAdTrackingEnabled");
                // If the flag comes back null, putBoolean's unboxing throws and control also falls
                // to the fallback source.
                isGoogleAdvIDDisabled = (Boolean)isLimitAdTrackingEnabled.invoke( info );

                //store in preference GAID check
                PreferenceManager.getDefaultSharedPreferences(ctx)
                        .edit()
                        .putBoolean("beaudience_is_gai_disabled", isGoogleAdvIDDisabled)
                        .apply();

            } catch (Throwable e) {

                // Catching Throwable covers missing classes and methods, reflection errors and any
                // failure inside Play Services.
                BeAudienceImpl.log("GAI Checker -> Google Play Services not available");

                BeAudienceImpl.log("GAI Checker -> Retrieve GAI from Google Play Store App");

                try {
                    //store in preference GAID check
                    AdvertisingIdClient.AdInfo i = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                    // Second source; it replaces whatever the first attempt may have set before
                    // failing.
                    googleAdvertiserID = i.getId();
                    isGoogleAdvIDDisabled = i.isLimitAdTrackingEnabled();

                    PreferenceManager.getDefaultSharedPreferences(ctx)
                            .edit()
                            .putBoolean("beaudience_is_gai_disabled", isGoogleAdvIDDisabled)
                            .apply();

                } catch (Throwable e2) {
                    // When both sources fail, the preference is set to false, but the in-memory
                    // values may still be null, so the check below decides what reaches auth and
                    // device.
                    e2.printStackTrace();
                    //store in preference GAID check
                    PreferenceManager.getDefaultSharedPreferences(ctx)
                            .edit()
                            .putBoolean("beaudience_is_gai_disabled", false)
                            .apply();
                }
            }

            // For example, an ID of "abc" with a null flag goes to the else branch and auth's ID
            // is cleared.
            if (googleAdvertiserID != null && isGoogleAdvIDDisabled != null) {

                BeAudienceImpl.log("Server -> GAI: " + googleAdvertiserID);
                auth.setGoogleAdvertiserID(googleAdvertiserID);

                if (device != null)
                    device.setIsGoogleAdvIDDisabled(isGoogleAdvIDDisabled);

            } else {
                BeAudienceImpl.log("Server -> GAI is NULL");

                // An explicit null overwrites any ID left from an earlier call on the same Auth,
                // such as a queued request being resent.
                auth.setGoogleAdvertiserID(null);

                if (device != null)
                    device.setIsGoogleAdvIDDisabled(null);
            }
        }
    }

    /**
     * This method return a JSON representation of obj including @BeName annotation
     */
    public String toServer() {

        // Every field Gson serializes must carry BeName, otherwise getAnnotation returns null and
        // bean.value() throws. Gson omits null fields by default, so unset identifiers do not
        // appear.
        FieldNamingStrategy strategy = new FieldNamingStrategy() {

            @Override
            public String translateName(Field f) {
                BeName bean = f.getAnnotation(BeName.class);
                return bean.value();
            }

        };

        //build a gson parser with strategy
        Gson gson = new GsonBuilder().setFieldNamingStrategy( strategy ).create();
        // For example, a package name "com.x" with nothing else set gives {"b":"com.x"}.
        return gson.toJson(this);

    }
}
