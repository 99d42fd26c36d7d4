/*
 * Serializable base type requiring subclasses to hold an integer code and nullable message.
 */
package com.quavivik.interfaces.http.hj

import java.io.Serializable

abstract class AbsRequestData : Serializable {
    abstract var code: Int
    abstract var message: String?
}
