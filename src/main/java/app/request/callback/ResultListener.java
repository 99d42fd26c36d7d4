package app.request.callback;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.http.api.AbstractApiRequest;
import app.http.model.HttpConnectOptions;
import app.http.model.HttpRequest;

/**
 * Runs a request and hands its parsed result to the listener.
 */
public interface ResultListener {
    <D extends AbsRequestData> void execute(HttpRequest httpRequest, Class<D> dataClass, AbstractApiRequest<D> listener,
                                            Object tag, HttpConnectOptions options);
}
