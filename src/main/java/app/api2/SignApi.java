/*
 * Declares one signing call over a key, root, UTC timestamp and deal type.
 */
package app.api2;

public interface SignApi {

    String sign(String key, String root, long tsUTC, String dealType);

}
