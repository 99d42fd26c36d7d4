package app.journal;

import com.quavivik.restvolley.webapi.RestVolleyCallback;

/**
 * Result of a journal upload, delivered like any RestVolley request's result.
 */
public abstract class ResponseCallback<T> extends RestVolleyCallback<T> {
}
