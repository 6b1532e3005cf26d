/*
 * Keeps a Time record for each ad unit and placement id in static maps shared by all callers in
 * the process. setTime finds or creates the record for a placement, and switchTime writes the
 * value into the slot named by a TimeTypes constant. getTime returns the stored record. Each ad
 * unit has its own map, so one placement id under two ad units gives two separate records.
 */
package rm.com.android.sdk.utils;

import java.util.HashMap;

import rm.com.android.sdk.Rm;

public class TimeTracker {

    private static HashMap<String, Time> bannerTimes = new HashMap<>();
    private static HashMap<String, Time> nativeTimes = new HashMap<>();
    private static HashMap<String, Time> rewardedVideoTimes = new HashMap<>();
    private static HashMap<String, Time> interstitialTimes = new HashMap<>();
    private static HashMap<String, Time> linkTimes = new HashMap<>();

    /**
     * Values for the same unit and placement add up in one Time object. Example: (BANNER, "p1",
     * T1, 5.0) followed by (BANNER, "p1", T2, 9.0) leaves one record with T1 = 5.0 and T2 = 9.0. A
     * null adUnit makes the switch throw a NullPointerException; a null placementId is allowed as
     * a HashMap key.
     */
    public static void setTime(Rm.AdUnit adUnit, String placementId, TimeTypes timeTypes, double t){

        switch (adUnit){
            case INTERSTITIAL:
                if(interstitialTimes.containsKey(placementId)){
                    // switchTime changes the stored object in place, so the remove and put store
                    // the same instance back.
                    Time time = interstitialTimes.get(placementId);
                    Time finallyTime = switchTime(timeTypes, time, t);
                    interstitialTimes.remove(placementId);
                    interstitialTimes.put(placementId, finallyTime);
                }else{
                    Time time = new Time();
                    time = switchTime(timeTypes, time, t);
                    interstitialTimes.put(placementId, time);
                }
                break;

            case BANNER:
                if(bannerTimes.containsKey(placementId)){
                    Time time = bannerTimes.get(placementId);
                    Time finallyTime = switchTime(timeTypes, time, t);
                    bannerTimes.remove(placementId);
                    bannerTimes.put(placementId, finallyTime);
                }else{
                    Time time = new Time();
                    time = switchTime(timeTypes, time, t);
                    bannerTimes.put(placementId, time);
                }
                break;

            case NATIVE:
                if(nativeTimes.containsKey(placementId)){
                    Time time = nativeTimes.get(placementId);
                    Time finallyTime = switchTime(timeTypes, time, t);
                    nativeTimes.remove(placementId);
                    nativeTimes.put(placementId, finallyTime);
                }else{
                    Time time = new Time();
                    time = switchTime(timeTypes, time, t);
                    nativeTimes.put(placementId, time);
                }
                break;

            case REWARDED_VIDEO:
                if(rewardedVideoTimes.containsKey(placementId)){
                    Time time = rewardedVideoTimes.get(placementId);
                    Time finallyTime = switchTime(timeTypes, time, t);
                    rewardedVideoTimes.remove(placementId);
                    rewardedVideoTimes.put(placementId, finallyTime);
                }else{
                    Time time = new Time();
                    time = switchTime(timeTypes, time, t);
                    rewardedVideoTimes.put(placementId, time);
                }
                break;

            case LINK:
                if(linkTimes.containsKey(placementId)){
                    Time time = linkTimes.get(placementId);
                    Time finallyTime = switchTime(timeTypes, time, t);
                    linkTimes.remove(placementId);
                    linkTimes.put(placementId, finallyTime);
                }else{
                    Time time = new Time();
                    time = switchTime(timeTypes, time, t);
                    linkTimes.put(placementId, time);
                }
                break;

        }
    }

    /**
     * Returns the stored object itself, not a copy, so later setTime calls show up in it. Returns
     * null when no record exists for the unit and placement.
     */
    public static Time getTime(Rm.AdUnit adUnit, String placementId){

        switch (adUnit){
            case INTERSTITIAL:
                if(interstitialTimes.containsKey(placementId)){
                    return interstitialTimes.get(placementId);
                }
                break;

            case BANNER:
                if(bannerTimes.containsKey(placementId)){
                    return bannerTimes.get(placementId);
                }
                break;

            case NATIVE:
                if(nativeTimes.containsKey(placementId)){
                    return nativeTimes.get(placementId);
                }
                break;

            case REWARDED_VIDEO:
                if(rewardedVideoTimes.containsKey(placementId)){
                    return rewardedVideoTimes.get(placementId);
                }
                break;

            case LINK:
                if(linkTimes.containsKey(placementId)){
                    return linkTimes.get(placementId);
                }
                break;

        }

        return null;
    }

    /**
     * Writes t into the slot that matches the constant, with TO going to T0, and returns the same
     * Time instance it was given.
     */
    private static Time switchTime(TimeTypes timeTypes, Time time, double t){

        switch (timeTypes){

            case TO:
                time.setT0(t);
                break;

            case T1:
                time.setT1(t);
                break;

            case T2:
                time.setT2(t);
                break;

            case T3:
                time.setT3(t);
                break;

            case T4:
                time.setT4(t);
                break;

            case T5:
                time.setT5(t);
                break;

            case T6:
                time.setT6(t);
                break;

            case T7:
                time.setT7(t);
                break;

        }

        return time;
    }
}
