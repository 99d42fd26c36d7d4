/*
 * Overrides RequestCallback's dispatch and lifecycle hooks, so subclasses override only the open
 * methods below. Each of those does nothing or returns false by default.
 */
package app.http.api

import app.request.callback.RequestCallback
import com.quavivik.interfaces.http.hj.AbsRequestData

/**
 * Callback of one API request: onSuccess with the parsed data, or on failure the request filter,
 * then onFailure (by default handleError). onInterceptResult sees each result first and, by
 * returning true, keeps it from the other hooks. logout and clearSession run when the request
 * starts and finishes.
 */
abstract class AbstractApiRequest<D : AbsRequestData> : RequestCallback<D>() {

    override fun dispatch(data: D, index: Int): Boolean {
        // Returns true when the intercept or the parent dispatch does. Otherwise it returns
        // onFailure's answer, which is false unless overridden.
        if (onInterceptResult(data, index) || super.dispatch(data, index)) {
            return true
        }
        return onFailure(data, index)
    }

    override fun onData(data: D, index: Int) {
        // An intercepted result never reaches onSuccess.
        if (!onInterceptResult(data, index)) {
            onSuccess(data, index)
        }
    }

    override fun onStart() {
        logout()
    }

    override fun onFinish() {
        clearSession()
    }

    open fun onSuccess(result: D, code: Int) {}

    open fun onFailure(result: D, code: Int): Boolean = handleError(result, code)

    open fun onInterceptResult(result: D, httpCode: Int): Boolean = false

    open fun handleError(data: D, statusCode: Int): Boolean = false

    open fun logout() {}

    open fun clearSession() {}
}
