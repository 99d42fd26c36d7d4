/*
 * One StubServer is kept in the static current field and also as a stop action under a system
 * property, so a start from another class loader can stop it. start scans the class directory for
 * Endpoints classes, registers them in name order, then binds both ports. Each exchange builds a
 * Request and tries routes in the order they were added, taking the first match, so an earlier,
 * broader route hides a later one, and a handler's exception becomes a 500 JSON body. Both
 * listeners share one single-thread executor, so requests are served one at a time. A Response
 * with midway set sends half its body, flushes, runs midway, then sends the rest.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to (not the maker's code): one small HTTP (port 80) and
 * HTTPS (port 443) server on this machine that answers every host name the app's code names.
 *
 * <p>How it is wired:
 * <ul>
 * <li>Hosts: {@code src/test/hosts} lists every host name the code names; at build time Maven
 * copies it to {@code target/hosts} with {@code ${stub.address}} filled in, and the tests run with
 * {@code -Djdk.net.hosts.file=target/hosts}, so those names reach this server and any other name
 * fails to resolve (no request leaves the machine).</li>
 * <li>HTTPS: the build makes {@code target/stub-keystore.p12} with keytool (one key, a certificate
 * naming every host of the hosts file); the tests get it as {@code javax.net.ssl.trustStore}, and
 * this server serves with the same file.</li>
 * <li>Address: the server binds to the system property {@code stub.address} (default 127.0.0.1).
 * The URLs in the code carry no port, so two checkouts that run their tests at the same time need
 * different loopback addresses: {@code mvn test -Dstub.address=127.0.0.2} (any 127.0.0.x works on
 * Linux); the hosts file and the server follow that setting.</li>
 * <li>Endpoints: each area adds a class named {@code <Area>Endpoints} in this package that
 * implements {@link Endpoints} (public no-argument constructor). {@link #start()} makes one of
 * each such class it finds here and lets it register its routes with {@link #on}; a test reaches
 * an area's state with {@link #endpoints(Class)}. Endpoints work on their input and the state
 * they keep; a route not registered answers 404.</li>
 * <li>Log: every answered request is kept ({@link #log()}) and printed as
 * {@code [stub] GET https://host/path?query -> 200}.</li>
 * <li>Use: {@code StubServer.start()} in a test's setup, {@code StubServer.stop()} in its tear-down.
 * Starting stops a server that another Robolectric sandbox of the same JVM left running.</li>
 * </ul>
 */
public final class StubServer {

    public static final String ADDRESS_PROPERTY = "stub.address";
    private static final String RUNNING_KEY = "stubs.server.running";

    /** An area's routes and state. */
    public interface Endpoints {
        void register(StubServer server);
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static StubServer current;

    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Endpoints> endpoints = new LinkedHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private StubServer() {
    }

    /** Starts the server (once; later calls return the running one). */
    public static synchronized StubServer start() {
        if (current != null) {
            return current;
        }
        Object other = System.getProperties().get(RUNNING_KEY);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        StubServer server = new StubServer();
        try {
            server.registerAll();
            server.bind(System.getProperty(ADDRESS_PROPERTY, "127.0.0.1"));
        } catch (Exception e) {
            server.close();
            throw new IllegalStateException("stub server did not start", e);
        }
        current = server;
        System.getProperties().put(RUNNING_KEY, (Runnable) StubServer::stop);
        return server;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.close();
            current = null;
            System.getProperties().remove(RUNNING_KEY);
        }
    }

    /** The running server, or null. */
    public static synchronized StubServer current() {
        return current;
    }

    /** Routes {@code method} (or "*") on any host to {@code path}; see {@link #on(String, String, String, Handler)}. */
    public StubServer on(String method, String path, Handler handler) {
        return on(method, null, path, handler);
    }

    /**
     * Routes requests to a handler. {@code host} null matches every host; in {@code path} a
     * segment {@code {name}} matches any one segment (read with {@link Request#pathParam}) and a
     * last segment {@code *} matches the rest.
     */
    public StubServer on(String method, String host, String path, Handler handler) {
        routes.add(new Route(method, host, path, handler));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Endpoints> T endpoints(Class<T> type) {
        return (T) endpoints.get(type);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void clearLog() {
        log.clear();
    }

    private void registerAll() throws Exception {
        File dir = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
        String[] names = dir.list();
        Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith("Endpoints.class") && !name.contains("$")) {
                Class<?> type = Class.forName(StubServer.class.getPackage().getName() + "."
                        + name.substring(0, name.length() - ".class".length()), true, StubServer.class.getClassLoader());
                if (Endpoints.class.isAssignableFrom(type)) {
                    Endpoints e = (Endpoints) type.getDeclaredConstructor().newInstance();
                    endpoints.put(type, e);
                    e.register(this);
                }
            }
        }
    }

    private void bind(String address) throws Exception {
        executor = Executors.newSingleThreadExecutor();
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", exchange -> serve(exchange, "http"));
        http.setExecutor(executor);
        https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(jdkSslContext()));
        https.createContext("/", exchange -> serve(exchange, "https"));
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    /**
     * The JDK's TLS for the server side. Robolectric puts Conscrypt first among the security
     * providers, and the JDK's TLS tables, built once per JVM, fail with Conscrypt's EC parameters:
     * so they are built here, with Conscrypt set aside for that moment.
     */
    private static SSLContext jdkSslContext() throws Exception {
        List<Provider> providers = Arrays.asList(Security.getProviders());
        List<Provider> removed = new ArrayList<>();
        for (Provider provider : providers) {
            if (provider.getName().startsWith("Conscrypt")) {
                Security.removeProvider(provider.getName());
                removed.add(provider);
            }
        }
        try {
            SSLContext context = sslContext();
            context.createSSLEngine();
            return context;
        } finally {
            for (Provider provider : removed) {
                Security.insertProviderAt(provider, providers.indexOf(provider) + 1);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void close() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private void serve(HttpExchange exchange, String scheme) throws IOException {
        Response response;
        Request request = null;
        try {
            request = new Request(exchange, scheme);
            response = dispatch(request);
        } catch (Exception e) {
            response = Response.json(500, error(500, String.valueOf(e)));
        }
        String line = exchange.getRequestMethod() + " " + (request != null ? request.url() : exchange.getRequestURI())
                + " -> " + response.status;
        log.add(line);
        System.out.println("[stub] " + line);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean noBody = "HEAD".equals(exchange.getRequestMethod()) || response.body.length == 0;
        exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                int half = response.midway == null ? response.body.length : response.body.length / 2;
                out.write(response.body, 0, half);
                if (response.midway != null) {
                    out.flush();
                    response.midway.run();
                }
                out.write(response.body, half, response.body.length - half);
            }
        }
        exchange.close();
    }

    private Response dispatch(Request request) throws Exception {
        for (Route route : routes) {
            Map<String, String> params = route.match(request);
            if (params != null) {
                request.pathParams = params;
                return route.handler.handle(request);
            }
        }
        return Response.json(404, error(404, "no endpoint for " + request.method + " " + request.path));
    }

    /** The error body the app's servers answer with. */
    public static Map<String, Object> error(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        return body;
    }

    /** The body the app's servers answer with: the error body and its data. */
    public static Map<String, Object> answer(int status, String message, Object data) {
        Map<String, Object> body = error(status, message);
        body.put("data", data);
        return body;
    }

    private static final class Route {
        final String method;
        final String host;
        final String[] segments;
        final Handler handler;

        Route(String method, String host, String path, Handler handler) {
            this.method = method;
            this.host = host;
            this.segments = path.split("/");
            this.handler = handler;
        }

        Map<String, String> match(Request request) {
            if (!"*".equals(method) && !method.equalsIgnoreCase(request.method)) {
                return null;
            }
            if (host != null && !host.equalsIgnoreCase(request.host)) {
                return null;
            }
            String[] parts = request.path.split("/");
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                if ("*".equals(segments[i]) && i == segments.length - 1) {
                    return params;
                }
                if (i >= parts.length) {
                    return null;
                }
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    return null;
                }
            }
            return parts.length == segments.length ? params : null;
        }
    }

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String scheme;
        public final String host;
        public final String path;
        public final String rawQuery;
        public final Headers headers;
        public final byte[] body;
        public final Map<String, String> query;
        private Map<String, String> pathParams = Collections.emptyMap();

        Request(HttpExchange exchange, String scheme) throws IOException {
            this.method = exchange.getRequestMethod();
            this.scheme = scheme;
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            this.host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            this.path = exchange.getRequestURI().getRawPath();
            this.rawQuery = exchange.getRequestURI().getRawQuery();
            this.headers = exchange.getRequestHeaders();
            this.query = parseForm(rawQuery);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            this.body = out.toByteArray();
        }

        public String url() {
            return scheme + "://" + host + path + (rawQuery != null ? "?" + rawQuery : "");
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        public String pathParam(String name) {
            return pathParams.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON, or null when it is none. */
        public JsonElement json() {
            String text = bodyText().trim();
            return text.isEmpty() ? null : JsonParser.parseString(text);
        }

        /** A query param, else a form field of the body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                return parseForm(bodyText()).get(name);
            }
            return null;
        }

        static Map<String, String> parseForm(String form) {
            Map<String, String> values = new LinkedHashMap<>();
            if (form == null || form.isEmpty()) {
                return values;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                values.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            return values;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One answer. */
    public static final class Response {
        private static final Gson GSON = new Gson();

        public final int status;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Runs once half of the body is sent (a transfer caught part-way); the rest follows. */
        public Runnable midway;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }

        public static Response json(Object body) {
            return json(200, body);
        }

        public static Response json(int status, Object body) {
            return new Response(status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
