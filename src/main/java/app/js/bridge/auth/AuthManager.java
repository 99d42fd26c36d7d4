/*
 * One eagerly built instance holds the current credentials, starting as AppCredentials.EMPTY.
 */
package app.js.bridge.auth;

/**
 * Holds the credentials that the bridge's file uploads send; the browser SDK sets them at init.
 */
public class AuthManager {
    public static final AuthManager instance = new AuthManager();

    public AppCredentials credentials = AppCredentials.EMPTY;

    public static AuthManager getInstance() {
        return instance;
    }

    public AppCredentials getAppCredentials() {
        return credentials;
    }

    public void setAppCredentials(AppCredentials credentials) {
        // Null is replaced by EMPTY, so this setter never stores null.
        this.credentials = credentials == null ? AppCredentials.EMPTY : credentials;
    }
}
