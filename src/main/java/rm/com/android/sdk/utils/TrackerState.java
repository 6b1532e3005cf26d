package rm.com.android.sdk.utils;

/**
 * Enum of possible states for Ads Trackers. Includes ads received and ads errors.
 */
public enum TrackerState {

    /**
     * Tracked events are either ad failures or successful ad deliveries.
     */
    ERRORS,
    AD_RECEIVED
}
