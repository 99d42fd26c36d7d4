/*
 * Wraps the guest-creation answer around the new guest user's data object.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of /Anonymous: the new guest user with its tokens.
 */
public class CreateAnonymousUserResponse extends BaseAccountModel
{
    /**
     * Null when the answer has no data.
     */
    @SerializedName("data")
    private CreateAnonymousUserResponseData data;

    public CreateAnonymousUserResponseData getData()
    {
        return data;
    }
}
