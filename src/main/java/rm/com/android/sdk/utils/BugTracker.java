/*
 * Builds an error report from values collected with the nested Builder and sends it to
 * NotificationsResponseController.reportError along with the ad unit, placement id and fetch id.
 * The report is built and sent on a new thread. The JSON holds the certificate, caller label,
 * campaign id, URL and details taken from the throwable and its causes. A static counter shared by
 * all instances allows at most five reports to start.
 */
package rm.com.android.sdk.utils;

import android.content.Context;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.ServerSettings;
import rm.com.android.sdk.data.client.notification.NotificationsResponseController;

public class BugTracker {

    /**
     * Shared by every instance; once it reaches 5, notifyError starts no more reports while the
     * class stays loaded.
     */
    private static int reportsStarted = 0;

    private final String LOG_TAG = "rmBugTracker";
    private JSONObject jsonTracker = new JSONObject();
    private Rm.AdUnit adUnit;
    private String placementId, fetchId, campaignId, url, method, error;
    private X509Certificate certificate;
    private Context context;
    private Throwable exception;

    public BugTracker(Builder builder){
        adUnit = builder.adUnit;
        placementId = builder.placementId;
        fetchId = builder.fetchId;
        exception = builder.exception;
        campaignId = builder.campaignId;
        url = builder.url;
        method = builder.method;
        error = builder.error;
        certificate = builder.certificate;
    }

    public void notifyError(){

        // A report needs a throwable, fewer than five earlier reports and the
        // ServerSettings.shouldNotifyErrors switch; if any is missing the call does nothing.
        if(exception != null && reportsStarted < 5 && ServerSettings.shouldNotifyErrors) {
            Thread notifyExceptionThread = new Thread() {
                @Override
                public void run() {
                    writeException();
                }
            };

            notifyExceptionThread.start();
            // The counter rises when the thread starts, not when sending finishes.
            reportsStarted++;
        }
    }

    /**
     * Each single-key put has its own try, so one JSONException does not stop the others. Passing
     * a null value to put removes the key, so builder values that were never set are simply left
     * out.
     */
    private void writeException(){

        try{
            jsonTracker.put("certificate", certificate);
        } catch (JSONException e){
            e.printStackTrace();
        }

        try {
            // The caller label from setMethod goes under location, because the method key is
            // filled later from the stack frame.
            jsonTracker.put("location", method);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try {
            jsonTracker.put("campaignId", campaignId);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try {

            jsonTracker.put("url", url);
            Throwable exception = this.exception;
            // Walks the cause chain and overwrites the same keys on each round, so the last cause
            // processed wins. Example: if A is caused by B, the report holds B's top frame and B's
            // stackTrace. If B's trace is empty, file, lineNumber, method and error keep A's
            // values, but stackTrace becomes an empty string.
            while(exception != null){
                try {

                    boolean getData = true;

                    StackTraceElement[] stackTraceElement = exception.getStackTrace();
                    String allStringException = "";

                    for(StackTraceElement trace: stackTraceElement){

                        // Only the first frame, where the throwable was raised, fills file,
                        // lineNumber and method.
                        if(getData) {

                            jsonTracker.put("file", trace.getFileName() == null ? "Unknown" : trace.getFileName());
                            jsonTracker.put("lineNumber", String.valueOf(trace.getLineNumber()));
                            jsonTracker.put("method", trace.getClassName() + "." + trace.getMethodName());
                            jsonTracker.put("error", exception);

                            getData = false;
                        }

                        try {

                            // Each frame is preceded by a space, so the joined text begins with
                            // one.
                            allStringException = allStringException + " " + trace.toString();
                        }catch (Throwable t){}
                    }

                    jsonTracker.put("stackTrace", allStringException);
                    exception = exception.getCause();

                }catch (Throwable t) {
                    // A failure inside one round ends the walk, but whatever was gathered so far
                    // is still sent below.
                    t.printStackTrace();
                    break;
                }
            }

            new NotificationsResponseController().reportError(
                    adUnit,
                    placementId,
                    fetchId,
                    jsonTracker
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static class Builder{

        private Rm.AdUnit adUnit;
        private String placementId, fetchId, campaignId, url, method, error;
        private X509Certificate certificate;
        private Throwable exception;

        /**
         * The throwable is the only value the constructor requires; if it is null, notifyError
         * does nothing.
         */
        public Builder(Throwable exception){
            this.exception = exception;
        }

        public Builder setAdUnit(Rm.AdUnit adUnit){
            this.adUnit = adUnit;
            return this;
        }

        public Builder setPlacementId(String placementId){
            this.placementId = placementId;
            return this;
        }

        public Builder setFetchId(String fetchId){
            this.fetchId = fetchId;
            return this;
        }

        public Builder setCampaignId(String campaignId){
            this.campaignId = campaignId;
            return this;
        }

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        public Builder setMethod(String method){
            this.method = method;
            return this;
        }

        public Builder setError(String error){
            this.error = error;
            return this;
        }

        public Builder setCertificate(X509Certificate certificate){
            this.certificate = certificate;
            return this;
        }

        public BugTracker build(){
            return new BugTracker(this);
        }

    }

}
