package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * The guide over the player: a hint for the step, gone on a tap.
 */
public class OCSGuideView extends TextView implements View.OnClickListener {

    public interface OnGuideDismissListener {
        void onShowControl();

        void onDismiss(View view);
    }

    private OnGuideDismissListener listener;

    public OCSGuideView(Context context) {
        super(context);
        setBackgroundColor(0xCC000000);
        setTextColor(0xFFFFFFFF);
        setOnClickListener(this);
    }

    public void setOnDismissListener(OnGuideDismissListener listener) {
        this.listener = listener;
    }

    /** Step 0 tells to answer the page's question, step 1 how to use the controls. */
    public void setStep(int step) {
        setText(step == 0 ? R.string.ocs_msg_start_question : R.string.ocs_guide_controls);
        if (step == 1 && listener != null) {
            listener.onShowControl();
        }
    }

    public void dismiss() {
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
