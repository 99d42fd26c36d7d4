/*
 * No-op callback base; subclasses override only the outcome they handle.
 */
package app.barrage.http;

import com.quavivik.ocs.bullethell.http.HttpResponse;

public class Callback2<T>{

    public void onFailure(int code, String message) {

    }

    public void onSuccess(HttpResponse<T> response) {

    }
}
