/*
 * Broadcasts events from bridged network requests to every registered listener, in order of
 * registration, through one lazily created shared instance. The RequestListener methods do nothing
 * by default. Each detailed method forwards to its simpler form, so a subclass can override either
 * one.
 */
package app.js.network;

import com.quavivik.js.model.NetworkRequestData;

import app.http.model.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class RequestListenerHub {

    public static volatile RequestListenerHub ourInstance;

    /**
     * A plain ArrayList walked with for-each, so a listener that adds or removes listeners from
     * inside a callback makes the loop throw ConcurrentModificationException.
     */
    public List<RequestListener> listeners = new ArrayList<>();

    public RequestListenerHub() {
    }

    public static RequestListenerHub getInstance() {
        if (ourInstance == null) {
            synchronized (RequestListenerHub.class) {
                if (ourInstance == null) {
                    ourInstance = new RequestListenerHub();
                }
            }
        }
        return ourInstance;
    }

    public void notifyFailure(NetworkRequestData data, String s, int code, HttpResult<String> result) {
        for (RequestListener l : listeners) {
            l.onFailureDetailed(data, s, code, result);
        }
    }

    public void notifyPrepared(NetworkRequestData data) {
        for (RequestListener l : listeners) {
            l.onPrepared(data);
        }
    }

    public void notifyStart(NetworkRequestData data) {
        for (RequestListener l : listeners) {
            l.onRequestFinish(data);
        }
    }

    public void notifySuccess(NetworkRequestData data, String s, int code, HttpResult<String> result) {
        for (RequestListener l : listeners) {
            l.onSuccessDetailed(data, s, code, result);
        }
    }

    /**
     * contains uses equals, so registering the same listener twice has no effect.
     */
    public void addListener(RequestListener l) {
        if (null != listeners && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(RequestListener l) {
        if (null != listeners) {
            listeners.remove(l);
        }
    }

    public static abstract class RequestListener {

        public void onPrepared(NetworkRequestData data) {
        }

        public void onRequestFinish(NetworkRequestData data) {
        }

        public void onSuccess(NetworkRequestData data, String s, int code) {
        }

        public void onFailure(NetworkRequestData data, String s, int code) {
        }

        /**
         * A subclass that overrides this without calling super stops onSuccess from being called.
         */
        public void onSuccessDetailed(NetworkRequestData data, String s, int code, HttpResult<String> result) {
            onSuccess(data, s, code);
        }

        public void onFailureDetailed(NetworkRequestData data, String s, int code, HttpResult<String> result) {
            onFailure(data, s, code);
        }
    }
}
