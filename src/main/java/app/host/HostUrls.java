/*
 * Reads hosts after HostConfig.refresh so they follow the current environment; FILE selects the
 * file host and every other type selects the API host.
 */
package app.host;

import com.mitalia.makerx.ocs.decrypt.model.HostType;

public class HostUrls {

    public static String getApiHost() {
        HostConfig.refresh();
        return HostConfig.apiHost;
    }

    public static String getHost(HostType type) {
        HostConfig.refresh();
        String host;
        switch (type) {
            case FILE:
                host = HostConfig.fileHost;
                break;
            default:
                host = HostConfig.apiHost;
        }

        return host;
    }

    public static void setApiHost(String host) {
        // Refreshing first keeps a later refresh in the same environment from overwriting this
        // override.
        HostConfig.refresh();
        HostConfig.apiHost = host;
    }
}
