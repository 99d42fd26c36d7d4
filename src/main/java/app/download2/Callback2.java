/*
 * Single-method callback that hands one result of type T to its receiver.
 */
package app.download2;

public interface Callback2<T> {
    void onResult(T data);
}
