/*
 * Singleton facade over one account manager held in the companion, so every caller sees the same
 * account state. It forwards login checks, user data, listeners, setup and logout to that manager.
 */
package classx.account

import android.app.Application
import android.content.Context

/**
 * Every getter forwards to one shared ClassXAccountManager.
 */
class AppInfo private constructor(){
    companion object {
        @JvmStatic
        private val impl = ClassXAccountManager()

        @JvmStatic
        val instance = AppInfo()
    }

    fun addObserver(observer: AccountListener) {
        impl.addAccountListener(observer)
    }

    fun getUserName(): String? {
        return impl.getUserName()
    }

    fun getOrgCode(): String? {
        // Returns the manager's access token.
        return impl.getAccessToken()
    }

    fun getAccessToken(): String? {
        // Returns the manager's getUserId string; the numeric id comes from getUserId below,
        // through getUserIdLong.
        return impl.getUserId()
    }

    fun init(app: Application) {
        impl.initialize(app)
    }

    fun initContext(context: Context) {
        // Starts the account center with the given Context, unlike init, which takes the
        // Application.
        impl.startAccountCenter(context)
    }

    fun isLoggedIn(): Boolean {
        return impl.isLoggedIn()
    }

    fun getUserId(): Long {
        return impl.getUserIdLong()
    }

    fun logout() {
        impl.logout()
    }

}
