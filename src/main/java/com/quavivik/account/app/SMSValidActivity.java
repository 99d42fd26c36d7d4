/*
 * Shows the number to bind, requests an SMS code for it at once and again on each tap of send, and
 * binds it once a code is entered. Both requests reuse the phone that initContent reads from the
 * intent before either button gets its listener, and the bind uses the logged-in user's access
 * token.
 */
package com.quavivik.account.app;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.api.model.req.BindMobilePhoneRequest;
import com.quavivik.account.api.model.req.SendSMSValidCodeRequest;
import com.quavivik.account.api.model.resp.BindMobilePhoneResponse;
import com.quavivik.account.api.model.resp.SendSMSValidCodeResponse;

import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import account.sdk.AccountManager;
import app.activity.BaseActionBarActivity;
import app.base.AppConfig;
import app.util.ToastUtils;

/**
 * Binds the phone number BindPhoneActivity passed (extra_sms_valid_phone_num): sends the SMS
 * code (send type 1004, as the bind-phone dialog does) and binds the number with the code typed
 * in; on success the result is RESULT_OK.
 */
public class SMSValidActivity extends BaseActionBarActivity {

    /**
     * Read once from the intent; both the code request and the bind use it unchanged.
     */
    private String phone;
    private EditText codeEdit;

    @Override
    public int getLayoutResId() {
        return R.layout.hj_account_activity_sms_valid;
    }

    @Override
    public void initContent() {
        phone = getIntent().getStringExtra("extra_sms_valid_phone_num");
        String tip = getIntent().getStringExtra("extra_sms_valid_bind_tip");
        ((TextView) findViewById(R.id.sms_valid_phone)).setText(TextUtils.isEmpty(tip) ? phone : tip + " " + phone);
        codeEdit = findViewById(R.id.sms_valid_code);
        findViewById(R.id.sms_valid_send).setOnClickListener(v -> sendCode());
        findViewById(R.id.sms_valid_bind).setOnClickListener(v -> bind());
        // Called on open so a code is already on its way before the user taps anything; the send
        // button asks again.
        sendCode();
    }

    private void sendCode() {
        SendSMSValidCodeRequest request = new SendSMSValidCodeRequest.Builder(SendSMSValidCodeRequest.SMS_AUTHCODE_TYPE_BIND_PHONE).setMobile(phone).build();
        AccountApi2.getInstance().sendSmsValidCode(this, request, new AvatarResponseCallback<SendSMSValidCodeResponse>() {
            @Override
            public void onDataReceived(SendSMSValidCodeResponse response) {
                ToastUtils.showSafely(SMSValidActivity.this, getString(R.string.dynamiccode_sendto_phone));
            }
        });
    }

    private void bind() {
        String code = codeEdit.getText().toString().trim();
        // Surrounding spaces are dropped; an empty code sends nothing and gives no feedback.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        BindMobilePhoneRequest request = new BindMobilePhoneRequest.Builder(AppConfig.getInstance().getAccessToken(), phone, code).build();
        AccountApi2.getInstance().bindMobilePhone(this, request, new AvatarResponseCallback<BindMobilePhoneResponse>() {
            @Override
            public void onDataReceived(BindMobilePhoneResponse response) {
                // Asks AccountManager to fetch the basic info again before the page closes.
                AccountManager.getInstance().fetchUserBasicInfo(null);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
