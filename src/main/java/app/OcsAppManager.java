/*
 * Holds process-wide state for the courseware player and wires its helpers together. A host calls
 * init once with the Application, an environment and a player initializer. init stores them,
 * prepares config and preferences, registers this object with AppConfig, restores download tasks
 * and hands signProvider to the decrypt manager. signProvider reads playerInitializer on every
 * call, so it returns an empty string until init has run.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.OCSPlayerInitializer;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import app.base.AppConfig;
import app.base.AppModule;
import ocs.HostManager;
import app.download2.OCSDownloadManager;
import app.ocs.playback.OcsPreferences;
import app.courseware.decrypt.OcsDecryptManager;
import app.api2.SignApi;

public class OcsAppManager extends AppModule {
    /**
     * Created eagerly when the class loads, so getInstance never returns null, but every field
     * stays unset until init is called.
     */
    public static OcsAppManager instance = new OcsAppManager();

    public static OcsAppManager getInstance() {
        return instance;
    }

    public Context context;

    public OCSPlayerInitializer playerInitializer;
    public boolean debugEnabled = false;
    public boolean sandboxEnabled = false;
    public OCSPlayerConfig playerConfig;
    public String appId;

    public SignApi signProvider = new SignApi() {
        @Override
        public String sign(String userId, String courseId, long lessonId, String token) {
            if (playerInitializer != null) {
                // A null or empty token selects the three-argument getUserSign; any other token
                // goes through the four-argument overload.
                if (TextUtils.isEmpty(token)) {
                    return playerInitializer.getUserSign(userId, courseId, lessonId);
                } else {
                    return playerInitializer.getUserSign(userId, courseId, lessonId, token);
                }
            }
            return "";
        }
    };

    /**
     * Left empty because setup happens in init, which also receives the environment and the player
     * initializer.
     */
    @Override
    public void onInit(Application app) {
    }

    @Override
    public Context getContext() {
        return context;
    }

    public OCSPlayerConfig getPlayerConfig() {
        // Creates a default config lazily on first read; a config set earlier through
        // setPlayerConfig is returned as it is.
        if (playerConfig == null) {
            playerConfig = new OCSPlayerConfig();
        }
        return playerConfig;
    }

    public String getAppId() {
        return appId;
    }

    public OcsAppManager init(Application app, HJEnvironment env, OCSPlayerInitializer initializer) {
        // Stored first so that signProvider can sign as soon as the decrypt manager starts using
        // it further down.
        playerInitializer = initializer;
        context = app;
        AppConfig.getInstance().init(app);
        AppConfig.getInstance().setEnvironment(env);
        OcsPreferences.init(app);
        PreferenceHelper.getInstance(app);

        // 注册Manager
        AppConfig.getInstance().registerModule(OcsAppManager.class, this);
        // Saved download tasks are restored before the default user id "-1" is set.
        OCSDownloadManager.getInstance().restoreTasks();
        OCSDownloadManager.getInstance().setDefaultUserId("-1");
        OcsDecryptManager.getInstance().setUserSignProvider(signProvider);
        HostManager.getInstance().initHosts();
        return this;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isSandboxEnabled() {
        return sandboxEnabled;
    }

    public void setPlayerConfig(OCSPlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

}
