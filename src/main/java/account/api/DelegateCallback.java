/*
 * Wraps a BaseApiRequest callback so that one failed attempt is retried silently. The retried flag
 * lives in this delegate and never resets, so a second failure, or any answer after the retry,
 * reaches the callback.
 */
package account.api;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import app.jsbridge2.BaseApiRequest;

/**
 * The BaseApiRequest form of {@link LegacyDelegateCallback}: the caller's callback also gets the
 * request this delegate was given, and a first failure that no server answered runs the retry.
 */
public class DelegateCallback<D extends AbsRequestData, C extends BaseApiRequest<D>> extends BaseApiRequest<D> {

    private final C callback;
    private final Runnable retry;
    private boolean retried;

    public DelegateCallback(C callback, Runnable retry) {
        this.callback = callback;
        this.retry = retry;
    }

    @Override
    public boolean dispatch(D data, int index) {
        // index carries the HTTP status here: 200 passes through, and anything else triggers the
        // retry once.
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
        // The callback gets this delegate's request before its onStart runs, so it can read the
        // request while starting.
        callback.setRequest(getRequest());
        callback.onStart();
    }

    @Override
    public void onFinish() {
        if (!retried) {
            callback.onFinish();
        }
    }
}
