package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the servers of the download area: the barrage (bullet comment) server, which keeps
 * the comments of each lesson; the course file hosts, which serve the files put on them (and the
 * lessons' offline archives, {@link CoursewareFilesEndpoints#archive}) with Range
 * requests and can be told to fail a file; the silence mode config; the dictionary and
 * translation server of the word menu.
 */
public class DownloadEndpoints implements StubServer.Endpoints {

    private static final List<String> BARRAGE_HOSTS = Arrays.asList("barrages-lms.api.example",
            "qabarrages-lms.intra.example", "yzbarrages-lms.intra.example");
    private static final List<String> FILE_HOSTS = Arrays.asList("files.example", "files1.example",
            "files2.example", "files3.example", "files-test.example", "files-staging.example",
            "qa-files.example", "yz-files.example");
    public static final String SILENCE_HOST = "silence.api.example";
    public static final String DICT_HOST = "dict.api.example";

    /** One stored comment. */
    public static final class Barrage {
        public long id;
        public long appearanceAt;
        public long createAt;
        public long userId;
        public int barrageType;
        public long relationId;
        public int praise;
        public int model = 1;
        public int fontSize = 18;
        public long color = 0xFFFFFF;
        public String reserve = "";
        public String content;
    }

    /** A dictionary entry. */
    public static final class Word {
        public final String headWord;
        public final String phonetic;
        public final String typeString;
        public final String meaning;

        Word(String headWord, String phonetic, String typeString, String meaning) {
            this.headWord = headWord;
            this.phonetic = phonetic;
            this.typeString = typeString;
            this.meaning = meaning;
        }
    }

    private final Map<Long, List<Barrage>> barrages = new LinkedHashMap<>();
    private long nextBarrageId = 1;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, int[]> failures = new LinkedHashMap<>();
    private final List<String> fileRequests = new ArrayList<>();
    private final Map<String, CountDownLatch> holds = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> silence = new LinkedHashMap<>();
    private final Map<String, Word> words = new LinkedHashMap<>();
    private final Map<String, String> translations = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        for (String host : BARRAGE_HOSTS) {
            server.on("GET", host, "/v1/barrages/{lessonId}", this::listBarrages);
            server.on("POST", host, "/v1/barrages/{lessonId}", this::addBarrage);
        }
        for (String host : FILE_HOSTS) {
            server.on("GET", host, "/*", this::file);
        }
        server.on("GET", SILENCE_HOST, "/v1/silence/config", this::silenceConfig);
        server.on("GET", DICT_HOST, "/v1/dict/{lang}/split", this::splitWord);
        server.on("GET", DICT_HOST, "/v1/dict/{lang}/{word}", this::dictWord);
        server.on("POST", DICT_HOST, "/v1/translate", this::translate);
    }

    // ---- barrages

    public synchronized Barrage putBarrage(long lessonId, long appearanceAt, long userId, String content) {
        Barrage barrage = new Barrage();
        barrage.appearanceAt = appearanceAt;
        barrage.userId = userId;
        barrage.content = content;
        return store(lessonId, barrage);
    }

    public synchronized List<Barrage> barrages(long lessonId) {
        List<Barrage> list = barrages.get(lessonId);
        return list == null ? new ArrayList<Barrage>() : new ArrayList<>(list);
    }

    private Barrage store(long lessonId, Barrage barrage) {
        barrage.id = nextBarrageId++;
        barrage.createAt = System.currentTimeMillis();
        List<Barrage> list = barrages.get(lessonId);
        if (list == null) {
            list = new ArrayList<>();
            barrages.put(lessonId, list);
        }
        list.add(barrage);
        return barrage;
    }

    /** The lesson's comments as XML records, from startId (an appearance time) on when given. */
    private synchronized StubServer.Response listBarrages(StubServer.Request request) {
        if (isEmpty(request.header("X-User-Sign"))) {
            return StubServer.Response.json(401, StubServer.error(401, "no user sign"));
        }
        long from = parseLong(request.param("startId"), 0);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><i>");
        for (Barrage b : barrages(parseLong(request.pathParam("lessonId"), -1))) {
            if (b.appearanceAt < from) {
                continue;
            }
            xml.append("<record basic=\"").append(b.appearanceAt).append(',').append(b.createAt).append(',')
                    .append(b.id).append(',').append(b.userId).append(',').append(b.barrageType).append(',')
                    .append(b.relationId).append(',').append(b.praise).append(',').append(b.model).append(',')
                    .append(b.fontSize).append(',').append(b.color).append("\" reserve=\"").append(escape(b.reserve))
                    .append("\">").append(escape(b.content)).append("</record>");
        }
        return StubServer.Response.text(200, "text/xml; charset=UTF-8", xml.append("</i>").toString());
    }

    private synchronized StubServer.Response addBarrage(StubServer.Request request) {
        if (isEmpty(request.header("X-User-Sign"))) {
            return StubServer.Response.json(401, StubServer.error(401, "no user sign"));
        }
        String content = request.param("content");
        if (isEmpty(content) || content.trim().isEmpty()) {
            return StubServer.Response.json(StubServer.answer(400, "empty content", null));
        }
        Barrage barrage = new Barrage();
        barrage.appearanceAt = parseLong(request.param("appearanceAt"), 0);
        barrage.userId = parseLong(request.param("userId"), 0);
        barrage.barrageType = (int) parseLong(request.param("barrageType"), 0);
        barrage.relationId = parseLong(request.param("relationId"), 0);
        barrage.model = (int) parseLong(request.param("model"), 1);
        barrage.fontSize = (int) parseLong(request.param("fontSize"), 18);
        barrage.color = parseLong(request.param("color"), 0xFFFFFF) & 0xFFFFFF;
        barrage.reserve = request.param("reserve") == null ? "" : request.param("reserve");
        barrage.content = content;
        store(parseLong(request.pathParam("lessonId"), -1), barrage);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", barrage.id);
        return StubServer.Response.json(StubServer.answer(0, "", data));
    }

    // ---- course files

    /** Puts a file at a path (e.g. "/lessons/9/index.zip") on every file host. */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The next {@code times} requests of the path answer {@code status} with no body. */
    public synchronized void failFile(String path, int times, int status) {
        failures.put(path, new int[]{times, status});
    }

    /**
     * The next request of the path sends half of its body and then waits, holding up the server,
     * until {@link #releaseFile}: a download caught part-way.
     */
    public synchronized void holdFile(String path) {
        holds.put(path, new CountDownLatch(1));
    }

    public void releaseFile(String path) {
        CountDownLatch hold;
        synchronized (this) {
            hold = holds.remove(path);
        }
        if (hold != null) {
            hold.countDown();
        }
    }

    /** Each file request as "path range" (range "-" for none), oldest first. */
    public synchronized List<String> fileRequests() {
        return new ArrayList<>(fileRequests);
    }

    private synchronized StubServer.Response file(StubServer.Request request) {
        String range = request.header("Range");
        fileRequests.add(request.path + " " + (range == null ? "-" : range));
        StubServer.Response response = serve(request, range);
        final CountDownLatch hold = holds.get(request.path);
        if (hold != null && response.body.length > 1) {
            response.midway = () -> {
                try {
                    hold.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            };
        }
        return response;
    }

    private StubServer.Response serve(StubServer.Request request, String range) {
        int[] failure = failures.get(request.path);
        if (failure != null && failure[0] > 0) {
            failure[0]--;
            return new StubServer.Response(failure[1], "text/plain", new byte[0]);
        }
        byte[] bytes = files.containsKey(request.path) ? files.get(request.path) : CoursewareFilesEndpoints.archive(request.path);
        if (bytes == null) {
            return StubServer.Response.json(404, StubServer.error(404, "no file " + request.path));
        }
        if (range == null || !range.startsWith("bytes=")) {
            return StubServer.Response.bytes("application/octet-stream", bytes);
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        // A suffix range such as bytes=-500 leaves bounds[0] empty, so this stub serves bytes 0 to
        // 500, unlike an HTTP range request, where bytes=-500 asks for the last 500 bytes of the
        // file.
        int start = (int) parseLong(bounds[0], 0);
        int end = bounds.length > 1 && !bounds[1].isEmpty() ? (int) parseLong(bounds[1], bytes.length - 1) : bytes.length - 1;
        if (start >= bytes.length) {
            return new StubServer.Response(416, "text/plain", new byte[0])
                    .header("Content-Range", "bytes */" + bytes.length);
        }
        end = Math.min(end, bytes.length - 1);
        return new StubServer.Response(206, "application/octet-stream", Arrays.copyOfRange(bytes, start, end + 1))
                .header("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
    }

    // ---- silence mode

    public synchronized void setSilence(String appKey, boolean enabled, String scope) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("enabled", enabled);
        config.put("scope", scope);
        silence.put(appKey, config);
    }

    private synchronized StubServer.Response silenceConfig(StubServer.Request request) {
        Map<String, Object> config = silence.get(request.param("appKey"));
        if (config == null) {
            config = new LinkedHashMap<>();
            config.put("enabled", false);
        }
        return StubServer.Response.json(config);
    }

    // ---- dictionary and translation

    public synchronized void putWord(String lang, String word, String phonetic, String typeString, String meaning) {
        words.put(lang + "/" + word.toLowerCase(), new Word(word, phonetic, typeString, meaning));
    }

    public synchronized void putTranslation(String text, String translation) {
        translations.put(text, translation);
    }

    private StubServer.Response dictWord(StubServer.Request request) {
        return lookUp(request.pathParam("lang"), request.pathParam("word"));
    }

    private StubServer.Response splitWord(StubServer.Request request) {
        return lookUp(request.pathParam("lang"), request.param("word"));
    }

    private synchronized StubServer.Response lookUp(String lang, String word) {
        Word entry = word == null ? null : words.get(lang + "/" + word.toLowerCase());
        if (entry == null) {
            return StubServer.Response.json(StubServer.answer(-1, "no such word", null));
        }
        Map<String, Object> pronounce = new LinkedHashMap<>();
        pronounce.put("value", entry.phonetic);
        pronounce.put("type", 2);
        Map<String, Object> definition = new LinkedHashMap<>();
        definition.put("value", entry.meaning);
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("typeString", entry.typeString);
        part.put("definitions", Arrays.asList(definition));
        Map<String, Object> subEntry = new LinkedHashMap<>();
        subEntry.put("pronounces", Arrays.asList(pronounce));
        subEntry.put("partOfSpeeches", Arrays.asList(part));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fromLang", lang);
        data.put("headWord", entry.headWord);
        data.put("entries", Arrays.asList(subEntry));
        return StubServer.Response.json(StubServer.answer(0, "", data));
    }

    private synchronized StubServer.Response translate(StubServer.Request request) {
        String translation = translations.get(request.param("text"));
        if (translation == null) {
            return StubServer.Response.json(StubServer.answer(-1, "no translation", null));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", translation);
        return StubServer.Response.json(StubServer.answer(0, "", data));
    }

    // ---- helpers

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
