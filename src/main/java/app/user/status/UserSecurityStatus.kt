/*
 * Stores three per-user flags (password set, pay password set, real name set) in preferences. Each
 * key is a fixed prefix plus the current AccountManager userId, so reads and writes follow
 * whichever user is current at call time. Each setter writes its flag and then dispatches an event
 * of the matching type. onDispatch reports the flag re-read from preferences to each observer as a
 * SecurityStatusListener.
 */
package app.user.status

import account.sdk.AccountManager
import app.base.AppConfig
import app.observer.ObserverRegistry
import com.quavivik.common.preference.PreferenceHelper

/**
 * 用户安全状态
 */
object UserSecurityStatus : ObserverRegistry() {
    /**
     * Event types sent by the setters and matched in onDispatch; onDispatch ignores any other
     * type.
     */
    val TYPE_PASSWORD = 0
    val TYPE_PAY_PASSWORD = 1
    val TYPE_REAL_NAME = 2

    /**
     * For userId 42 this gives isSetPassword_42; removeStatusKeys clears only the keys of the user
     * current when it runs.
     */
    val passwordKey:String
        get() = "isSetPassword_" + AccountManager.getInstance().userId

    val payPasswordKey:String
        get() = "isHasPayPassword_" + AccountManager.getInstance().userId

    val realNameKey:String
        get() = "isRealNameSet_" + AccountManager.getInstance().userId

    /**
     * An absent key reads as false, so an unknown user counts as not set.
     */
    val isPasswordSet:Boolean
        get() = PreferenceHelper.getInstance(AppConfig.getInstance().appContext).getBoolean(passwordKey, false)

    val isRealNameSet:Boolean
        get() = PreferenceHelper.getInstance(AppConfig.getInstance().appContext).getBoolean(realNameKey, false)

    val isPayPasswordSet:Boolean
        get() = PreferenceHelper.getInstance(AppConfig.getInstance().appContext).getBoolean(payPasswordKey, false)

    fun removeStatusKeys() {
        PreferenceHelper.getInstance(AppConfig.getInstance().appContext).remove(passwordKey)
        PreferenceHelper.getInstance(AppConfig.getInstance().appContext).remove(payPasswordKey)
        PreferenceHelper.getInstance(AppConfig.getInstance().appContext).remove(realNameKey)
    }

    override fun onDispatch(observer: Any, type: Int, previousData: Any?, currentData: Any?, vararg parameters: Any?) {
        // Every registered observer must implement SecurityStatusListener, or this cast throws.
        val listener = observer as SecurityStatusListener
        if (type == TYPE_PASSWORD) {
            listener.onPasswordSetChanged(isPasswordSet)

        } else if (type == TYPE_PAY_PASSWORD) {
            listener.onPayPasswordChanged(isPayPasswordSet)

        } else if (type == TYPE_REAL_NAME) {
            listener.onRealNameChanged(isRealNameSet)
        }
    }

    fun setPasswordSet(isSet: Boolean) {
        // The write comes before dispatch because onDispatch re-reads the stored flag rather than
        // using isSet.
        PreferenceHelper.getInstance(AppConfig.getInstance().appContext).putBoolean(passwordKey, isSet)
        dispatchEvent(TYPE_PASSWORD)
    }

    fun setRealNameSet(isSet: Boolean) {
        PreferenceHelper.getInstance(AppConfig.getInstance().appContext).putBoolean(realNameKey, isSet)
        dispatchEvent(TYPE_REAL_NAME)
    }

    fun setPayPasswordSet(isSet: Boolean) {
        PreferenceHelper.getInstance(AppConfig.getInstance().appContext).putBoolean(payPasswordKey, isSet)
        dispatchEvent(TYPE_PAY_PASSWORD)
    }
}
