/*
 * Detects whether the screen has a notch by branching on Build.BRAND, and only when the SDK level
 * is at least 23. OPPO is checked through a PackageManager system feature. vivo and Huawei are
 * checked by loading a vendor class through the context's class loader, finding a method by
 * case-insensitive name and invoking it as a static method. Any reflection failure is printed and
 * yields false, as does an unlisted brand or an older SDK.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.os.Build;

import app.util.Logger2;

import java.lang.reflect.Method;

/**
 * 刘海屏适配工具方法
 */
public class NotchScreenUtils {

    /**
     * 各手机对应的品牌
     */
    private static final String BRAND_VIVO = "vivo";
    /**
     * Brand matching uses equalsIgnoreCase, so the letter case of these constants does not affect
     * detection.
     */
    private static final String BRAND_OPPO = "OPPO";
    private static final String BRAND_HUAWEI = "Huawei";

    /**
     * 支持的版本
     */
    public static final int SUPPORT_VERSION = 23;

    public static boolean hasNotch(Context context) {
        String brand = Build.BRAND;
        // The brand is logged on every call, at error level, even when no vendor branch runs.
        Logger2.errorTagged("NotchTool", "brand = " + brand);
        // This is the same API 23 check as isSupportSetiing, so devices below it always report no
        // notch.
        if (isSupportSetiing()) {
            if (BRAND_OPPO.equalsIgnoreCase(brand)) {
                return hasNotchInOppo(context);
            }
            if (BRAND_VIVO.equalsIgnoreCase(brand)) {
                return hasNotchInVivo(context);
            }
            if (BRAND_HUAWEI.equalsIgnoreCase(brand)) {
                return hasNotchInHuawei(context);
            }
        }
        return false;
    }

    /**
     * 判断是否为华为款的刘海屏
     */
    private static boolean hasNotchInHuawei(Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // On devices without this class, ClassNotFoundException is thrown and caught below, so
            // the method returns false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method[] get = HwNotchSizeUtil.getDeclaredMethods();
            if (get != null) {
                for (int i = 0; i < get.length; i++) {
                    Method method = get[i];
                    if (method.getName().equalsIgnoreCase("hasNotchInScreen")) {
                        // The class object is passed as the receiver, which reflection ignores for
                        // a static method. A null return would fail when unboxed, and the catch
                        // would leave result false.
                        result = (Boolean) method.invoke(HwNotchSizeUtil);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否为OPPO款的刘海屏
     */
    private static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断是否为VIVO款的刘海屏
     */
    private static boolean hasNotchInVivo(Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // As in the Huawei probe, a missing vendor class or method leaves result false instead
            // of propagating an exception.
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method[] get = FtFeature.getDeclaredMethods();
            if (get != null) {
                for (int i = 0; i < get.length; i++) {
                    Method method = get[i];
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        result = (Boolean) method.invoke(FtFeature, 0x00000020); //0x00000020:是否有刘海
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Android M 以上才支持设置状态栏字体颜色
     *
     * @return true - 支持改变状态栏字体颜色
     */
    public static boolean isSupportSetiing() {
        return android.os.Build.VERSION.SDK_INT >= SUPPORT_VERSION;
    }
}
