package app.group;

import com.quavivik.framework.env.HJEnvironment;

/**
 * Told by AppConfig when the app's environment is switched at run time.
 */
public interface GroupEventListener {

    void onEnvironmentChanged(String packageName, HJEnvironment environment);
}
