/*
 * Describes one primary resource by its id, type, extension, URL and m3u8 path, a start and end
 * time, and the list of controller entries that apply to it. Values are assigned once in the
 * constructor and returned unchanged by the getters; no method here interprets the times, so the
 * negative-means-unlimited rule stated on those fields is applied by whoever reads them.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Some primary resources are used for controller things, such as player, background audio, etc.
 */
public class PrimaryRes {

    /**
     * Resource id
     */
    public final String mId;
    /**
     * Resource type
     */
    public final String mType;
    /**
     * Resource extension
     */
    public final String mExtension;
    /**
     * Resource url
     */
    public final String mUrl;
    /**
     * Resource m3u8 file path
     */
    public final String mM3u8;
    /**
     * Start time(not limit if value < 0)
     */
    public final double mStartTime;
    /**
     * End time(not limit if value < 0)
     */
    public final double mEndTime;
    /**
     * Controller info for this resource
     */
    public final ArrayList<PrimaryResController> mControllerList;

    /**
     * Assigns all eight arguments without checks; a start time greater than the end time, or a
     * null controller list, is stored as given.
     */
    public PrimaryRes(String id, String type,
               String extension, String url,
               String m3u8,
               double startTime, double endTime,
               ArrayList<PrimaryResController> controllerList) {
        this.mId = id;
        this.mType = type;
        this.mExtension = extension;
        this.mUrl = url;
        this.mM3u8 = m3u8;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mControllerList = controllerList;
    }

    /**
     * Returns the list passed to the constructor, not a copy, so edits made through it change this
     * resource.
     */
    public ArrayList<PrimaryResController> getControllerList() {
        return mControllerList;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getId() {
        return mId;
    }

    public String getM3u8() {
        return mM3u8;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "PrimaryRes{" +
                "mId=" + mId +
                ",mType=" + mType +
                ",mExtension=" + mExtension +
                ",mUrl=" + mUrl +
                ",mM3u8=" + mM3u8 +
                ",mStartTime=" + mStartTime +
                ",mEndTime=" + mEndTime +
                ",mControllerList=" + mControllerList +
                "}";
    }
}
