/*
 * A Gson-mapped BaseJSModelData bean holding cookie, password and platform strings under the JSON
 * keys in its annotations; nothing is validated, so each getter returns null until it is set or
 * deserialized.
 */
package com.quavivik.account.html5.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class LoginSuccessResult implements BaseJSModelData {
    @SerializedName("cookie")
    private String mCookie;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("platform")
    private String mPlatform;

    public String getCookie() {
        return mCookie;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPlatform(){
        return mPlatform;
    }

    public void setCookie (String cookie){
        this.mCookie = cookie;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPlatform(String platform){
        this.mPlatform = platform;
    }
}
