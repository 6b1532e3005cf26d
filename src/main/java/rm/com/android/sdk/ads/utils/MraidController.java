/*
 * Links an ad WebView and native code in both directions. The fire*Event methods fill the
 * placeholder tokens of an MraidEvent JavaScript template and load the result as a javascript:
 * URL, escaping string values so they stay inside single-quoted literals. runCommand parses an
 * mraid URL, maps its host to an MraidCommand and collects its query parameters into a map. run
 * then dispatches the command to the MraidCommandListener or to the picture, calendar or log
 * helpers. A failure inside run goes back to the page as an MRAID error event that names the
 * command.
 */
package rm.com.android.sdk.ads.utils;

import android.content.pm.ActivityInfo;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rm.com.android.sdk.utils.DebugLog;
import rm.com.android.sdk.utils.Helper;
import rm.com.android.sdk.utils.RMLog;

public class MraidController {
    private static final String JAVASCRIPT_FUNCTION_CALL = "javascript:";
    private static final String UNKNOWN_MRAID_COMMAND_ERROR = "MRAID command unknown";
    private static final String UNKNOWN_MRAID_URI_ERROR = "MRAID command url invalid";
    private MraidController() {
    }

    /**
     * Puts a script tag for the bridge file, a zero-margin body style and an initial-scale=1
     * viewport meta tag in front of the ad markup; pathToJSFile is inserted as it is, so a double
     * quote in it would end the src attribute.
     */
    public static String appendJSTag (String html, String pathToJSFile) {
        return "<script src=\"" + pathToJSFile
                + "\"></script> <style> body { margin : 0px; } </style>"
                + "<meta name=\"viewport\" content=\"initial-scale=1\">" + html;
    }

    public static void fireReadyEvent (WebView webview, String state, String placementType,
                                int screenWidth, int screenHeight, int width, int height,
                                int offsetX, int offSetY) {
        // String values are escaped before they are inserted, so no substituted value can hold a %
        // sign that a later replace would take as a token; numeric values never contain one.
        String event = JAVASCRIPT_FUNCTION_CALL + MraidEvent.ON_READY.getEventJavascriptCommand();
        event = event.replace("%AD_UNIT", escapeJsString(placementType));
        event = event.replace("%MAX_WIDTH", String.valueOf(screenWidth));
        event = event.replace("%MAX_HEIGHT", String.valueOf(screenHeight));
        event = event.replace("%WIDTH", String.valueOf(width));
        event = event.replace("%HEIGHT", String.valueOf(height));
        event = event.replace("%LEFT_MARGIN", String.valueOf(offsetX));
        event = event.replace("%TOP_MARGIN", String.valueOf(offSetY));
        // A null state turns into the text null here, and escapeJsString would do the same.
        event = event.replace("%STATE", escapeJsString(String.valueOf(state)));
        DebugLog.debugLog("fireReadyEvent - " + event);
        webview.loadUrl(event);
    }

    public static void fireErrorEvent (WebView webview, String message, String action) {
        String event = JAVASCRIPT_FUNCTION_CALL + MraidEvent.ERROR.getEventJavascriptCommand();
        event = event.replace("%ERROR", escapeJsString(message));
        event = event.replace("%METHOD", escapeJsString(action));
        webview.loadUrl(event);
    }

    /**
     * Keeps ASCII letters, digits, space and the marks - _ . , : as they are, and writes every
     * other UTF-16 unit as a backslash-u escape with four hex digits. For example, an apostrophe
     * (0x27) becomes backslash u0027, so quotes, backslashes and angle brackets cannot close the
     * single-quoted literal in the template. A null value becomes the text null.
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '-' || c == '_' || c == '.' || c == ',' || c == ':') {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }

    /**
     * Only int values are inserted here, so no escaping is needed.
     */
    public static void fireAdSizeChangedEvent (WebView webview, int width, int height, int offsetX, int offsetY ) {
        String event = JAVASCRIPT_FUNCTION_CALL + MraidEvent.SIZE_CHANGED.getEventJavascriptCommand();
        event = event.replace("%WIDTH", String.valueOf(width));
        event = event.replace("%HEIGHT", String.valueOf(height));
        event = event.replace("%LEFT_MARGIN", String.valueOf(offsetX));
        event = event.replace("%TOP_MARGIN", String.valueOf(offsetY));
        webview.loadUrl(event);
    }

    public static void fireStateChangedEvent (WebView webview, String state) {
        String event = JAVASCRIPT_FUNCTION_CALL + MraidEvent.STATE_CHANGED.getEventJavascriptCommand();
        event = event.replace("%STATE", escapeJsString(state));
        webview.loadUrl(event);
    }

    public static void fireAdClosedEvent(WebView webview) {
        String event = JAVASCRIPT_FUNCTION_CALL + MraidEvent.AD_CLOSED.getEventJavascriptCommand();
        webview.loadUrl(event);
    }

    /**
     * Boolean.toString gives true or false, and the template quotes it, so the page receives the
     * string 'true' or 'false'.
     */
    public static void fireVisibilityChangedEvent(WebView webview, boolean isViewable) {
        String event = JAVASCRIPT_FUNCTION_CALL + MraidEvent.VISIBILITY_CHANGED.getEventJavascriptCommand();
        event = event.replace("%IS_VIEWABLE", Boolean.toString(isViewable));
        webview.loadUrl(event);
    }

    public static void runCommand(WebView webView, String url, MraidCommandListener commandListener) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            RMLog.w("Invalid MRAID URL: " + url);
            fireErrorEvent(webView, UNKNOWN_MRAID_URI_ERROR, url);
            return;
        }

        String scheme = uri.getScheme();
        // The scheme check is case-sensitive, and a URL with no scheme also falls through without
        // any event.
        if ("mraid".equals(scheme)) {
            String commandCamelCase = uri.getHost();
            // A URL without an authority, such as mraid:close, has a null host; no constant equals
            // null, so it maps to UNKNOWN and the error action is sent as the text null.
            MraidCommand command = MraidCommand.fromAdCamelCase(commandCamelCase);
            if (command == MraidCommand.UNKNOWN) {
                DebugLog.debugLog("unkown command - " + commandCamelCase);
                fireErrorEvent(webView, UNKNOWN_MRAID_COMMAND_ERROR, commandCamelCase);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                // Parameters are read from the whole URL string. When a name repeats, put
                // overwrites the earlier value, so the last pair in the list wins.
                for (UrlQuerySanitizer.ParameterValuePair p : getParamsFromQuery(url)) {
                    params.put(p.mParameter, p.mValue);
                }
                try
                {
                    // Any exception from run becomes an error event, including the ones it throws
                    // for missing arguments and any runtime exception; a null message is sent as
                    // the text null.
                    run(webView, command, params, commandListener);
                }catch (Exception exception){
                    fireErrorEvent(webView, exception.getMessage(), command.toString());
                }
            }
        }
    }

    /**
     * Runs one recognized command. Argument checks throw, and runCommand turns each throw into an
     * error event. Commands that need a Context take it from the WebView.
     */
    private static void run(final WebView webview, final MraidCommand command,
                            Map<String, String> params, MraidCommandListener commandListener)
                            throws Exception {
        DebugLog.debugLog("RUN - " + command.toCamelCase());
        switch (command) {
            case CLOSE:
                commandListener.onClose();
                break;
            case SHRINK:
                commandListener.onShrink();
                break;
            case RESIZE:
                Integer width  = Helper.parseInt(params.get("width"));
                Integer height = Helper.parseInt(params.get("height"));
                Integer offsetX = Helper.parseInt(params.get("offsetX"));
                Integer offsetY = Helper.parseInt(params.get("offsetY"));
                // All four geometry values are required. If Helper.parseInt returns null for any
                // of them, the whole resize is rejected before the listener sees it.
                if(width == null ||
                   height == null ||
                   offsetX == null ||
                   offsetY == null) {
                    throw new Exception("Attempted  to call Resize without all required parameters");
                }

                String customClosePosition = params.get("customClosePosition");
                // An absent customClosePosition falls back to top-right; a value that is present
                // is passed on without any check.
                if (customClosePosition == null){
                    customClosePosition = "top-right";
                }
                boolean allowOffscreen = Helper.parseBoolean(params.get("allowOffscreen"), true);
                commandListener.onResize(width, height, offsetX, offsetY, customClosePosition, allowOffscreen);
                break;
            case EXPAND_WEBVIEW:
                // url may be absent and is then passed to onExpand as null.
                String afterDownloadUrl = params.get("url");
                boolean shouldUseCustomClose = Helper.parseBoolean(params.get("shouldUseCustomClose"), false);
                commandListener.onExpand(afterDownloadUrl, shouldUseCustomClose);
                break;
            case USE_CUSTOM_CLOSE:
                shouldUseCustomClose = Helper.parseBoolean(params.get("shouldUseCustomClose"), false);
                commandListener.onUseCustomClose(shouldUseCustomClose);
                break;
            case OPEN:
                String url = params.get("url");
                // An absent or empty url rejects the command before the listener is called.
                if (TextUtils.isEmpty(url)) {
                    throw new Exception("Attempted  to call Open without URL");
                }

                commandListener.onOpen(url);
                break;
            case SET_ORIENTATION_PROPERTIES:
                boolean allowOrientationChange = Helper.parseBoolean(params.get("allowOrientationChange"), false);
                int forceOrientation = parseOrientationToInt(params.get("forceOrientation"));
                commandListener.onSetOrientationProperties(allowOrientationChange, forceOrientation);
                break;
            case PLAY_VIDEO:
                // videoUrl is not checked and may reach the listener as null.
                commandListener.onPlayVideo(params.get("videoUrl"));
                break;
            case STORE_PICTURE:
                String pictureUrl = params.get("pictureUrl");
                // Storing runs asynchronously, so a failure reported later through this listener
                // fires an error event on the same WebView, naming STORE_PICTURE.
                new MraidStorePictureEvent(webview.getContext()).storePicture(pictureUrl, new MraidStorePictureEvent.StorePictureErrorListener() {
                    @Override
                    public void onError(String error) {
                        RMLog.d("storePicture.onError(): " + error);
                        fireErrorEvent(webview, error, command.toString());
                    }
                });
                break;
            case CREATE_CALENDAR_EVENT:
                MraidCalendarEvent.create(webview.getContext(), params);
                break;
            case LOG:
                // Underscores in the message become spaces before it is logged. A missing msg
                // makes this line throw, and runCommand reports that as an error event.
                String msg = params.get("msg").replaceAll("_", " ");
                Log.w("MRAID Ad Log", msg);
                break;
            case UNKNOWN:
                throw new Exception("Unspecified MRAID Javascript command");
            default:
                break;
        }
    }

    /**
     * Uses the sanitizer's parsed parameter list instead of the URI's query, so values come back
     * decoded.
     */
    private static List<UrlQuerySanitizer.ParameterValuePair> getParamsFromQuery(String url) {
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        // No parameter names are registered, so without this every parameter would be dropped.
        sanitizer.setAllowUnregisteredParamaters(true);
        // Keeps the characters a decoded URL needs (&, %, spaces) instead of turning them into
        // underscores.
        sanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getUrlAndSpaceLegal());
        sanitizer.parseUrl(url);
        return sanitizer.getParameterList();
    }

    /**
     * Matches portrait and landscape exactly and case-sensitively; any other value, including
     * null, maps to SCREEN_ORIENTATION_UNSPECIFIED.
     */
    private static int parseOrientationToInt (String forceOrientation){
        if("portrait".equals(forceOrientation)){
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }else if("landscape".equals(forceOrientation)){
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

}
