package rm.com.android.sdk.ads.utils;

public enum MraidCommand {
    SHRINK("shrinkWebview"),
    CLOSE("closeWebview"),
    EXPAND_WEBVIEW("expandWebview"),
    USE_CUSTOM_CLOSE("useCustomClose"),
    OPEN("open"),
    RESIZE("resize"),
    SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
    PLAY_VIDEO("playVideo"),
    STORE_PICTURE("storePicture"),
    CREATE_CALENDAR_EVENT("createCalendarEvent"),
    LOG("log"),
    UNKNOWN(""); /* Not part of MRAID spec, used to indicate error if a action is received from Javascript, that is not valid */

    private final String mCommandCamelCase;

    MraidCommand(String commandCamelCase) {
        this.mCommandCamelCase = commandCamelCase;
    }

    String toCamelCase() {
        return mCommandCamelCase;
    }

    /**
     * Linear scan over values. A null or unmatched name, and also the empty string, all yield
     * UNKNOWN.
     */
    static MraidCommand fromAdCamelCase(String adCamelCaseCommand) {
        for (MraidCommand command : MraidCommand.values()) {
            if (command.mCommandCamelCase.equals(adCamelCaseCommand)) {
                return command;
            }
        }
        return UNKNOWN;
    }

}
