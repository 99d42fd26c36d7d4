/*
 * Sits between a request's callbacks and a downstream HttpCallback2: each incoming event first
 * runs through an abstract hook and is then forwarded to the listener, if one is set. Start and
 * completion call beforeStart and beforeComplete before forwarding. Success and error pass their
 * values through mapFailure and mapError, and the listener receives the mapped values, not the
 * originals. All four callbacks are final, so subclasses change behaviour only through the hooks.
 */
package app.http.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Pair;
import kotlin.Triple;

public abstract class LinkedResultProcessor implements HttpCallback2 {

    public HttpCallback2 listener;

    public final void setRequest(HttpRequest request) {
    }

    public final void setListener(HttpCallback2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onRequestStart() {
        beforeStart();
        if (listener != null) {
            listener.onRequestStart();
        }
    }

    @Override
    public final void onSuccess(int statusCode, @Nullable String reason) {
        // A null Integer in the returned pair throws NullPointerException when it is unboxed into
        // vi; the same holds for the Triple in onError.
        Pair<Integer, String> valueResult = mapFailure(statusCode, reason);
        int vi = valueResult.component1();
        String vs = valueResult.component2();
        if (this.listener != null) {
            this.listener.onSuccess(vi, vs);
        }
    }

    @Override
    public final void onError(int statusCode, @Nullable String reason, @Nullable Throwable e) {
        Triple<Integer, String, Throwable> errorResult = mapError(statusCode, reason, e);
        int vi = errorResult.component1();
        String vs = errorResult.component2();
        Throwable vt = errorResult.component3();
        if (this.listener != null) {
            this.listener.onError(vi, vs, vt);
        }
    }

    @Override
    public final void onComplete() {
        beforeComplete();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @NonNull
    public abstract Triple<Integer, String, Throwable> mapError(int statusCode, @Nullable String reason, @Nullable Throwable e);

    @NonNull
    public abstract Pair<Integer, String> mapFailure(int statusCode, @Nullable String reason);

    public abstract void beforeStart();

    public abstract void beforeComplete();

    public final HttpCallback2 getListener() {
        return listener;
    }
}
