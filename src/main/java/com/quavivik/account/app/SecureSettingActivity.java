/*
 * Shows a list of account security settings (login password, and optionally pay password,
 * real-name verification and deactivation) whose captions mirror a shared security status. Intent
 * extras decide which rows exist, initViews builds them and then fetches the server's security
 * info, which updates both the rows and the shared UserSecurityStatus. Between onCreate and
 * onDestroy the activity also listens to that status object and to bridge events, refreshing rows
 * when either reports a change. Tapping a row opens a phone-binding dialog, an
 * environment-adjusted web page or the deactivation screen, then sends an analytics event named by
 * the row.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.api.model.SecurityResult;
import com.quavivik.account.api.model.resp.UserDeactivateResponse;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.js.model.EventEmitResult;

import account.sdk.AccountConfig;
import account.sdk.AccountStyle;
import account.api.AccountApi;
import account.bi.BiEventBuilder;
import account.phone.dialog.RegisterPhoneDialog;
import account.jsbridge.AccountEntryJsEvent;
import app.activity.BaseActionBarActivity;
import app.user.status.SecurityStatusListener;
import app.user.status.UserSecurityStatus;
import app.bridge.EventEmitter;
import app.bridge.JsCallListener;
import app.ui.adapter.DropDownListAdapter;
import app.util.ToastUtils;
import app.http.api.AbstractApiRequest;

import java.util.ArrayList;
import java.util.List;

/*
 * 安全设置
 */
public class SecureSettingActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, EventEmitter.EventListener, SecurityStatusListener {

    /**
     * Rows in display order; the adapter wraps this same list, and buildItems only appends, so
     * running it twice would duplicate every row.
     */
    public ArrayList<SettingItem> items = new ArrayList<SettingItem>();
    public SettingsAdapter adapter;
    /**
     * These defaults of true only survive when there is no intent; readIntentFlags otherwise makes
     * pay password and real name default to false and deactivation to true.
     */
    public boolean showPayPassword = true;
    public boolean showRealName = true;
    public boolean showDeactivate = true;
    /**
     * Each row reference stays null until buildItems runs, and optional rows stay null when their
     * flag hides them, which is why every update path checks for null first.
     */
    public SettingItem accountPasswordItem;
    public SettingItem payPasswordItem;
    public SettingItem realNameItem;
    public SettingItem deactivateItem;


    /**
     * 根据环境在地址协议头之后插入环境前缀
     */
    public String adjustUrlForEnvironment(String targetUrl) {

        //有效性检查
        if (TextUtils.isEmpty(targetUrl) || targetUrl.length() <= "https://".length()) {
            // Null, empty, or URLs no longer than the eight-character https prefix come back
            // unchanged, which also keeps the substring calls below in range.
            return targetUrl;
        }

        // Beta inserts "yz" and alpha inserts "qa" directly after the first eight characters; any
        // other environment returns the URL as given. Example: on beta a URL whose host begins
        // "my." comes back with a host beginning "yzmy.".
        HJEnvironment env = AccountConfig.getInstance().getEnvironment();
        switch (env) {
            case ENV_BETA:
                targetUrl = targetUrl.substring(0, "https://".length()) + "yz" + targetUrl.substring("https://".length(), targetUrl.length());
                break;
            case ENV_ALPHA:
                targetUrl = targetUrl.substring(0, "https://".length()) + "qa" + targetUrl.substring("https://".length(), targetUrl.length());
                break;
            default:
                break;
        }
        return targetUrl;
    }

    /**
     * Must run before buildItems, because these flags decide which optional rows get created.
     */
    public final void readIntentFlags() {
        if (getIntent() != null) {
            showPayPassword = getIntent().getBooleanExtra("extra_is_pay_password_visible", false);
            showRealName = getIntent().getBooleanExtra("extra_is_real_name_visible", false);
            showDeactivate = getIntent().getBooleanExtra("extra_is_user_deactivate_visible", true);
        }
    }

    /**
     * Rows get type codes 0 to 3, which onItemClick and the adapter switch on; their first enabled
     * values come from the cached UserSecurityStatus until loadSecurityInfo replaces them. The
     * deactivation row has no status and an empty event name.
     */
    public final void buildItems() {
        UserSecurityStatus status = UserSecurityStatus.INSTANCE;

        accountPasswordItem = new SettingItem(0, getString(R.string.login_password), status.isPasswordSet(), "account_password");
        items.add(accountPasswordItem);

        if (showPayPassword) {
            payPasswordItem = new SettingItem(1, getString(R.string.pay_password), status.isPayPasswordSet(), "paypw_click");
            items.add(payPasswordItem);
        }

        if (showRealName) {
            realNameItem = new SettingItem(2, getString(R.string.real_name_authentication), status.isRealNameSet(), "certification_click");
            items.add(realNameItem);
        }

        if (showDeactivate) {
            deactivateItem = new SettingItem(3, getString(R.string.hj_account_security_item_deactivate_title), false, "");
            items.add(deactivateItem);
        }

    }

    /**
     * Reached through initContent; the flags must be read before rows are built, and the server
     * fetch starts last so its results have rows to update.
     */
    public final void initViews() {
        readIntentFlags();
        buildItems();
        ListView listView = (ListView) findViewById(R.id.secure_setting_list_view);
        adapter = new SettingsAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadSecurityInfo();
    }

    /**
     * The null check covers status callbacks or resumes that arrive before initViews has created
     * the adapter.
     */
    public final void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On success each shown row takes the server's value, and the same value is written back into
     * UserSecurityStatus so other observers share it; a missing result or user info leaves
     * everything unchanged. The deactivation row is never touched here.
     */
    public final void loadSecurityInfo() {
        AccountApi.checkSecurity(new AbstractApiRequest<SecurityResult>() {
            @Override
            public boolean onInterceptResult(SecurityResult result, int httpCode) {
                return super.onInterceptResult(result, httpCode);
            }

            @Override
            public void onSuccess(SecurityResult result, int code) {
                super.onSuccess(result, code);
                if (result == null || result.getSecurityUserInfo() == null) {
                    return;
                }
                SecurityResult.SecurityUserInfo securityUserInfo = result.getSecurityUserInfo();

                if (accountPasswordItem != null) {
                    accountPasswordItem.enabled = securityUserInfo.isChangedPassword();
                    UserSecurityStatus.INSTANCE.setPasswordSet(securityUserInfo.isChangedPassword());
                }

                if (payPasswordItem != null) {
                    payPasswordItem.enabled = securityUserInfo.isSetPayPassword();
                    UserSecurityStatus.INSTANCE.setPayPasswordSet(securityUserInfo.isSetPayPassword());
                }

                if (realNameItem != null) {
                    realNameItem.enabled = securityUserInfo.isRealNameAuth();
                    UserSecurityStatus.INSTANCE.setRealNameSet(securityUserInfo.isRealNameAuth());
                }
                // One redraw after all rows are updated, rather than one per row.
                notifyAdapterChanged();
            }
        });
    }

    @Override
    public void applyActionBarStyle() {
        super.applyActionBarStyle();
    }

    @Override
    public void onPasswordSetChanged(boolean status) {
        // The XOR is true only when the reported status differs from the row, so repeated notices
        // with the same value cause no redraw; the row then reads the value back from
        // UserSecurityStatus rather than from the argument.
        if (accountPasswordItem != null && (status ^ accountPasswordItem.enabled)) {
            accountPasswordItem.enabled = UserSecurityStatus.INSTANCE.isPasswordSet();
            notifyAdapterChanged();
        }

    }

    @Override
    public void onRealNameChanged(boolean status) {
        if (realNameItem != null && (status ^ realNameItem.enabled)) {
            realNameItem.enabled = UserSecurityStatus.INSTANCE.isRealNameSet();
            notifyAdapterChanged();
        }
    }

    @Override
    public void onPayPasswordChanged(boolean status) {
        if (payPasswordItem != null && (status ^ payPasswordItem.enabled)) {
            payPasswordItem.enabled = UserSecurityStatus.INSTANCE.isPayPasswordSet();
            notifyAdapterChanged();
        }
    }

    @Override
    public void onEvent(EventEmitResult result, String listenter, JsCallListener callListener) {
        // Only the two named success events trigger a fresh server fetch; null results and any
        // other event are ignored.
        if(result != null) {
            String eventName = result.getEventName();
            if (TextUtils.equals(eventName, "payPwdChangeSuccess") || TextUtils.equals(eventName, "authIdentityChangeSuccess")) {
                loadSecurityInfo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9099 is the request code given to UserDeactivateActivity.start in onItemClick. An OK
        // result passes its data on to this screen's caller and closes; a cancel shows the message
        // from the carried response, if there is one.
        if (requestCode == 9099 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == 9099 && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                UserDeactivateResponse response = (UserDeactivateResponse) data.getSerializableExtra("user_deactivate_response");
                if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.showSafely(this, response.getMessage());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account_secure_setting);
        // Both registrations are undone in onDestroy; otherwise the shared emitter and status
        // singleton would keep calling into a finished activity.
        EventEmitter.getInstance().addListener(this);
        UserSecurityStatus.INSTANCE.addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventEmitter.getInstance().removeListener(this);
        UserSecurityStatus.INSTANCE.removeObserver(this);
    }

    @Override
    public void initContent() {
        initViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_secure_setting;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (items == null) {
            return;
        }

        // Position i indexes items directly, matching the order the adapter shows.
        SettingItem item = items.get(i);
        if (item == null) {
            return;
        }

        int itemType = item.type;

        // One options object, hiding the browser action bar, serves both web rows.
        WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder()
                .setIsShowActionBar(false)
                .build();

        if (itemType == 0) {
            RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
            dialog.setCancelable(false);
            dialog.setupDialog();
            dialog.setTitle(getString(R.string.dialog_register_phone_title_with_changepsd));
            dialog.setDescription(getString(R.string.dialog_register_phone_description));
            dialog.setBindButtonText(getString(R.string.dialog_register_phone_bind_phone));
            dialog.setStatusListener(new RegisterPhoneDialog.StatusListener() {
                @Override
                public void onStatusChanged(int status) {
                    // Statuses 2, 10 and 3 keep the user on this screen; any other status opens
                    // the password change screen.
                    if (status == 2
                            || status == 10
                            || status == 3) {
                        return;
                    }
                    startForResult(new Intent(SecureSettingActivity.this, ModifyPasswordActivity.class));
                }
            });
            dialog.show();
        } else if (itemType == 1) {
            // The page depends on the row's enabled state: the update page when a pay password is
            // set, the bind page otherwise.
            HJWebBrowserSDK.getInstance().
                    start(this, adjustUrlForEnvironment(item.enabled ?
                                    "https://my.quavivik.com/account/m/#!/mobile/pay-update"
                                    : "https://my.quavivik.com/account/m/#!/mobile/pay-bind"),
                            new AccountEntryJsEvent(), options);
        } else if (itemType == 2) {
            // Same pattern for real name: the identity page when verified, the verify page
            // otherwise.
            String identityUrl = item.enabled ?
                    "https://my.quavivik.com/account/m/#!/identity"
                    : "https://my.quavivik.com/account/m/#!/mobile/verify";
            HJWebBrowserSDK.getInstance().
                    start(this, adjustUrlForEnvironment(identityUrl),
                            new AccountEntryJsEvent(), options);

        } else if (itemType == 3) {
            UserDeactivateActivity.start(this, 9099);
        }

        // Runs after every tap whatever the row type, sending the row's event name, empty for
        // deactivation.
        BiEventBuilder biEventBuilder = BiEventBuilder.getInstance();
        biEventBuilder.start(this, item.eventName);
        biEventBuilder.send();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on each return so captions show any row changes made while another screen was on
        // top.
        notifyAdapterChanged();
    }

    /**
     * Adapter over the shared items list: onNewItemView builds a row view and tags it with a
     * ViewHolder, and onBindItemView fills that holder for each position.
     */
    public class SettingsAdapter extends DropDownListAdapter<SettingItem> {

        public SettingsAdapter(Context context, List<SettingItem> lists) {
            super(context, lists);
        }

        @Override
        public View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View view = inflater.inflate(R.layout.my_account_list_text_item, null, false);
            holder.titleView = (TextView) view.findViewById(R.id.my_account_list_item_title);
            holder.descriptionView = (TextView) view.findViewById(R.id.my_account_list_item_des);
            ImageView imgArrow = (ImageView) view.findViewById(R.id.my_account_list_item_arrow);
            view.setTag(holder);
            return view;
        }

        @Override
        public void onBindItemView(View view, SettingItem item, int i, ViewGroup parent) {
            ViewHolder holder = (ViewHolder)view.getTag();
            holder.titleView.setText(item.title);
            // Visibility is set in both branches because a recycled view may arrive with the other
            // state from a previous row.
            if (item.type == 3) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                // Real-name rows (type 2) read authorized or unauthorized; the others read already
                // set or not set.
                holder.descriptionView.setText(item.enabled ? getString(item.type == 2 ? R.string.authorized : R.string.already_setted) : getString(item.type == 2 ? R.string.unauthorized : R.string.not_setted));
                holder.descriptionView.setTextColor(AccountStyle.buttonColorPressed);
                holder.descriptionView.setVisibility(View.VISIBLE);
            }
            holder.titleView.setTextColor(AccountStyle.buttonColorNormal);

        }
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
    }

    /**
     * enabled is changed in place by server and status updates, and the adapter reads it on the
     * next redraw; eventName is the analytics event sent on tap.
     */
    public class SettingItem {
        public String title;
        public boolean enabled;
        public int type;
        public String eventName;

        public SettingItem(int type, String title, boolean enabled, String eventName) {
            this.type = type;
            this.title = title;
            this.enabled = enabled;
            this.eventName = eventName;
        }
    }

}
