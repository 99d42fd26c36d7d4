/*
 * Wraps the account-change answer around a data object that says whether the user name changed.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of PUT /account/.
 */
public class ModifyAccountResponse extends BaseAccountModel
{
    @SerializedName("data")
    private ModifyAccountResponseData data;

    public ModifyAccountResponseData getData()
    {
        return data;
    }
}
