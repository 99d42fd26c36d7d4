/*
 * Extends HttpRequest with an optional, replaceable HttpEntity body; the companion exposes the
 * JSON content type to Java as a static field.
 */
package app.http.model

import org.apache.http.HttpEntity

open class EntityRequest @JvmOverloads constructor(url: String, method: String, var entity: HttpEntity? = null, contentType: String = CONTENT_TYPE_JSON) : HttpRequest(url, method) {
    companion object {
        @JvmField val CONTENT_TYPE_JSON = "application/json"
    }
}
