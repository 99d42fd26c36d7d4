/*
 * Forwards onData, onDataChanged and onStart unchanged and intercepts only dispatch and onFinish.
 * The retried flag is per delegate and never resets, so at most one retry can come from it.
 */
package account.api;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.http.api.AbstractApiRequest;

/**
 * Passes a request's events on to the caller's callback, except the first failure that no server
 * answered (an HTTP status other than 200): that one runs the retry instead, and the callback
 * hears only from the retried request.
 */
public class LegacyDelegateCallback<D extends AbsRequestData> extends AbstractApiRequest<D> {

    private final AbstractApiRequest<D> callback;
    private final Runnable retry;
    private boolean retried;

    public LegacyDelegateCallback(AbstractApiRequest<D> callback, Runnable retry) {
        this.callback = callback;
        this.retry = retry;
    }

    @Override
    public boolean dispatch(D data, int index) {
        // index is compared as an HTTP status; returning true here reports the failed event as
        // handled without the callback seeing it.
        if (!retried && index != 200) {
            retried = true;
            retry.run();
            return true;
        }
        return callback.dispatch(data, index);
    }

    @Override
    public void onData(D data, int index) {
        callback.onData(data, index);
    }

    @Override
    public void onDataChanged(D data, int index, boolean content) {
        callback.onDataChanged(data, index, content);
    }

    @Override
    public void onStart() {
        callback.onStart();
    }

    @Override
    public void onFinish() {
        // Once a retry has run, the first attempt's finish is dropped; with no retry, the callback
        // finishes normally.
        if (!retried) {
            callback.onFinish();
        }
    }
}
