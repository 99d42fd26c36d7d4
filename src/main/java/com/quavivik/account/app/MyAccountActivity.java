/*
 * Shows the signed-in user's account screen as a ListView of AccountItem rows and routes taps on
 * those rows to editors, dialogs and social-platform bind or unbind flows. onNewIntent reads
 * visibility flags from the intent extras and buildItemList turns them, together with
 * AccountManager's user info, into the items list that AccountAdapter renders. Binding state for
 * WeChat, Weibo and QQ lives in the bound and nickname fields. loadThirdPartyInfo's response and
 * the ThirdPartyBindManager callbacks set those fields, and refreshBindingItems copies them into
 * the rows. Server checks, activity results and account or bridge events update the rows in place
 * and then call adapter.notifyDataSetChanged. That call needs initListView to have created the
 * adapter already.
 */
package com.quavivik.account.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.base.SingleAccessTokenRequest;
import com.quavivik.account.api.model.req.ThirdPartUserInfoRequest;
import com.quavivik.account.api.model.resp.CanModifyUserNameResponse;
import com.quavivik.account.api.model.resp.ThirdPartUserInfoResponse;
import com.quavivik.account.api.model.resp.ThirdPartUserInfoResponseData;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.social.sdk.SocialPlatform;

import account.sdk.AccountManager;
import account.sdk.AccountSdk;
import account.sdk.AccountStateListener;
import account.sdk.AccountStyle;
import account.sdk.LoginOptions;
import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import app.activity.BaseActionBarActivity;
import account.bi.BiEventBuilder;
import account.phone.dialog.CommonAlertDialog;
import account.phone.dialog.RegisterPhoneDialog;
import app.social.login.QqAuthListener;
import app.social.login.ThirdPartyBindManager;
import app.account.util.AccountHelper;
import app.account.util.PlatformHelper;
import app.bridge.EventEmitter;
import app.bridge.JsCallListener;
import app.util.Logger2;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import social.tencent.TencentAuthHelper;
import lib.core.oauth.tencent.callback.TencentSdkHolder;
import app.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, AccountStateListener, AccountManager.AccountChangeListener, EventEmitter.EventListener {

    /**
     * Binding flags per platform. loadThirdPartyInfo and onRegisterFinished set them, and
     * onLoginFinished clears them. The toggle methods read them to choose between unbinding and
     * binding, and the row builders read them for the row text and colour.
     */
    public boolean weixinBound;
    public boolean sinaBound;
    public boolean qqBound;

    /**
     * Nicknames returned with the binding info. refreshBindingItems shows a nickname instead of
     * the generic "binding" text when the platform is bound and the nickname is non-empty.
     */
    public String weixinNickName;
    public String sinaNickName;
    public String qqNickName;

    /**
     * Rows in display order, shared by the adapter and every refresh method. findItemByType
     * returns the first row of a type, so a type that appears twice, such as TYPE_DUMP, only ever
     * has its first row found.
     */
    public List<AccountItem> items = new ArrayList<AccountItem>();
    public AccountAdapter adapter;

    /**
     * A single dialog instance created in initListView and reused by every confirmUnbind call,
     * which replaces its text, icon and buttons each time.
     */
    public CommonAlertDialog unbindDialog;
    public ThirdPartyBindManager socialHelper;

    /**
     * Defaults only. onNewIntent overwrites every visibility flag from intent extras before the
     * list is built.
     */
    public boolean avatarVisible = true;
    public boolean userNameVisible = true;
    public boolean secureSettingVisible = true;
    public boolean logoutVisible = true;

    public boolean payPasswordVisible = true;
    public boolean realNameVisible = true;
    public boolean nickNameVisible = true;

    /**
     * The initializer says true, but onNewIntent reads this flag with a default of false, so a
     * missing extra ends up false.
     */
    public boolean deactivateVisible = true;


    /**
     * Gates the binding rows. A tap on WeChat, Weibo or QQ acts only after a successful
     * binding-info fetch has set this true; the failure path resets it to false.
     */
    public boolean thirdPartInfoLoaded;
    public CommonAlertDialog logoutDialog;


    /**
     * Passes the launch intent through onNewIntent so the first build follows the same
     * extras-reading path as later intents. The account and event listeners registered here are
     * removed in onDestroy. The two server requests started afterwards both end in
     * refreshUserInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.my_account);
        setActionItemVisible(false);

        socialHelper = new ThirdPartyBindManager(this);
        onNewIntent(getIntent());

        AccountManager.getInstance().addAccountChangeListener(this);

        checkUsernameModifiable();
        listenUserInfoChanges();

        EventEmitter.getInstance().addListener(this);
    }

    /**
     * Asks the server whether the username may still be changed and stores the answer as the
     * username row's clickable flag. That flag decides whether the row shows its arrow and whether
     * a tap opens the editor or shows the "unmodifiable" toast. The rows are refreshed after every
     * response.
     */
    public final void checkUsernameModifiable() {
        AppConfig appConfig = AppConfig.getInstance();
        AccountApi2.getInstance().checkUserNameModifiable(this, SingleAccessTokenRequest.instance(appConfig.getAccessToken()), new AvatarResponseCallback<CanModifyUserNameResponse>() {
            @Override
            public void onDataReceived(CanModifyUserNameResponse obj) {
                AccountItem usernameItem = findItemByType(AccountItem.TYPE_USERNAME);
                if(usernameItem != null){
                    usernameItem.setClickable(obj.getData());
                }

                refreshUserInfo();
            }
        });
    }


    /**
     * Linear scan that returns the first row whose type matches. It returns null when no such row
     * exists, for example when a visibility flag hid it, so every caller null-checks the result.
     */
    public final AccountItem findItemByType(int type) {
        for(AccountItem item : items){
            if(AccountItem.getTypeOf(item) == type){
                return item;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here stops account-change callbacks from reaching a destroyed activity.
        // The held Tencent callback and the event-emitter listener are released for the same
        // reason.
        AccountManager.getInstance().removeAccountChangeListener(this);

        // clear the held callback
        TencentSdkHolder.setCallback(null);

        EventEmitter.getInstance().removeListener(this);
    }

    /**
     * Rebuilds every row from scratch and also starts the binding-info request, whose response
     * later rewrites the third-party rows. With all flags true and all platforms available, the
     * order is: spacer, avatar, username, nickname, secure setting, spacer, phone, WeChat, QQ,
     * Weibo, logout.
     */
    public final void buildItemList() {
        loadThirdPartyInfo();

        // Clearing is required because onNewIntent can run again on a live activity, and appending
        // would duplicate every row.
        items.clear();
        // head margin
        items.add(new AccountItem(AccountItem.TYPE_DUMP, null, null, null, false));

        // Always true, so the avatar row is always created clickable.
        boolean avatarChanged = true;
        // avatar
        if(avatarVisible){
            items.add(new AccountItem(AccountItem.TYPE_AVATAR, getString(R.string.my_account_label_avatar), "", AccountManager.getInstance().getUserInfo().getAvatar() ,avatarChanged));
        }

        // username
        if(userNameVisible){
            items.add(new AccountItem(AccountItem.TYPE_USERNAME,
                    getString(R.string.my_account_label_username),
                    AccountManager.getInstance().getUserName(), null, false));
        }

        if(nickNameVisible) {
            items.add(new AccountItem(AccountItem.TYPE_NICKNAME,
                    getString(R.string.my_account_label_nickname),
                    AccountManager.getInstance().getUserInfo().getNickName(), null, true));
        }

        if(secureSettingVisible){
            // secure setting
            items.add(new AccountItem(AccountItem.TYPE_SECURE_SETTING,
                    getString(R.string.my_account_secure_setting), "" ,null, true));

            // At this point the list holds at least the head spacer and the secure-setting row, so
            // a second spacer always follows secure setting. When secure setting is hidden, no
            // second spacer is added.
            if(items.size() > 1){
                // dump margin
                items.add(new AccountItem(AccountItem.TYPE_DUMP, null, null, null, false));
            }
        }
        // phone binding
        String phoneNumber = AccountManager.getInstance().getUserInfo().getMobile();
        AccountHelper.normalize(phoneNumber);
        // The phone row reuses ThirdPartyItem's bound flag to mean "a mobile number is present".
        // That flag makes its description use the highlighted colour in getView; an empty mobile
        // shows the notBinding text instead.
        boolean generatedWithVirtualPhone = false;
        if(TextUtils.isEmpty(phoneNumber)){
            phoneNumber = getString(R.string.notBinding);
        }
        else{
            generatedWithVirtualPhone = true;
        }
        items.add(new ThirdPartyItem(AccountItem.TYPE_PHONE,
                getString(R.string.my_account_label_phone),
                phoneNumber , null , true, generatedWithVirtualPhone));

        // wechat binding
        if(PlatformHelper.isWeChatInstalled(this) && PlatformHelper.isPlatformVisible(this, "wechat")){
            items.add(new ThirdPartyItem(AccountItem.TYPE_WEIXIN,
                    getString(R.string.my_account_label_wx),
                    getString(weixinBound ? R.string.binding : R.string.notBinding),
                    null, true ,weixinBound));
        }

        // qq binding
        if(PlatformHelper.isPlatformVisible(this, "qq")){
            items.add(new ThirdPartyItem(AccountItem.TYPE_QQ,
                    getString(R.string.my_account_label_qq),
                    getString(qqBound ? R.string.binding : R.string.notBinding), null, true, qqBound));
        }

        // weibo binding
        if(PlatformHelper.isWeiboInstalled(this) && PlatformHelper.isPlatformVisible(this, "weibo")){
            items.add(new ThirdPartyItem(AccountItem.TYPE_SINA,
                    getString(R.string.my_account_label_sina),
                    getString(sinaBound ? R.string.binding : R.string.notBinding),
                    null, true, sinaBound));
        }

        // The logout row has no title or description; the adapter renders it as a button whose
        // click opens showLogoutDialog.
        if(logoutVisible){
            // logout
            items.add(new AccountItem(AccountItem.TYPE_LOGOUT, null, null, null, true));
        }
    }

    @Override
    public void initContent() {
        initListView();
    }

    /**
     * Creates the reusable unbind dialog and the adapter, then attaches both the adapter and this
     * activity as click listener to the layout's ListView.
     */
    public final void initListView() {
        unbindDialog = new CommonAlertDialog(this);
        adapter = new AccountAdapter();
        ListView lv = (ListView)findViewById(R.id.my_account_listview);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    /**
     * Dispatches on the tapped row's type. Spacer and logout rows fall through with no action
     * here, because the logout row acts through its own button listener.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        AccountItem item = adapter.getItem(position);

        RegisterPhoneDialog dialog = null;

        // Avatar changes go through RegisterPhoneDialog first. The avatar picker opens only when
        // the dialog reports a status other than 2, 10 or 3.
        if (item.getType() == AccountItem.TYPE_AVATAR) {
            dialog = new RegisterPhoneDialog(MyAccountActivity.this);
            dialog.setCancelable(false);
            dialog.setupDialog();
            dialog.setTitle(getString(R.string.dialog_register_phone_title));
            dialog.setDescription(getString(R.string.dialog_register_phone_description));
            dialog.setBindButtonText(getString(R.string.dialog_register_phone_bind_phone));
            dialog.setStatusListener(new RegisterPhoneDialog.StatusListener() {
                @Override
                public void onStatusChanged(int status) {
                    if(status != 2 && status != 10 && status != 3) {
                        SelectAvatarActivity.launch(MyAccountActivity.this);
                    }
                }
            });
            dialog.show();
        } else if (item.getType() == AccountItem.TYPE_USERNAME) {
            // The editor is started with REQUEST_USERNAME, and onActivityResult refreshes the
            // username row when it returns RESULT_OK. Non-clickable rows only get a toast.
            if(AccountItem.isClickableOf(item)){
                dialog = new RegisterPhoneDialog(MyAccountActivity.this);
                dialog.setCancelable(false);
                dialog.setupDialog();
                dialog.setTitle(getString(R.string.dialog_register_phone_title));
                dialog.setDescription(getString(R.string.dialog_register_phone_description));
                dialog.setBindButtonText(getString(R.string.dialog_register_phone_bind_phone));
                dialog.setStatusListener(new RegisterPhoneDialog.StatusListener() {
                    @Override
                    public void onStatusChanged(int status) {
                        if(status != 2 && status != 10 && status != 3) {
                            EditTextUpdateActivity.start(MyAccountActivity.this,
                                    MyAccountActivity.this.getString(R.string.hj_account_my_update_username_title),
                                    AccountManager.getInstance().getUserName(),
                                    REQUEST_USERNAME,
                                    EditTextUpdateActivity.EditTextUpdateType.USERNAME);
                            BiEventBuilder bi2 = BiEventBuilder.getInstance();
                            bi2.start(MyAccountActivity.this, "account_modify_username");
                            bi2.send();
                        }
                    }
                });
                dialog.show();
            }
            else{
                ToastUtils.showSafely(this, getString(R.string.msg_username_unmodifable));
            }

        } else if(item.getType() == AccountItem.TYPE_SECURE_SETTING){
            // Secure setting
            LoginOptions.LoginOptionsBuilder optionsBuilder = new LoginOptions.LoginOptionsBuilder();
            optionsBuilder.setShowWeChat(avatarVisible);
            optionsBuilder.setShowHuawei(logoutVisible);
            optionsBuilder.setShowAgreement(nickNameVisible);
            optionsBuilder.setShowOneKey(payPasswordVisible);
            optionsBuilder.setShowPassport(realNameVisible);
            optionsBuilder.setShowSina(userNameVisible);
            optionsBuilder.setShowRegister(deactivateVisible);
            optionsBuilder.setShowQq(secureSettingVisible);
            optionsBuilder.build();

            // The security screen always receives the deactivate extra as true, independent of the
            // deactivateVisible flag read from this activity's intent.
            Intent intent = new Intent(this, SecureSettingActivity.class);
            intent.putExtra("extra_is_user_deactivate_visible", true);

            startActivity(intent);
            BiEventBuilder biBuilder = BiEventBuilder.getInstance();
            biBuilder.start(this, "security_setting_click");
            biBuilder.send();
        } else if(item.getType() == AccountItem.TYPE_PHONE){
            openPhoneSetting();
        } else if(item.getType() == AccountItem.TYPE_WEIXIN){
            // When the binding info has not loaded, the tap only shows a message and refetches.
            // The user has to tap again after the response arrives for the bind or unbind to
            // start. Weibo and QQ below follow the same rule.
            if (thirdPartInfoLoaded){
                toggleWeixinBinding();
            } else {
                ToastUtils.showResId(this, R.string.regetting_bind_info);
                loadThirdPartyInfo();
            }
        } else if(item.getType() == AccountItem.TYPE_SINA){
            if (thirdPartInfoLoaded){
                toggleSinaBinding();
            } else {
                ToastUtils.showResId(this, R.string.regetting_bind_info);
                loadThirdPartyInfo();
            }
        } else if(item.getType() == AccountItem.TYPE_QQ){
            if (thirdPartInfoLoaded){
                toggleQqBinding();
            } else {
                ToastUtils.showResId(this, R.string.regetting_bind_info);
                loadThirdPartyInfo();
            }
        } else if(item.getType() == AccountItem.TYPE_NICKNAME){
            // Opens the nickname editor seeded with the current nickname. A RESULT_OK under
            // REQUEST_NICKNAME makes onActivityResult copy the stored nickname into the row.
            EditTextUpdateActivity.start(this,
                    MyAccountActivity.this.getResources().getString(R.string.hj_account_my_activity_nickname_title),
                    AccountManager.getInstance().getUserInfo().getNickName(),
                    REQUEST_NICKNAME,
                    EditTextUpdateActivity.EditTextUpdateType.NICKNAME);
        }
    }

    /**
     * An empty mobile opens the bind flow for a result under REQUEST_BIND_PHONE; otherwise the
     * change flow starts with the current number. The change flow's completion reaches this screen
     * through onEvent's "mobileChangeSuccess" event, not through onActivityResult.
     */
    public final void openPhoneSetting() {
        String phoneNumber = AccountManager.getInstance().getUserInfo().getMobile();
        if(TextUtils.isEmpty(phoneNumber)){
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intent, REQUEST_BIND_PHONE);
            BiEventBuilder bBuilder = BiEventBuilder.getInstance();
            bBuilder.start(this, "account_mobile_bind");
            bBuilder.send();
        }
        else{
            Intent intent = new Intent(this, ChangePhoneActivity.class);
            intent.putExtra("extra_phone_number", AccountManager.getInstance().getUserInfo().getMobile());
            startActivity(intent);
        }
    }

    /**
     * Two different codes are in play: confirmUnbind takes the AccountItem row type, while
     * bindSocialPlatform takes the SocialPlatform value. The Weibo and QQ toggles below follow the
     * same split.
     */
    public final void toggleWeixinBinding() {
        if(weixinBound){
            confirmUnbind(AccountItem.TYPE_WEIXIN);
        }
        else{
            bindSocialPlatform(SocialPlatform.PLATFORM_WEIXIN.getValue());
        }
    }

    public final void toggleSinaBinding() {
        if(sinaBound){
            confirmUnbind(AccountItem.TYPE_SINA);
        }
        else{
            bindSocialPlatform(SocialPlatform.PLATFORM_SINA.getValue());
        }
    }

    public final void toggleQqBinding() {
        if(qqBound){
            confirmUnbind(AccountItem.TYPE_QQ);
        }
        else{
            bindSocialPlatform(SocialPlatform.PLATFORM_QQ.getValue());
        }
    }

    /**
     * Requires network before starting the platform login, and makes this activity the manager's
     * listener so the register and login callbacks below update the flags. Only WeChat reports a
     * failed start with a toast; other platforms fail silently.
     */
    public final void bindSocialPlatform(int platform) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            boolean started = socialHelper.loginWithPlatform(this, SocialPlatform.valueOf(platform));
            socialHelper.setListener(this);

            if(!started && platform == SocialPlatform.PLATFORM_WEIXIN.getValue()){
                ToastUtils.showResId(this, R.string.no_webchat);
            }
        } else {
            ToastUtils.showSafely(MyAccountActivity.this, getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Request codes routed by onActivityResult; each must differ from the others so a result
     * reaches only its own branch.
     */
    private static final int REQUEST_BIND_PHONE = 101;
    private static final int REQUEST_USERNAME = 999;
    private static final int REQUEST_NICKNAME = 988;
    private static final int REQUEST_LOGOUT = 9099;
    private static final int REQUEST_QQ_LOGIN = 11101;

    /**
     * Each branch tests its own request code independently, so one result can touch at most the
     * branch for that code plus the Weibo and QQ forwarding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_BIND_PHONE && resultCode == RESULT_OK){
            // 绑定手机成功
            AccountItem phoneItem = findItemByType(AccountItem.TYPE_PHONE);
            if(phoneItem != null){
                String phoneNumber = AccountManager.getInstance().getUserInfo().getMobile();
                AccountHelper.normalize(phoneNumber);
                phoneItem.setDescription(phoneNumber);

                adapter.notifyDataSetChanged();
            }
        }

        // Every result is forwarded to the Weibo API whenever the bind manager holds one,
        // regardless of request code.
        com.sina.weibo.sdk.openapi.IWBAPI weiboApi = socialHelper.getWeiboApi();
        if(weiboApi != null){
            weiboApi.authorizeCallback(MyAccountActivity.this, requestCode, resultCode, data);
        }
        // hand the QQ login result to the auth helper
        if (requestCode == REQUEST_QQ_LOGIN && resultCode == RESULT_OK) {
            // The QQ auth result is handed to TencentAuthHelper together with the bind manager's
            // social listener, so the outcome flows back through that manager.
            TencentAuthHelper.getInstance(this).handleResult(
                    data,
                    new QqAuthListener(this, this.socialHelper.getSocialListener()));
        }

        if(requestCode == REQUEST_NICKNAME && resultCode == RESULT_OK){
            AccountItem nicknameItem = findItemByType(AccountItem.TYPE_NICKNAME);
            if (nicknameItem != null) {
                nicknameItem.setDescription(AccountManager.getInstance().getUserInfo().getNickName());
                adapter.notifyDataSetChanged();
            }
        }

        if(requestCode == REQUEST_USERNAME && resultCode == RESULT_OK){
            AccountItem usernameItem = findItemByType(AccountItem.TYPE_USERNAME);
            if (usernameItem != null) {
                usernameItem.setDescription(AccountManager.getInstance().getUserName());
                adapter.notifyDataSetChanged();
            }

        }

        // A successful result under REQUEST_LOGOUT logs the account out.
        if(requestCode == REQUEST_LOGOUT && resultCode == RESULT_OK) {
            AccountManager.getInstance().logout(MyAccountActivity.this);
        }
    }

    @Override
    public void onLoginStarted(int platform) {
        ToastUtils.showResId(this, R.string.bindfail_tryagain);
    }

    /**
     * Clears the flag and nickname for the reported platform, then refreshes the rows so the row
     * shows the notBinding text. ONEKEY and any other platform leave all state unchanged.
     */
    @Override
    public void onLoginFinished(int platform) {
        switch (SocialPlatform.valueOf(platform)) {
            case PLATFORM_QQ:
                qqBound = false;
                qqNickName = null;
                break;
            case PLATFORM_SINA:
                sinaBound = false;
                sinaNickName = null;
                break;
            case PLATFORM_WEIXIN:
                weixinBound = false;
                weixinNickName = null;
                break;
            case PLATFORM_ONEKEY:
            default:
                break;
        }
        refreshBindingItems();
    }

    @Override
    public void onRegisterStarted(int platform) {

    }

    /**
     * Marks the platform bound at once and refreshes the rows, which show the generic binding text
     * while the nickname is unknown. The fetch that fills in the nickname is posted to the calling
     * thread's Looper, so it runs on a later turn of the message loop.
     */
    @Override
    public void onRegisterFinished(int platform) {
        switch (SocialPlatform.valueOf(platform)) {
            case PLATFORM_QQ:
                qqBound = true;
                break;
            case PLATFORM_SINA:
                sinaBound = true;
                break;
            case PLATFORM_WEIXIN:
                weixinBound = true;
                break;
            case PLATFORM_ONEKEY:
            default:
                break;
        }
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                loadThirdPartyInfo();
            }
        });
        refreshBindingItems();
    }

    /**
     * Description rule per platform: nickname if bound with a non-empty nickname, generic binding
     * text if bound without one, notBinding if unbound. For example, qqBound true with qqNickName
     * null gives the binding text. The casts hold because buildItemList creates these types only
     * as ThirdPartyItem, and a hidden row yields null and is skipped.
     */
    public final void refreshBindingItems(){
        ThirdPartyItem item = null;
        item = (ThirdPartyItem)findItemByType(AccountItem.TYPE_WEIXIN);

        if(item != null){
            item.setDescription(weixinBound ? (TextUtils.isEmpty(weixinNickName) ? getResources().getString(R.string.binding) : weixinNickName) : getString(R.string.notBinding));
            item.setBound(weixinBound);
        }

        item = (ThirdPartyItem)findItemByType(AccountItem.TYPE_SINA);

        if(item != null){
            item.setDescription(sinaBound ? (TextUtils.isEmpty(sinaNickName) ? getResources().getString(R.string.binding) : sinaNickName) : getString(R.string.notBinding));
            item.setBound(sinaBound);
        }

        item = (ThirdPartyItem)findItemByType(AccountItem.TYPE_QQ);

        if(item != null){
            item.setDescription(qqBound ? (TextUtils.isEmpty(qqNickName) ? getResources().getString(R.string.binding) : qqNickName): getString(R.string.notBinding));
            item.setBound(qqBound);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The platform argument is an AccountItem row type. The message names the platform by the
     * row's title; the WeChat message takes the title three times and the others twice. If the row
     * is missing, empty strings are used. Network is checked both before showing the dialog and
     * again on confirm, since the dialog can stay open while connectivity changes.
     */
    public final void confirmUnbind(final int platform) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String title = "";
            String platformName = "";
            AccountItem accountItem = findItemByType(platform);
            String message = "";
            if(accountItem != null){
                title = accountItem.getTitle();

                if(AccountItem.TYPE_WEIXIN == AccountItem.getTypeOf(accountItem)){
                    message = getString(R.string.hj_account_dialog_unbind_thirdpart_msg , title , title, title);
                }else {
                    message = getString(R.string.hj_account_dialog_unbind_thirdpart_msg_not_wx, title, title);
                }
            }else {
                message = getString(R.string.hj_account_dialog_unbind_thirdpart_msg_not_wx, platformName, platformName);
            }

            unbindDialog.setTitleText(getString(R.string.confirm_unbind));
            unbindDialog.setDescription(message);
            unbindDialog.setIcon(getPlatformIcon(platform));
            unbindDialog.setDescriptionGravity(Gravity.LEFT);

            // Button listeners are replaced on every call, so each listener captures the platform
            // of the current request only.
            unbindDialog.setLeftButton(getString(R.string.hj_account_dialog_unbind_thirdpart_btn_cancel_name), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    unbindDialog.dismiss();
                }
            });
            unbindDialog.setRightButton(getString(R.string.hj_account_dialog_unbind_thirdpart_btn_ok_name), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    unbindDialog.dismiss();
                    // Row types other than QQ, Weibo, WeChat and one-key stay PLATFORM_NULL, and
                    // its value is still passed to unbindThirdParty.
                    SocialPlatform socialPlatform =  SocialPlatform.PLATFORM_NULL;

                    if(platform == AccountItem.TYPE_QQ){
                        socialPlatform = SocialPlatform.PLATFORM_QQ;
                    }
                    else if(platform == AccountItem.TYPE_SINA){
                        socialPlatform = SocialPlatform.PLATFORM_SINA;
                    }
                    else if(platform == AccountItem.TYPE_WEIXIN){
                        socialPlatform = SocialPlatform.PLATFORM_WEIXIN;
                    }
                    else if(platform == AccountItem.TYPE_ONE_KEY){
                        socialPlatform = SocialPlatform.PLATFORM_ONEKEY;
                    }

                    if (NetworkUtils.isNetworkAvailable(MyAccountActivity.this)) {
                        // Re-registers this activity as listener before unbinding so the resulting
                        // callback updates the flags here.
                        socialHelper.setListener(MyAccountActivity.this);
                        socialHelper.unbindThirdParty(MyAccountActivity.this, socialPlatform.getValue());
                    } else {
                        ToastUtils.showSafely(MyAccountActivity.this, MyAccountActivity.this.getResources().getString(R.string.networkIsUnavailable));
                    }
                }
            });

            unbindDialog.show();
        } else {
            ToastUtils.showSafely(MyAccountActivity.this, getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Builds a new dialog on every call. Confirming logs out, sets RESULT_OK for the caller and
     * finishes this activity; cancelling only dismisses. Each choice sends its own BI event.
     */
    public final void showLogoutDialog() {
        BiEventBuilder biBuilder = BiEventBuilder.getInstance();
        biBuilder.start(this, "security_setting_click");
        biBuilder.send();
        logoutDialog = new CommonAlertDialog(this);
        logoutDialog.setTitle(R.string.logout_current_account);
        logoutDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                logoutDialog.dismiss();
                BiEventBuilder bBuilder = BiEventBuilder.getInstance();
                bBuilder.start(MyAccountActivity.this, "certification_click");
                bBuilder.send();
            }
        });
        logoutDialog.setRightButton(R.string.confirm_logout, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                logoutDialog.dismiss();
                BiEventBuilder bBuilder = BiEventBuilder.getInstance();
                bBuilder.start(MyAccountActivity.this, "paypw_click");
                bBuilder.send();
                AccountManager.getInstance().logout(MyAccountActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });

        logoutDialog.show();
    }

    /**
     * View holders stored in each row view's tag, so recycled views skip the findViewById lookups.
     * getView tells the row kind apart by the holder's class.
     */
    public class AvatarHolder{

        public TextView titleView;
        public ImageView avatarView;

    }

    public class TextHolder{

        public TextView titleView;
        public TextView descView;
        public ImageView arrowView;

    }

    public class LogoutHolder{

        public Button logoutButton;
    }
    public class DumpHolder{

    }

    /**
     * Renders items with four view types: 0 for text rows, 1 for the avatar, 2 for spacers and 3
     * for logout. getItemViewType must stay within zero to three to match getViewTypeCount.
     */
    public class AccountAdapter extends BaseAdapter{

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Maps each row type to one of the four layouts; every text-style row, including phone,
         * nickname, one-key and secure setting, shares type 0.
         */
        @Override
        public int getItemViewType(int position) {
            int type = -1;
            switch (AccountItem.getTypeOf(getItem(position))) {
                case AccountItem.TYPE_AVATAR:
                    type = 1;
                    break;

                case AccountItem.TYPE_USERNAME:
                    type = 0;
                    break;

                case AccountItem.TYPE_PHONE:
                    type = 0;
                    break;

                case AccountItem.TYPE_QQ:
                    type = 0;
                    break;

                case AccountItem.TYPE_DUMP:
                    type = 2;
                    break;

                case AccountItem.TYPE_SINA:
                    type = 0;
                    break;

                case AccountItem.TYPE_WEIXIN:
                    type = 0;
                    break;
                case AccountItem.TYPE_LOGOUT:
                    type = 3;
                    break;
                case AccountItem.TYPE_NICKNAME:
                    type = 0;
                    break;

                case AccountItem.TYPE_ONE_KEY:
                    type = 0;
                    break;

                case AccountItem.TYPE_SECURE_SETTING:
                    type = 0;
                    break;
            }

            return type;
        }

        /**
         * Uses the row type code as the id, so the two spacer rows share one id.
         */
        @Override
        public long getItemId(int position) {
            return AccountItem.getTypeOf(items.get(position));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AccountItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when the ListView has no recycled view. A recycled view comes from the
            // same view type, so its tag already holds the matching holder class.
            if(view == null){
                switch(getItemViewType(position)){
                    case 0:
                        view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_text_item, null, false);
                        TextHolder holder = new TextHolder();
                        holder.titleView = (TextView)view.findViewById(R.id.my_account_list_item_title);
                        holder.descView = (TextView)view.findViewById(R.id.my_account_list_item_des);
                        holder.arrowView = (ImageView)view.findViewById(R.id.my_account_list_item_arrow);
                        view.setTag(holder);
                        break;
                    case 1:
                        view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_avatar_item, null, false);
                        AvatarHolder holder2 = new AvatarHolder();
                        holder2.avatarView = (ImageView)view.findViewById(R.id.my_account_list_item_avatar);
                        holder2.titleView = (TextView)view.findViewById(R.id.my_account_list_item_title);
                        view.setTag(holder2);
                        break;
                    // Spacer rows and any unexpected view type share the spacer layout with an
                    // empty holder.
                    case 2:
                    default:
                        view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_dump_item, null, false);
                        view.setTag(new DumpHolder());
                        break;
                    case 3:
                        view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.myaccount_list_logout_item, null, false);
                        LogoutHolder logoutHolder = new LogoutHolder();
                        logoutHolder.logoutButton = (Button) view.findViewById(R.id.logout_bt);
                        view.setTag(logoutHolder);
                        break;
                }

            }

            Logger2.infoWithCaller("Info ImageLoader:" + position);
            AccountItem item = getItem(position);
            Object holder = view.getTag();
            if(holder instanceof AvatarHolder){
                final AvatarHolder h = (AvatarHolder) holder;

                h.titleView.setTextColor(AccountStyle.buttonColorNormal);
                h.titleView.setText(AccountItem.getTitleOf(item));

                // The avatar URL is read from AccountManager's current user info on every bind
                // rather than from the row. The loaded bitmap is set on the holder captured for
                // this bind.
                RestVolleyImageLoader.instance(MyAccountActivity.this).loadImage(AccountManager.getInstance().getUserInfo().getAvatar(), new ImageLoaderCompat.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                        Logger2.errorWithCaller("Error ImageLoader: " + arg0.getMessage());
                    }

                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer arg0, boolean arg1) {

                        h.avatarView.setImageBitmap(arg0.getBitmap());
                        Logger2.debugWithCaller("Success ImageLoader:");
                    }
                });
            }
            else if(holder instanceof TextHolder){

                TextHolder th = (TextHolder) holder;
                th.titleView.setTextColor(AccountStyle.buttonColorNormal);
                th.titleView.setText(AccountItem.getTitleOf(item));
                // Bound third-party rows, including the phone row when a mobile exists, use the
                // pressed colour. Unbound rows and plain text rows use the disabled colour.
                if(item instanceof ThirdPartyItem){
                    th.descView.setTextColor(((ThirdPartyItem)item).isBound() ? AccountStyle.buttonColorPressed : AccountStyle.disabledColor);
                }
                else{
                    th.descView.setTextColor(AccountStyle.disabledColor);
                }
                th.descView.setText(AccountItem.getDescriptionOf(item));
                // The arrow shows only for clickable rows, so the username row's arrow follows the
                // server's modifiable answer.
                th.arrowView.setVisibility(AccountItem.isClickableOf(item) ? View.VISIBLE : View.GONE);
            }
            else if(holder instanceof LogoutHolder){
                LogoutHolder th = (LogoutHolder) holder;
                // The click listener is reset on every bind, so a recycled logout view always
                // opens the current activity's logout dialog.
                th.logoutButton.setBackgroundResource(AccountStyle.fuchsinBgState);
                th.logoutButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLogoutDialog();
                    }
                });
            }
            else if(holder instanceof DumpHolder){

            }
            return view;
        }

    }

    /**
     * Row model holding a type code, a title, a description and a clickable flag. The constructor
     * accepts an avatarUrl but does not store it, and setAvatarUrl has no body.
     */
    public static class AccountItem{
        /**
         * Type codes run from 0 to 10 and are all distinct. Click dispatch, getItemViewType,
         * getItemId and confirmUnbind's platform mapping all compare against them.
         */
        public static final int TYPE_PHONE = 4;
        public int type;

        public String title;
        public String description;
        public boolean clickable;

        public static final int TYPE_NICKNAME = 9;

        public static final int TYPE_SECURE_SETTING = 3;

        public static final int TYPE_ONE_KEY = 10;

        public static final int TYPE_LOGOUT = 8;

        public AccountItem(int type,String title,String description,String avatarUrl,boolean clickable) {
            this.type = type;
            this.title = title;
            this.description = description;
            this.clickable = clickable;
        }

        public int getType() {
            return type;
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }
        /**
         * @return the clickable
         */
        public boolean isClickable() {
            return clickable;
        }

        /**
         * @return the clickable
         */
        public static boolean isClickableOf(AccountItem instance) {
            return instance.clickable;
        }



        public static final int TYPE_DUMP = 0;

        /**
         * @return the title
         */
        static public String getTitleOf(AccountItem instance) {
            return instance.title;
        }


        /**
         * @param clickable the clickable to set
         */
        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }



        public static final int TYPE_USERNAME = 2;
        public static final int TYPE_AVATAR = 1;



        public static final int TYPE_QQ = 7;
        public static final int TYPE_WEIXIN = 5;
        public static final int TYPE_SINA = 6;


        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * @return the description
         */
        static public String getDescriptionOf(AccountItem instance) {
            return instance.description;
        }

        /**
         * @return the type
         */
        static public int getTypeOf(AccountItem instance) {
            return instance.type;
        }

        public void setAvatarUrl(String avatarUrl) {
        }

    }

    /**
     * Adds the bound flag that getView uses to colour the description and that refreshBindingItems
     * updates for each platform.
     */
    public static class ThirdPartyItem extends AccountItem{

        public boolean bound;

        public ThirdPartyItem(int type, String title,
                              String description, String avatarUrl, boolean clickable,boolean bound) {
            super(type, title, description, avatarUrl, clickable);
            this.bound = bound;
        }

        /**
         * @return the bound
         */
        public boolean isBound() {
            return bound;
        }

        /**
         * @param bound the bound to set
         */
        public void setBound(boolean bound) {
            this.bound = bound;
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.my_account_activity;
    }

    /**
     * Returns the dialog icon for a social row type, and 0 for any other type.
     */
    public final int getPlatformIcon(int type){
        int socialIcon = 0;
        switch (type) {
            case AccountItem.TYPE_WEIXIN:
                socialIcon = R.drawable.pic_wechat;
                break;
            case AccountItem.TYPE_QQ:
                socialIcon = R.drawable.pic_qq;
                break;
            case AccountItem.TYPE_SINA:
                socialIcon = R.drawable.pic_weibo;
                break;
            default:
                break;
        }
        return socialIcon;
    }

    /**
     * After a login, refreshes the user rows and refetches the binding info, since both can differ
     * for the new account.
     */
    @Override
    public void onLogin(UserInfo userInfo) {
        refreshUserInfo();
        loadThirdPartyInfo();
    }

    /**
     * Refreshes the rows and re-asks whether the username is modifiable; that check's callback
     * runs refreshUserInfo once more.
     */
    @Override
    public void onUserInfoUpdated(UserInfo userInfo) {

        refreshUserInfo();
        checkUsernameModifiable();
    }

    /**
     * Updates existing rows in place from AccountManager and skips rows that are not present. When
     * the mobile is empty, the phone row reads bind_phone_num here, while buildItemList uses
     * notBinding for the same case.
     */
    public final void refreshUserInfo() {

        AccountItem avatarItem = findItemByType(AccountItem.TYPE_AVATAR);
        if(avatarItem != null){
            avatarItem.setAvatarUrl(AccountManager.getInstance().getUserInfo().getAvatar());
        }

        AccountItem usernameItem = findItemByType(AccountItem.TYPE_USERNAME);
        if(usernameItem != null){
            usernameItem.setDescription(AccountManager.getInstance().getUserName());
        }

        AccountItem nicknameItem = findItemByType(AccountItem.TYPE_NICKNAME);
        if (nicknameItem != null) {
            nicknameItem.setDescription(AccountManager.getInstance().getUserInfo().getNickName());
        }

        AccountItem phoneItem = findItemByType(AccountItem.TYPE_PHONE);
        if (phoneItem != null) {
            String phoneNumber = AccountManager.getInstance().getUserInfo().getMobile();
            AccountHelper.normalize(phoneNumber);
            phoneItem.setDescription(TextUtils.isEmpty(phoneNumber) ? getString(R.string.bind_phone_num) : phoneNumber);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the account's bindings and copies them into the flag and nickname fields. Matches
     * only ever set a flag to true, so a platform missing from the response keeps its previous
     * flag. Null entries and other platforms are skipped, and a platform listed twice keeps the
     * last nickname.
     */
    public final void loadThirdPartyInfo() {
        ThirdPartUserInfoRequest.Builder builder = new ThirdPartUserInfoRequest.Builder(AppConfig.getInstance().getAccessToken());
        ThirdPartUserInfoRequest request = builder.build();
        AccountApi2.getInstance().getThirdPartUserInfo(this, request, new AvatarResponseCallback<ThirdPartUserInfoResponse>() {

            @Override
            public void onDataReceived(ThirdPartUserInfoResponse obj) {

                thirdPartInfoLoaded = true;
                List<ThirdPartUserInfoResponseData> list = obj.getData();
                if (list != null) {
                    for (ThirdPartUserInfoResponseData data : list) {
                        if (data != null && data.getThirdParty() == SocialPlatform.PLATFORM_QQ.getValue()) {
                            qqBound = true;
                            qqNickName = data.getNickName();
                        } else if (data != null && data.getThirdParty() == SocialPlatform.PLATFORM_SINA.getValue()) {
                            sinaBound = true;
                            sinaNickName = data.getNickName();
                        } else if (data != null && data.getThirdParty() == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
                            weixinBound = true;
                            weixinNickName = data.getNickName();
                        }
                    }
                }

                refreshBindingItems();

            }

            // On failure this shows its own toast, resets the loaded flag so binding taps refetch,
            // and returns false from shouldShowServerMessage.
            @Override
            public boolean shouldShowServerMessage(int statusCode, ThirdPartUserInfoResponse obj) {

                ToastUtils.showResId(MyAccountActivity.this, R.string.get_bind_info_fialed);
                thirdPartInfoLoaded = false;
                return false;
            }

        });
    }

    /**
     * Leaves the screen as soon as the account logs out.
     */
    @Override
    public void onLogout() {
        MyAccountActivity.this.finish();
    }

    /**
     * Reads each visibility extra with a default of true, except deactivate, which defaults to
     * false, then rebuilds the rows. The adapter is not notified here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        avatarVisible = intent.getBooleanExtra("extra_is_avatar_visible", true);
        userNameVisible = intent.getBooleanExtra("extra_is_user_name_visible", true);
        secureSettingVisible = intent.getBooleanExtra("extra_is_secure_setting_visible", true);
        logoutVisible = intent.getBooleanExtra("extra_is_logout_visible", true);
        realNameVisible = intent.getBooleanExtra("extra_is_real_name_visible",true);
        payPasswordVisible = intent.getBooleanExtra("extra_is_pay_password_visible",true);
        nickNameVisible = intent.getBooleanExtra("extra_is_nick_name_visible",true);
        deactivateVisible = intent.getBooleanExtra("extra_is_user_deactivate_visible",false);
        buildItemList();
    }

    /**
     * A one-shot fetch of the basic user info, not a lasting listener. Success refreshes the rows.
     * An error reported with userInfoInvalid false shows a toast, logs out, opens the login screen
     * and closes this activity; any other error is ignored.
     */
    public final void listenUserInfoChanges() {
        AccountManager.getInstance().fetchUserBasicInfo(new AccountManager.UserInfoLoadCallback() {
            @Override
            public void onUserInfoLoaded(UserInfo userInfo) {
                refreshUserInfo();
            }

            @Override
            public void onError(boolean userInfoInvalid) {
                if (!userInfoInvalid) {
                    ToastUtils.showSafely(MyAccountActivity.this, getString(R.string.account_info_invalid_please_login_again));
                    AccountManager.getInstance().logout(MyAccountActivity.this);
                    AccountSdk.startLogin(MyAccountActivity.this);
                    MyAccountActivity.this.finish();
                }
            }
        });
    }

    /**
     * Refetches the user info when the bridge emits "mobileChangeSuccess", so the phone row shows
     * the new number after the change-phone flow; every other event is ignored.
     */
    @Override
    public void onEvent(EventEmitResult result, String rawJSONStr, JsCallListener callback) {
        if (result != null && TextUtils.equals(result.getEventName(), "mobileChangeSuccess")) {
            listenUserInfoChanges();
        }
    }
}
