/*
 * Wraps the basic-info answer around the user's profile data.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of GET /user/basic_info.
 */
public class GetUserBasicInfoResponse extends BaseAccountModel
{
    /**
     * Null when the answer has no data.
     */
    @SerializedName("data")
    private GetUserBasicInfoResponseData data;

    public GetUserBasicInfoResponseData getData()
    {
        return data;
    }
}
