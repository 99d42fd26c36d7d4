/*
 * Holds one error record for upload: the stack trace text, the page class name, a project type
 * string and a business extension object, written by Gson under keys a1 to a4 next to
 * BICommonData's fields.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

public class BIErrorLogData extends BICommonData
{

    /**
     * Activity类名（绑定）
     */
    @SerializedName("a2")
    private String mActivityName;

    /**
     * 业务自定义扩展JSON字段
     */
    @SerializedName("a3")
    private BIExtraData mExtJson;

    /**
     * 项目类型
     */
    @SerializedName("a4")
    private String mProjectType;

    /**
     * 异常错误栈
     */
    @SerializedName("a1")
    private String mStacktrace;

    public String getActivityName()
    {
        return mActivityName;
    }

    public BIExtraData getExtJson()
    {
        return mExtJson;
    }

    public String getProjectType()
    {
        return mProjectType;
    }

    public String getStacktrace()
    {
        return mStacktrace;
    }

    public void setActivityName(String aActivityName)
    {
        mActivityName = aActivityName;
    }

    public void setExtJson(BIExtraData aExtJson)
    {
        mExtJson = aExtJson;
    }

    public void setProjectType(String aProjectType)
    {
        mProjectType = aProjectType;
    }

    /**
     * The stack trace is stored as one string with no length limit applied here, so a deep trace
     * goes into the payload in full.
     */
    public void setStacktrace(String aStacktrace)
    {
        mStacktrace = aStacktrace;
    }
}
