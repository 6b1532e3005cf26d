/*
 * Downloads an ad recommendation JSON for the app's package on a background AsyncTask. Then, on
 * the main thread, it appends each entry of the "Fullscreen" array to the activity's
 * interstitialAds list. It stores the current UTC day of year and the list's text in shared
 * preferences, then calls showInterstitialAd. download must receive a context, because the
 * preferences step reads it.
 */
package com.lorrolix.bunnyshooter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsConnection {
    Context mContext;
    String resultString = "";
    public void download(Context context){
        mContext = context;
        new downloadJson().execute();
    }

    class downloadJson extends AsyncTask<String, String, Void>{
        InputStream inputStream;
        String result = "";

        private String urlName = "http://adsdata.example/mediation/adRecommendation/";
        private String packageName = "com.cyreza.bunnyshooter";

        @Override
        protected Void doInBackground(String... strings) {

            // The request address is the base path followed directly by the package name.
            String fullUrl = urlName + packageName;

            try {
                URL myUrl = new URL(fullUrl);
                try (BufferedReader in = new BufferedReader(new InputStreamReader(myUrl.openStream()))) {

                    String inputLine;
                    // Every line is appended with a newline, so resultString holds the whole
                    // response body.
                    while((inputLine = in.readLine()) != null){
                        resultString += inputLine + '\n';
                    }
                } catch (IOException e) {
                    // After a read error, whatever text arrived is still parsed; an empty body
                    // makes the JSONObject constructor throw, and that exception is caught below.
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                System.out.println("AsyncError: " + e);
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // resultString starts as an empty string, so in practice the JSON parse, not this
            // check, rejects an empty response.
            if(resultString != null){
                JSONObject mainObject;
                try {
                    mainObject = new JSONObject(resultString);
                    JSONArray fullScreen = mainObject.getJSONArray("Fullscreen");

                    for (int i = 0; i < fullScreen.length(); i++) {
                        // Entries are appended rather than replacing the list, so each successful
                        // download adds its entries again.
                        BunnyShooterActivity.bunnyShooterActivity.interstitialAds.add(mainObject.getJSONArray("Fullscreen").getString(i));
                    }

                    SharedPreferences mediationLastDay =  BunnyShooterActivity.bunnyShooterActivity.getSharedPreferences("mediationLastDay",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mediationLastDay.edit();
                    // Day of year in UTC, from 1 to 366, which lets callers tell whether mediation
                    // data was already fetched today.
                    editor.putInt("mediationLastDay", Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_YEAR));
                    editor.commit();

                    SharedPreferences recommendationPref = mContext.getSharedPreferences("lastRecommendation", Context.MODE_PRIVATE);
                    SharedPreferences.Editor recommendationEditor = recommendationPref.edit();
                    // Stored as the list's toString form, for example "[a, b]".
                    recommendationEditor.putString("lastRecommendation", BunnyShooterActivity.bunnyShooterActivity.interstitialAds.toString());
                    recommendationEditor.commit();

                    // Reached only after a successful parse; a JSONException skips both preference
                    // writes and the interstitial.
                    BunnyShooterActivity.bunnyShooterActivity.showInterstitialAd();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
