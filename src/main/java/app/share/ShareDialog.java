/*
 * A bottom-anchored, full-width share panel dialog that wraps SharePanelView. A static showing
 * flag, shared by every instance, makes show() a no-op while any ShareDialog is up; dismiss,
 * cancel and window detach clear it.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.share.R;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.SharePanelView;
import com.quavivik.share.model.ShareModel;

public class ShareDialog extends Dialog {
    private SharePanelView panelView;
    /**
     * 全局用来标识panel dialog是否被show出来了，
     * 在show、dismiss和cancel的时候更新这个值
     */
    private static boolean showing = false;
    /**
     * An optional window height in pixels that show() applies only when it is positive; otherwise
     * the window keeps its current height.
     */
    public int height;

    public ShareDialog(Activity context,
                       ShareModel shareModel , ShareConfig config) {
        this(context, R.style.DialogPanel,shareModel,config);
    }

    public ShareDialog(final Activity context, int themeResId,
                       ShareModel shareModel , ShareConfig config) {
        super(context, themeResId);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.share_panel_dialog);
        panelView = (SharePanelView) findViewById(R.id.share_panel_dialog);
        panelView.setShareConfig(config);
        panelView.setShareParams(context,shareModel);
        // The panel's own cancel action goes through dismiss() so that the static flag is reset.
        panelView.setOnCancelListener(new SharePanelView.CancelListener() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        panelView.setShareTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        panelView.setShareTitle(title);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void cancel() {
        super.cancel();
        showing = false;
    }

    @Override
    public void onDetachedFromWindow() {
        // Detach also clears the flag, so a window removed without dismiss or cancel does not
        // block later panels.
        super.onDetachedFromWindow();
        showing = false;
    }

    @Override
    public void show() {
        // A second show while any panel is up returns before touching the window.
        if (showing) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogPanelAnimation);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Width comes from the system display metrics, so the panel spans the full screen
            // width.
            lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (height > 0) {
                lp.height = height;
            }
            window.setAttributes(lp);
        }
        super.show();
        showing = true;
    }
}
