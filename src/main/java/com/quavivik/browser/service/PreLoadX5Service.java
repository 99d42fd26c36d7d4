/*
 * Background service that warms up the X5 web engine. onCreate registers loader speed settings,
 * starts X5 environment initialization, runs preInit when the core is not yet initialized, and
 * records a start analytics event. The callback records the end event when the core finishes
 * loading and stops the service once view initialization reports success.
 */
package com.quavivik.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.QbSdk;

import app.core.common.utils.LogUtils;
import app.analytics.Analytics;

import java.util.HashMap;

public class PreLoadX5Service extends Service {

    public static String WEB_X5_PRELOAD_START = "web_x5_preload_start";
    public static String WEB_X5_PRELOAD_END = "web_x5_preload_end";

    /**
     * 配置X5内核加载速度优化设置
     */
    private void initX5() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
    }

    /**
     * If onViewInitFinished reports false, the service is not stopped and keeps running.
     */
    public QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean b) {
            LogUtils.log("kkkkkkkk", "onViewInitFinished : " + b);
            if (b) {
                stopSelf();
            }
        }

        @Override
        public void onCoreInitFinished() {
            LogUtils.log("kkkkkkkk", "onCoreInitFinished ");
            // 当内核加载成功时返回。
            Analytics.getInstance().trackEventInContext(PreLoadX5Service.this.getApplicationContext(),
                    WEB_X5_PRELOAD_END,
                    new HashMap<>());
        }
    };

    /**
     * 执行预加载x5
     */
    private void preinitX5WebCore() {

        if (!QbSdk.isTbsCoreInited()) {

            // preInit gets no callback of its own; the events tracked here come from cb.
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service cannot be bound and works only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initX5();
        preinitX5WebCore();
        Analytics.getInstance().trackEventInContext(PreLoadX5Service.this.getApplicationContext(),
                WEB_X5_PRELOAD_START,
                new HashMap<>());
        LogUtils.log("kkkkkkkk", "PreLoadX5Service");
    }

}
