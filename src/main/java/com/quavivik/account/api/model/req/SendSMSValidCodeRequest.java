/*
 * Request asking for a verification code to be sent to a phone number. sendType picks the purpose
 * from the SMS_AUTHCODE constants, msgType picks the delivery channel, and mobile is the target.
 * The Builder fixes sendType in its constructor and defaults msgType to MSG_TYPE_SMS. It chains
 * setMobile and setMsgType before build copies all three values.
 */
package com.quavivik.account.api.model.req;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendSMSValidCodeRequest implements Serializable
{
    // 短信验证码类型
    public static final int SMS_AUTHCODE_TYPE_REGISTER = 1000;
    public static final int SMS_AUTHCODE_TYPE_LOGIN = 1001;
    public static final int SMS_AUTHCODE_TYPE_MODIFY_PWD = 1002;
    public static final int SMS_AUTHCODE_TYPE_RESET_PWD = 1003;
    public static final int SMS_AUTHCODE_TYPE_BIND_PHONE = 1004;
    public static final int SMS_AUTHCODE_TYPE_UNBIND_PHONE = 1005;
    public static final int SMS_AUTHCODE_TYPE_REBIND_PHONE = 1006;
    public static final int SMS_SUTHCODE_TYPE_FAST_LOGIN = 1007;

    /**
     * Values for msgType; the builder uses MSG_TYPE_SMS unless setMsgType says otherwise.
     */
    public static final int MSG_TYPE_SMS = 1;
    public static final int MSG_TYPE_VOICE = 2;

    // / sendType,发送类型,取值为上面的短信验证码类型,必填
    @SerializedName("send_type")
    private final int sendType;

    // / mobile，手机号码,必填
    @SerializedName("mobile")
    private final String mobile;

    @SerializedName("msg_type")
    private final int msgType;

    private SendSMSValidCodeRequest(Builder builder)
    {
        sendType = builder.sendType;
        mobile = builder.mobile;
        msgType = builder.msgType;
    }

    public String getMobile()
    {
        return mobile;
    }

    public int getMsgType()
    {
        return msgType;
    }

    public int getSendType()
    {
        return sendType;
    }

    @Override
    public String toString()
    {
        return "SendSMSValidCodeRequest{" + "sendType=" + sendType + ", mobile='" + mobile + '\'' + ", msgType=" + msgType + '}';
    }

    public static class Builder
    {
        public int sendType;
        public String mobile;
        public int msgType;

        /**
         * sendType is not checked against the constants, so any int is stored; mobile stays null
         * until setMobile is called.
         */
        public Builder(int sendType)
        {
            this.sendType = sendType;
            this.msgType = MSG_TYPE_SMS;
        }

        public SendSMSValidCodeRequest build()
        {
            return new SendSMSValidCodeRequest(this);
        }

        public Builder setMobile(String mobile)
        {
            this.mobile = mobile;
            return this;
        }

        /**
         * Overrides the MSG_TYPE_SMS default; for example, setMsgType(MSG_TYPE_VOICE) stores 2,
         * and other ints pass through unchecked as well.
         */
        public Builder setMsgType(int msgType)
        {
            this.msgType = msgType;
            return this;
        }
    }
}
