/*
 * Supplies the upload app key and user token for request headers; EMPTY returns an empty string
 * for both.
 */
package app.js.bridge.auth;

public interface AppCredentials {
    public String getUploadAppKey();

    public String getUserToken();

    public static AppCredentials EMPTY = new AppCredentials() {
        @Override
        public String getUploadAppKey() {
            return "";
        }

        @Override
        public String getUserToken() {
            return "";
        }
    };
}
