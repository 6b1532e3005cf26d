/*
 * Sends one TrackRequest to the server in the background. It first refreshes the advertiser ID and
 * anonymizes the request as OptOutTask does, then stamps the current settings version. A 403
 * re-enqueues the request in BatchManager, a 400 empties the cached request queue, and every
 * failure is reported through LogTask with the full payload. On the main thread, a parsed reply
 * may replace the stored configuration and schedule a coverage check.
 */
package com.renvatec.beaudiencesdk.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.api.ApiResources;
import com.renvatec.beaudiencesdk.api.BeApiException;
import com.renvatec.beaudiencesdk.model.BatchManager;
import com.renvatec.beaudiencesdk.model.CoverageManager;
import com.renvatec.beaudiencesdk.model.config.BeAudienceConfiguration;
import com.renvatec.beaudiencesdk.model.wrapper.Auth;
import com.renvatec.beaudiencesdk.model.wrapper.Device;
import com.renvatec.beaudiencesdk.model.wrapper.ServerResponseV2;
import com.renvatec.beaudiencesdk.model.wrapper.TrackRequest;
import com.renvatec.beaudiencesdk.utils.ObscuredSharedPreferences;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

import retrofit.client.Response;

/**
 * This Async is in charge to track location requests to Server
 */
public class TrackingTask extends AsyncTask<TrackRequest, Void, ServerResponseV2> {

    private Context mContext = null;

    public TrackingTask(Context ctx) {
        this.mContext = ctx;
    }

    @Override
    protected void onPostExecute(ServerResponseV2 result) {
        // Runs on the main thread; a null result does nothing. A cs entry schedules the coverage
        // check after d minutes, converted to milliseconds: d = 15 gives 15 * 60 * 1000 = 900000.
        super.onPostExecute(result);

        //local check on UI Thread
        if (result != null) {
            //local check on UI Thread: if present update local beaudienceConfiguration
            if (result.getGs() != null) {

                // Only a reply that carries gs changes the stored configuration.
                updateConfiguration(result.getGs());

            }

            //check if there is cs parameter and reschedule check only if exist
            if (result.getCs() != null) //get d, force check after this mins

                CoverageManager.scheduleCheckCoverage(mContext, result.getCs().getD().intValue() * 60 * 1000);


        }

    }

    /**
     * Method executed on doInBackground
     */
    @Override
    protected ServerResponseV2 doInBackground(TrackRequest... params) {

        ServerResponseV2 serverResponse = null;

        // Only the first request is used. Calling execute with no argument throws here, outside
        // any catch.
        TrackRequest trackRequest = params[0];

        //refill GAID
        Auth.collectGoogleAdvInfo(mContext, trackRequest.getAuth(), trackRequest.getDevice());

        Device device = trackRequest.getDevice();
        // The request must carry a non-null Auth and Device; collectGoogleAdvInfo tolerates a null
        // Auth, but the check below dereferences both.
        Auth auth = trackRequest.getAuth();

        // The same anonymization as OptOutTask, sharing the "beaudience_anonymousID" preference,
        // so both send the same anonymous ID.
        if (auth.getGoogleAdvertiserID() != null && device.getIsGoogleAdvIDDisabled() != null && device.getIsGoogleAdvIDDisabled() == true) {
            auth.setGoogleAdvertiserID(null);
            device.setImei(null);
            device.setMacAddress(null);
            device.setSerial(null);

            String anonymousID = PreferenceManager.getDefaultSharedPreferences(mContext).getString("beaudience_anonymousID", "");
            if (anonymousID.equals("")) {
                anonymousID = UUID.randomUUID().toString();
                //Save a permanent random AnonymousId
                PreferenceManager.getDefaultSharedPreferences(mContext)
                        .edit()
                        .putString("beaudience_anonymousID", anonymousID)
                        .apply();
            }

            auth.setAnonymousID(anonymousID);

        }

        //set configuration for server
        trackRequest.setSettingsVersion(BeAudienceImpl.getBeaudienceConfiguration().getV());

        //execute request
        try {
            // Failures raise BeApiException, which the catches below handle by status code.
            Response response = ApiResources.trackLocation(mContext, "10005", trackRequest);

            BeAudienceImpl.log("Server -> Response: " + response.getStatus());

            //parse response
            try {

                // If parsing fails, serverResponse stays null, so onPostExecute does nothing.
                serverResponse = new Gson().fromJson(new InputStreamReader(response.getBody().in()), ServerResponseV2.class);

            } catch (IOException e) {
                e.printStackTrace();
                new LogTask(mContext, "Error during deserialize server JSON response ", e).execute();
            }
        } catch (BeApiException e) {
            e.printStackTrace();
            // The log carries the whole request in BeName form via toServer.
            new LogTask(mContext, ("API Error: " + (e.getStatusCode()) + " --- PAYLOAD: " + trackRequest.toServer()), e).execute();

            //check if is 403 during server request
            if (e.getStatusCode() == 403) {
                // On 403 the request is put back into the batch queue with the flag true.
                BeAudienceImpl.log("Server -> Permission denied.");

                //store in cache
                BatchManager.enqueueRequest(mContext, trackRequest, true);
            } else if(e.getStatusCode() == 400){
                BeAudienceImpl.log("Server -> Bad-formed json. Clear cache.");

                // On 400 the whole cached queue under "beaudience_requests" is overwritten with an
                // empty string, not just this request, and the request itself is not re-enqueued.
                ObscuredSharedPreferences obscuredSharedPreferences = new ObscuredSharedPreferences(mContext, mContext.getSharedPreferences("beaudience_cache", Context.MODE_PRIVATE));
                obscuredSharedPreferences.edit().putString("beaudience_requests", "").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fixed codes in the message tell non-API exceptions (666) apart from other
            // throwables (667) in the server log.
            new LogTask(mContext, ("API Error: 666 --- PAYLOAD: " + trackRequest.toServer()), e).execute();
        } catch (Throwable t) {
            t.printStackTrace();
            new LogTask(mContext, ("API Error: 667 --- PAYLOAD: " + trackRequest.toServer()), t).execute();
        }

        // Null after any failure or an unparsable reply.
        return serverResponse;
    }

    /**
     * This method store beaudienceConfiguration into sharedPreferences to co-sync with server rules
     *
     * @param configuration
     */
    private void updateConfiguration(BeAudienceConfiguration configuration) {

        // The configuration is stored as its toString form. Any failure is swallowed, so the
        // previously stored configuration stays in place.
        try {

            BeAudienceImpl.log("Server -> Update configuration from server.");

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

            sharedPreferences
                    .edit()
                    .putString("beaudience_configuration", configuration.toString())
                    .apply();


        } catch (Throwable t) {

            t.printStackTrace();

        }

    }

}
