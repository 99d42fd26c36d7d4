/*
 * Request for editing profile fields (nickname, birthday, gender and signature), tied to an access
 * token. The Builder starts every string field null and gender at -1. Callers set the token and
 * nickname through chained setters and the other fields through the public fields, then build
 * copies them all. toMapping always adds the token and adds each other field only when it holds a
 * value, so unset fields are left out.
 */
package com.quavivik.account.api.model.req;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoRequest implements Serializable
{
    // 可选属性
    // 修改的用户昵称
    @SerializedName("nick_name")
    private String nickName;

    // / 用户生日
    @SerializedName("birthday")
    private String birthday;

    // / 用户性别,-1表示不修改
    @SerializedName("gender")
    private int gender;

    // 修改的签名
    @SerializedName("signature")
    private String signature;

    // 当前用户的accessToken
    @SerializedName("access_token")
    private String accessToken;

    private UpdateUserInfoRequest(Builder builder)
    {
        nickName = builder.nickName;
        birthday = builder.birthday;
        gender = builder.gender;
        signature = builder.signature;
        accessToken = builder.accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public int getGender()
    {
        return gender;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getSignature()
    {
        return signature;
    }

    /**
     * 获得添加了必需参数的数据集合
     *
     * @return 添加了必需参数的数据集合
     */
    public Map<String, Object> toMapping()
    {
        // A capacity of 8 leaves room for all five possible entries without a resize.
        Map<String, Object> map = new HashMap<>(8);
        map.put("access_token", getAccessToken());
        // Null and "" both count as empty; for example, a builder with only setAccessToken("t")
        // and setNickName("n") yields {access_token=t, nick_name=n}.
        if (!TextUtils.isEmpty(getNickName()))
        {
            map.put("nick_name", getNickName());
        }
        if (!TextUtils.isEmpty(getBirthday()))
        {
            map.put("birthday", getBirthday());
        }
        // -1 is the builder default meaning unset; any other value, including 0, is sent.
        if (getGender() != -1)
        {
            map.put("gender", getGender());
        }
        if (!TextUtils.isEmpty(getSignature()))
        {
            map.put("signature", getSignature());
        }
        return map;
    }

    @Override
    public String toString()
    {
        return "UpdateUserInfoRequest{" + "nickName='" + nickName + '\'' + ", birthday='" + birthday + '\'' + ", gender=" + gender
            + ", signature='" + signature + '\'' + ", accessToken='" + accessToken + '\'' + '}';
    }

    public static class Builder
    {

        public String nickName;
        public String birthday;
        /**
         * This must stay -1 by default, or toMapping would send a gender the caller never chose.
         */
        public int gender = -1;
        public String signature;
        public String accessToken;

        public Builder()
        {

        }

        public UpdateUserInfoRequest build()
        {
            return new UpdateUserInfoRequest(this);
        }

        public Builder setAccessToken(String accessToken)
        {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setNickName(String nickName)
        {
            this.nickName = nickName;
            return this;
        }
    }
}
