/*
 * Adds the two domain headers to a request when it is wrapped and copies a param map onto a
 * request; the wrapper hands back the same request object it was given, now carrying the headers.
 */
package account.api;

import java.util.Map;

import account.sdk.AccountSdk;
import app.http.model.HttpRequest;

/**
 * Prepares a request of the old account API (AccountApi) for the request router: the wrapped
 * request carries the user and business domain headers that the signed account calls send too.
 */
public class AccountRequestWrapper {

    private final HttpRequest wrappedRequest;

    /**
     * Both header values are read from the SDK's current option at construction time, so a later
     * change of option doesn't reach a request that is already wrapped.
     */
    public AccountRequestWrapper(HttpRequest request) {
        request.addHeader("X-USER-DOMAIN", AccountSdk.getInstance().getCurrentOption().getUserDomain());
        request.addHeader("X-BUSINESS-DOMAIN", AccountSdk.getInstance().getCurrentOption().getBusinessDomain());
        this.wrappedRequest = request;
    }

    public HttpRequest getWrappedRequest() {
        return wrappedRequest;
    }

    /**
     * Adds each entry of params to the request's parameters.
     */
    public static void attachParams(HttpRequest request, Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            request.addParam(entry.getKey(), entry.getValue());
        }
    }
}
