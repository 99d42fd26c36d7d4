/*
 * Carries a single boolean in data.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

/**
 * Answer of /account/canmodifyusername: whether the user name may still be changed.
 */
public class CanModifyUserNameResponse extends BaseAccountModel
{
    /**
     * A primitive, so a missing data key reads as false, the same as a change not being allowed.
     */
    @SerializedName("data")
    private boolean data;

    public boolean getData()
    {
        return data;
    }
}
