/*
 * A dialog that shows a help image while selecting, widened to the screen width, which closes only
 * through its close button or the back key.
 */
package com.quavivik.supermenu.view.client;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavivik.supermenu.R;

/**
 * desc   : 选中时的帮助提示
 */
public class SelectableSplash extends Dialog {
    public SelectableSplash(Context context) {
        super(context, R.style.sword_dialog_common);
    }

    @Override
    public void onBackPressed() {
        // Dismisses directly, because setCancelable(false) would otherwise make the back key do
        // nothing.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sword_popup_splash, null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Widens the window to the full display width.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(lp);
        setContentView(view);
        ((ImageView) view.findViewById(R.id.sword_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
