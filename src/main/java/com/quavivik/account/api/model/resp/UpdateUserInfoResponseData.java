/*
 * Only the nick name's status is read; any other field status in the answer is dropped.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The outcome of a profile update, one status per changed field.
 */
public class UpdateUserInfoResponseData implements Serializable
{
    /**
     * Null when the answer carries no nick name status.
     */
    @SerializedName("nick_name_status")
    private FieldStatus nickNameStatus;

    public FieldStatus getNickNameStatus()
    {
        return nickNameStatus;
    }

    /**
     * Whether one field was saved, and the reason when it was not.
     */
    public static class FieldStatus implements Serializable
    {
        /**
         * A primitive, so an absent success key reads as a failure; message then holds the reason,
         * or null.
         */
        @SerializedName("success")
        private boolean success;

        @SerializedName("message")
        private String message;

        public boolean isSuccess()
        {
            return success;
        }

        public String getMessage()
        {
            return message;
        }
    }
}
