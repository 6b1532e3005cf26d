/*
 * Groups the tap callbacks a fullscreen video presenter must handle, with a rewarded variant.
 */
package rm.com.android.sdk.ads.fullscreen;

public class RMVideoInterface {

    interface Video {


        void closeClick();

        void downloadClick();

        void soundClick();

        void videoClick();

        void replayClick();

        void companionClick();


    }

    interface Rewarded extends Video {

    }
}
