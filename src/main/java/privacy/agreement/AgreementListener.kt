/*
 * The callback pair the adapter invokes with the outcome of the policy flow.
 */
package privacy.agreement

/**
 * @description :
 * 隐私弹窗回调
 */
interface AgreementListener {
    fun onRefuse()
    fun onAgree()
}
