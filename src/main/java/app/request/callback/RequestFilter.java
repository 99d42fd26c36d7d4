package app.request.callback;

/**
 * Takes a failed result before the callback does; true when it handled it.
 */
public interface RequestFilter<T> {
    /**
     * Typed by the result it inspects, which comes with an int index.
     */
    boolean accept(T data, int index);
}
