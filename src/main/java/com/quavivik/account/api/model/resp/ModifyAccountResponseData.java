/*
 * A single flag from the account-change answer.
 */
package com.quavivik.account.api.model.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether the user name was changed.
 */
public class ModifyAccountResponseData implements Serializable
{
    /**
     * False when the key is absent, just as when the name was not changed, so the two cases look
     * the same.
     */
    @SerializedName("username_update_status")
    private boolean isUsernameUpdateStatus;

    public boolean isUsernameUpdateStatus()
    {
        return isUsernameUpdateStatus;
    }
}
