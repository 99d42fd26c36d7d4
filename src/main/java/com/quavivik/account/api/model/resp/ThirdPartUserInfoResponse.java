/*
 * Wraps the list of bound third-party accounts.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

import java.util.List;

/**
 * Answer of GET /thirdparty: the third-party accounts bound to the user.
 */
public class ThirdPartUserInfoResponse extends BaseAccountModel
{
    /**
     * Null when the key is absent, which is not the same as an empty list.
     */
    @SerializedName("data")
    private List<ThirdPartUserInfoResponseData> data;

    public List<ThirdPartUserInfoResponseData> getData()
    {
        return data;
    }
}
