/*
 * Helpers for the window's system bars: status-bar colour and icon darkness, navigation-bar
 * colour, and the sizes of the status and virtual key bars. setStatusBarFontDark tries MIUI
 * reflection first, then Flyme reflection, then the stock light-status-bar flag, and returns a
 * MODEL_ constant naming the path that worked; compat pairs an optional status colour with that
 * call. The vendor paths reach hidden fields and methods by reflection and signal failure by
 * returning false instead of throwing. Most entry points do nothing below API 23.
 */
package com.quavivik.browser.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.util.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarCompat {

    public static final int MODEL_UNKNOWN = 0;
    public static final int MODEL_MIUUI = 1;
    public static final int MODEL_FLYME = 2;
    public static final int MODEL_ANDROID_M = 3;

    /**
     * Zero means no colour was given. Passing fully transparent black, which is also 0, therefore
     * leaves the status-bar colour unchanged.
     */
    private static final int INVALID_VAL = 0;
    private static final int COLOR_DEFAULT = Color.parseColor("#20000000");
    /**
     * 支持的版本
     */
    private static final int SUPPORT_VERSION = 23;

    /**
     * Starts from the framework boolean config_showNavigationBar, then lets the qemu.hw.mainkeys
     * system property override it. "1" forces false and "0" forces true; any other value, or a
     * reflection failure, keeps the resource value.
     */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        // getIdentifier returns 0 when the resource does not exist, hence the id > 0 guard.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the class object stands in as the ignored
            // receiver.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    public static void compat(Activity activity) {
        // No colour is applied, and false asks for light status-bar icons.
        compat(activity, INVALID_VAL, false);
    }

    @TargetApi(21)
    public static void compat(Activity activity, int statusColor, boolean hasStatusBarTintColor) {
        if (android.os.Build.VERSION.SDK_INT >= SUPPORT_VERSION) {
            if (statusColor != INVALID_VAL) {
                // The window must draw the system-bar backgrounds itself, or setStatusBarColor has
                // no visible effect.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(statusColor);
            }
            setStatusBarFontDark(activity, hasStatusBarTintColor);
        }
    }

    /**
     * 获取状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Returns 0 when the platform dimension is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取虚拟功能键高度
     */
    public static int getVirtualBarHeigh(Context context) {
        // Computes the real display height minus the app-usable height. For example, 2340 real and
        // 2214 usable gives 126 px. If the reflective getRealMetrics call fails, it returns 0.
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * Android M 以上才支持设置状态栏字体颜色
     *
     * @return true - 支持改变状态栏字体颜色
     */
    public static boolean isSupportSetiing() {
        return android.os.Build.VERSION.SDK_INT >= SUPPORT_VERSION;
    }

    /**
     * 设置Flyme模式（魅族）状态栏字体颜色
     *
     * @param dark     设置状态字体为深色
     * @return 是否设置成功
     */
    @SuppressLint("PrivateApi")
    public static boolean setFlymeStatusBarFontDark(Activity activity, boolean dark) {
        // Returns false below API 23 without touching the window, which lets setStatusBarFontDark
        // fall through to its next branch.
        if (!isSupportSetiing()) {
            return false;
        }
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag =
                        WindowManager.LayoutParams.class
                                .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags =
                        WindowManager.LayoutParams.class
                                .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is read from a static field, so no instance is needed.
                int bit = darkFlag.getInt(null);

                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    // Dark sets the bit and light clears it; all other meizuFlags bits are kept.
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed flags take effect only once the attributes are handed back to the
                // window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 设置MIUI模式（小米）状态栏字体颜色
     *
     * @param dark 设置状态字体为深色
     * @return 是否设置成功
     */
    @SuppressLint("PrivateApi")
    public static boolean setMIUIStatusBarFontDark(Activity activity, boolean dark) {
        if (!isSupportSetiing()) {
            return false;
        }

        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            // setExtraFlags is looked up on the window's runtime class, because the hidden method
            // is not on the public Window type.
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams
                        .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags",
                        int.class, int.class);
                if (dark) {
                    // Both calls pass the dark-mode flag as the second argument; the first
                    // argument is the flag for dark and 0 for light.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                // Without the MIUI class, field or method, this returns false right away and skips
                // the stock flag step below, so the caller tries Flyme next.
                return result;
            }
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (dark) {
                        // This replaces the whole system UI visibility mask rather than adding to
                        // it, so any other visibility flags set earlier are cleared.
                        activity.getWindow()
                                .getDecorView()
                                .setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                    } else {
                        activity.getWindow().getDecorView()
                                .setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * 设置状态栏的ICON文字颜色模式
     *
     * @param showDarkFont 字体颜色
     * @return 0-----失败  1-----MIUI  2-----FLYME  3----ANDROID_M
     */
    public static int setStatusBarFontDark(Activity activity, boolean showDarkFont) {
        // The order matters: each vendor method returns false when its hidden API is absent, so
        // the next path runs only after the previous one fails.
        if (setMIUIStatusBarFontDark(activity, showDarkFont)) {
            Logger2.debugWithCaller("kkkkkkkk: miui");
            return MODEL_MIUUI;
        } else if (setFlymeStatusBarFontDark(activity, showDarkFont)) {
            Logger2.debugWithCaller("kkkkkkkk: flyme");
            return MODEL_FLYME;
        } else if (Build.VERSION.SDK_INT >= 23) {
            Logger2.debugWithCaller("kkkkkkkk: android 6.0");
            View decorView = activity.getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (showDarkFont) {
                // Dark adds the light-status-bar flag to the existing flags, while light resets
                // every visibility flag to 0.
                decorView.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(0);
            }
            return MODEL_ANDROID_M;
        }
        // Both vendor methods fail below API 23 and the stock branch needs 23 or above, so
        // MODEL_UNKNOWN is returned exactly when the SDK is below 23.
        return MODEL_UNKNOWN;
    }

    /**
     * 设置导航栏颜色
     *
     * @param color 导航栏颜色
     */
    public static void setNavigationBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The colour is applied only when checkDeviceHasNavigationBar says a bar is shown.
            if (checkDeviceHasNavigationBar(activity)) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(color);
            }
        }
    }

    /**
     * 设置页面上面的出现布局（窗口内容元素不被状态栏覆盖）
     */
    public static void setWindowsPadding(Activity activity, boolean padding) {
        if (!isSupportSetiing()) {
            return;
        }
        // Uses the activity's content view, not the decor view, so only the app's layout is
        // shifted.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int statusBarHeight = padding ? getStatusBarHeight(activity) : 0;
        // Left, right and bottom padding are reset to 0 as well. With padding false, the top is
        // also reset to 0.
        rootView.setPadding(0, statusBarHeight, 0, 0);
    }
}
