/*
 * Sends a message and an optional stack trace to the server through ApiResources.log, off the main
 * thread. Send failures are only printed and never logged again, so errors cannot loop.
 */
package com.renvatec.beaudiencesdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.renvatec.beaudiencesdk.api.ApiResources;
import com.renvatec.beaudiencesdk.api.BeApiException;
import com.renvatec.beaudiencesdk.model.wrapper.LogAppBean;

import java.util.Arrays;

/**
 * This class is in charge to send the exception and message of current transaction to server
 *
 */
public class LogTask extends AsyncTask<Void, Void, Void>{

    private String mMessage = null;
    private Throwable mException = null;
    private Context mContext = null;

    public LogTask(Context ctx, String message, Throwable t){
        this.mContext = ctx;
        this.mMessage = message;
        this.mException = t;
    }

    @Override
    protected Void doInBackground(Void... params) {

        LogAppBean log = new LogAppBean();
        log.setMessage(mMessage);
        if(this.mException != null)
            log.setStackTrace(Arrays.toString(mException.getStackTrace()));

        try {
            ApiResources.log(mContext, log);
        } catch (BeApiException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t){
            t.printStackTrace();
        }

        return null;
    }
}
