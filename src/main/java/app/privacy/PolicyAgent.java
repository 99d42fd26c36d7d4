/*
 * Starts the privacy policy flow. showPolicy checks the acceptance state of the current policy
 * version off the main thread, and starts a PolicyFlow on the loaded content only when that
 * version is not yet accepted. Early exits are reported through the config's listener. The
 * register methods set the fallback policy bundled in assets, and refreshPolicy reloads the stored
 * acceptance state.
 */
package app.privacy;

import android.app.Activity;
import android.util.Log;

import app.async.AsyncJob;
import app.async.AsyncTasks;
import app.privacy.dialog.PolicyFlow;
import app.privacy.dialog.PrivacyDialogManager;
import app.privacy.store.PolicyContent;
import app.privacy.store.PolicyManager;

import com.quavivik.privacypolicy.process.LaunchType;

public class PolicyAgent {

    public static void showPolicy(final Activity activity, final PrivacyDialogManager dialogManager, final PolicyConfig config, LaunchType launchType) {
        // Without a launch type no flow starts. The listener, if one is set, receives step 1, and
        // the call returns.
        if (launchType == null) {
            if(config != null && config.getListener() != null) {
                config.getListener().onStepChanged(1);
            }
            Log.e("PolicyAgent", "Error: LaunchType is null.");
            return;
        }

        AsyncTasks.executeAsync(new AsyncJob<Object, PolicyContent>(null) {
            @Override
            public PolicyContent onDoInBackground(Object o) {

                // Runs in the background because it reads shared preferences and may read the
                // cached policy file. Its result is what onPostExecuteForeground receives.
                return PolicyManager.getInstance().checkUpdate();
            }

            @Override
            public void onPostExecuteForeground(PolicyContent o) {
                // A null result means this version was already accepted. The listener receives
                // true and 0, and no flow is started.
                if (o == null) {
                    if(config != null && config.getListener() != null) {
                        config.getListener().onPolicyResult(true, 0);
                    }
                    return;
                }

                PolicyFlow flow = new PolicyFlow(activity, config, launchType, dialogManager, o);
                flow.start();
            }
        });
    }


    public static void registerDefaultUrl(String url) {
        registerDefaultPolicy(Integer.parseInt("0"), url);
    }

    public static void registerDefaultPolicy(int version, String path) {
        PolicyContent.setDefaultPolicy(String.valueOf(version), path);
    }

    public static void refreshPolicy() {
        PolicyManager.getInstance().syncStoredPolicy();
    }

}
