/*
 * Starts the policy library's flow for an activity. It passes a config whose listener forwards
 * results to the caller's AgreementListener, and a factory the library calls to build each
 * AgreementDialog. The library's code selects the dialog type, and the dispatcher it supplies is
 * attached through loadContent.
 */
package privacy.agreement

import android.app.Activity
import com.quavivik.privacypolicy.process.LaunchType
import app.privacy.PolicyAgent
import app.privacy.PolicyConfig
import app.privacy.dialog.PolicyInfo
import app.privacy.dialog.PrivacyDialogManager

/**
 * @description :
 * 隐私弹窗触发入口
 */
object PrivacyAgreementLauncher {

    /**
     * The version passed to the builder is a fixed identifier; the adapter turns library callbacks
     * into AgreementListener calls.
     */
    fun showAgreement(act: Activity, launchType: LaunchType, listener: AgreementListener?) {

        val builder = PolicyConfig.PolicyConfigBuilder()
        builder.setVersion("ai_class")
        builder.setListener(AgreementCallbackAdapter(listener))

        PolicyAgent.showPolicy(
            act,
            PrivacyDialogManager { activity, policy, code, listener ->
                return@PrivacyDialogManager createDialog(act, activity, policy, code, listener)
            },
            builder.build(),
            launchType
        )
    }

    /**
     * 用于定义弹出的dialog样式、内容
     */
    private fun createDialog(
        act: Activity,
        activity: Activity,
        policy: PolicyInfo?,
        code: Int,
        listener: PrivacyDialogManager.DialogActionDispatcher?
    ): PrivacyDialogManager.DialogHolder {

        // 返回值为 AgreementDialog 的 dialogType
        val type = when (code) {
            11 -> {
                3
            }

            22 -> {
                2
            }

            // Codes 12, 2, 4 and 6 all map to the refusal tip. Any unlisted code gets the
            // agreement dialog with bottom buttons.
            12, 2, 4, 6 -> {
                4
            }

            else -> 1
        }

        // The dialog is built on act, the activity given to showAgreement, not on the activity the
        // library passes in.
        val dialog = AgreementDialog(act, type)
        dialog.loadContent(policy, listener)

        return PrivacyDialogManager.DialogHolder(dialog)
    }
}
