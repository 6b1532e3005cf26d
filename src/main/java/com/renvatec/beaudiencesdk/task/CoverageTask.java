/*
 * Asks the server for coverage in the background and parses the reply as ServerResponseV2. If the
 * reply carries a ts entry, it downloads the JSON at its URL, parses it into TextLanguages and
 * caches the result in default preferences under "bea_optin_optout_texts". Back on the main
 * thread, the listener gets not-covered when cs is present, covered when it is absent, and onError
 * when the background step produced null. The listener must be non-null.
 */
package com.renvatec.beaudiencesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.renvatec.beaudiencesdk.api.ApiResources;
import com.renvatec.beaudiencesdk.api.BeApiException;
import com.renvatec.beaudiencesdk.model.CoverageManager;
import com.renvatec.beaudiencesdk.model.wrapper.ServerResponseV2;
import com.renvatec.beaudiencesdk.model.wrapper.TextLanguages;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit.client.Response;

public class CoverageTask extends AsyncTask<Void, Void, ServerResponseV2> {

    private CoverageManager.CoverageListener mListener = null;
    private Context mContext = null;

    public CoverageTask(Context ctx, CoverageManager.CoverageListener listener) {
        mContext = ctx;
        mListener = listener;
    }

    @Override
    protected void onPostExecute(ServerResponseV2 result) {
        super.onPostExecute(result);
        // A non-null cs marks the country as not covered. Any exception in doInBackground leads to
        // null and onError.
        if (result != null)
            if (result.getCs() != null)
                mListener.onCountryNotCovered(result);
            else {

                mListener.onCountryCovered(result);

            }
        else {

            mListener.onError();

        }
    }

    @Override
    protected ServerResponseV2 doInBackground(Void... params) {

        try {

            Response r = ApiResources.coverage(mContext);
            ServerResponseV2 s = null;

            // The response body stream is parsed directly, without reading it into a string first.
            s = new Gson().fromJson(new InputStreamReader(r.getBody().in()), ServerResponseV2.class);

            //check if contains TextualStrings optin-optout
            if (s != null && s.getTs() != null) {

                //download Textual strings
                String textualStringsURL = s.getTs().getUrl();

                //download jsonTextualStrings from S3
                TextLanguages languages = null;
                // Failures here are isolated: languages stays null and the coverage result is
                // still returned.
                try {
                    // A null or malformed URL throws MalformedURLException, which is silently
                    // ignored, so no texts are cached.
                    URL url = new URL(textualStringsURL);
                    BufferedReader bufferReader = null;
                    StringBuilder stringBuilder;

                    stringBuilder = new StringBuilder();

                    // Lines are joined without separators, which keeps the JSON valid because
                    // newlines in it are only whitespace.
                    bufferReader = new BufferedReader(new InputStreamReader(url.openStream()));
                    String line;
                    try {
                        while ((line = bufferReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        // Closes the stream even if readLine throws.
                        bufferReader.close();
                    }

                    //deserialize Stringbuilder (Json) to TextLanguage object
                    languages = new Gson().fromJson(stringBuilder.toString(), TextLanguages.class);
                } catch (MalformedURLException e) {
                    //do nothing
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                //write Textual strings into SharedPref as String
                if (languages != null)
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("bea_optin_optout_texts", languages.toString()).commit();

            }

            // Returned whether or not the texts were stored.
            return s;

        } catch (BeApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Reached only after a caught failure; onPostExecute then calls onError.
        return null;
    }

}
