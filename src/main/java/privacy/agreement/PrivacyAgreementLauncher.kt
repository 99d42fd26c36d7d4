package privacy.agreement

import android.app.Activity
import com.quavivik.privacypolicy.process.LaunchType
import app.privacy.a
import app.privacy.dialog.b
import app.privacy.dialog.c_2

/**
 * @description :
 * 隐私弹窗触发入口
 */
object PrivacyAgreementLauncher {

    /**
     * The string passed to builder.b is a fixed identifier; the adapter turns library callbacks
     * into AgreementListener calls.
     */
    fun showAgreement(act: Activity, launchType: LaunchType, listener: AgreementListener?) {

        val builder = a.c_2()
        builder.b("ai_class")
        builder.c(AgreementCallbackAdapter(listener))

        e.i.v.b.d(
            act,
            c_2 { activity, policy, code, listener ->
                return@c_2 createDialog(act, activity, policy, code, listener)
            },
            builder.a(),
            launchType
        )
    }

    /**
     * 用于定义弹出的dialog样式、内容
     */
    private fun createDialog(
        act: Activity,
        activity: Activity,
        policy: b?,
        code: Int,
        listener: c_2.b?
    ): c_2.e_2 {

        // 返回值为 AgreementDialog 的 dialogType
        val type = when (code) {
            11 -> {
                3
            }

            22 -> {
                2
            }

            12, 2, 4, 6 -> {
                4
            }

            else -> 1
        }

        // The dialog is built on act, not the activity passed in by the library.
        val dialog = AgreementDialog(act, type)
        dialog.loadContent(policy, listener)

        return c_2.e_2(dialog)
    }
}
