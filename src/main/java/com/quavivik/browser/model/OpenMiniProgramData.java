/*
 * Carries the name, path and type of a mini program, read from the JSON keys name, path and type.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class OpenMiniProgramData implements BaseJSModelData {

    /**
     * RELEASE, TEST and PREVIEW (0, 1 and 2) are the values given for mType.
     */
    public static final int RELEASE = 0;

    public static final int TEST = 1;

    public static final int PREVIEW = 2;

    @SerializedName("name")
    private String mName;

    @SerializedName("path")
    private String mPath;

    /**
     * Gson builds this class with its no-argument constructor, which runs this initializer, so a
     * JSON object with no type key leaves mType at RELEASE.
     */
    @SerializedName("type")
    private int mType = RELEASE;


    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public int getType() {
        return mType;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setType(int type) {
        mType = type;
    }

}
