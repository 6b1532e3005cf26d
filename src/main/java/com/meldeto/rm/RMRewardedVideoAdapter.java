/*
 * Holds a log tag, two key-name constants and a mediaId field for rewarded video.
 */
package com.meldeto.rm;

public class RMRewardedVideoAdapter {

    static final String TAG = "RMRewardedVideoAdapter";

    private String mediaId;
    private static final String PLACEMENT_ID = "placementId";
    private static final String MEDIA_ID = "mediaId";

}
