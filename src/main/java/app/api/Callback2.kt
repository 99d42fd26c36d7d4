/*
 * Result callback for enqueue; onFailed does nothing unless overridden.
 */
package app.api

interface Callback2<T> {
    fun onSuccess(response: Response2<T>)
    fun onFailed(throwable: Throwable) {
    }

}
