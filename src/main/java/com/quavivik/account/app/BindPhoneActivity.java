/*
 * Collects a phone number and a country code, then hands them to SMS verification to bind a new
 * number or replace an existing one. The mode comes from the extra read into bindPhoneNumber. An
 * empty value means bind and any value means change, and the mode picks the title, the button text
 * and the BI event names. The country list is opened for a result, and its name and code replace
 * countryName and countryNum, which updateCountryViews redraws. A successful verification result
 * closes this page with RESULT_OK.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.R;
import com.quavivik.account.view.ClearEditText;

import account.sdk.AccountStyle;
import app.activity.BaseActionBarActivity;
import account.bi.BiEventBuilder;

/**
 * 手机号绑定/更换 页面
 */
public class BindPhoneActivity extends BaseActionBarActivity implements View.OnClickListener{
    /**
     * Read by validatePhoneInput and styled in applyActionBarStyle, so it must be assigned by
     * initViews before either runs.
     */
    public ClearEditText phoneNumEdit;
    //绑定手机号，如果有值，则为修改手机绑定
    public String bindPhoneNumber;

    public Button bindButton;
    public View countryButton;
    public TextView countryNameView;
    public TextView countryNumView;
    public TextView tipTextView;

    /**
     * Starts from the intent extras and is overwritten by the country list result; empty shows the
     * default name.
     */
    public String countryName;
    /**
     * A non-empty value shows the tip view and sends source "more" with the bind BI events; empty
     * sends "account".
     */
    public String tipText;
    /**
     * May arrive with or without a leading plus, so formatCountryNum normalizes it both for
     * display and for sending.
     */
    public String countryNum;

    /**
     * Filled by validatePhoneInput as a side effect and sent by onClick, so it holds the current
     * text only right after a validation.
     */
    public String inputPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindPhoneNumber must already be read from the intent here, otherwise the bind title is
        // always chosen.
        setTitle(TextUtils.isEmpty(bindPhoneNumber) ? R.string.bind_phone_num : R.string.change_phone_num);
    }

    @Override
    public void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readAccountOptions(intent);
    }

    @Override
    public void readAccountOptions(Intent intent) {
        super.readAccountOptions(intent);
        // Both the intent and its extras bundle must exist; otherwise the previous values stay as
        // they were.
        if (null != intent && null != intent.getExtras()) {
            //用作判断是绑定还是修改
            bindPhoneNumber = intent.getStringExtra("extra_bind_phone_number");
            countryName = intent.getStringExtra("extra_bind_phone_country_name");
            countryNum = intent.getStringExtra("extra_bind_phone_country_num");
            tipText = intent.getStringExtra("bind_phone_tip_text");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BiEventBuilder builder;
        // Bind mode sends the bind show event with a source param, while change mode sends a
        // separate event with no params; it fires on every resume, not only the first.
        if (TextUtils.isEmpty(bindPhoneNumber)) {
            builder = BiEventBuilder.getInstance();
            builder.start(this, "mobile_bind_show");
            builder.addParam("source", TextUtils.isEmpty(tipText) ? "account" :
                    "more");
            builder.send();
        } else {
            builder = BiEventBuilder.getInstance();
            builder.start(this, "phonebind_show");
            builder.send();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hj_account_activity_bind_phone;
    }

    @Override
    public void initContent() {
        initViews();
        updateCountryViews();
    }

    @Override
    public void applyActionBarStyle() {
        super.applyActionBarStyle();
        phoneNumEdit.setTextColor(AccountStyle.buttonColorNormal);
        phoneNumEdit.setHintTextColor(AccountStyle.disabledColor);
        bindButton.setBackgroundResource(AccountStyle.greenBgState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BiEventBuilder builder;
        // Same mode split as onResume, sent after the super call has already started closing the
        // page.
        if (TextUtils.isEmpty(bindPhoneNumber)) {
            builder = BiEventBuilder.getInstance();
            builder.start(this, "mobile_bind_return");
            builder.addParam("source", TextUtils.isEmpty(tipText) ? "account" : "more");
        } else {
            builder = BiEventBuilder.getInstance();
            builder.start(this, "phonebind_return");
        }
        builder.send();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int requestCode;
        if (v.getId() == R.id.bind_phone_bt) {
            // Proceeds only once validatePhoneInput has stored non-empty text in inputPhone.
            if (!validatePhoneInput()) {
                return;
            }
            intent = new Intent(this, SMSValidActivity.class);
            intent.putExtra("extra_sms_valid_phone_num", inputPhone);
            //绑定手机号，更换手机号时用来做判断
            intent.putExtra("extra_sms_valid_bind_phone_num", bindPhoneNumber);
            intent.putExtra("extra_sms_valid_bind_tip", tipText);
            // Sent without a plus and defaulting to 86 when no country was chosen, e.g. "+852"
            // becomes "852".
            intent.putExtra("extra_sms_valid_bind_country_num", formatCountryNum(countryNum, false));
            // Request codes are matched in onActivityResult: 1002 for SMS verification, 1000 for
            // the country list.
            requestCode = 1002;
        } else if (v.getId() == R.id.bind_phone_country_button) {
            intent = new Intent(this, CountrySelectListActivity.class);
            requestCode = 1000;
        } else {
            // Clicks from any other view start nothing.
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data == null) {
                // Without data there is nothing to read, so the current country stays.
                return;
            }
            // Backing out of the country list also reports RESULT_OK with an empty intent, so both
            // extras read as null and updateCountryViews falls back to the default texts.
            countryName = data.getStringExtra("extra_bind_phone_country_name");
            countryNum = data.getStringExtra("extra_bind_phone_country_num");
            updateCountryViews();
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            //绑定手机号成功后，关闭当前页面
            setResult(RESULT_OK);
            // Passes RESULT_OK back to whichever screen started this one, e.g. the change page,
            // which then refreshes its field.
            finish();
        }
    }

    /**
     * Only an empty field is rejected, with a toast; no format check is done here.
     */
    public final boolean validatePhoneInput() {
        inputPhone = phoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(inputPhone)) {
            Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Adds or strips a leading plus, e.g. "852" with true gives "+852" and "+852" with false gives
     * "852". An empty or null code gives "+86" or "86", and the result is trimmed last.
     */
    public final String formatCountryNum(String countryNum, boolean withPlusSign) {
        String result;
        if (TextUtils.isEmpty(countryNum)) {
            result = withPlusSign ? "+86" :
                    "86";
        } else {
            if (withPlusSign) {
                result = countryNum.startsWith("+") ? countryNum : "+" + countryNum;
            } else {
                result = countryNum.startsWith("+") ? countryNum.substring(1, countryNum.length()) : countryNum;
            }
        }
        return result.trim();
    }

    public final void initViews() {

        //绑定手机号，更换手机号
        phoneNumEdit = findViewById(R.id.bind_phone_num);
        bindButton = findViewById(R.id.bind_phone_bt);
        // The label follows the same mode rule as the title.
        bindButton.setText(TextUtils.isEmpty(bindPhoneNumber) ? R.string.bind_phone_num : R.string.change_phone_num);
        bindButton.setOnClickListener(this);
        countryButton = findViewById(R.id.bind_phone_country_button);
        countryButton.setOnClickListener(this);
        countryNameView = findViewById(R.id.bind_phone_country_name);
        countryNumView = findViewById(R.id.bind_phone_country_num);
        tipTextView = findViewById(R.id.bind_phone_tip_text_view);
    }

    /**
     * Redraws name, code and tip from the current fields; an empty name or code shows the default
     * resource string, and a non-empty code is shown with a plus.
     */
    public final void updateCountryViews() {
        if (TextUtils.isEmpty(countryName)) {
            countryNameView.setText(R.string.hj_account_bind_phone_country_name_default);
        } else {
            countryNameView.setText(countryName);
        }
        if (TextUtils.isEmpty(countryNum)) {
            countryNumView.setText(R.string.hj_account_bind_phone_country_num_default);
        } else {
            countryNumView.setText(formatCountryNum(countryNum, true));
        }
        if (!TextUtils.isEmpty(tipText)) {
            tipTextView.setText(tipText);
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            // Without tip text the tip view takes no space.
            tipTextView.setVisibility(View.GONE);
        }
    }
}
