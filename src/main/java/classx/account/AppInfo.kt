package classx.account

import android.app.Application
import android.content.Context

/**
 * Every getter forwards to one shared AccountManager, so its name does not describe what it
 * returns; read the delegated call.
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

    /**
     * Returns the session token, not an application name.
     */
    fun getAppName(): String? {
        return impl.getSessionToken()
    }

    fun getVersionName(): String? {
        return impl.getAccessToken()
    }

    fun getChannel(): String? {
        return impl.getUserId()
    }

    fun init(app: Application) {
        impl.initialize(app)
    }

    fun initContext(context: Context) {
        impl.startAccountCenter(context)
    }

    fun isForeground(): Boolean {
        return impl.isLoggedIn()
    }

    /**
     * Returns the delegate's numeric user id, not a start time.
     */
    fun getStartTime(): Long {
        return impl.getUserIdLong()
    }

    fun release() {
        impl.logout()
    }

}
