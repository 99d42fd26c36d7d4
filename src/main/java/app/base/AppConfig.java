/*
 * Holds process-wide app state in a lazily created singleton: the Application, version and channel
 * strings, environment and mode, user id, access token and privacy flag. One of the two init
 * methods must run first, because it stores the Application that getEnvironment, getUserAgent, the
 * setters and the receiver all rely on. Init also registers the environment broadcast receiver and
 * loads the three user values from preferences. The environment changes through setEnvironment or
 * a matching broadcast, and each path notifies the listener only when the value changes. Setters
 * write both the field and its preference so the two stay in step.
 */
package app.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import app.group.GroupEventListener;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.framework.env.HJEnvironment.Mode;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppConfig {
    public static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) { // first check for reject critical section
            synchronized (AppConfig.class) {
                if (instance == null) { // also check for mult-thread
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public Application application;
    public String appVersion = "1.0.0";
    public String channel = "examplevendor";
    public HJEnvironment environment;
    public Mode mode;
    public String userAgent;
    public long userId;
    public String accessToken;
    public boolean privacyAccepted;
    public GroupEventListener listener;
    /**
     * Keyed by the hash of the module class name. LinkedHashMap keeps registration order, and
     * registering the same class again replaces the module but keeps its first position.
     */
    public Map<Integer, AppModule> modules = new LinkedHashMap<>();
    /**
     * Guards both init methods, so only the first call of either takes effect and later calls are
     * ignored even with different arguments.
     */
    public boolean initialized;

    public BroadcastReceiver envReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quavivik.appmanager.env_changed".equals(intent.getAction())) {
                String pkgName = intent.getStringExtra("package_name");
                // Missing extras fall back to the release environment and the non-dev mode.
                int envCode = intent.getIntExtra("env_code", HJEnvironment.ENV_RELEASE.getCode());
                int modeCode = intent.getIntExtra("mode", Mode.MODE_NON_DEV.getCode());
                // Broadcasts aimed at another package are dropped.
                if (getApplication().getPackageName().equals(pkgName)) {
                    // Mode is replaced on every matching broadcast, but the listener fires only
                    // when the environment code differs. getEnvironment may first load the
                    // environment lazily.
                    mode = Mode.valueOf(modeCode);
                    if (getEnvironment().getCode() != envCode) {
                        environment = HJEnvironment.valueOf(envCode);
                        if (listener != null) {
                            listener.onEnvironmentChanged(pkgName, environment);
                        }
                    }
                }
            }
        }
    };

    public Application getApplication() {
        return application;
    }

    public Context getAppContext() {
        return application.getApplicationContext();
    }

    public String getChannel() {
        return channel;
    }

    public HJEnvironment getEnvironment() {
        if (environment == null) {
            // Loaded on first use from the Application, so init must have run; setEnvironment or
            // the receiver overwrite it later.
            environment = HJEnvironment.getEnvCode(application);
        }
        return environment;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserAgent() {
        if (userAgent == null) {
            // Built once with an empty user id and cached, so it keeps the appVersion and channel
            // present at the first call even if they change later.
            userAgent = buildUserAgent(application, appVersion, channel, "");
        }
        return userAgent;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Only an app signed as this one (the app manager) holds the permission that sends the change.
     * Android 14 asks that a receiver of another app's broadcasts be registered as exported.
     */
    private void registerEnvReceiver() {
        IntentFilter filter = new IntentFilter("com.quavivik.appmanager.env_changed");
        // Derived from the package name: package "a.b" gives "a.b.permission.ENV_CHANGED".
        String permission = application.getPackageName() + ".permission.ENV_CHANGED";
        if (Build.VERSION.SDK_INT >= 26) {
            // The flags overload exists from API 26; RECEIVER_EXPORTED lets broadcasts sent by
            // another app reach this receiver.
            application.registerReceiver(envReceiver, filter, permission, null, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(envReceiver, filter, permission, null);
        }
    }

    public void init(Application application) {
        if (!initialized) {
            initialized = true;
            this.application = application;
            registerEnvReceiver();
            // A fresh install gets false, 0 and null from these defaults.
            privacyAccepted = PreferenceHelper.getInstance(this.application).getBoolean("pref_privacy_status", false);
            userId = PreferenceHelper.getInstance(this.application).getLong("pref_user_id", 0L);
            accessToken = PreferenceHelper.getInstance(this.application).getString("pref_access_token", null);
        }
    }

    /**
     * Same as init but also sets version and channel; if either init already ran, these arguments
     * are lost.
     */
    public void initWithConfig(Application application, String appVersion, String channel) {
        if (!initialized) {
            initialized = true;
            this.application = application;
            this.appVersion = appVersion;
            this.channel = channel;
            registerEnvReceiver();
            privacyAccepted = PreferenceHelper.getInstance(this.application).getBoolean("pref_privacy_status", false);
            userId = PreferenceHelper.getInstance(this.application).getLong("pref_user_id", 0L);
            accessToken = PreferenceHelper.getInstance(this.application).getString("pref_access_token", null);
        }
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public <T extends AppModule> void registerModule(Class<T> clazz, T module) {
        // The module gets this config before it is stored; if its init throws, nothing is put in
        // the map.
        module.init(this);
        modules.put(clazz.getName().hashCode(), module);

    }

    public void setEnvironment(HJEnvironment environment) {
        // Null and the current value are ignored, so the listener hears only real changes; the
        // comparison is by reference.
        if (environment != null && this.environment != environment) {
            this.environment = environment;
            if (listener != null) {
                listener.onEnvironmentChanged(application.getPackageName(), this.environment);
            }
        }
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
        // Field first, then preference; application must be set or the helper gets null.
        PreferenceHelper.getInstance(application).putBoolean("pref_privacy_status", privacyAccepted);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        PreferenceHelper.getInstance(application).putString("pref_access_token", accessToken);
    }

    public void setUserId(long userId) {
        this.userId = userId;
        PreferenceHelper.getInstance(application).putLong("pref_user_id", userId);
    }

    public static String buildUserAgent(Context context, String appVersion, String channel, String userId) {
        // Always the percent-encoded form.
        return buildUserAgentWithEncoding(context, appVersion, channel, userId, true);
    }

    public static String buildUserAgentWithEncoding(Context context, String appVersion, String channel, String userId,
                                                    boolean isEncode) {
        StringBuffer sbUserAgent = new StringBuffer();
        String appVer = "HJApp " + appVersion;
        String deviceModel = DeviceUtils.getModel();
        String deviceOsVersion = DeviceUtils.getOsVersion();
        String deviceId = DeviceUtils.getDeviceID(context);
        // Version name and code joined by a dot, e.g. "2.3" and 45 give "2.3.45".
        String appNameVer = DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context);
        // Fields are joined by "/" in this order: app version, "android", model, device id, OS
        // version, package, name.code, channel, user id. With encoding, a space becomes "%20" and
        // a "/" inside a value is escaped, so the field count holds.
        sbUserAgent.append((isEncode ? Uri.encode(appVer) : appVer));// app_ver
        sbUserAgent.append("/android");// ost_tag
        sbUserAgent.append("/" + (isEncode ? Uri.encode(deviceModel) : deviceModel));// manufacturer_model
        sbUserAgent.append("/" + (isEncode ? Uri.encode(deviceId) : deviceId));// device_identifier
        sbUserAgent.append("/" + (isEncode ? Uri.encode(deviceOsVersion) : deviceOsVersion));// os_ver
        sbUserAgent.append("/" + (isEncode ? Uri.encode(context.getPackageName()) : context.getPackageName()));// pkg
        sbUserAgent.append("/" + (isEncode ? Uri.encode(appNameVer) : appNameVer));// app_ver
        sbUserAgent.append("/" + (isEncode ? Uri.encode(channel) : channel));// channel
        // getUserAgent passes an empty user id, so its string ends in a trailing "/".
        sbUserAgent.append("/" + (isEncode ? Uri.encode(userId) : userId));// user_id
        return sbUserAgent.toString();
    }
}
