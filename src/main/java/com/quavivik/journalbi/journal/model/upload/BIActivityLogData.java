/*
 * Carries one page-stay record for upload: page class name, session id, start and end times as
 * strings, stay duration as a long, and a business extension object, written by Gson under keys a1
 * to a6 next to whatever BICommonData declares.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

public class BIActivityLogData extends BICommonData
{
    /**
     * Activity类名（绑定）
     */
    @SerializedName("a4")
    private String mActivityName;

    /**
     * 页面停留时长
     */
    @SerializedName("a5")
    private long mDuration;

    /**
     * 页面停留结束时间
     */
    @SerializedName("a3")
    private String mEndMillis;

    /**
     * 业务自定义扩展JSON字段
     */
    @SerializedName("a6")
    private BIExtraData mExtJson;

    /**
     * Session ID.
     */
    @SerializedName("a1")
    private String mSessionID;

    /**
     * 页面停留开始时间
     */
    @SerializedName("a2")
    private String mStartMillis;

    public String getActivityName()
    {
        return mActivityName;
    }

    public long getDuration()
    {
        return mDuration;
    }

    /**
     * Start and end times are kept as strings and the duration separately; nothing here derives
     * one from the others, so callers must keep them consistent.
     */
    public String getEndMillis()
    {
        return mEndMillis;
    }

    public BIExtraData getExtJson()
    {
        return mExtJson;
    }

    public String getSessionID()
    {
        return mSessionID;
    }

    public String getStartMillis()
    {
        return mStartMillis;
    }

    public void setActivityName(String aActivityName)
    {
        mActivityName = aActivityName;
    }

    /**
     * Takes the duration as given; no unit or range check happens here.
     */
    public void setDuration(long aDuration)
    {
        mDuration = aDuration;
    }

    public void setEndMillis(String aEndMillis)
    {
        mEndMillis = aEndMillis;
    }

    public void setExtJson(BIExtraData aExtJson)
    {
        mExtJson = aExtJson;
    }

    public void setSessionID(String aSessionID)
    {
        mSessionID = aSessionID;
    }

    public void setStartMillis(String aStartMillis)
    {
        mStartMillis = aStartMillis;
    }
}
