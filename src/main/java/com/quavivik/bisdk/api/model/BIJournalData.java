/*
 * Mutable holder for one analytics journal entry: app key, event ID, type, label and data,
 * activity name, count and duration, error stack trace, a file to upload, an action, a log type
 * and a timestamp. Callers fill it through setters and read it back through getters, and toString
 * renders every field for logging. No setter validates its input, and nothing here ties which
 * fields must be set to a given log type.
 */
package com.quavivik.bisdk.api.model;

import android.app.Activity;

import java.io.File;
import java.io.Serializable;

public class BIJournalData implements Serializable {
    private BIAction mBIAction;
    private String mActivityName;
    private String mAppKey;
    /**
     * Count and duration are boxed Long values, so they stay null until set and callers that unbox
     * them must handle null; the primitive timestamp instead defaults to 0.
     */
    private Long mCount;
    private Long mDuration;
    private String mErrorProjectType;
    private BIExtraData mEventData;
    private String mEventID;
    private String mEventLabel;
    private String mEventTriggerCount;
    private String mEventType;
    private BIExtraData mExtraData;
    private BILogType mLogType;
    private String mStacktrace;
    private long mTimeStamp;
    private File mUploadFile;

    /**
     * No-argument constructor leaves the object fields null and the timestamp 0.
     */
    public BIJournalData() {
    }

    public String getActivityName() {
        return this.mActivityName;
    }

    public String getAppKey() {
        return this.mAppKey;
    }

    public BIAction getBIAction() {
        return this.mBIAction;
    }

    public Long getCount() {
        return this.mCount;
    }

    public Long getDuration() {
        return this.mDuration;
    }

    public String getErrorProjectType() {
        return this.mErrorProjectType;
    }

    public BIExtraData getEventData() {
        return this.mEventData;
    }

    public String getEventID() {
        return this.mEventID;
    }

    public String getEventLabel() {
        return this.mEventLabel;
    }

    public String getEventTriggerCount() {
        return this.mEventTriggerCount;
    }

    public String getEventType() {
        return this.mEventType;
    }

    public BIExtraData getExtraData() {
        return this.mExtraData;
    }

    public BILogType getLogType() {
        return this.mLogType;
    }

    public String getStacktrace() {
        return this.mStacktrace;
    }

    public long getTimeStamp() {
        return this.mTimeStamp;
    }

    public File getUploadFile() {
        return this.mUploadFile;
    }

    /**
     * Stores the activity's getLocalClassName, its class name with the app package prefix removed.
     * A null activity throws NullPointerException here, while the String overload simply stores
     * null.
     */
    public void setActivityName(Activity paramActivity) {
        this.mActivityName = paramActivity.getLocalClassName();
    }

    public void setActivityName(String paramActivityName) {
        this.mActivityName = paramActivityName;
    }

    public void setAppKey(String paramAppKey) {
        this.mAppKey = paramAppKey;
    }

    public void setBIAction(BIAction paramBIAction) {
        this.mBIAction = paramBIAction;
    }

    public void setCount(Long paramCount) {
        this.mCount = paramCount;
    }

    public void setDuration(Long paramDuration) {
        this.mDuration = paramDuration;
    }

    public void setErrorProjectType(String paramErrorProjectType) {
        this.mErrorProjectType = paramErrorProjectType;
    }

    public void setEventData(BIExtraData paramEventData) {
        this.mEventData = paramEventData;
    }

    public void setEventID(String paramEventID) {
        this.mEventID = paramEventID;
    }

    public void setEventLabel(String paramEventLabel) {
        this.mEventLabel = paramEventLabel;
    }

    public void setEventTriggerCount(String paramEventTriggerCount) {
        this.mEventTriggerCount = paramEventTriggerCount;
    }

    public void setEventType(String paramEventType) {
        this.mEventType = paramEventType;
    }

    public void setExtraData(BIExtraData paramExtraData) {
        this.mExtraData = paramExtraData;
    }

    public void setLogType(BILogType paramLogType) {
        this.mLogType = paramLogType;
    }

    public void setStacktrace(String paramStacktrace) {
        this.mStacktrace = paramStacktrace;
    }

    public void setTimeStamp(long paramTimeStamp) {
        this.mTimeStamp = paramTimeStamp;
    }

    public void setUploadFile(File paramUploadFile) {
        this.mUploadFile = paramUploadFile;
    }

    /**
     * Concatenates every field, with the String fields wrapped in single quotes and the others
     * written through their own toString. Null fields print as null, and the full stack trace and
     * the upload file path appear in the output, so the result can be long.
     */
    public String toString() {
        return "BIJournalData{mAppKey='" + this.mAppKey + '\'' + ", mEventID='" + this.mEventID + '\'' + ", mEventType='" + this.mEventType + '\'' + ", mCount=" + this.mCount + ", mDuration=" + this.mDuration + ", mEventLabel='" + this.mEventLabel + '\'' + ", mEventTriggerCount='" + this.mEventTriggerCount + '\'' + ", mEventData=" + this.mEventData + ", mActivityName='" + this.mActivityName + '\'' + ", mExtraData=" + this.mExtraData + ", mStacktrace='" + this.mStacktrace + '\'' + ", mErrorProjectType='" + this.mErrorProjectType + '\'' + ", mUploadFile=" + this.mUploadFile + ", mBIAction=" + this.mBIAction + ", mLogType=" + this.mLogType + ", mTimeStamp=" + this.mTimeStamp + '}';
    }
}
