/*
 * Sends Request2 objects through Retrofit and decodes each reply with JsonDataParser. newCall
 * wraps a request in a RetrofitCall. Its execute runs the request on the calling thread, while
 * enqueue runs it asynchronously and reports through RetrofitCallbackAdapter. Both paths go
 * through createCall, which picks the HTTP method from request.timeout. They also go through
 * parseResponse, which reads the reply text and decodes it as request.returnType. ApiService takes
 * its URL through @Url, so a full URL from buildUrl replaces the base URL and a relative one is
 * resolved against it.
 */
package app.network2

import app.api.BodyDecoder
import app.api.Call
import app.api.Callback2
import app.api.Request2
import app.api.Response2
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * retrofit implementation
 */
class RetrofitHttpClient(
    baseUrl: String,
) : Call.CallFactory {
    private val apiService: ApiService
    private val parser: BodyDecoder = JsonDataParser()

    init {
        // No converter factory is added, which is why every ApiService method takes RequestBody
        // and returns ResponseBody, the types Retrofit handles by default.
        val retrofit = Retrofit.Builder().apply {
            baseUrl(baseUrl)
        }.build()
        apiService = retrofit.create(ApiService::class.java)
    }


    override fun newCall(request: Request2): Call<Any> {
        return RetrofitCall(request)
    }

    private inner class RetrofitCall<T>(private val request: Request2) : Call<T> {
        override fun execute(): Response2<T> {
            val execute = createCall(request).execute()
            return parseResponse(execute)
        }

        override fun enqueue(callback: Callback2<T>) {
            createCall(request).enqueue(RetrofitCallbackAdapter(callback))
        }


        private fun parseResponse(execute: Response<ResponseBody>): Response2<T> {
            // A non-2xx reply is still decoded, from errorBody, so server error envelopes reach
            // the parser; string() consumes the body, so it can be read only once.
            val raw = if (execute.isSuccessful) {
                execute.body()?.string()
            } else {
                execute.errorBody()?.string()
            }
            // A null returnType or a missing body throws NullPointerException here instead of
            // yielding a Response2.
            val type = request.returnType!!
            return parser.parseBody(raw!!, type)
        }

        private inner class RetrofitCallbackAdapter(private val callback: Callback2<T>) :
            Callback<ResponseBody> {
            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                callback.onFailed(t)
            }

            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: Response<ResponseBody>) {
                // Parsing runs on whichever thread Retrofit uses for callbacks, so onSuccess runs
                // there too.
                parseResponse(response).let { callback.onSuccess(it) }
            }
        }

        private fun createCall(request: Request2): retrofit2.Call<ResponseBody> {
            // request.timeout selects the method: 0 is GET with params as query, 1 POST, 2 PUT, 3
            // DELETE with no body; any other value throws.
            when (request.timeout) {
                // GET
                0 -> {
                    return apiService.get(
                        request.headers,
                        request.buildUrl(),
                        request.params
                    )
                }
                // POST
                1 -> {
                    val requestBody = buildRequestBody(request)
                    return apiService.post(request.headers, request.buildUrl(), requestBody)
                }
                // PUT
                2 -> {
                    val requestBody = buildRequestBody(request)
                    return apiService.put(request.headers, request.buildUrl(), requestBody)
                }
                // DELETE
                3 -> {
                    return apiService.delete(request.headers, request.buildUrl())
                }
                else -> {
                    throw IllegalStateException(
                        "hirestful only support GET POST " +
                                "for now ,url=" + request.buildUrl()
                    )
                }
            }
        }

        private fun buildRequestBody(request: Request2): RequestBody {
            val params = request.params
            val tag = request.tag
            val builder = FormBody.Builder()
            val jo = JSONObject()
            params?.entries?.forEach {
                with(it) {
                    val key = it.key
                    val value = it.value
                    // When allowRetry is true, the params go out as form fields and every key and
                    // value must be non-null; when it is false, they are collected into a JSON
                    // object.
                    if (request.allowRetry) {
                        builder.add(key!!, value!!)
                    } else {
                        jo.put(key, value)
                    }
                }
            }
            // In the JSON branch, a non-null tag is serialized with Gson and sent instead of
            // params; form bodies ignore it.
            val string = tag?.let {
                Gson().toJson(it)
            }
            return if (request.allowRetry) {
                builder.build()
            } else {
                val mt = MediaType.parse("application/json;charset=utf-8")
                // For params {a=1} with allowRetry false and no tag, the body is {"a":"1"} sent as
                // application/json.
                return if (string != null) {
                    RequestBody.create(
                        mt,
                        string
                    )
                } else {
                    RequestBody.create(
                        mt,
                        jo.toString()
                    )
                }
            }
        }

    }

    private interface ApiService {
        /**
         * encoded = true passes query keys and values as given, without URL-encoding them again.
         */
        @GET
        operator fun get(
            @HeaderMap headers: Map<String, String>?, @Url url: String?,
            @QueryMap(encoded = true) params: Map<String, String>?
        ): retrofit2.Call<ResponseBody>

        @POST
        fun post(
            @HeaderMap headers: Map<String, String>?,
            @Url url: String?,
            @Body body: RequestBody?
        ): retrofit2.Call<ResponseBody>

        @PUT
        fun put(
            @HeaderMap headers: Map<String, String>?,
            @Url url: String?,
            @Body body: RequestBody?
        ): retrofit2.Call<ResponseBody>

        @DELETE
        fun delete(@HeaderMap headers: Map<String, String>?, @Url url: String?): retrofit2.Call<ResponseBody>
    }
}
