/*
 * Base for tasks with HTTP results: onResult forwards only HttpResponse results to handleResponse,
 * and both handlers do nothing unless overridden.
 */
package app.task;

import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.player.common.task.BaseTask;

public abstract class HttpTask extends BaseTask {

    @Override
    public void onError(int errorCode, String errorMessage) {
    }

    @Override
    public void onResult(Object result) {
        if (result instanceof HttpResponse) {
            handleResponse((HttpResponse) result);
        }
    }

    public void handleResponse(HttpResponse result) {
    }
}
