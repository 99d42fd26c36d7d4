/*
 * Click listener that EditActionFactory.createListener returns for the EMAIL update type; it holds
 * the activity given through EditClickListener.
 */
package account.edit.ui.click;

import android.view.View;

import com.quavivik.account.app.templates.EditTextUpdateActivity;

import account.edit.ui.EditActionFactory;

/**
 * 用来处理邮箱修改时的点击事件
 */

public class EmailClickListener extends EditActionFactory.EditClickListener
{

    public EmailClickListener(EditTextUpdateActivity activity)
    {
        super(activity);
    }

    @Override
    public void onClick(View v)
    {
        //TODO 进行邮箱的修改
    }
}
