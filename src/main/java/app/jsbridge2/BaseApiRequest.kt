/*
 * Adds a settable, nullable HttpRequest slot to AbstractApiRequest for subclasses.
 */
package app.jsbridge2

import com.quavivik.interfaces.http.hj.AbsRequestData

import app.http.api.AbstractApiRequest
import app.http.model.HttpRequest

/**
 * 基类请求
 */
abstract class BaseApiRequest<D : AbsRequestData> : AbstractApiRequest<D>() {
    var request: HttpRequest? = null

}
