/*
 * Interceptor that handles no request: intercept always returns false.
 */
package app.network2

import app.api.Interceptor

class DefaultChainHandler : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Boolean {
        return false
    }

}
