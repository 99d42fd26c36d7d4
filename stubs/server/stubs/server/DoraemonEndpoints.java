package stubs.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Doraemon resource server (DoraemonAPI's hosts): the packages it holds
 * (hybrid offline pages, plugins) and the app config, the update checks the app sends when it
 * loads a resource, and the package downloads. Answers are {status, message, data}.
 */
public class DoraemonEndpoints implements StubServer.Endpoints {

    private static final List<String> HOSTS = Arrays.asList("mmp.hjapi.com", "qammp.hjapi.com", "yzmmp.hjapi.com");

    /** One published version of a package. */
    public static final class Release {
        public final String type;
        public final String name;
        public final String version;
        public final byte[] bytes;
        public final boolean force;
        public final String baseOnlineUrl;

        Release(String type, String name, String version, byte[] bytes, boolean force, String baseOnlineUrl) {
            this.type = type;
            this.name = name;
            this.version = version;
            this.bytes = bytes;
            this.force = force;
            this.baseOnlineUrl = baseOnlineUrl;
        }
    }

    /** type -> name -> newest release. */
    private final Map<String, Map<String, Release>> releases = new LinkedHashMap<>();
    private Map<String, Object> config = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        for (String host : HOSTS) {
            server.on("GET", host, "/check_updates/hybrid", request -> checkUpdates("hybrid", request));
            server.on("GET", host, "/check_updates/plugin", request -> checkUpdates("plugin", request));
            server.on("GET", host, "/check_updates/config", this::checkConfig);
            server.on("GET", host, "/download/{type}/{name}/{version}", this::download);
        }
    }

    /** Publishes a package version (type "hybrid" or "plugin"); the newest version wins. */
    public synchronized void publish(String type, String name, String version, byte[] bytes, boolean force,
                                     String baseOnlineUrl) {
        Map<String, Release> ofType = releases.get(type);
        if (ofType == null) {
            ofType = new LinkedHashMap<>();
            releases.put(type, ofType);
        }
        Release current = ofType.get(name);
        if (current == null || compareVersions(version, current.version) > 0) {
            ofType.put(name, new Release(type, name, version, bytes, force, baseOnlineUrl));
        }
    }

    /** Replaces the app config that the config check answers with. */
    public synchronized void setConfig(Map<String, Object> config) {
        this.config = new LinkedHashMap<>(config);
    }

    /**
     * For each resource the app names (name=its version), the newest release when it is newer
     * than the app's.
     */
    private synchronized StubServer.Response checkUpdates(String type, StubServer.Request request) throws Exception {
        List<Map<String, Object>> updates = new ArrayList<>();
        Map<String, Release> ofType = releases.get(type);
        for (Map.Entry<String, String> asked : request.query.entrySet()) {
            Release release = ofType == null ? null : ofType.get(asked.getKey());
            if (release != null && compareVersions(release.version, asked.getValue()) > 0) {
                Map<String, Object> update = new LinkedHashMap<>();
                update.put("name", release.name);
                update.put("type", release.type);
                update.put("version", release.version);
                update.put("downloadUrl", request.scheme + "://" + request.host + "/download/" + type + "/"
                        + release.name + "/" + release.version);
                update.put("hash", md5(release.bytes));
                update.put("baseOnlineUrl", release.baseOnlineUrl);
                update.put("force", release.force);
                updates.add(update);
            }
        }
        return StubServer.Response.json(StubServer.answer(0, "", updates));
    }

    private synchronized StubServer.Response checkConfig(StubServer.Request request) {
        return StubServer.Response.json(StubServer.answer(0, "", new LinkedHashMap<>(config)));
    }

    private synchronized StubServer.Response download(StubServer.Request request) {
        Map<String, Release> ofType = releases.get(request.pathParam("type"));
        Release release = ofType == null ? null : ofType.get(request.pathParam("name"));
        if (release == null || !release.version.equals(request.pathParam("version"))) {
            return StubServer.Response.json(404, StubServer.error(404, "no such package"));
        }
        return StubServer.Response.bytes("application/zip", release.bytes);
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+") ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
