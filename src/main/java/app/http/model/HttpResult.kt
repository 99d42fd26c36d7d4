/*
 * Holds one response's status code, headers, typed body and timing details.
 */
package app.http.model

class HttpResult<T> @JvmOverloads constructor(statusCode: Int, var headers: Map<String, String>? = null, var body: T? = null, isContinue: Boolean = false, duration: Long = 0, url: String? = null, exception: Exception? = null)
