/*
 * Picks the click handler for an edit screen from its update type. USERNAME, NICKNAME and EMAIL
 * each get their own listener built on EditClickListener, which keeps the activity the handlers
 * read input from and report results on.
 */
package account.edit.ui;

import android.view.View;

import com.quavivik.account.app.templates.EditTextUpdateActivity;

import account.edit.ui.click.EmailClickListener;
import account.edit.ui.click.NicknameClickListener;
import account.edit.ui.click.UsernameClickListener;

/**
 * 用来根据不同页面创建不同的点击事件的工具类
 *
 */

public class EditActionFactory
{

    public static View.OnClickListener createListener(EditTextUpdateActivity activity, EditTextUpdateActivity.EditTextUpdateType updateType)
    {
        View.OnClickListener result = null;
        // Any other type falls to default and returns null, so callers get no listener.
        switch (updateType)
        {
            case USERNAME:
                result = new UsernameClickListener(activity);
                break;
            case NICKNAME:
                result = new NicknameClickListener(activity);
                break;
            case EMAIL:
                result = new EmailClickListener(activity);
                break;
            default:
                break;
        }
        return result;
    }

    public static abstract class EditClickListener implements View.OnClickListener
    {
        public EditTextUpdateActivity activity;

        public EditClickListener(EditTextUpdateActivity activity)
        {
            this.activity = activity;
        }
    }
}
