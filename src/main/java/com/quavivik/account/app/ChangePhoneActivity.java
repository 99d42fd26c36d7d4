/*
 * Shows the current phone number and lets the user start a change through BindPhoneActivity in
 * change mode. The number comes from an intent extra and is put in the field on create. After a
 * successful change, the field is refreshed from the user info stored by AccountManager. Show and
 * back BI events are sent as well.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivik.account.R;

import account.sdk.AccountManager;
import account.sdk.AccountStyle;
import app.activity.BaseActionBarActivity;
import account.bi.BiEventBuilder;

public class ChangePhoneActivity extends BaseActionBarActivity implements View.OnClickListener{
    public String phoneNumber;
    public TextView titleView;
    public EditText phoneNumEdit;
    public Button changeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.account_change_mobile_title);
        // Uses views assigned in initContent, so initContent must have run by now, and phoneNumber
        // must already be read by readAccountOptions.
        titleView.setText(R.string.hj_account_change_phone_label);
        phoneNumEdit.setText(phoneNumber);
        changeButton.setOnClickListener(this);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readAccountOptions(intent);
    }

    @Override
    public void readAccountOptions(Intent intent) {
        super.readAccountOptions(intent);
        if (null != intent) {
            // A missing extra leaves phoneNumber null, so the field starts empty.
            phoneNumber = intent.getStringExtra("extra_phone_number");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面展现
        BiEventBuilder builder = BiEventBuilder.getInstance();
        // Sent every time the page comes to the front, not only on first show.
        builder.start(this, "phonebind_change_show");
        builder.send();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.hj_account_avtivity_change_phone;
    }

    @Override
    public void initContent() {
        titleView = (TextView)findViewById(R.id.hj_account_change_phone_title);
        phoneNumEdit = (EditText)findViewById(R.id.hj_account_change_phone_number);
        // These views back onCreate's setup and applyActionBarStyle, which both need them
        // non-null.
        changeButton = (Button)findViewById(R.id.hj_account_change_phone_btn);
    }

    @Override
    public void applyActionBarStyle() {
        super.applyActionBarStyle();
        phoneNumEdit.setTextColor(AccountStyle.buttonColorNormal);
        phoneNumEdit.setHintTextColor(AccountStyle.disabledColor);
        changeButton.setBackgroundResource(AccountStyle.greenBgState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BiEventBuilder builder = BiEventBuilder.getInstance();
        builder.start(this, "phonebind_change_return");
        builder.send();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hj_account_change_phone_btn) {
            // Non-empty trimmed text opens BindPhoneActivity in change mode; if the field was
            // cleared, it opens in bind mode instead.
            Intent intent = new Intent(this, BindPhoneActivity.class);
            //把当前的手机号传进去用作判断
            intent.putExtra("extra_bind_phone_number", phoneNumEdit.getText().toString().trim());
            startActivityForResult(intent, 999);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 matches onClick's request code; the new number is read from stored user info, not
        // from the result intent.
        if (requestCode == 999 && resultCode == RESULT_OK){
            //更换手机号成功后，更新当前页面
            phoneNumEdit.setText(AccountManager.getInstance().getUserInfo().getMobile());
        }
    }
}
