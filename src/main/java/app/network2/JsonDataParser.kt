/*
 * Turns a JSON envelope string into a Response2, copying status and message and decoding data with
 * a Gson that has PrimitiveAdapterFactory registered.
 */
package app.network2

import app.api.BodyDecoder
import app.api.Response2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type

class JsonDataParser : BodyDecoder {
    private val gson = GsonBuilder().registerTypeAdapterFactory(
        PrimitiveAdapterFactory.getInstance()
    ).create()

    override fun <T : Any?> parseBody(rawData: String?, dataType: Type): Response2<T> {
        val ret = Response2<T>()
        try {
            // Malformed input throws here and lands in the catch, which sets code -1 and the
            // exception message.
            val root = JSONObject(rawData)
            ret.code = root.optInt("status")
            ret.message = root.optString("message")
            var target = root.opt("data")
            ret.setRawBody(root.optString("time"))
            if (target != null) {
                if (target is JSONObject || target is JSONArray) {
                    // Status 0 decodes data as dataType into body; any other status decodes it as
                    // a String map into headers.
                    if (ret.code == 0) {
                        ret.body = gson.fromJson(target.toString(), dataType)
                    } else {
                        ret.headers = gson.fromJson(target.toString(), MapTypeToken().type)
                    }
                } else {
                    // A non-container value is kept only on an exact class match, for example
                    // string data with dataType String::class.java.
                    if (target.javaClass == dataType) {
                        ret.body = target as T
                    } else {
                        ret.body = null
                    }
                }
            } else {
                ret.body = null
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ret.code = -1
            ret.message = e.message
        }
        // The input string is passed on in every case, on success or failure.
        ret.setStatusText(rawData)
        return ret
    }

    private class MapTypeToken : TypeToken<Map<String, String>>()
}
