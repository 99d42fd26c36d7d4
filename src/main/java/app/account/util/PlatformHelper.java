/*
 * Reports device and platform facts for sign-in: whether the device is Huawei, whether social apps
 * are installed, and which login platforms to hide. getDisabledPlatforms combines install checks
 * with isPlatformVisible and joins the disabled names into a comma-separated string.
 * isPlatformVisible gates each platform on an AccountSdk option switch and a stored preference.
 * applyChineseLocale forces simplified Chinese on the app resources and the browser SDK when the
 * user is not overseas.
 */
package app.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.common.preference.PreferenceHelper;

import account.sdk.AccountSdk;
import app.base.AppConfig;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlatformHelper {

    /**
     * 是否华为设备
     */
    public static boolean isHuaweiDevice(Context context) {

        // A manufacturer of "huawei", in any letter case, settles it. Otherwise the presence of
        // the theme manager as a system app is the signal.
        if ("huawei".equals(android.os.Build.MANUFACTURER.toLowerCase())) {
            return true;
        }
        try {
            // Before Android N, every installed package is scanned for that package flagged as a
            // system app. From N on, a direct lookup restricted to system apps is used; it throws
            // NameNotFoundException when the app is absent, which returns false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
                for (PackageInfo info : packageInfos) {
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                        if ("com.huawei.android.thememanager".equals(info.packageName)) {
                            return true;
                        }
                    }
                }
            } else {
                context.getPackageManager().getApplicationInfo("com.huawei.android.thememanager", PackageManager.MATCH_SYSTEM_ONLY);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean isQqAvailable(Context context) {
        // Returns true for every context, so QQ is only disabled when its visibility setting is
        // off.
        return true;
    }

    public static boolean isWeiboInstalled(Context context) {
        return isPackageInstalled(context, "com.sina.weibo");
    }

    public static boolean isWeChatInstalled(final Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    public static boolean isPackageInstalled(@NonNull Context context, String packageName) {
        // An empty or null name is reported as not installed, without querying the package
        // manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            // Both flags also match a package that was removed but kept its data, so such an app
            // counts as installed. A package that is not found throws and returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PackageManager pm = context.getPackageManager();
                pm.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            } else {
                PackageManager pm = context.getPackageManager();
                pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getDisabledPlatforms(Context context) {
        /* availability flags */
        boolean qqOk = isQqAvailable(context);
        boolean isWeiboInstalled = isWeiboInstalled(context);
        boolean iswechatInstalled = isWeChatInstalled(context);
        // Huawei detection runs only on the "zhihuiyun" channel.
        boolean isZhihuiyunChannel = "zhihuiyun".equals(AppConfig.getInstance().getChannel());
        boolean isHuawei = isZhihuiyunChannel && isHuaweiDevice(context);
        /* visible flags */
        qqOk = qqOk && isPlatformVisible(context, "qq");
        isWeiboInstalled = isWeiboInstalled && isPlatformVisible(context, "weibo");
        iswechatInstalled = iswechatInstalled && isPlatformVisible(context, "wechat");
        if (isHuawei) {
            isPlatformVisible(context, "huawei");
        }
        isPlatformVisible(context, "onekey");

        List<String> disabledList = new ArrayList<>();

        // Names are added as wechat, weibo, qq, then huawei and onekey. Example: WeChat installed
        // and visible, Weibo not installed and QQ visible give "weibo,huawei,onekey".
        if (!iswechatInstalled) disabledList.add("wechat");
        if (!isWeiboInstalled) disabledList.add("weibo");
        if (!qqOk) disabledList.add("qq");
        // huawei and onekey are always reported as disabled
        disabledList.add("huawei");
        disabledList.add("onekey");

        String disabledPlatform = "";
        // Joins the names with commas and no trailing comma. The list is never empty, because
        // huawei and onekey are always added.
        for (int i = 0, size = disabledList.size(); i < size; i++) {
            disabledPlatform += disabledList.get(i);
            if (i < size - 1) {
                disabledPlatform += ",";
            }
        }
        Logger2.debugWithCaller("disabledPlatform: " + disabledPlatform);
        return disabledPlatform;
    }

    /**
     * 是否开启相应的社交平台
     */
    public static boolean isPlatformVisible(Context context, String platform) {
        // A platform is visible only when its AccountSdk option switch is on and its stored
        // preference, defaulting to true, is also true. An unknown platform name returns false.
        boolean result = false;
        switch (platform) {
            case "qq":
                if (AccountSdk.getInstance().getCurrentOption().isQQVisible()) {
                    result = AccountSdk.getInstance().getCurrentOption().isQQVisible() &
                            PreferenceHelper.getInstance(context).getBoolean("is_qq_register_disabled", true);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isQQVisible();
                }
                break;
            case "weibo":
                if (AccountSdk.getInstance().getCurrentOption().isWeiboVisible()) {
                    result = AccountSdk.getInstance().getCurrentOption().isWeiboVisible() &
                            PreferenceHelper.getInstance(context).getBoolean("is_weibo_register_disabled", true);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isWeiboVisible();
                }
                break;
            case "wechat":
                if (AccountSdk.getInstance().getCurrentOption().isWeChatVisible()) {
                    result = AccountSdk.getInstance().getCurrentOption().isWeChatVisible() &
                            PreferenceHelper.getInstance(context).getBoolean("is_weixin_register_disabled", true);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isWeChatVisible();
                }
                break;
            case "onekey":
                if (AccountSdk.getInstance().getCurrentOption().isOnekeyVisible()) {
                    result = AccountSdk.getInstance().getCurrentOption().isOnekeyVisible() &
                            PreferenceHelper.getInstance(context).getBoolean("is_onekey_register_disabled", true);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isOnekeyVisible();
                }
                break;
            case "huawei":
                if (AccountSdk.getInstance().getCurrentOption().isHuaWeiVisible()) {
                    result = AccountSdk.getInstance().getCurrentOption().isHuaWeiVisible() &
                            PreferenceHelper.getInstance(context).getBoolean("is_huawei_register_disabled", true);
                } else {
                    result = AccountSdk.getInstance().getCurrentOption().isHuaWeiVisible();
                }
                break;
            default:
                break;
        }
        return result;
    }

    public static void applyChineseLocale(Context context, boolean isOverseas) {
        // Users judged overseas keep their current locale.
        if (!isOverseas) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // Changes the Configuration object held by Resources, then applies it together with
            // the current display metrics.
            config.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(config, metrics);

            // 设置内核locale
            HJWebBrowserSDK.getInstance().setLocale(config.locale);
        }
    }

}
