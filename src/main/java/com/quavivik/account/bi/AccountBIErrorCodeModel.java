/*
 * Holds one login error record for analytics, written by Gson under the names in its
 * SerializedName annotations: request URL, node name, a map of error details and a payload string.
 * The four constants are fixed node-name strings, paired as start and end values for account and
 * JS requests.
 */
package com.quavivik.account.bi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 登录错误的信息
 */
public class AccountBIErrorCodeModel implements Serializable {
    public static final String ACCOUNT_SDK_START_REQUEST = "cookieFromFrontend";
    public static final String ACCOUNT_SDK_END_REQUEST = "userInfoFromServer";

    public static final String JS_SDK_START_REQUEST = "usernameFromJSSDK";
    public static final String JS_SDK_END_REQUEST = "responseFromJSSDK";
    /**
     * 请求的地址
     */
    @SerializedName("URL")
    private String mURL;
    /**
     * 节点名称
     */
    @SerializedName("nodeName")
    private String mNodeName;
    /**
     * 错误的关键信息
     */
    @SerializedName("error")
    private HashMap<String, Object> mErrorInfoMap = null;
    /**
     * 传输信息
     */
    @SerializedName("data")
    private String mNetworkTransferData;

    public String getURL() {
        return mURL;
    }

    public String getNodeName() {
        return mNodeName;
    }

    /**
     * Null until setErrorInfoMap runs; the getter and setter share the caller's map instance, so
     * changes through either reference are seen by both.
     */
    public HashMap<String, Object> getErrorInfoMap() {
        return mErrorInfoMap;
    }

    public String getNetworkTransferData() {
        return mNetworkTransferData;
    }

    public void setURL(String url) {
        this.mURL = url;
    }

    public void setNodeName(String nodeName) {
        this.mNodeName = nodeName;
    }

    public void setErrorInfoMap(HashMap<String, Object> errorInfo) {
        this.mErrorInfoMap = errorInfo;
    }

    /**
     * Kept as a String, so Gson writes it under "data" as a quoted JSON string, not a nested
     * object.
     */
    public void setNetworkTransferData(String json) {
        this.mNetworkTransferData = json;
    }
}
