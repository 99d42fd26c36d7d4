/*
 * Gson-bound holder for session data: the JSON key url fills the session id, and ext_json fills an
 * extra-data map. Both stay null when their key is absent.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

public class BISession implements BaseJSModelData {

    /**
     * The session id is read from the JSON key url, not from a key named after the id.
     */
    @SerializedName("url")
    private String mSessionId;

    @SerializedName("ext_json")
    private HashMap<String, String> mExtData;

    public HashMap<String, String> getExtData() {
        return mExtData;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setExtData(HashMap<String, String> extData) {
        this.mExtData = extData;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

}
