/*
 * Groups stored journal rows into one upload body with four typed lists, written as eventInfo,
 * clientData, activityInfo and errorInfo. Rows are fed one at a time to addLog, which picks the
 * list from the row's action type.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class BIBatchUploadData extends BICommonData
{
    /**
     * Each list starts empty, so a type with no rows is still written as an empty list rather than
     * left out.
     */
    @SerializedName("eventInfo")
    private List<BIEventData> mBIEventDataList = new ArrayList<BIEventData>();

    @SerializedName("clientData")
    private List<BIClientData> mBIClientDataList = new ArrayList<BIClientData>();

    @SerializedName("activityInfo")
    private List<BIActivityLogData> mBIActivityLogDataList = new ArrayList<BIActivityLogData>();

    @SerializedName("errorInfo")
    private List<BIErrorLogData> mBIErrorLogDataList = new ArrayList<BIErrorLogData>();

    public void addLog(BIJournalDBData aJournalData)
    {
        // The row's action type is mapped through BILogType.to and its content string is parsed as
        // JSON into the matching model; any other type falls to default and the row is dropped
        // without error.
        switch (BILogType.to(aJournalData.getActionType()))
        {
            case CLIENT:
                mBIClientDataList.add(JsonUtils.fromJson(aJournalData.getContent(), BIClientData.class));
                break;
            case ACTIVITY:
                mBIActivityLogDataList.add(JsonUtils.fromJson(aJournalData.getContent(), BIActivityLogData.class));
                break;
            case ERROR:
                mBIErrorLogDataList.add(JsonUtils.fromJson(aJournalData.getContent(), BIErrorLogData.class));
                break;
            case EVENT:
                mBIEventDataList.add(JsonUtils.fromJson(aJournalData.getContent(), BIEventData.class));
                break;
            default:
                break;
        }
    }

    public List<BIClientData> getBIClientDataList()
    {
        return mBIClientDataList;
    }

    public List<BIEventData> getBIEventDataList()
    {
        return mBIEventDataList;
    }

    /**
     * Replaces the list reference, so later addLog calls append to the caller's list.
     */
    public void setBIClientDataList(List<BIClientData> aBIClientDataList)
    {
        mBIClientDataList = aBIClientDataList;
    }

    public void setBIEventDataList(List<BIEventData> aBIEventDataList)
    {
        mBIEventDataList = aBIEventDataList;
    }

}
