/*
 * Base task that passes a result on to onHttpResponse only when it is an HttpResponse; subclasses
 * override that method.
 */
package app.task.executor;

import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.task.BaseTask;

public abstract class HttpResponseTask<T> extends BaseTask<T> {
    @Override
    public void onError(int i, String s) {

    }


    @Override
    public void onResult(T obj) {
        // A null result or any other type fails this check and is ignored.
        if (obj instanceof HttpResponse) {
            onHttpResponse((HttpResponse) obj);
            return;
        }

        //Unknown result
    }


    public void onHttpResponse(HttpResponse httpResponse) {

    }
}
