/*
 * Builds and shows QuestionDialog instances and short centred toasts. Each dialog method sets the
 * description, cancelability and buttons, calls show, and returns the dialog so the caller can
 * dismiss it later.
 */
package app.evaluation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import player.ui.QuestionDialog;

/**
 * toast、dialog等通用函数
 */
public final class DialogUtils {

    public static QuestionDialog showConfirmDialog(Context context, String content, String btnLeftText,
                                                   View.OnClickListener leftButtonListener) {
        QuestionDialog dialog = new QuestionDialog(context);
        dialog.setFirstDescription(content);
        dialog.setCancelable(true);
        dialog.setLeftButton(btnLeftText, leftButtonListener);
        // Only the left button remains, so leftButtonListener is the only button action this
        // dialog offers.
        dialog.hideRightButton();
        dialog.show();

        return dialog;
    }

    public static QuestionDialog showTwoButtonDialog(Context context, String content, String leftText, String rightText,
                                                     View.OnClickListener leftButtonListener, View.OnClickListener rightButtonListener) {
        QuestionDialog dialog = new QuestionDialog(context);
        dialog.setFirstDescription(content);
        dialog.setCancelable(true);
        dialog.setLeftButton(leftText, leftButtonListener);
        dialog.setRightButton(rightText, rightButtonListener);
        dialog.show();

        return dialog;
    }

    public static QuestionDialog showCancelableDialog(Context context, String content, boolean cancelable,
                                                      View.OnClickListener... listeners) {
        QuestionDialog dialog = new QuestionDialog(context);
        dialog.setFirstDescription(content);
        // Only this variant sets a text size; the other two keep the dialog's own default.
        dialog.setFirstDescriptionSize(15.0f);
        dialog.setCancelable(cancelable);
        dialog.setLeftButton("取消", listeners[0]);
        dialog.setRightButton("确定", listeners[1]);
        dialog.show();

        return dialog;
    }


    public static void showToastRes(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
