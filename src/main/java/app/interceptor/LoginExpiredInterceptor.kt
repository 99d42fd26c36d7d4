/*
 * Shows the token-invalid dialog when a cacheable request is not a cache miss and its cached
 * response code is 50000; it returns false in every case.
 */
package app.interceptor

import app.api.Interceptor
import app.dialog.TokenInvalidDialogHelper

class LoginExpiredInterceptor : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Boolean {
        val cacheResponse = chain.cachedResponse()
        val request = chain.request()
        if (!chain.isCacheMiss() && cacheResponse?.code == 50000 && request.cacheable){
            TokenInvalidDialogHelper.showTokenInvalidDialog()
        }
        return false
    }
}
