/*
 * A single-method callback; implementers receive the package name together with the new
 * HJEnvironment.
 */
package app.group;

import com.quavivik.framework.env.HJEnvironment;

/**
 * Hears when the app manager switches this app's environment.
 */
public interface GroupEventListener {
    void onEnvironmentChanged(String packageName, HJEnvironment environment);
}
