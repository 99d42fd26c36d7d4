/*
 * Enum singleton that applies silence mode through a SliceDatabase core, to whole activities or to
 * single views. Each check reads the enabled flag and scope from SilenceConfig at the moment of
 * the call. init must run first: it sets up SilenceConfig with the app key, and if global scope is
 * active at that moment, it registers a listener that enables created activities. That listener
 * covers every activity, or only the listed classes. The switch-back methods call the core
 * whatever the current config.
 */
package com.quavivik.silence;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.core.silence.FileDownloader;
import app.core.silence.SliceDatabase;
import app.core.silence.SilenceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕静默模式功能类
 */
public enum SilenceModeManager {
    INSTANCE;

    private FileDownloader silenceModeCore = new SliceDatabase();
    /**
     * Set by the two-argument init so the lifecycle listener covers every activity, whatever the
     * list holds.
     */
    private boolean all = false;
    /**
     * contains() compares by exact runtime class, so a subclass of a listed activity does not
     * match.
     */
    private List<Class> includeActicitys = new ArrayList<Class>();

    public void init(Context context, String appKey) {
        this.all = true;
        init(context, appKey, new ArrayList<Class>(0));
    }

    public void init(Context context, String appKey, List<Class> includeActicitys) {
        // Appends rather than replaces, so classes from earlier init calls stay included.
        this.includeActicitys.addAll(includeActicitys);
        SilenceConfig.setup(context, appKey);
        SilenceConfig.setSilenceCallback(null);
        // Uses the application context, so the listener sees activities across the app whatever
        // context was passed in.
        checkAndSwitchTotalActivityToSilenceMode(((Application) context.getApplicationContext()));
    }

    /**
     * 切换到静默模式
     *
     * @param activity 当前Activity
     */
    public void checkAndSwitchActivityToSilenceMode(Activity activity) {
        Log.e("SilenceMode", "checkAndSwitchActivityToSilenceMode " + SilenceConfig.isEnabled());
        Log.e("SilenceMode", "checkAndSwitchActivityToSilenceMode " + SilenceConfig.getScope());
        // Activities are enabled only under GLOBE scope; under ELEMENT this call does nothing.
        if (SilenceConfig.isEnabled() && SilenceConfig.getScope() == SilenceScope.GLOBE) {
            silenceModeCore.enableActivity(activity);
        }
    }

    public void checkAndSwitchViewToSilenceMode(View v) {
        Log.e("SilenceMode", "checkAndSwitchViewToSilenceMode " + SilenceConfig.isEnabled());
        Log.e("SilenceMode", "checkAndSwitchViewToSilenceMode " + SilenceConfig.getScope());
        // Views are enabled only under ELEMENT scope, the reverse of the activity check.
        if (SilenceConfig.isEnabled() && SilenceConfig.getScope() == SilenceScope.ELEMENT) {
            silenceModeCore.enableView(v);
        }
    }

    /**
     * 监听Activity的创建
     *
     * @param application Application
     */
    public void checkAndSwitchTotalActivityToSilenceMode(final Application application) {
        // This check runs only once, during init. If silence mode is disabled or scoped to
        // elements at that moment, no listener is registered, and later config changes do not add
        // one.
        if (SilenceConfig.isEnabled() && SilenceConfig.getScope() == SilenceScope.GLOBE) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // For example, after init(context, key, [A.class]) only instances of A pass
                    // this check. After the two-argument init, every created activity passes.
                    if (all || includeActicitys.contains(activity.getClass())) {
                        checkAndSwitchActivityToSilenceMode(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /**
     * @param activity 当前Activity
     */
    public void switchActivityToOrigineMode(Activity activity) {
        silenceModeCore.disableActivity(activity);
    }

    public void switchViewToOriginMode(View v) {
        silenceModeCore.disableView(v);
    }
}
