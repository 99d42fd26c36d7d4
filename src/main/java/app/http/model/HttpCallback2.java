/*
 * Callbacks for one request's lifecycle: start, then success or error with a status code and
 * reason, then completion.
 */
package app.http.model;

import androidx.annotation.Nullable;

public interface HttpCallback2 {
    void onRequestStart();

    void onSuccess(int statusCode, @Nullable String reason);

    void onError(int statusCode, @Nullable String reason, @Nullable Throwable tr);

    void onComplete();
}
