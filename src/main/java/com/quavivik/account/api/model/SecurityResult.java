/*
 * Adds to the common account answer a "data" object with three flags, each mapped by Gson from its
 * snake_case key. A flag missing from the answer stays false, and securityUserInfo is null when
 * the answer has no data object.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.account.api.BaseAccountModel;

import java.io.Serializable;

/**
 * Answer of /user/security: which security settings the user has made.
 */
public class SecurityResult extends BaseAccountModel
{
    @SerializedName("data")
    private SecurityUserInfo securityUserInfo;

    public SecurityUserInfo getSecurityUserInfo()
    {
        return securityUserInfo;
    }

    /**
     * Serializable on its own, so the flags can be kept or passed without the surrounding answer.
     */
    public static class SecurityUserInfo implements Serializable
    {
        @SerializedName("is_changed_password")
        private boolean changedPassword;

        @SerializedName("is_set_pay_password")
        private boolean setPayPassword;

        @SerializedName("is_real_name_auth")
        private boolean realNameAuth;

        public boolean isChangedPassword()
        {
            return changedPassword;
        }

        public boolean isSetPayPassword()
        {
            return setPayPassword;
        }

        public boolean isRealNameAuth()
        {
            return realNameAuth;
        }
    }
}
