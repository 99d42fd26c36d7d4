/*
 * Takes the current password and a new one, checks the new one's length locally, and sends both
 * with the logged-in user's token. The page closes only after the server accepts the change.
 */
package com.quavivik.account.app;

import android.widget.EditText;

import com.quavivik.account.R;
import com.quavivik.account.api.model.req.ChangePasswordRequest;
import com.quavivik.account.api.model.resp.ChangePasswordResponse;

import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import app.activity.BaseActionBarActivity;
import app.base.AppConfig;
import app.util.ToastUtils;

/**
 * Changes the login password from SecureSettingActivity: the current and the new password (6 to
 * 16 characters) go to /account/changepassword; on success the result is RESULT_OK.
 */
public class ModifyPasswordActivity extends BaseActionBarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.hj_account_activity_modify_password;
    }

    @Override
    public void initContent() {
        setTitle(R.string.login_password);
        final EditText oldEdit = findViewById(R.id.modify_password_old);
        final EditText newEdit = findViewById(R.id.modify_password_new);
        findViewById(R.id.modify_password_confirm).setOnClickListener(v -> {
            String newPassword = newEdit.getText().toString();
            // Counts characters: lengths 6 and 16 pass, while 5 or 17 show the rule toast and send
            // nothing. The current password is not checked here; the server decides.
            if (newPassword.length() < 6 || newPassword.length() > 16) {
                ToastUtils.showSafely(this, getString(R.string.rule_password));
                return;
            }
            ChangePasswordRequest request = new ChangePasswordRequest.Builder(AppConfig.getInstance().getAccessToken(),
                    oldEdit.getText().toString(), newPassword).build();
            // Only onDataReceived is overridden, so a failure is left to the callback's default
            // handling.
            AccountApi2.getInstance().changePassword(this, request, new AvatarResponseCallback<ChangePasswordResponse>() {
                @Override
                public void onDataReceived(ChangePasswordResponse response) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        });
    }
}
