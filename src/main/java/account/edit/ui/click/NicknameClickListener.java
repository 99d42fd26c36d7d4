/*
 * Handles the OK button on the nickname edit screen. It logs a nickname_show event, checks the
 * trimmed input for emptiness and against AccountHelper, then sends an update request with the
 * access token and the new name. On success the reply stores the name in the shared user info and
 * closes the activity with RESULT_OK. Otherwise it shows either the server's message or a fixed
 * failure message, and server-side failures also log nickname_change_fail.
 */
package account.edit.ui.click;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.api.model.req.UpdateUserInfoRequest;
import com.quavivik.account.api.model.resp.UpdateUserInfoResponse;
import com.quavivik.account.app.templates.EditTextUpdateActivity;

import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import account.bi.BiEventBuilder;
import account.edit.ui.EditActionFactory;
import account.sdk.AccountManager;
import app.account.util.AccountHelper;
import app.base.AppConfig;
import app.util.ToastUtils;

/**
 * 用来处理昵称修改时的点击事件
 */

public class NicknameClickListener extends EditActionFactory.EditClickListener
{

    public NicknameClickListener(EditTextUpdateActivity activity)
    {
        super(activity);
    }

    @Override
    public void onClick(View v)
    {
        // Only the OK button acts; clicks from any other view are ignored.
        if (v.getId() != R.id.button_ok)
        {
            return;
        }
        // This event is sent on every OK press before validation, so empty or invalid inputs are
        // counted too.
        BiEventBuilder
                .getInstance().start(activity, "nickname_show")
                .send();
        // The name is kept final so the callback can write this same trimmed value into the user
        // info on success.
        final String nickName = activity.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(nickName))
        {
            ToastUtils.showSafely(activity, activity.getResources().getString(R.string.username_empty));
            activity.getEditText().requestFocus();
            return;
        }
        // A name that fails this check sends no request.
        if (AccountHelper.isUsernameValid(activity, nickName))
        {
            UpdateUserInfoRequest.Builder builder = new UpdateUserInfoRequest.Builder();
            builder.setAccessToken(AppConfig.getInstance().getAccessToken());
            builder.setNickName(nickName);
            UpdateUserInfoRequest request = builder.build();
            AccountApi2.getInstance().updateUserInfo(activity, request, new AvatarResponseCallback<UpdateUserInfoResponse>()
            {
                @Override
                public boolean shouldShowServerMessage(int i, UpdateUserInfoResponse updateUserInfoResponse)
                {
                    BiEventBuilder
                            .getInstance().start(activity, "nickname_change_fail")
                            .send();
                    // An empty server message gets the fixed failure toast and returns false; a
                    // non-empty message returns true.
                    if (TextUtils.isEmpty(updateUserInfoResponse.getMessage()))
                    {
                        ToastUtils.showSafely(activity, "更名失败");
                        return false;
                    }
                    return true;
                }

                @Override
                public void onDataReceived(UpdateUserInfoResponse updateUserInfoResponse)
                {
                    // Success needs data, a nickname status and that status reporting success; if
                    // any of these is missing, the else branch runs.
                    if (updateUserInfoResponse.getData() != null
                            && updateUserInfoResponse.getData().getNickNameStatus() != null
                            && updateUserInfoResponse.getData().getNickNameStatus().isSuccess())
                    {
                        ToastUtils.showSafely(activity, "更名成功");
                        // Updates the shared user info in memory before the activity returns
                        // RESULT_OK and closes.
                        AccountManager.getInstance().getUserInfo().setNickName(nickName);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                    else
                    {
                        // A null data or status object throws NullPointerException here; it is
                        // caught and printed, so no toast appears.
                        try
                        {
                            ToastUtils.showSafely(activity, updateUserInfoResponse.getData().getNickNameStatus().getMessage());
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
