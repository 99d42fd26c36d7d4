/*
 * A dialog fragment that cannot be cancelled by the user and shows a tip, plus an optional
 * percentage label, over a transparent window with no dimming. newInstance stores the progress
 * flag and the tip in the arguments, and onCreateView reads them when it inflates the layout.
 * setProgress changes the label only after the view exists. A listener that is registered before
 * the dialog is shown gets onShow when the view is created and onHide when the view is destroyed.
 */
package com.dorvoto.xyjpclass.player.mode

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mitalia.player.R

class HintFragment : DialogFragment() {

    interface LoadingListener {
        fun onShow()
        fun onHide()
    }

    private var progressText: TextView? = null
    private var listener: LoadingListener? = null
    private var tipText: TextView? = null

    /**
     * Formats the value as a percentage, so 42 becomes "42%". Before onCreateView has run, the
     * label is still null and the call does nothing.
     */
    fun setProgress(progress: Int) {

        progressText?.text = "$progress%"
    }

    fun setLoadingListener(listener: LoadingListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        listener?.onShow()
        // With this false, the back key and taps outside the dialog do not close it. Only a
        // dismiss call from code can remove it.
        isCancelable = false
        var rootView = inflater.inflate(R.layout.player_view_progress, container, false)
        progressText = rootView.findViewById<TextView>(R.id.progress_text)
        tipText = rootView.findViewById<TextView>(R.id.tip_text)
        // If the arguments or the flag are missing, the check fails and the progress label is
        // hidden with GONE.
        progressText?.visibility = if(arguments?.getBoolean("isShowProgress") == true) View.VISIBLE else View.GONE

        // A missing tip shows empty text instead of null.
        tipText?.text = arguments?.getString("tip") ?: ""
        return rootView
    }

    override fun onDestroyView() {
        listener?.onHide()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // no dimming behind the dialog
        val window = dialog?.window
        val windowParams = window?.attributes
        windowParams?.dimAmount = 0f
        window?.attributes = windowParams
    }

    companion object {
        fun newInstance(isShowProgress: Boolean, tip: String): HintFragment {
            val fragment = HintFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putBoolean("isShowProgress", isShowProgress)
            fragment.arguments?.putString("tip", tip)
            return fragment
        }
    }
}
