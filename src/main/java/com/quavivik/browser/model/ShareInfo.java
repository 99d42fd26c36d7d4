/*
 * Carries share parameters decoded from JSON by Gson: a target platform, a link, a title and a
 * description, an image given as a URL or as base64 text, a web view URL, and the user name, path
 * and extra data of a mini program. Each getter and setter passes its value through unchanged,
 * with no checks. A key missing from the JSON leaves its field null.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class ShareInfo implements BaseJSModelData {

    @SerializedName("platform")
    private String mPlatform;

    @SerializedName("link")
    private String mLink;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("imageUrl")
    private String mImageUrl;

    /**
     * Image data carried as base64 text, kept apart from mImageUrl. Nothing here prefers one over
     * the other, so both can be set at once.
     */
    @SerializedName("base64Image")
    private String mBase64Image;

    /**
     * The JSON key is webviewUrl, with a lowercase v. Gson matches keys exactly, so a payload that
     * sends webViewUrl leaves this field null.
     */
    @SerializedName("webviewUrl")
    private String mWebViewUrl;

    /**
     * The JSON keys for user name and path carry a miniProgram_ prefix that the field and accessor
     * names leave out. For example, getUserName returns the value sent as miniProgram_UserName.
     */
    @SerializedName("miniProgram_UserName")
    private String mUserName;

    @SerializedName("miniProgram_Path")
    private String mPath;

    /**
     * Kept as a plain string, and the accessors pass it through unchanged.
     */
    @SerializedName("extraData")
    private String mExtraData;

    public String getBase64Image() {
        return mBase64Image;
    }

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

    public String getPlatform() {
        return mPlatform;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getWebViewUrl() {
        return mWebViewUrl;
    }

    public void setBase64Image(String base64Image) {
        mBase64Image = base64Image;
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

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setWebViewUrl(String webViewUrl) {
        mWebViewUrl = webViewUrl;
    }

}
