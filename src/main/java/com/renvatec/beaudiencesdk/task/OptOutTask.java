/*
 * Sends the user's opt status to the server in the background. It first builds Auth and Device,
 * then fills the advertiser ID and the limit-ad-tracking flag. If tracking is limited, the
 * advertiser ID, IMEI, MAC address and serial are cleared and a persistent random anonymous ID is
 * sent instead. TrackingTask applies the same anonymization before each tracking request.
 */
package com.renvatec.beaudiencesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.api.ApiResources;
import com.renvatec.beaudiencesdk.api.BeApiException;
import com.renvatec.beaudiencesdk.model.wrapper.Auth;
import com.renvatec.beaudiencesdk.model.wrapper.Device;

import java.util.UUID;

import retrofit.client.Response;

public class OptOutTask extends AsyncTask<Void, Void, Void> {

    private Context mContext = null;
    private String mStatus = null;

    public OptOutTask(Context ctx, String optStatus) {
        mContext = ctx;
        mStatus = optStatus;
    }

    @Override
    protected Void doInBackground(Void... params) {

        Auth auth = Auth.build(mContext);
        Device device = Device.build(mContext);
        // Must follow build: it fills the advertiser ID and the device flag that the check below
        // reads.
        Auth.collectGoogleAdvInfo(mContext, auth, device);
        // The flag is non-null only when an ID was also found, so this runs exactly when an ID
        // exists and the user has limited ad tracking.
        if (auth.getGoogleAdvertiserID() != null && device.getIsGoogleAdvIDDisabled() != null && device.getIsGoogleAdvIDDisabled() == true) {
            auth.setGoogleAdvertiserID(null);
            device.setImei(null);
            device.setMacAddress(null);
            device.setSerial(null);

            // The empty default means no ID was saved yet; the first generated UUID is stored and
            // reused by later calls, here and in TrackingTask.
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

        try {
            Response r = ApiResources.opt(mContext, "10005", mStatus, auth);
            BeAudienceImpl.log("Server -> Response: " + r.getStatus());
        } catch (BeApiException e) {
            // API errors are also reported through LogTask with their status code; other failures
            // are only printed.
            e.printStackTrace();

            //Send exception to server
            new LogTask(mContext, "Error during optout request: STATUS " + (e.getStatusCode()), e).execute();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }
}
