/*
 * Gson-bound alert request with a title, a message and one button title, read from the keys title,
 * message and buttonTitle.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class UIAlert implements BaseJSModelData {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    /**
     * There is only one button title here; the two-button request, UIConfirm, uses positive and
     * negative titles instead.
     */
    @SerializedName("buttonTitle")
    private String mButtonTitle;

    public String getButtonTitle() {
        return mButtonTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.mButtonTitle = buttonTitle;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
