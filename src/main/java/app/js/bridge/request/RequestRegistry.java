/*
 * Static map from a host key to its EnvironmentHost; get returns null when the map or the key is
 * absent.
 */
package app.js.bridge.request;

import java.util.HashMap;

public class RequestRegistry {
    public static HashMap<String, EnvironmentHost> registry = new HashMap<>();

    public static EnvironmentHost get(String host) {
        return registry != null ? registry.get(host) : null;
    }
}
