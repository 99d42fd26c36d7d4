/*
 * Static string map shared across the whole process.
 */
package app.js.bridge.request;

import java.util.HashMap;

public class ConfigStore {
    public static HashMap<String, String> strings = new HashMap<>();

    public static String get(String key) {
        // get returns "" only when the map itself is null; a missing key gives null.
        return strings != null ? strings.get(key) : "";
    }

    public static void put(String key, String value) {
        if (strings == null) {
            strings = new HashMap<>();
        }
        strings.put(key, value);
    }
}
