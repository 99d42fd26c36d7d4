/*
 * Contract for turning a raw string body into a typed Response2 for a Type.
 */
package app.api

import java.lang.reflect.Type

interface BodyDecoder {
    fun <T> parseBody(body:String?,type: Type):Response2<T>
}
