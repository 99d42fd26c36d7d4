/*
 * A generic callback that receives a result code and an array of items.
 */
package app.ocs.notify.callback;

/**
 * Receives the result of an asynchronous lookup: a code (0 for success) and the items found.
 */
public interface ResultListener<T> {

    void accept(int code, T[] data);
}
