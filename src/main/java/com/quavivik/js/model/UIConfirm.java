/*
 * Gson-bound confirm request: a title, a message, and two button titles from the keys
 * positiveButtonTitle and negativeButtonTitle.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class UIConfirm implements BaseJSModelData {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    /**
     * Each button label has its own key, and an absent key leaves its field null, so the two
     * labels are filled independently of each other.
     */
    @SerializedName("positiveButtonTitle")
    private String mPositiveButtonTitle;

    /**
     * The title and message keys match UIAlert, which carries a single buttonTitle in place of
     * this pair.
     */
    @SerializedName("negativeButtonTitle")
    private String mNegativeButtonTitle;

    public String getMessage() {
        return mMessage;
    }

    public String getNegativeButtonTitle() {
        return mNegativeButtonTitle;
    }

    public String getPositiveButtonTitle() {
        return mPositiveButtonTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setNegativeButtonTitle(String negativeButtonTitle) {
        this.mNegativeButtonTitle = negativeButtonTitle;
    }

    public void setPositiveButtonTitle(String positiveButtonTitle) {
        this.mPositiveButtonTitle = positiveButtonTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
