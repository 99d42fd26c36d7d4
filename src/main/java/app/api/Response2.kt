/*
 * Mutable response holder; codes 0 and 304 count as success, and the cache path sets 304.
 */
package app.api

open class Response2<T> {
    var body: T? = null
    var message :String? = null
    var headers: Map<String, String>? = null
    var code = 0
    fun setRawBody(body: String?) {


    }

    fun isSuccessful(): Boolean {
        return code == 0  || code == 304
    }

    fun  setStatusText(status:String?){

    }



}
