/*
 * Holds the JavaScript call templates that MraidController loads into the ad WebView to notify the
 * page's window.mraidBridge object. Each template carries %NAME placeholders that the controller
 * fills by plain string replacement. Every placeholder sits inside single quotes, so numbers and
 * booleans reach JavaScript as strings.
 */
package rm.com.android.sdk.ads.utils;

public enum MraidEvent {
    /**
     * The five supports* capability flags are fixed to true in the template and are not filled
     * from any argument.
     */
    ON_READY("window.mraidBridge.fireReadyEvent({  " +
             "state : '%STATE', " +
             "placementType : '%AD_UNIT',   " +
             "maxWidth : '%MAX_WIDTH',   " +
             "maxHeight : '%MAX_HEIGHT',   " +
             "width : '%WIDTH',   " +
             "height : '%HEIGHT',   " +
             "x : '%LEFT_MARGIN',   " +
             "y : '%TOP_MARGIN',   " +
             "supportsSMS : true,   " +
             "supportsTel : true,   " +
             "supportsCalendar : true,   " +
             "supportsStorePicture : true,   " +
             "supportsHTML5 : true })"),

    ERROR("window.mraidBridge.fireErrorEvent({ message: '%ERROR' , " +
          "action : '%METHOD' })"),

    /**
     * This template names the offsets offSetX and offSetY, while ON_READY uses x and y for the
     * same values.
     */
    SIZE_CHANGED("window.mraidBridge.fireSizeChangedEvent({ width : '%WIDTH', " +
                                                           "height : '%HEIGHT', " +
                                                           "offSetX : '%LEFT_MARGIN', " +
                                                           "offSetY : '%TOP_MARGIN'})"),

    SCREEN_SIZE_CHANGED("window.mraidBridge.fireSetScreenSize({ width : '%WIDTH', " +
                                                               "height : '%HEIGHT'})"),

    STATE_CHANGED("window.mraidBridge.fireStateChangeEvent('%STATE')"),

    VISIBILITY_CHANGED("window.mraidBridge.fireVisibilityChangedEvent('%IS_VIEWABLE')"),

    AD_CLOSED("window.mraidBridge.fireAdClosedEvent()");

    private final String mEventJavascriptCommand;

    MraidEvent(String eventJavascriptCommand) {
        this.mEventJavascriptCommand = eventJavascriptCommand;
    }

    String getEventJavascriptCommand() { return mEventJavascriptCommand; }
}
