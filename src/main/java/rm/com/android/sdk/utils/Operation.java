/*
 * Lists the event kinds reported, each with the camel-case name that toCamelCase returns; for
 * example, VIDEO_EVENT gives videoEvent.
 */
package rm.com.android.sdk.utils;

public enum  Operation {

    FETCH("fetch"),
    AD_RECEIVED("adReceived"),
    IMPRESSION("impression"),
    CLICK("click"),
    ERROR("error"),
    VIDEO_EVENT("videoEvent");

    private final String mOperationCamelCase;

    Operation(String camelCase){
        mOperationCamelCase = camelCase;
    }

    public String toCamelCase() {
        return mOperationCamelCase;
    }

}
