/*
 * Groups the VAST tracking entries of a video ad by playback event. The constructor reads each
 * event's array from the JSON with JSONUtils.getArrayFromJson and turns it into a string list with
 * listFromJsonArrayString. Each key is read on its own, so a missing or malformed key affects only
 * its own list; what that list then holds depends on how JSONUtils handles the absent array. The
 * getters return the stored ArrayList objects themselves, not copies, so a caller that changes a
 * returned list changes the model. Unlike the ad models, this class does not extend AdModel;
 * VideoModel builds it from its nested "vast" object.
 */
package rm.com.android.sdk.data.model;

import java.util.ArrayList;

import org.json.JSONObject;

import rm.com.android.sdk.utils.JSONUtils;

/**
 * Model for Vast
 */
public class VastModel {

    /**
     * Every list keeps the order of entries in its JSON array.
     */
    private ArrayList<String> creativeViewList; // Vidéo ready for to playing
    private ArrayList<String> startList; // Vidéo launched
    private ArrayList<String> midPointList; // Vidéo half way
    private ArrayList<String> firstQuartileList; // Vidéo a quarter over
    private ArrayList<String> thirdQuartileList; // Vidéo at three quarters
    private ArrayList<String> completeList; // Vidéo over
    private ArrayList<String> muteList; // Sound disabled
    private ArrayList<String> unmuteList; // Sound enabled
    private ArrayList<String> resumeList; // Vidéo start or restart
    private ArrayList<String> closeList; // User closed ad before end
    private ArrayList<String> clickList; // User clicked
    private ArrayList<String> impressionList; // Queries for impression
    private ArrayList<String> companionList; // Companion creative view

    private ArrayList<String> errorList; // Error tracking

    public VastModel(JSONObject json) {
        this.creativeViewList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "creativeView"));
        this.startList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "start"));
        // The JSON key is all lowercase "midpoint", while the field is named midPointList; a key
        // spelled "midPoint" would not be read.
        this.midPointList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "midpoint"));
        this.firstQuartileList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "firstQuartile"));
        this.thirdQuartileList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "thirdQuartile"));
        this.completeList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "complete"));
        this.muteList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "mute"));
        this.unmuteList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "unmute"));
        this.resumeList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "resume"));
        this.closeList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "close"));
        this.clickList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "click"));
        this.impressionList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "impression"));
        // This list is filled from the key "companionCreativeView", not from a key named
        // "companion".
        this.companionList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "companionCreativeView"));
        // Error tracking is read like every other event, so its entries are never mixed with the
        // playback lists.
        this.errorList = JSONUtils.listFromJsonArrayString(
                JSONUtils.getArrayFromJson(json, "error"));
    }

    /**
     * The constructor assigns every list, so these getters have no lazy setup or fallback of their
     * own.
     */
    public ArrayList<String> getErrorList() {
        return errorList;
    }

    public ArrayList<String> getCompanionList() {
        return companionList;
    }

    public ArrayList<String> getCreativeViewList() {
        return creativeViewList;
    }

    public ArrayList<String> getStartList() {
        return startList;
    }

    public ArrayList<String> getMidPointList() {
        return midPointList;
    }

    public ArrayList<String> getFirstQuartileList() {
        return firstQuartileList;
    }

    public ArrayList<String> getThirdQuartileList() {
        return thirdQuartileList;
    }

    public ArrayList<String> getCompleteList() {
        return completeList;
    }

    public ArrayList<String> getMuteList() {
        return muteList;
    }

    public ArrayList<String> getUnmuteList() {
        return unmuteList;
    }

    public ArrayList<String> getResumeList() {
        return resumeList;
    }

    public ArrayList<String> getCloseList() {
        return closeList;
    }

    public ArrayList<String> getClickList() {
        return clickList;
    }

    public ArrayList<String> getImpressionList() {
        return impressionList;
    }
}
