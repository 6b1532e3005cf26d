/*
 * Names the timestamp slots passed to TimeTracker.setTime for a placement's Time record.
 */
package rm.com.android.sdk.utils;

public enum  TimeTypes {

    TO,
    T1,
    T2,
    T3,
    T4,
    T5,
    T6,
    T7,
    T8,
    T9;

}
