/*
 * Builds its whole layout in code, with no XML: a centred, dimmed column holding a tip text above
 * a continue button. A tap on the button goes to the listener set through
 * setOcsNotWifiClickListener, and dismiss only hides the view.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import lib.framework.ocs.player.listener.NotWifiListener;

/**
 * Asks whether to go on playing over a mobile network.
 */
public class OCSNotWifiTipsDialog extends LinearLayout {
    private NotWifiListener listener;

    public OCSNotWifiTipsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        TextView tip = new TextView(context);
        tip.setTextColor(0xFFFFFFFF);
        tip.setText(R.string.ocs_not_wifi_tips);
        addView(tip);
        Button play = new Button(context);
        play.setText(R.string.ocs_not_wifi_continue);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the tap happens, so a listener set after the button is
                // built still gets it; with no listener set, a tap does nothing.
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
        addView(play);
    }

    public void setOcsNotWifiClickListener(NotWifiListener listener) {
        this.listener = listener;
    }

    /**
     * GONE hides the dialog and frees its room, but it stays attached and can be shown again by
     * making it visible.
     */
    public void dismiss() {
        setVisibility(GONE);
    }
}
