/*
 * Base callback for bridge HTTP calls. NetworkRequestDispatcher sets the built request and calls
 * onPrepared just before sending; both hooks do nothing by default.
 */
package app.js.bridge.request;

import app.http.model.HttpCallback2;
import app.http.model.HttpRequest;

public abstract class AbstractRequest implements HttpCallback2 {
    public HttpRequest request;

    public HttpRequest getRequest() {
        return request;
    }

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    /**
     * The request is built and about to be sent.
     */
    public void onPrepared() {
    }

    @Override
    public void onComplete() {
    }

}
