/*
 * Keeps at most one full-screen translucent loading dialog, built from the js_loading_dialog
 * layout and shown or dismissed on request.
 */
package app.bridge;

import android.app.Dialog;
import android.content.Context;

import com.quavivik.js.R;

public class LoadingDialog {
    public static LoadingDialog instance = new LoadingDialog();
    public Dialog dialog;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShowing() {
        return (dialog != null && dialog.isShowing());
    }

    public void show(Context context) {
        // Any earlier dialog is dismissed first so a repeated show does not leave two overlays; a
        // failure there is only printed.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dialog = null;
        }
        try {
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.js_loading_dialog);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            dialog = null;
        }
    }

}
