/*
 * Singleton that implements four request interfaces by forwarding each call to a delegate passed
 * to init. The HTTP client goes to HttpClientHolder, the execute delegate to an instance lateinit
 * field, and the rest to companion fields shared by the class.
 */
package app.request.callback

import app.http.api.AbstractApiRequest
import app.http.model.CacheableRequest
import app.http.model.HttpClient
import app.http.model.HttpClientHolder
import app.http.model.HttpConnectOptions
import app.http.model.HttpRequest
import com.quavivik.interfaces.http.hj.AbsRequestData

class RequestRouter private constructor() : ResultListener, KeyValueStore, RequestMarker, EventDispatcher {

    private lateinit var mHJHttpRequest: ResultListener

    /**
     * A null store makes load return null and save do nothing; calling init again replaces every
     * delegate.
     */
    @JvmOverloads
    fun init(client: HttpClient, marker: ResultListener, dispatcher: EventDispatcher, store: KeyValueStore?, serializer: RequestMarker) {
        HttpClientHolder.setDelegate(client)

        mHJHttpRequest = marker
        errorListener = store
        uiListener = dispatcher
        loginHandler = serializer

    }

    override fun dispatch(content: HttpRequest) {
        // Does nothing until init has supplied a dispatcher.
        uiListener?.dispatch(content)
    }

    override fun load(request: CacheableRequest): String? {
        return if (errorListener != null) errorListener?.load(request) else null
    }

    override fun save(request: CacheableRequest, payload: String) {
        errorListener?.save(request, payload)
    }

    override fun <D : AbsRequestData> execute(
        request: HttpRequest,
        type: Class<D>,
        model: AbstractApiRequest<D>,
        tag: Any?,
        options: HttpConnectOptions?,
    ) {
        // Throws UninitializedPropertyAccessException if init has not run, because mHJHttpRequest
        // is lateinit.
        mHJHttpRequest.execute(request, type, model, tag, options)
    }

    companion object {
        /**
         * Created eagerly, and the private setter stops outside code from replacing it.
         */
        @JvmStatic
        var instance: RequestRouter = RequestRouter()
            private set

        @JvmStatic
        private var errorListener: KeyValueStore? = null

        @JvmStatic
        private var uiListener: EventDispatcher? = null

        @JvmStatic
        private var loginHandler: RequestMarker? = null
    }

}
