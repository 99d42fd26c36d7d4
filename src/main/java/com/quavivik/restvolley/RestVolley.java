/*
 * Keeps a process-wide map of named request engines and builds each one the first time it is asked
 * for. An engine joins one OkHttp 2 client, a Volley BasicNetwork over OkHttpStack, and a started
 * RequestQueue with no cache. Requests travel either through the queue or straight to the network.
 * OkHttpStack turns each Volley request into an OkHttp call on a clone of the engine's client, so
 * per-request timeouts never touch the shared client, and it turns the OkHttp answer back into
 * Volley's HttpResponse.
 */
package com.quavivik.restvolley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.NoCache;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Entry of RestVolley: named request engines, each a Volley queue whose network runs on one
 * OkHttp 2 client (with its own cookie store).
 */
public final class RestVolley {

    /**
     * The engine that RestVolleyRequest, RestVolleyDownload and the image loader all use, so all
     * of them share one client and one cookie store.
     */
    public static final String DEFAULT_ENGINE = "webapi";

    /**
     * Reached only inside synchronized newRequestEngine. Nothing is ever removed, so each engine
     * lasts for the life of the process.
     */
    private static final Map<String, RequestEngine> ENGINES = new HashMap<>();

    private RestVolley() {
    }

    /**
     * Returns the engine of that name, making and starting it on first use.
     */
    public static synchronized RequestEngine newRequestEngine(Context context, String engineName) {
        RequestEngine engine = ENGINES.get(engineName);
        // Because the method is synchronized, two threads cannot build and start two engines under
        // the same name.
        if (engine == null) {
            engine = new RequestEngine();
            ENGINES.put(engineName, engine);
        }
        return engine;
    }

    public static final class RequestEngine {
        public final OkHttpClient okHttpClient;
        public final Network network;
        public final RequestQueue requestQueue;

        RequestEngine() {
            okHttpClient = new OkHttpClient();
            // ACCEPT_ALL stores every cookie a server sets, and this engine's calls send them
            // back. The null store means CookieManager's in-memory default, so cookies do not
            // outlive the process.
            okHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            network = new BasicNetwork(new OkHttpStack(okHttpClient));
            // NoCache means no answer is stored or served from a cache.
            requestQueue = new RequestQueue(new NoCache(), network);
            // Starts the dispatcher threads right away, so the engine can take requests as soon as
            // it is returned.
            requestQueue.start();
        }
    }

    /**
     * Volley's HTTP stack over OkHttp 2. A request that implements {@link Timeouts} gives its own
     * connect/read/write timeouts; otherwise the retry policy's timeout applies to all three.
     */
    static final class OkHttpStack extends BaseHttpStack {
        private final OkHttpClient client;

        OkHttpStack(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            // Settings made on the clone stay on the clone, so one request's timeouts never reach
            // the engine's client or any other call.
            OkHttpClient call = client.clone();
            long timeout = request.getTimeoutMs();
            long connect = timeout, read = timeout, write = timeout;
            if (request instanceof Timeouts) {
                Timeouts t = (Timeouts) request;
                // Example: a policy timeout of 2500 with connect 0, read 8000 and write 0 gives
                // connect 2500, read 8000 and write 8000. Write falls back to read, not to the
                // policy timeout.
                connect = t.connectTimeout() > 0 ? t.connectTimeout() : timeout;
                read = t.readTimeout() > 0 ? t.readTimeout() : timeout;
                write = t.writeTimeout() > 0 ? t.writeTimeout() : read;
            }
            call.setConnectTimeout(connect, TimeUnit.MILLISECONDS);
            call.setReadTimeout(read, TimeUnit.MILLISECONDS);
            call.setWriteTimeout(write, TimeUnit.MILLISECONDS);

            com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder()
                    .url(request.getUrl());
            // header replaces any earlier value under the same name, so an additional header whose
            // key the request already set overrides the request's value.
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : additionalHeaders.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            builder.method(methodName(request.getMethod()), body(request));

            // Blocks the network thread until the answer's headers arrive. The body stays open as
            // a stream for BasicNetwork to read.
            Response response = call.newCall(builder.build()).execute();
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            if (response.body() == null) {
                return new HttpResponse(response.code(), headers);
            }
            return new HttpResponse(response.code(), headers, (int) response.body().contentLength(),
                    response.body().byteStream());
        }

        private static RequestBody body(Request<?> request) throws AuthFailureError {
            byte[] body = request.getBody();
            int method = request.getMethod();
            if (body == null) {
                // OkHttp 2 refuses POST, PUT and PATCH without a body, so an empty one is sent for
                // them; every other method sends no body when there is none.
                if (method == Request.Method.POST || method == Request.Method.PUT || method == Request.Method.PATCH) {
                    body = new byte[0];
                } else {
                    return null;
                }
            }
            // The content type comes from the request, which may be Volley's default when the
            // request names none.
            return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        }

        /**
         * Any code not listed here, GET's own included, is sent as GET.
         */
        private static String methodName(int method) {
            switch (method) {
                case Request.Method.POST: return "POST";
                case Request.Method.PUT: return "PUT";
                case Request.Method.DELETE: return "DELETE";
                case Request.Method.HEAD: return "HEAD";
                case Request.Method.OPTIONS: return "OPTIONS";
                case Request.Method.TRACE: return "TRACE";
                case Request.Method.PATCH: return "PATCH";
                default: return "GET";
            }
        }
    }

    /**
     * Per-request timeouts in milliseconds; 0 means "use the retry policy's timeout".
     */
    public interface Timeouts {
        long connectTimeout();

        long readTimeout();

        long writeTimeout();
    }
}
