package com.mitalia.classx.account

import android.content.Context
import classx.account.AppInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.mitalia.classx.framework.provider.AccessTokenService

/**
 * Registered under this route path, so lookups by path depend on the string staying the same.
 */
@Route(path = "/account/accessToken", name = "AccessTokenService")
class AccessTokenServiceImpl : AccessTokenService {
    override fun init(context: Context?) {

    }

    override fun getAccessToken(): String {
        // Returns the access token, or an empty string when it is null, so callers never get null.
        return AppInfo.instance.getAccessToken() ?: ""
    }
}
