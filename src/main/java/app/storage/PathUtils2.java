/*
 * Joins path parts with a forward slash, so basePath is "application/ocs".
 */
package app.storage;

public class PathUtils2 {
    public static final String basePath = PathUtils2.join("application", "ocs");

    public static String join(String parent, String child) {
        return new StringBuilder(parent).append("/").append(child).toString();
    }
}
