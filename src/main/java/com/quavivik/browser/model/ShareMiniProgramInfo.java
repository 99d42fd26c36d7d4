/*
 * Holds the parameters for sharing a mini program, read from the JSON keys link, title,
 * description, imageUrl, userName, path and extraData. Unlike ShareInfo, its keys for user name
 * and path carry no miniProgram_ prefix, and it has no platform, base64 image or web view URL
 * field. Every getter and setter passes its value through unchanged, so a key missing from the
 * JSON stays null.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class ShareMiniProgramInfo implements BaseJSModelData {

    @SerializedName("link")
    private String mLink;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("imageUrl")
    private String mImageUrl;

    /**
     * The key here is userName itself. A payload written for ShareInfo's miniProgram_UserName key
     * would leave this field null.
     */
    @SerializedName("userName")
    private String mUserName;

    @SerializedName("path")
    private String mPath;

    /**
     * Kept as an opaque string, and this class neither parses nor checks it.
     */
    @SerializedName("extraData")
    private String mExtraData;

    public String getDescription() {
        return mDescription;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLink() {
        return mLink;
    }

    public String getPath() {
        return mPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setExtraData(String extraData) {
        mExtraData = extraData;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

}
