package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the servers the JS bridge reaches (not the maker's code): the file store that
 * file_upload and network_upload post to (DfsUrlProvider's hosts, path /v1/file; a multipart
 * "file" part is kept and published under /v1/file/{fileId}) and the widget service that gives a
 * widget's manifest by its key (WidgetApi, /v2/instance/entry_page), with a page for each widget put
 * (https://static.example/widgets/{key}/index.html, an entry page to give it). Answers are {status,
 * message, data}.
 */
public class BridgeEndpoints implements StubServer.Endpoints {

    private static final List<String> FILE_HOSTS = Arrays.asList("storage.example", "qa.storage.example");
    private static final List<String> WIDGET_HOSTS = Arrays.asList("service.example", "alpha.service.example",
            "beta.service.example");

    /** One stored file. */
    public static final class StoredFile {
        public final String name;
        public final String contentType;
        public final byte[] bytes;
        public final Map<String, String> headers;

        StoredFile(String name, String contentType, byte[] bytes, Map<String, String> headers) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.headers = headers;
        }
    }

    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> widgets = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        for (String host : FILE_HOSTS) {
            server.on("POST", host, "/v1/file", this::upload);
            server.on("GET", host, "/v1/file/{fileId}", this::download);
        }
        for (String host : WIDGET_HOSTS) {
            server.on("GET", host, "/v2/instance/entry_page", this::entryPage);
        }
        server.on("GET", "static.example", "/widgets/{widgetKey}/index.html", this::widgetPage);
    }

    /** A stored file by id, or null. */
    public synchronized StoredFile file(String fileId) {
        return files.get(fileId);
    }

    /** Publishes a widget: its manifest is answered for its key from now on. */
    public synchronized void putWidget(String widgetKey, String entryPage, String... containerStyles) {
        Map<String, Object> manifest = new LinkedHashMap<>();
        manifest.put("widgetKey", widgetKey);
        manifest.put("entry_page", entryPage);
        manifest.put("container_styles", Arrays.asList(containerStyles));
        widgets.put(widgetKey, manifest);
    }

    private synchronized StubServer.Response upload(StubServer.Request request) throws Exception {
        String type = request.header("Content-Type");
        Map<String, Object> part = type == null ? null : filePart(request.body, type);
        if (part == null) {
            return StubServer.Response.json(400, StubServer.error(-1, "no file part"));
        }
        byte[] bytes = (byte[]) part.get("bytes");
        String fileId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : new String[] {"quavivik-app-key", "quavivik-access-token"}) {
            if (request.header(name) != null) {
                headers.put(name, request.header(name));
            }
        }
        StoredFile file = new StoredFile((String) part.get("filename"), (String) part.get("contentType"), bytes, headers);
        files.put(fileId, file);

        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("duration", 0);
        metadata.put("isPrivate", false);
        metadata.put("rawFileName", file.name);
        metadata.put("size", bytes.length);
        metadata.put("hash", md5(bytes));
        metadata.put("contentType", file.contentType);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        metadata.put("uploadTime", iso.format(new Date()));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("fileId", fileId);
        item.put("publishUrl", request.scheme + "://" + request.host + "/v1/file/" + fileId);
        item.put("metadata", metadata);
        List<Object> data = new ArrayList<>();
        data.add(item);
        return StubServer.Response.json(StubServer.answer(0, "success", data));
    }

    private synchronized StubServer.Response download(StubServer.Request request) {
        StoredFile file = files.get(request.pathParam("fileId"));
        if (file == null) {
            return StubServer.Response.json(404, StubServer.error(404, "no such file"));
        }
        return StubServer.Response.bytes(file.contentType, file.bytes);
    }

    private synchronized StubServer.Response entryPage(StubServer.Request request) {
        Map<String, Object> manifest = widgets.get(request.param("widgetKey"));
        if (manifest == null) {
            return StubServer.Response.json(404, StubServer.error(404, "no widget " + request.param("widgetKey")));
        }
        return StubServer.Response.json(StubServer.answer(0, "success", manifest));
    }

    private synchronized StubServer.Response widgetPage(StubServer.Request request) {
        String widgetKey = request.pathParam("widgetKey");
        return widgets.containsKey(widgetKey) ? StubServer.Response.text(200, "text/html; charset=UTF-8",
                "<!doctype html><title>" + widgetKey + "</title>") : StubServer.Response.text(404, "text/plain", "no widget " + widgetKey);
    }

    /** The multipart part named "file": its filename, content type and bytes; null if none. */
    static Map<String, Object> filePart(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                Map<String, Object> part = new LinkedHashMap<>();
                part.put("filename", headerValue(headers, "filename=\"", "\""));
                String type = headerValue(headers, "Content-Type: ", "\r\n");
                part.put("contentType", type == null ? "application/octet-stream" : type.trim());
                part.put("bytes", Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                return part;
            }
            start = next;
        }
        return null;
    }

    private static String headerValue(String headers, String prefix, String end) {
        int i = headers.indexOf(prefix);
        if (i < 0) {
            return null;
        }
        int j = headers.indexOf(end, i + prefix.length());
        return headers.substring(i + prefix.length(), j < 0 ? headers.length() : j);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[i + k] != pattern[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
