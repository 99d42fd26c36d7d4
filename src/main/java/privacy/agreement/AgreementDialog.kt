/*
 * Builds one policy dialog whose layout and wiring depend on dialogType. Types 1 and 2 load policy
 * HTML into a WebView, type 3 shows an update tip and type 4 a refusal tip, and each tip has three
 * tappable agreement names. The constructor inflates and wires the views at once, so the type is
 * fixed at construction. loadContent must then attach the DialogActionDispatcher, because the
 * button and close handlers forward to it and do nothing until it is set. Tip text is formatted
 * from string resources, and each link span is placed by searching the formatted result for its
 * name.
 */
package privacy.agreement

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mitalia.player.R
import app.privacy.dialog.PolicyInfo
import app.privacy.dialog.PrivacyDialogManager

/**
 * dialogType: 1、2 为协议弹窗（1 显示底部按钮，2 显示关闭按钮），3 为更新提示，4 为拒绝提示
 */
class AgreementDialog(context: Context, private val dialogType: Int) : Dialog(context) {

    private lateinit var btnNo: Button
    lateinit var btnOk: Button
    lateinit var btnLine: View
    lateinit var btnView: View
    /**
     * Found only for types 1 and 2 and null otherwise, which loadContent checks before loading.
     */
    private var webView: WebView? = null
    /**
     * Found for types 1 and 2 but visible only for type 2.
     */
    private var closeView:  ImageView? = null
    /**
     * The update and refusal tip views are assigned only for types 3 and 4, and stay null for
     * other types.
     */
    private var updateTipView: TextView? = null
    private var refuseTipView: TextView? = null

    /**
     * Assigned by loadContent. While it is null, every click handler is a no-op.
     */
    private var listener: PrivacyDialogManager.DialogActionDispatcher? = null

    /**
     * The property initializers above run before this block, so the views that initViews assigns
     * are not reset to null afterwards. Moving this block above them would undo those assignments.
     */
    init {
        initViews()
    }

    fun onOkClick(view: View?) {
        listener?.onRefuse()
    }

    fun onNoClick(view: View?) {
        listener?.onConfirm()
    }

    /**
     * Forwards a dismiss request to the dispatcher rather than closing the dialog directly.
     */
    fun onCloseClick(view: View?) {
        listener?.onDismiss()
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no app does.
     */
    fun openUserAgreement(view: View?) {
        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse("https://terms.example/terms/user")
        )
        context.startActivity(intent)
    }

    fun openPrivacyPolicy(view: View?) {
        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse("https://terms.example/terms/privacy")
        )
        context.startActivity(intent)
    }

    fun openChildPolicy(view: View?) {
        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse("https://terms.example/terms/child")
        )
        context.startActivity(intent)
    }

    /**
     * Opens the same page as openUserAgreement. The FromUpdate openers are bound to the update
     * tip's spans, and the others to the refusal tip's spans.
     */
    fun openUserAgreementFromUpdate(view: View?) {
        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse("https://terms.example/terms/user")
        )
        context.startActivity(intent)
    }

    fun openPrivacyPolicyFromUpdate(view: View?) {
        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse("https://terms.example/terms/privacy")
        )
        context.startActivity(intent)
    }

    fun openChildPolicyFromUpdate(view: View?) {
        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse("https://terms.example/terms/child")
        )
        context.startActivity(intent)
    }

    /**
     * Fills the refusal template's three format arguments, in order, with the user, privacy and
     * child agreement names. It then colours the whole text and turns each name into a link. Span
     * positions come from indexOf, so each link marks the name's first occurrence. For the text
     * "See A, B, C" with userStr "A", userStart is 4 and userEnd is 5. If a name does not appear,
     * indexOf returns -1 and setSpan throws IndexOutOfBoundsException.
     */
    private fun buildRefuseTip(): SpannableString {
        val userStr = context.getString(R.string.classx_app_user_agreement_name_1)
        val privacyStr = context.getString(R.string.classx_app_user_agreement_name_2)
        val childStr = context.getString(R.string.classx_app_user_agreement_name_3)
        val baseStr = context.getString(R.string.classx_app_user_agreement_refuse_tip1)

        val totalStr = String.format(baseStr, userStr, privacyStr, childStr)

        val userStart = totalStr.indexOf(userStr)
        val userEnd = userStart + userStr.length
        val privacyStart = totalStr.indexOf(privacyStr)
        val privacyEnd = privacyStart + privacyStr.length
        val childStart = totalStr.indexOf(childStr)
        val childEnd = childStart + childStr.length

        val ss = SpannableString(totalStr)

        val baseColor = ForegroundColorSpan(Color.parseColor("#333333"))
        // The base colour covers the full range from 0 to length, so any text outside the three
        // names stays grey.
        ss.setSpan(baseColor, 0, totalStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Each link span calls back into this dialog's opener with the tapped view.
        val userClick = ClickableLinkSpan(Color.parseColor("#F85146")) { this.openUserAgreement(it) }
        ss.setSpan(userClick, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyClick = ClickableLinkSpan(Color.parseColor("#F85146")) { this.openPrivacyPolicy(it) }
        ss.setSpan(privacyClick, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val childClick = ClickableLinkSpan(Color.parseColor("#F85146")) { this.openChildPolicy(it) }
        ss.setSpan(childClick, childStart, childEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return ss
    }

    /**
     * Built the same way as buildRefuseTip but from the update template, and its links call the
     * FromUpdate openers.
     */
    private fun buildUpdateTip(): SpannableString {
        val userStr = context.getString(R.string.classx_app_user_agreement_name_1)
        val privacyStr = context.getString(R.string.classx_app_user_agreement_name_2)
        val childStr = context.getString(R.string.classx_app_user_agreement_name_3)
        val baseStr = context.getString(R.string.classx_app_user_agreement_update_tip)
        val totalStr = String.format(baseStr, userStr, privacyStr, childStr)

        val ss = SpannableString(totalStr)

        // 设置文字颜色
        val baseColor = ForegroundColorSpan(Color.parseColor("#333333"))
        ss.setSpan(baseColor, 0, totalStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val userStart = totalStr.indexOf(userStr)
        val userEnd = userStart + userStr.length
        val privacyStart = totalStr.indexOf(privacyStr)
        val privacyEnd = privacyStart + privacyStr.length
        val childStart = totalStr.indexOf(childStr)
        val childEnd = childStart + childStr.length

        val userClick = ClickableLinkSpan(Color.parseColor("#F85146")) { this.openUserAgreementFromUpdate(it) }
        ss.setSpan(userClick, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyClick = ClickableLinkSpan(Color.parseColor("#F85146")) { this.openPrivacyPolicyFromUpdate(it) }
        ss.setSpan(privacyClick, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val childClick = ClickableLinkSpan(Color.parseColor("#F85146")) { this.openChildPolicyFromUpdate(it) }
        ss.setSpan(childClick, childStart, childEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return ss
    }

    /**
     * An unknown type falls back to the agreement layout but gets none of the type-specific wiring
     * below, because only types 1 to 4 are handled.
     */
    private fun initViews() {
        val layoutId = when (dialogType) {
            1, 2 -> R.layout.pplocy_dialog_agreement
            3 -> R.layout.pplocy_dialog_update
            4 -> R.layout.pplocy_dialog_refuse
            else -> R.layout.pplocy_dialog_agreement
        }

        // The content view must be set before any findViewById call, or every lookup returns null.
        setContentView(layoutId)

        // Every layout used here must contain these four ids. Otherwise the !! throws
        // NullPointerException during construction.
        btnNo = findViewById<Button>(R.id.btn_no)!!
        btnOk = findViewById<Button>(R.id.btn_ok)!!
        btnLine = findViewById<View>(R.id.user_agreement_line)!!
        btnView = findViewById<View>(R.id.btn_view)!!
        btnOk.setOnClickListener { this.onOkClick(it) }
        btnNo.setOnClickListener { this.onNoClick(it) }

        if (dialogType == 1 || dialogType == 2) {
            webView = findViewById(R.id.webView_policy)
            closeView = findViewById(R.id.iv_dismiss)
            closeView?.setOnClickListener { this.onCloseClick(it) }
            // Type 1 shows the bottom button row and its line and hides the close icon, and type 2
            // does the reverse.
            btnLine.visibility = if (dialogType == 1) View.VISIBLE else View.GONE
            btnView.visibility = if (dialogType == 1) View.VISIBLE else View.GONE
            closeView?.visibility = if (dialogType == 2) View.VISIBLE else View.GONE
        } else if (dialogType == 3) {
            updateTipView = findViewById(R.id.tv_user_tip_update)
            updateTipView?.text = buildUpdateTip()
            // LinkMovementMethod lets taps on the ClickableSpans reach their onClick. The
            // transparent highlight hides the press background.
            updateTipView?.movementMethod = LinkMovementMethod.getInstance()
            updateTipView?.highlightColor = context.resources.getColor(android.R.color.transparent)
        } else if (dialogType == 4) {
            refuseTipView = findViewById(R.id.tv_user_tip_refuse)
            refuseTipView?.text = buildRefuseTip()
            refuseTipView?.movementMethod = LinkMovementMethod.getInstance()
            refuseTipView?.highlightColor = context.resources.getColor(android.R.color.transparent)
        }

        // Taps outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false)
    }

    /**
     * The dispatcher is stored before any early return, so the buttons work for every type. HTML
     * loads only for types 1 and 2 when the WebView was found and the policy label is non-empty.
     */
    fun loadContent(info: PolicyInfo?, listener: PrivacyDialogManager.DialogActionDispatcher?) {
        this.listener = listener

        if (dialogType != 1 && dialogType != 2) {
            return
        }

        if (webView == null) {
            return
        }

        // A null info and a null label both fall through to the emptiness check and end the load.
        val content = info?.label ?: ""
        if (TextUtils.isEmpty(content)) {
            return
        }
        webView?.loadDataWithBaseURL("", content, "text/html", "UTF-8", "")
    }

    // 自定义 ClickableSpan 用于处理点击事件和文字颜色
    inner class ClickableLinkSpan(private val textColor: Int, private val clickListener: View.OnClickListener?) : ClickableSpan() {

        /**
         * With a null listener a tap does nothing.
         */
        override fun onClick(v: View) {
            clickListener?.onClick(v)
        }

        /**
         * Applies this span's own colour and an underline to its range, replacing the default link
         * colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = textColor
            ds.isUnderlineText = true
        }
    }
}
