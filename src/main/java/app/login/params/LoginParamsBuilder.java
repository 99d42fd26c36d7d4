/*
 * Collects environment, app identity, device and account-option values into one JSON string for
 * the login page. Every value is read fresh from singletons on each buildLoginParams call, so the
 * reply reflects the option and config current at that moment.
 */
package app.login.params;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quavivik.account.AccountOption;
import com.quavivik.common.util.DeviceUtils;

import account.sdk.AccountConfig;
import account.sdk.AccountManager;
import account.sdk.AccountSdk;
import app.base.AppConfig;

/**
 * The answer to the login page's account_getEnvironment: the environment, the app's identity and
 * the login options (which sign-in buttons and links the page shows).
 */
public class LoginParamsBuilder {

    /**
     * Used only for the device id lookup.
     */
    private final Context context;

    public LoginParamsBuilder(Context context) {
        this.context = context;
    }

    public String buildLoginParams() {
        // The current option supplies every field from user_domain down, so a different option set
        // before this call changes the page's buttons and links.
        AccountOption option = AccountSdk.getInstance().getCurrentOption();
        JsonObject data = new JsonObject();
        // Gson's addProperty stores a null string as JSON null, so an unset domain or URL reaches
        // the page as null rather than being left out.
        data.addProperty("env", AppConfig.getInstance().getEnvironment().getCode());
        data.addProperty("app_key", AccountConfig.getInstance().getLoginKey());
        data.addProperty("source", AccountConfig.getInstance().getTag());
        data.addProperty("device_id", DeviceUtils.getDeviceID(context));
        data.addProperty("user_agent", AppConfig.getInstance().getUserAgent());
        data.addProperty("previous_user_name", AccountManager.getInstance().getPreviousUserName());
        data.addProperty("user_domain", option.getUserDomain());
        data.addProperty("business_domain", option.getBusinessDomain());
        data.addProperty("org_code", option.getOrgCode());
        data.addProperty("sms_sign", option.getSMSSign());
        data.addProperty("trial", option.isTrial());
        data.addProperty("qq_visible", option.isQQVisible());
        data.addProperty("wechat_visible", option.isWeChatVisible());
        data.addProperty("weibo_visible", option.isWeiboVisible());
        data.addProperty("huawei_visible", option.isHuaWeiVisible());
        data.addProperty("onekey_visible", option.isOnekeyVisible());
        data.addProperty("mail_register_disabled", option.isMailRegisterDisabled());
        data.addProperty("show_save_password", option.isShowSavePwd());
        data.addProperty("show_close_button", option.isShowCloseButton());
        data.addProperty("internationalization", option.isInternationalization());
        data.addProperty("user_agreement_url", option.getUserAgreementUrl());
        data.addProperty("privacy_policy_url", option.getPrivacyPolicyUrl());
        data.addProperty("child_protection_url", option.getChildProtectionUrl());
        data.addProperty("login_success_logo_url", option.getLoginSuccessLogoUrl());
        // The data object is wrapped in an envelope with status 0 and the message "success", so
        // the string can go straight back to the page as a bridge reply.
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("message", "success");
        result.add("data", data);
        return result.toString();
    }
}
