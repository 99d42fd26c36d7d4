/*
 * Holds a set of configuration values, many named for login and account screens, in a Serializable
 * object whose fields are all final. Values are gathered in the nested Builder, whose public
 * fields carry defaults and can be set directly or through chained setters. build hands the
 * builder to the private constructor, which copies each field across. Builder(AccountOption) goes
 * the other way, seeding a builder from an existing option so a variant can be derived. The
 * extraData map is passed by reference in both directions, so options and builders made from one
 * another share one map.
 */
package com.quavivik.account;

import android.graphics.Color;

import app.account.util.AccountHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Built only through Builder. The final fields fix each value, though the contents of extraData
 * can still change. Java serialization of an instance succeeds only when every extraData value is
 * itself serializable.
 */
public final class AccountOption implements Serializable {
    private final boolean mIsRegisterSkipInterest;
    private final boolean mIsTrial;
    private final boolean mIsShowCloseButton;
    private final boolean mIsSavePassword;
    private final boolean mIsMailRegisterDisabled;
    private final boolean mIsSupportFullScreen;
    private final String mContentAppName;
    private final String mContentAppLogoNameFromAsset;
    private final boolean mIsWeChatVisible;
    private final boolean mIsQQVisible;
    private final boolean mIsWeiboVisible;
    private final boolean mIsHuaWeiVisible;
    private final boolean mIsOnekeyVisible;
    private final boolean mIsMobileRegisterGiveGifts;
    private final boolean mDisableLoginBackButton;
    private final String mUserDomain;
    private final String mBusinessDomain;
    private final boolean mShowSavePwd;
    /**
     * Bar colors are packed ARGB ints as produced by android.graphics.Color.
     */
    private final int mStatusBarColor;
    private final boolean mIsSetStatusBarDarkMode;

    private final int mNavigationBarColor;
    private final boolean mIsSetNavigationBarDarkMode;

    private final boolean mIsX5Enable;
    /**
     * Same map object as the builder's; it can be null if a caller assigned null to
     * Builder.extraData before build.
     */
    private final Map<String, Object> extraData;

    //机构信息
    private final String mOrgCode;
    private final String mUserAgreementUrl;
    private final String mPrivacyPolicyUrl;
    private final String mChildProtectionUrl;
    private final String mLoginSuccessLogoUrl;
    private final String mLoginSuccessTextUrl;

    private final String mSMSSign;

    private final boolean mIsInternationalization;
    private final String mSource;

    public String getBusinessDomain() {
        return mBusinessDomain;
    }

    public String getChildProtectionUrl() {
        return mChildProtectionUrl;
    }

    public String getContentAppLogoNameFromAsset() {
        return mContentAppLogoNameFromAsset;
    }

    public String getContentAppName() {
        return mContentAppName;
    }

    /**
     * Returns the live map, not a copy, so writes through it are seen by this option and by any
     * builder sharing the map.
     */
    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public String getLoginSuccessLogoUrl() {
        return mLoginSuccessLogoUrl;
    }

    public String getLoginSuccessTextUrl() {
        return mLoginSuccessTextUrl;
    }

    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public String getPrivacyPolicyUrl() {
        return mPrivacyPolicyUrl;
    }

    public String getSMSSign() {
        return mSMSSign;
    }

    public String getSource() {
        return mSource;
    }

    public int getStatusBarColor() {
        return mStatusBarColor;
    }

    public String getUserAgreementUrl() {
        return mUserAgreementUrl;
    }

    public String getUserDomain() {
        return mUserDomain;
    }

    @Deprecated
    public boolean isDisableLoginBackButton() {
        return mDisableLoginBackButton;
    }

    /**
     * Inverse of mIsWeChatVisible: with the builder default weChatVisible = true, this returns
     * false.
     */
    @Deprecated
    public boolean isHideWeChat() {
        return !mIsWeChatVisible;
    }

    public boolean isHuaWeiVisible() {
        return mIsHuaWeiVisible;
    }

    public boolean isInternationalization() {
        return mIsInternationalization;
    }

    @Deprecated
    public boolean isMailRegisterDisabled() {
        return mIsMailRegisterDisabled;
    }

    public boolean isMobileRegisterGiveGifts() {
        return mIsMobileRegisterGiveGifts;
    }

    public boolean isOnekeyVisible() {
        return mIsOnekeyVisible;
    }

    public boolean isQQVisible() {
        return mIsQQVisible;
    }

    @Deprecated
    public boolean isRegisterSkipInterest() {
        return mIsRegisterSkipInterest;
    }

    public boolean isSavePassword() {
        return mIsSavePassword;
    }

    public boolean isSetNavigationBarDarkMode() {
        return mIsSetNavigationBarDarkMode;
    }

    public boolean isSetStatusBarDarkMode() {
        return mIsSetStatusBarDarkMode;
    }

    @Deprecated
    public boolean isShowCloseButton() {
        return mIsShowCloseButton;
    }

    public boolean isShowSavePwd() {
        return mShowSavePwd;
    }

    public boolean isSupportFullScreen() {
        return mIsSupportFullScreen;
    }

    public boolean isTrial() {
        return mIsTrial;
    }

    public boolean isWeChatVisible() {
        return mIsWeChatVisible;
    }

    public boolean isWeiboVisible() {
        return mIsWeiboVisible;
    }

    public boolean isX5Enable() {
        return mIsX5Enable;
    }

    /**
     * Copies each builder value once, so later changes to the builder's fields leave this option
     * unchanged. The extraData reference is shared, however, so put calls on the builder's map
     * still show up here.
     */
    private AccountOption(Builder builder) {
        this.mIsRegisterSkipInterest = builder.registerSkipInterest;
        this.mIsTrial = builder.trial;
        this.mIsShowCloseButton = builder.showCloseButton;
        this.mIsSavePassword = builder.savePassword;
        this.mIsMailRegisterDisabled = builder.mailRegisterDisabled;
        this.mIsSupportFullScreen = builder.supportFullScreen;
        this.mContentAppName = builder.contentAppName;
        this.mContentAppLogoNameFromAsset = builder.contentAppLogoNameFromAsset;
        this.mIsWeChatVisible = builder.weChatVisible;
        this.mIsQQVisible = builder.qqVisible;
        this.mIsWeiboVisible = builder.weiboVisible;
        this.mIsHuaWeiVisible = builder.huaWeiVisible;
        this.mIsOnekeyVisible = builder.onekeyVisible;
        this.mSource = builder.source;
        this.mIsInternationalization = builder.internationalization;
        this.mIsMobileRegisterGiveGifts = builder.mobileRegisterGiveGifts;
        this.mDisableLoginBackButton = builder.disableLoginBackButton;
        this.mUserDomain = builder.userDomain;
        this.mBusinessDomain = builder.businessDomain;
        this.mShowSavePwd = builder.showSavePwd;
        this.mStatusBarColor = builder.statusBarColor;
        this.mIsSetStatusBarDarkMode = builder.setStatusBarDarkMode;
        this.mNavigationBarColor = builder.navigationBarColor;
        this.mIsSetNavigationBarDarkMode = builder.setNavigationBarDarkMode;
        this.mIsX5Enable = builder.x5Enable;
        this.extraData = builder.extraData;
        this.mOrgCode = builder.orgCode;
        this.mUserAgreementUrl = builder.userAgreementUrl;
        this.mPrivacyPolicyUrl = builder.privacyPolicyUrl;
        this.mChildProtectionUrl = builder.childProtectionUrl;
        this.mLoginSuccessLogoUrl = builder.loginSuccessLogoUrl;
        this.mLoginSuccessTextUrl = builder.loginSuccessTextUrl;
        this.mSMSSign = builder.smsSign;
    }

    /**
     * Every field is public with a default, so callers may assign fields directly. Several, such
     * as source, statusBarColor and the dark-mode flags, have no setter and can only be set that
     * way. The setters return this for chaining.
     */
    public static class Builder {
        public boolean registerSkipInterest;
        public boolean trial;
        public boolean showCloseButton;
        public boolean savePassword;
        public boolean mailRegisterDisabled;
        public boolean supportFullScreen;
        public String contentAppName;
        public String contentAppLogoNameFromAsset;
        /**
         * The third-party and one-key visibility flags default to true, while the other booleans
         * default to false.
         */
        public boolean weChatVisible = true;
        public boolean qqVisible = true;
        public String source;
        public boolean weiboVisible = true;
        public boolean huaWeiVisible = true;
        public boolean onekeyVisible = true;
        public boolean internationalization;
        public boolean mobileRegisterGiveGifts;
        public boolean disableLoginBackButton;
        /**
         * Field initializers run for each new Builder, so AccountHelper is queried every time one
         * is created, including in the copy constructor before the values are overwritten.
         */
        public String userDomain = AccountHelper.getBrandPrefix();
        public String businessDomain = AccountHelper.getApdTag();
        public boolean showSavePwd;

        /**
         * Six hex digits parse as fully opaque, so the default status bar color is 0xFFF6F6F6;
         * setStatusBarDarkMode defaults to true.
         */
        public int statusBarColor = Color.parseColor("#F6F6F6");
        public boolean setStatusBarDarkMode = true;

        /**
         * Color.TRANSPARENT is 0, meaning zero alpha.
         */
        public int navigationBarColor = Color.TRANSPARENT;
        public boolean setNavigationBarDarkMode = true;

        public boolean x5Enable = false;
        /**
         * Starts non-null with initial capacity 8, so putExtra normally adds to this map.
         */
        public Map<String, Object> extraData = new HashMap<>(8);

        public String orgCode;
        public String userAgreementUrl;
        public String privacyPolicyUrl;
        public String childProtectionUrl;
        public String loginSuccessLogoUrl;
        public String loginSuccessTextUrl;

        public String smsSign;

        public Builder() {
        }

        /**
         * Seeds a builder from an existing option so a modified copy can be built. Primitive and
         * String values are carried over, while extraData ends up as the same map instance.
         */
        public Builder(AccountOption accountOption) {
            registerSkipInterest = accountOption.mIsRegisterSkipInterest;
            trial = accountOption.mIsTrial;
            showCloseButton = accountOption.mIsShowCloseButton;
            savePassword = accountOption.mIsSavePassword;
            mailRegisterDisabled = accountOption.mIsMailRegisterDisabled;
            supportFullScreen = accountOption.mIsSupportFullScreen;
            contentAppName = accountOption.mContentAppName;
            contentAppLogoNameFromAsset = accountOption.getContentAppLogoNameFromAsset();
            weChatVisible = accountOption.mIsWeChatVisible;
            qqVisible = accountOption.mIsQQVisible;
            source = accountOption.mSource;
            weiboVisible = accountOption.mIsWeiboVisible;
            huaWeiVisible = accountOption.mIsHuaWeiVisible;
            onekeyVisible = accountOption.mIsOnekeyVisible;
            internationalization = accountOption.mIsInternationalization;
            mobileRegisterGiveGifts = accountOption.mIsMobileRegisterGiveGifts;
            disableLoginBackButton = accountOption.mDisableLoginBackButton;
            userDomain = accountOption.mUserDomain;
            businessDomain = accountOption.mBusinessDomain;
            showSavePwd = accountOption.mShowSavePwd;
            x5Enable = accountOption.mIsX5Enable;
            // Shared, not cloned: putExtra on this builder writes into the map that the source
            // option returns from getExtraData.
            extraData = accountOption.extraData;

            orgCode = accountOption.mOrgCode;
            userAgreementUrl = accountOption.mUserAgreementUrl;
            privacyPolicyUrl = accountOption.mPrivacyPolicyUrl;
            childProtectionUrl = accountOption.mChildProtectionUrl;
            loginSuccessLogoUrl = accountOption.mLoginSuccessLogoUrl;
            loginSuccessTextUrl = accountOption.mLoginSuccessTextUrl;

            smsSign = accountOption.mSMSSign;
        }

        /**
         * Creates a map of capacity 4 only when extraData was set to null. HashMap accepts null
         * keys and values, and putting an existing key replaces the earlier value: putExtra("a",
         * 1) then putExtra("a", 2) leaves a=2.
         */
        public Builder putExtra(String key, Object value) {
            if (extraData == null) {
                extraData = new HashMap<>(4);
            }
            extraData.put(key, value);
            return this;
        }

        /**
         * Each call returns a new option from the current field values; options built repeatedly
         * from one builder all share its extraData map.
         */
        public AccountOption build() {
            return new AccountOption(this);
        }

        /**
         * Like the other setters, this overrides a default and accepts null; businessDomain
         * otherwise comes from AccountHelper.getApdTag().
         */
        public Builder setBusinessDomain(String businessDomain) {
            this.businessDomain = businessDomain;
            return this;
        }

        public Builder setChildProtectionUrl(String childProtectionUrl) {
            this.childProtectionUrl = childProtectionUrl;
            return this;
        }

        public Builder setInternationalization(boolean internationalization) {
            this.internationalization = internationalization;
            return this;
        }

        public Builder setSupportFullScreen(boolean supportFullScreen) {
            this.supportFullScreen = supportFullScreen;
            return this;
        }

        public Builder setLoginSuccessLogoUrl(String loginSuccessLogoUrl) {
            this.loginSuccessLogoUrl = loginSuccessLogoUrl;
            return this;
        }

        public Builder setMailRegisterDisabled(boolean mailRegisterDisabled) {
            this.mailRegisterDisabled = mailRegisterDisabled;
            return this;
        }

        public Builder setOrgCode(String orgCode) {
            this.orgCode = orgCode;
            return this;
        }

        public Builder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Builder setQqVisible(boolean qqVisible) {
            this.qqVisible = qqVisible;
            return this;
        }

        public Builder setRegisterSkipInterest(boolean registerSkipInterest) {
            this.registerSkipInterest = registerSkipInterest;
            return this;
        }

        public Builder setSmsSign(String smsSign) {
            this.smsSign = smsSign;
            return this;
        }

        public Builder setSavePassword(boolean savePassword) {
            this.savePassword = savePassword;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public Builder setShowSavePwd(boolean showSavePwd) {
            this.showSavePwd = showSavePwd;
            return this;
        }

        public Builder setTrial(boolean trial) {
            this.trial = trial;
            return this;
        }

        public Builder setUserAgreementUrl(String userAgreementUrl) {
            this.userAgreementUrl = userAgreementUrl;
            return this;
        }

        /**
         * Overrides the AccountHelper.getBrandPrefix() default for userDomain.
         */
        public Builder setUserDomain(String userDomain) {
            this.userDomain = userDomain;
            return this;
        }

        /**
         * Passing false makes isWeChatVisible false and isHideWeChat true on the built option.
         */
        public Builder setWeChatVisible(boolean weChatVisible) {
            this.weChatVisible = weChatVisible;
            return this;
        }

        public Builder setWeiboVisible(boolean weiboVisible) {
            this.weiboVisible = weiboVisible;
            return this;
        }

        public Builder setX5Enable(boolean x5Enable) {
            this.x5Enable = x5Enable;
            return this;
        }
    }
}
