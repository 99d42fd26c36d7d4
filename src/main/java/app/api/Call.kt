/*
 * Async and blocking call contract, plus a factory mapping Request2 to calls.
 */
package app.api

interface Call<T> {
    fun enqueue(callback: Callback2<T>)
    fun execute(): Response2<T>
    interface CallFactory{
        fun  newCall(request:Request2):Call<*>
    }
}
