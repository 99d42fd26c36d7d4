/*
 * Dialog base that removes the title bar, sets a plain ColorDrawable window background during
 * construction, and can be told to ignore the back key.
 */
package app.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class BaseDialog extends Dialog {

    public boolean blockBackPress;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.initWindow();
    }

    public void initWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onBackPressed() {
        // While blockBackPress is true, the back key does nothing, so it cannot dismiss the
        // dialog.
        if (!this.blockBackPress) {
            super.onBackPressed();
        }
    }
}
