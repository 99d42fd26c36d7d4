/*
 * Shows one non-cancelable token-invalid dialog on the current activity and logs out when its
 * button is pressed. Weak references to the dialog and its activity let both be collected. A new
 * dialog is built whenever either reference is gone or the current activity has changed.
 */
package app.dialog

import android.app.Activity
import android.view.View
import classx.account.AppInfo
import app.dialog.view.CommonDialog
import com.mitalia.classx.framework.util.ClassXActivityManager
import com.mitalia.player.R
import java.lang.ref.WeakReference

/**
 * Token 失效弹框辅助工具。
 * 管理 Token 失效对话框的显示，同一 Activity 复用同一个弹框。
 */
object TokenInvalidDialogHelper {

    private var dialogRef: WeakReference<CommonDialog>? = null
    private var activityRef: WeakReference<Activity>? = null

    /**
     * 关闭弹框并调用 AppInfo 的 release()。
     */
    private fun dismissAndLogout(tokenDialog: CommonDialog, v: View?) {
        // The dialog is dismissed before AppInfo.instance.logout() is called, and the clicked view
        // is not used.
        tokenDialog.dismiss()
        AppInfo.instance.logout()
    }

    fun showTokenInvalidDialog() {
        // Reuse needs both references to be live and the stored activity to equal what
        // getActivity(true) returns now. For example, after moving to another activity, a fresh
        // dialog is built there.
        val isSameActivity = dialogRef != null
                && activityRef != null
                && dialogRef!!.get() != null
                && activityRef?.get() != null
                && activityRef?.get() == ClassXActivityManager.INSTANCE.getActivity(true)
        if (!isSameActivity) {
            activityRef = WeakReference(ClassXActivityManager.INSTANCE.getActivity(true))
            val tokenDialog = CommonDialog(activityRef?.get(), CommonDialog.BUTTON_MODE_ONE)
            dialogRef = WeakReference(tokenDialog)
            tokenDialog.apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setDescriptionRes(R.string.classx_app_main_token_invalidate)
                setCenterButtonText(R.string.classx_app_main_token_invalidate_btn)
                setCenterButtonListener { v -> dismissAndLogout(tokenDialog, v) }
            }
        }
        // The isShowing check keeps repeated calls from showing the same dialog again.
        if (!dialogRef!!.get()!!.isShowing) {
            dialogRef?.get()?.show()
        }
    }
}
