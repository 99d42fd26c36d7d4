package app.request.callback;

import app.http.model.HttpRequest;

/**
 * Sees every request before it is sent (adds the common headers).
 */
public interface EventDispatcher {
    /**
     * Returns nothing, so any change has to be made on the request passed in.
     */
    void dispatch(HttpRequest request);
}
