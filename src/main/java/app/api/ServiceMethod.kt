/*
 * Turns a method of an API interface into the data a request needs. parse reads the annotations
 * and the return type once, and toRequest builds a new Request2 for each call from those values
 * and the call's arguments. Only the body argument and the flagged arguments reach the request;
 * any other argument is ignored.
 */
package app.api

import annotation.param.ApiPath
import annotation.param.NeedLogin
import app.annotations.ParameterFlag
import app.annotations.ParameterMarker
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * One method of an API interface, read once from its annotations: its path and form flag
 * (ApiPath), whether it needs a logged-in user (NeedLogin), its body parameter (ParameterMarker), its
 * named parameters (ParameterFlag)
 * and the type its Call carries. Every method posts: ApiPath's flag picks a form or a JSON body.
 */
class ServiceMethod private constructor(
    private val baseUrl: String,
    private val apiPath: ApiPath,
    private val needLogin: Boolean,
    private val bodyIndex: Int,
    private val dataType: Type,
) {

    /**
     * args is null for a method without parameters, which leaves both the body and the params
     * empty.
     */
    fun toRequest(method: Method, args: Array<out Any>?): Request2 {
        val request = Request2()
        request.baseUrl = baseUrl
        request.relativeUrl = apiPath.value
        request.returnType = dataType
        // Request2's field names differ from what RetrofitHttpClient and the interceptors read
        // them as: timeout is the HTTP method, allowRetry the form flag, tag the JSON body and
        // cacheable the need for a login.
        request.timeout = 1
        request.allowRetry = apiPath.formPost
        request.tag = if (bodyIndex >= 0) args?.get(bodyIndex) else null
        request.cacheable = needLogin
        // Flagged parameters go as params under their names (kotlinc -java-parameters keeps them).
        method.parameters.forEachIndexed { i, parameter ->
            if (parameter.isAnnotationPresent(ParameterFlag::class.java) && args?.get(i) != null) {
                if (request.params == null) request.params = LinkedHashMap()
                request.params!![parameter.name] = args[i].toString()
            }
        }
        return request
    }

    companion object {
        @JvmStatic
        fun parse(baseUrl: String, method: Method): ServiceMethod {
            val apiPath = method.getAnnotation(ApiPath::class.java)
                ?: throw IllegalArgumentException("${method.name} has no @ApiPath")
            val needLogin = method.getAnnotation(NeedLogin::class.java)?.needLogin ?: false
            // This is -1 when no parameter carries ParameterMarker, which toRequest reads as no
            // body; only the first marked parameter counts.
            val bodyIndex = method.parameterAnnotations.indexOfFirst { list -> list.any { it is ParameterMarker } }
            var dataType: Type = Any::class.java
            val returnType = method.genericReturnType
            // The first type argument of the return type is the data type, e.g. Call<? extends
            // User> gives User through the wildcard's upper bound; a return type without arguments
            // leaves Object.
            if (returnType is ParameterizedType) {
                dataType = returnType.actualTypeArguments[0]
                if (dataType is WildcardType) {
                    dataType = dataType.upperBounds[0]
                }
            }
            return ServiceMethod(baseUrl, apiPath, needLogin, bodyIndex, dataType)
        }
    }
}
