package app.user.status

/**
 * Each callback gets the flag as re-read from preferences when dispatched, not the setter's
 * argument.
 */
interface SecurityStatusListener {

    /**
     * 密码设置状态变化

     * @param isSet 是否设置
     */
    fun onPasswordSetChanged(isSet: Boolean)

    /**
     * 实名设置状态变化

     * @param isSet 是否设置
     */
    fun onRealNameChanged(isSet: Boolean)

    /**
     * 支付密码设置状态变化

     * @param isSet 是否设置
     */
    fun onPayPasswordChanged(isSet: Boolean)
}
