/*
 * Holds a message as it arrives in JSON, with each field bound to its JSON key through Gson's
 * SerializedName, and turns it into a msgbox Message through toMessage. The getters and setters
 * only read and write the raw values. toMessage copies all nine fields when it is called, so a
 * setter called afterwards does not change a Message that was already built.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.msgbox.domain.Message;

import java.sql.Timestamp;

public class AddMessageData implements BaseJSModelData {

    @SerializedName("userId")
    private long mUserID;

    @SerializedName("typeId")
    private int mTypeID;

    @SerializedName("msgId")
    private int mMsgId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("scheme")
    private String mScheme;

    @SerializedName("imageUrl")
    private String mImageUrl;

    @SerializedName("content")
    private String mContent;

    /**
     * A long taken as milliseconds since the epoch, because toMessage passes it to
     * java.sql.Timestamp. If the JSON leaves this key out, it stays 0 and becomes the epoch
     * instant itself.
     */
    @SerializedName("expiredTime")
    private long mExpiredTime;


    public String getContent() {
        return mContent;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getExpiredTime() {
        return mExpiredTime;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getMsgId() {
        return mMsgId;
    }

    public String getScheme() {
        return mScheme;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTypeID() {
        return mTypeID;
    }

    public long getUserID() {
        return mUserID;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setExpiredTime(long expiredTime) {
        mExpiredTime = expiredTime;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setMsgId(int msgId) {
        mMsgId = msgId;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTypeID(int typeID) {
        mTypeID = typeID;
    }

    public void setUserID(long userID) {
        mUserID = userID;
    }

    /**
     * Builds a new Message on every call. The user id and title go through the constructor and the
     * other seven fields through setters, so two calls give two separate objects.
     */
    public Message toMessage() {
        Message target = new Message(mUserID, mTitle);
        target.setMsgId(mMsgId);
        target.setTypeId(mTypeID);
        target.setDescription(mDescription);
        target.setScheme(mScheme);
        target.setImageUrl(mImageUrl);
        target.setContent(mContent);
        // Timestamp(long) reads its argument as milliseconds, so an mExpiredTime of 1000 gives an
        // instant one second after the epoch.
        target.setExpiredTime(new Timestamp(mExpiredTime));
        return target;
    }

}
