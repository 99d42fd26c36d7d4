/*
 * Base request callback typed by an AbsRequestData subtype, with lifecycle hooks that do nothing
 * by default.
 */
package app.request.callback

import com.quavivik.interfaces.http.hj.AbsRequestData

abstract class RequestCallback<Data : AbsRequestData> {
    @JvmField
    var observer: RequestFilter<in Data>? = null

    /**
     * Returns false when no observer is set; otherwise it returns the observer's accept result.
     */
    open fun dispatch(data: Data, index: Int): Boolean {
        val local = observer
        return if (local != null && data is AbsRequestData) {
            local.accept(data, index)
        } else {
            false
        }
    }

    open fun onStart() {}

    open fun onData(data: Data, index: Int) {}

    /**
     * Ignores content and calls onData, so a subclass that overrides only onData also receives
     * changed data.
     */
    open fun onDataChanged(data: Data, index: Int, content: Boolean) {
        onData(data, index)
    }

    open fun onFinish() {}
}
