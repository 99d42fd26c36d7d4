/*
 * Process-wide settings object reached through getInstance, together with three static arrays of
 * three CDN hosts each, one array per environment. Device keys are read from the app's preferences
 * under a name built from the device id, returning empty when absent, and key events go to
 * OcsStats as named fields.
 */
package lib.framework.ocs;

import app.OcsAppManager;
import app.util2.PrefsHelper;
import ocs.report.OcsStats;

/**
 * Player settings kept across lessons: the CDN hosts the courseware names, per environment, and
 * the device keys.
 */
public class OcsSettings {
    public static String[] alphaCdnHosts = new String[3];
    public static String[] betaCdnHosts = new String[3];
    public static String[] releaseCdnHosts = new String[3];

    public static OcsSettings instance;

    public static OcsSettings getInstance() {
        if (instance == null) {
            instance = new OcsSettings();
        }
        return instance;
    }

    /** The device key stored for this device; empty when there is none. */
    public String getDeviceKey(String deviceId) {
        return PrefsHelper.getInstance(OcsAppManager.getInstance().getContext()).getString("ocs_device_key_" + deviceId, "");
    }

    public void reportDeviceKey(String lessonId, String deviceId, String message) {
        // The two arrays pair by position: lessonId, deviceId and message are sent under the names
        // at the same index.
        OcsStats.reportEvent("ocs_device_key", new String[]{"lessonId", "deviceId", "message"},
                new String[]{lessonId, deviceId, message});
    }
}
