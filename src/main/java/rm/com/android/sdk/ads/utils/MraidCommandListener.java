/*
 * Callbacks that MraidController.run invokes for recognized mraid commands, with arguments already
 * parsed from the command URL's query, such as pixel sizes or an orientation constant.
 */
package rm.com.android.sdk.ads.utils;

public interface MraidCommandListener {
    void onClose();

    void onShrink();

    void onOpen(String adDestinationUrl);

    void onExpand(String url, boolean shouldUseCustomClose);

    void onUseCustomClose(boolean shouldUseCustomClose);

    void onSetOrientationProperties(final boolean allowOrientationChange, final int forceOrientation);

    void onResize(final int width, final int height, final int offsetX, final int offsetY,
                  final String customClosePosition, final boolean allowOffscreen);

    void onPlayVideo(final String url);
}
