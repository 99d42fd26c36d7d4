/*
 * Counts the application's started activities to detect when it moves between having no visible
 * activity and having at least one, and tells a listener on each change. watchForeground registers
 * one lifecycle callback whose counter is shared by every activity in the application. The counter
 * rises on each start and falls on each stop, and the listener fires only when the count leaves or
 * returns to zero. ActivityLifecycleAdapter supplies empty bodies so the registered callback
 * overrides only start and stop.
 */
package app.browser;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity 前后台状态的监控工具类
 */
public class ActivityForegroundWatcher {

    /**
     * 监控前后台的状态的变化
     *
     * @param application application
     * @param l           监听回调
     */
    public static void watchForeground(
            final Application application, final ForegroundListener l
    ) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            // Number of activities started and not yet stopped; each call to watchForeground gets
            // its own counter.
            public int started = 0;
            @Override
            public void onActivityStarted(Activity activity) {
                int state = 0;
                // Checked before the increment, so only the first start from zero fires: A starts
                // (0 to 1, fires), then B starts (1 to 2, silent).
                if (started == 0) {
                    state = 0;
                    l.onForeground();
                }
                passState(state);
                started++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                int state = 1;
                // Pre-decrement, so only the stop that reaches zero fires: 2 to 1 is silent, 1 to
                // 0 calls onBackground.
                if (--started == 0) {
                    state = 1;
                    l.onBackground();
                }
                passState(state);
            }
        });
    }



    /**
     * Implements every lifecycle callback as a no-op so subclasses override only what they need.
     */
    public static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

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

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override public void onActivityDestroyed(Activity activity) {}
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
    /**
     * Returns its argument unchanged.
     */
    public static int passState(int state) {
        return state;
    }

}
