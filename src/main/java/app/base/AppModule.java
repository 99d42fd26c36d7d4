/*
 * Base class for modules registered through AppConfig. init copies the config's Application and
 * then calls the subclass's onInit. getContext returns null until init runs, and getEnvironment
 * reads the AppConfig singleton.
 */
package app.base;

import android.app.Application;
import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

@Deprecated
public abstract class AppModule {
    public Application application;

    public abstract void onInit(Application application);

    public Context getContext() {
        return application == null ? null : application.getApplicationContext();
    }

    public HJEnvironment getEnvironment() {
        return AppConfig.getInstance().getEnvironment();
    }

    public final void init(AppConfig appConfig) {
        application = appConfig.getApplication();
        onInit(application);
    }
}
