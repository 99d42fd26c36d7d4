/*
 * Holds one custom event for upload: its type, id, label, page class, session id and trigger
 * count, plus two JSON objects, one for developer event parameters (a3) and one for business
 * extensions (a8). Gson writes the fields under keys a1 to a8 next to BICommonData's fields.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

/**
 * 自定义事件
 */
public class BIEventData extends BICommonData
{
    /**
     * Event Type对应的Activity类名
     */
    @SerializedName("a5")
    private String mActivity;

    /**
     * Event Type对应的Resource ID
     */
    @SerializedName("a2")
    private String mEventID;

    /**
     * 事件基础JSON字段，开发者自定义参数
     */
    @SerializedName("a3")
    private BIExtraData mEventJson;

    /**
     * 事件触发次数
     */
    @SerializedName("a6")
    private String mEventTriggerCount;

    /**
     * 事件类型
     */
    @SerializedName("a1")
    private String mEventType;

    /**
     * 业务自定义扩展JSON字段
     */
    @SerializedName("a8")
    private BIExtraData mExtJson;

    /**
     * Event对应标签
     */
    @SerializedName("a4")
    private String mLabel;

    /**
     * Session ID
     */
    @SerializedName("a7")
    private String mSessionID;

    public String getActivity()
    {
        return mActivity;
    }

    public String getEventID()
    {
        return mEventID;
    }

    public BIExtraData getEventJson()
    {
        return mEventJson;
    }

    /**
     * The trigger count is a string, not a number, so it is written as JSON text and any
     * arithmetic on it needs parsing first.
     */
    public String getEventTriggerCount()
    {
        return mEventTriggerCount;
    }

    public String getEventType()
    {
        return mEventType;
    }

    public BIExtraData getExtJson()
    {
        return mExtJson;
    }

    public String getLabel()
    {
        return mLabel;
    }

    public String getSessionID()
    {
        return mSessionID;
    }

    public void setActivity(String aActivity)
    {
        mActivity = aActivity;
    }

    public void setEventID(String aEventID)
    {
        mEventID = aEventID;
    }

    /**
     * Developer parameters and business extensions live in separate fields; putting data in the
     * wrong one changes which key, a3 or a8, carries it.
     */
    public void setEventJson(BIExtraData aEventJson)
    {
        mEventJson = aEventJson;
    }

    public void setEventTriggerCount(String aEventTriggerCount)
    {
        mEventTriggerCount = aEventTriggerCount;
    }

    public void setEventType(String aEventType)
    {
        mEventType = aEventType;
    }

    public void setExtJson(BIExtraData aExtJson)
    {
        mExtJson = aExtJson;
    }

    public void setLabel(String aLabel)
    {
        mLabel = aLabel;
    }

    /**
     * The session id is a plain string stored as given, with no check that it matches the session
     * ids on activity records.
     */
    public void setSessionID(String aSessionID)
    {
        mSessionID = aSessionID;
    }

}
