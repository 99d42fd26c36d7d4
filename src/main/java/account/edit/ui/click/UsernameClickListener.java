/*
 * Runs the two-step username change on the edit screen. onClick checks the trimmed input, the
 * network and AccountHelper's rule, then asks the server whether the name can be used. A true
 * answer opens a confirmation dialog that warns the choice is final. Confirming calls
 * modifyUsername, which sends the field's name along with the current email and access token. On
 * success it merges the new name into the shared user info and closes the screen, and every
 * failure path ends in a toast.
 */
package account.edit.ui.click;

import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.req.ModifyAccountRequest;
import com.quavivik.account.api.model.req.ValidUserNameRequest;
import com.quavivik.account.api.model.resp.ModifyAccountResponse;
import com.quavivik.account.api.model.resp.ValidUserNameResponse;
import com.quavivik.account.app.templates.EditTextUpdateActivity;

import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import account.edit.ui.EditActionFactory;
import account.phone.dialog.CommonAlertDialog;
import account.sdk.AccountManager;
import app.account.util.AccountHelper;
import app.base.AppConfig;
import app.util.NetworkUtils;
import app.util.ToastUtils;

/**
 * 用来处理用户名修改时的点击事件
 *
 */

public class UsernameClickListener extends EditActionFactory.EditClickListener
{
    public UsernameClickListener(EditTextUpdateActivity activity)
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

        String username = activity.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(username))
        {
            ToastUtils.showSafely(activity, activity.getResources().getString(R.string.username_empty));
            activity.getEditText().requestFocus();
            return;
        }
        // When offline, the toast is shown and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(activity))
        {
            ToastUtils.showSafely(activity, activity.getResources().getString(R.string.networkIsUnavailable));
            return;
        }
        if (AccountHelper.isUsernameValid(activity, username))
        {
            // This only asks the server whether the name may be used; nothing changes yet.
            ValidUserNameRequest request = new ValidUserNameRequest.Builder(username).build();
            AccountApi2.getInstance().validateUserName(activity, request, new AvatarResponseCallback<ValidUserNameResponse>()
            {
                @Override
                public boolean shouldShowServerMessage(int i, ValidUserNameResponse validUserNameResponse)
                {
                    // An empty server message is replaced by the local invalid-username text and
                    // returns false; a non-empty message returns true.
                    if (TextUtils.isEmpty(validUserNameResponse.getMessage()))
                    {
                        ToastUtils.showSafely(activity, activity.getString(R.string.msg_invalid_username));
                        return false;
                    }
                    return true;
                }

                @Override
                public void onDataReceived(ValidUserNameResponse validUserNameResponse)
                {
                    // A true result opens the confirmation dialog; false shows that the username
                    // cannot be modified.
                    if (validUserNameResponse.getData())
                    {
                        showConfirmDialog();
                    }
                    else
                    {
                        ToastUtils.showSafely(activity,
                                activity.getResources().getString(R.string.can_not_modify_username));
                    }
                }
            });
        }
    }

    public final void modifyUsername()
    {
        // The name is read from the field again at confirm time, so it is whatever the field holds
        // when the user confirms.
        final String username = activity.getEditText().getEditableText().toString().trim();
        // The network is checked again because time can pass between the validation reply and the
        // confirmation.
        if (NetworkUtils.isNetworkAvailable(activity))
        {
            final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            ModifyAccountRequest.Builder builder = new ModifyAccountRequest.Builder(AppConfig.getInstance().getAccessToken());
            // The current email from the shared user info is sent along with the new username.
            builder.setEmail(userInfo.getEmail());
            builder.setUsername(username);
            ModifyAccountRequest request = builder.build();
            AccountApi2.getInstance().modifyAccount(activity, request, new AvatarResponseCallback<ModifyAccountResponse>()
            {
                @Override
                public boolean shouldShowServerMessage(int i, ModifyAccountResponse modifyAccountResponse)
                {
                    // Any server-reported failure shows the generic failure toast and returns
                    // false, whatever the server's message says.
                    ToastUtils.showSafely(activity, activity.getString(R.string.msg_modify_username_fail));
                    return false;
                }

                @Override
                public void onDataReceived(ModifyAccountResponse modifyAccountResponse)
                {
                    // Success needs data with isUsernameUpdateStatus true; anything else shows the
                    // same failure toast.
                    if (modifyAccountResponse.getData() != null
                            && modifyAccountResponse.getData().isUsernameUpdateStatus())
                    {
                        // The user info object read before the request is updated and merged back,
                        // so the stored account shows the new name.
                        userInfo.setUserName(username);
                        AccountManager.getInstance().mergeUserInfo(userInfo);
                        ToastUtils.showSafely(activity, activity.getString(R.string.msg_modify_username_success));
                        activity.finish();
                    }
                    else
                    {
                        ToastUtils.showSafely(activity,
                                activity.getString(R.string.msg_modify_username_fail));
                    }
                }
            });
        }
        else
        {
            ToastUtils.showSafely(activity, activity.getResources().getString(R.string.networkIsUnavailable));
        }
    }

    public final void showConfirmDialog()
    {
        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        // The title joins the label with the field's current text, which is the name
        // modifyUsername will send if the user confirms.
        dialog.setTitleText(activity.getString(R.string.your_user_name) +
                activity.getEditText().getEditableText().toString());
        dialog.setDescription(activity.getString(R.string.can_not_modify_after_ok));
        dialog.setLeftText(activity.getString(R.string.think_again));
        dialog.setRightButton(activity.getString(R.string.confirm), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before the request starts; the left button only gets its
                // text here.
                dialog.dismiss();
                modifyUsername();
            }
        });
        dialog.show();
    }
}
