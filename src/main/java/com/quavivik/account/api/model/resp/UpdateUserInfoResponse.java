/*
 * Wraps the profile-update answer around its per-field status object.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of PUT /user/basic_info, with a status per changed field.
 */
public class UpdateUserInfoResponse extends BaseAccountModel
{
    /**
     * Null when the answer has no data.
     */
    @SerializedName("data")
    private UpdateUserInfoResponseData data;

    public UpdateUserInfoResponseData getData()
    {
        return data;
    }
}
