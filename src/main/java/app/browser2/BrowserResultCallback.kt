/*
 * Receives the key-value result passed on by BrowserLauncher.deliverResult.
 */
package app.browser2

interface BrowserResultCallback {
    fun onResult(params: Map<String, String>)
}
