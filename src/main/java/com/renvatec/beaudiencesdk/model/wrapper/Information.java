/*
 * Holds the 'information' section of a tracking request: the event, location, beacons, wifi list,
 * battery level, connection type, debug flag and two times. The timestamp and lastSeen setters
 * take milliseconds and store seconds. Serialization works like Auth, with BeName letters for the
 * server. equals and hashCode look only at the event and the location.
 */
package com.renvatec.beaudiencesdk.model.wrapper;

import com.renvatec.beaudiencesdk.annotation.BeName;
import com.renvatec.beaudiencesdk.api.ApiConfiguration;
import com.renvatec.beaudiencesdk.api.Environment;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Represent the information section of Beaudience JSON
 * Also contains location info obtained from Geo obj
 *
 */
public class Information {

    /**
     * Array of collected beacon objects sent by the SDK
     */
    @BeName("b")
    private Collection<AltBeacon> beacons;

    public Collection<AltBeacon> getBeacons() {
        return beacons;
    }

    public void setBeacons(Collection<AltBeacon> beacons) {
        this.beacons = beacons;
    }

    /**
     * Array of collected gimbal beacon objects sent by the SDK
     */
    @BeName("c")
    private Collection<GimbalBeacon> gimbalBeacons;

    public Collection<GimbalBeacon> getGimbalBeacons() {
        return gimbalBeacons;
    }

    public void setGimbalBeacons(Collection<GimbalBeacon> gimbalBeacons) {
        this.gimbalBeacons = gimbalBeacons;
    }

    /**
     * Event object
     */
    @BeName("a")
    private Event event;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Battery Level
     */
    @BeName("f")
    private Float batteryLevel;

    public Float getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }


    /**
     * A set of Wifi information
     */
    @BeName("g")
    private TreeSet<Wifi> wifis;

    /**
     * TreeSet keeps the Wifi entries sorted and drops duplicates by Wifi's ordering, not by
     * equals.
     */
    public void setWifis(TreeSet<Wifi> wifis) {
        this.wifis = wifis;
    }

    public TreeSet<Wifi> getWifis() {
        return wifis;
    }

    /**
     * Geo object
     */
    @BeName("d")
    private Geo geo;

    public Geo getGeo() {
        return geo;
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    /**
     * Location TimeStamp in seconds
     */
    @BeName("e")
    private Long timestamp;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        // Pass milliseconds; integer division truncates, so 1999 becomes 1 second. A null argument
        // throws on unboxing.
        this.timestamp = timestamp/1000;
    }

    @Override
    public String toString() {
        // Plain Gson output with Java field names, not the BeName keys.
        return new Gson().toJson(this);
    }

    /**
     * Last seen time in seconds
     */
    @BeName("k")
    private Long lastSeen;

    public Long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Long lastSeen) {
        // Same millisecond-to-second rule as setTimestamp, including the exception on null.
        this.lastSeen = lastSeen/1000;
    }

    @BeName("j")
    private String dataConnectionType;

    public String getDataConnectionType() {
        return dataConnectionType;
    }

    public void setDataConnectionType(String dataConnectionType) {
        this.dataConnectionType = dataConnectionType;
    }

    @BeName("h")
    private Boolean debugMode = ApiConfiguration.workingEnvironment != Environment.PRODUCTION ? Boolean.TRUE : Boolean.FALSE;

    public Boolean getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(Boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Information that = (Information) o;

        // Beacons, wifi, battery and times are ignored, so two requests with the same event and
        // geo compare equal even if those differ.
        if (geo != null ? !geo.equals( that.geo ) : that.geo != null) return false;
        if (event != null ? !event.equals(that.event) : that.event != null) return false;

        return true;

    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects get equal hashes.
        int result = event != null ? event.hashCode() : 0;
        result = 31 * result + (geo != null ? geo.hashCode() : 0);
        return result;
    }
}
