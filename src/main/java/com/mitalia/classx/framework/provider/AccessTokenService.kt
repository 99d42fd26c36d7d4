/*
 * ARouter provider contract that hands callers the current access token as a non-null String.
 */
package com.mitalia.classx.framework.provider

import com.alibaba.android.arouter.facade.template.IProvider

interface AccessTokenService : IProvider {
    fun getAccessToken(): String
}
