/*
 * A singleton that tracks whether the current policy version has been accepted. Its check, sync
 * and save operations each end in loadAcceptedState, which copies the stored flag for a version
 * into the accepted field and into AppConfig.
 */
package app.privacy.store;

import android.content.Context;

import app.base.AppConfig;
import app.util.Logger2;

public class PolicyManager {

    /**
     * Declared volatile, so a value written by the background check started in PolicyAgent is
     * visible to other threads.
     */
    public volatile boolean accepted;
    public volatile static PolicyManager instance;

    public static PolicyManager getInstance() {
        if (instance == null) {
            synchronized (PolicyManager.class) {
                if (instance == null) {
                    instance = new PolicyManager();
                }
            }
        }
        return instance;
    }

    public PolicyContent checkUpdate() {
        // Built with the local cache, so its version is the registered default whenever the saved
        // policy is incomplete.
        PolicyContent latestPolicy = new PolicyContent(AppConfig.getInstance().getAppContext());

        loadAcceptedState(latestPolicy.getVersion());

        boolean isAccepted = PolicyPreferences.isPolicyAccepted(AppConfig.getInstance().getApplication(), latestPolicy.getVersion());

        Logger2.infoTagged("policySDK", "check update, version=" + latestPolicy.getVersion() + ",result=" + isAccepted);

        // A null return tells the caller that nothing needs showing. Otherwise the caller receives
        // the policy to present.
        if (isAccepted) {
            return null;
        }
        return latestPolicy;
    }

    public void syncStoredPolicy() {
        String version;
        Context context = AppConfig.getInstance().getAppContext();
        // Passing useLocalCache false skips the file read and the default fallback, so the version
        // is the saved one or "0".
        version = new PolicyContent(context, false).getVersion();
        loadAcceptedState(version);
    }

    public final void loadAcceptedState(String version) {
        accepted = PolicyPreferences.isPolicyAccepted(AppConfig.getInstance().getApplication(), version);
        AppConfig.getInstance().setPrivacyAccepted(accepted);
    }

    public void savePolicyResult(String version, boolean isAccepted) {
        // Writes first and then reloads, so accepted and AppConfig match what was just stored.
        PolicyPreferences.setPolicyAccepted(AppConfig.getInstance().getAppContext(), version, isAccepted);
        loadAcceptedState(version);
    }
}
