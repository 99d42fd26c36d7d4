/*
 * Carries one boolean that says whether a proposed user name may be used.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of /account/username/validation: whether the name is valid and free.
 */
public class ValidUserNameResponse extends BaseAccountModel
{
    /**
     * Reads as false when absent, the same as a rejected name.
     */
    @SerializedName("data")
    private boolean data;

    public boolean getData()
    {
        return data;
    }
}
