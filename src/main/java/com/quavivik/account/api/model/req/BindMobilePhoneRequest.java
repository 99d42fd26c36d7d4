/*
 * Immutable request carrying the signed-in user's token together with a phone number and the SMS
 * code sent to it, under the Gson names access_token, mobile and sms_code. The Builder constructor
 * takes all three, and build copies them into final fields.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BindMobilePhoneRequest implements Serializable
{
    // 必须属性
    // / accessToken,用户登录后,系统为其分配的accessToken
    @SerializedName("access_token")
    private final String accessToken;

    // / 手机号码
    @SerializedName("mobile")
    private final String mobile;

    // / 短信验证码
    @SerializedName("sms_code")
    private final String smsCode;

    /**
     * Private, so build is the only way to make an instance; it copies the builder's fields at
     * that moment, and later builder changes do not reach it.
     */
    private BindMobilePhoneRequest(Builder builder)
    {
        accessToken = builder.accessToken;
        mobile = builder.mobile;
        smsCode = builder.smsCode;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getSmsCode()
    {
        return smsCode;
    }

    @Override
    public String toString()
    {
        return "BindMobilePhoneRequest{" + "accessToken='" + accessToken + '\'' + ", mobile='" + mobile + '\'' + ", smsCode='" + smsCode
            + '\'' + '}';
    }

    public static class Builder
    {
        public String accessToken;
        public String mobile;
        public String smsCode;

        /**
         * The argument order is token, mobile, code; all three are Strings, so swapping two still
         * compiles. Nulls are stored unchecked.
         */
        public Builder(String accessToken, String mobile, String smsCode)
        {
            this.accessToken = accessToken;
            this.mobile = mobile;
            this.smsCode = smsCode;
        }

        public BindMobilePhoneRequest build()
        {
            return new BindMobilePhoneRequest(this);
        }
    }
}
