/*
 * Callbacks that ClassXAccountManager passes login, profile-update and logout events to.
 */
package classx.account

import com.quavivik.account.api.model.UserInfo

/**
 * description: 账号监听器
 */
interface AccountListener {

    fun onLogin(userInfo: UserInfo?)

    fun onUserInfoUpdated(userInfo: UserInfo?)

    fun onLogout()
}
