/*
 * Keeps three pieces of state that tests seed or read directly: the scored list, the rated keys
 * and the snapshots map, while register binds each handler on every host of its list. Scoring runs
 * multipart to split the form, then windowLoudness to turn the media part into loudness per
 * window, then counts the windows at or over SPEECH_LOUDNESS. For example, 50 spoken windows (1 s)
 * against a four-word text (1.6 s to read) give integrity 100 * 50 * 0.02 / 1.6 = 62.5.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the speech grading server of the course elements (grading*.example): POST
 * /v1/form/score takes a multipart form (cId, text, mode, coef, lang, and the recording as "media",
 * a 16-bit PCM WAV file) and scores the recording against the text it was to read. It listens to
 * the recording in 20 ms windows: a window is speech when its loudness is over a threshold.
 * Completeness is the speech time against the time the text takes to read (0.4 s a word),
 * fluency the share of speech between the first and the last spoken window, and pronunciation
 * the loudness of the speech; the score weighs them 4:3:3. A silent recording scores 0; a form
 * without a readable recording is refused with status 1.
 *
 * <p>Also the satisfaction API of the class site ({qa,yz}class.example/webapi): POST
 * v1/satisfaction/check/menteeEvaluate takes the JSON of SatisfactionUtils (userId, classId,
 * lessonId ...) and answers whether that mentee has rated that lesson ({"status":0,"data":
 * {"result":true|false}}); a body without the three ids is refused with status 1.
 *
 * <p>And the feedback page's screenshot upload to the authoring host: PUT
 * /ocs_feedback/{tenant}/snapshot/{lesson}/{file} with the image as the body, the user's sign in
 * X-User-Sign and the tenant in X-Tenant-ID; it keeps the image and answers its filePath. An
 * empty body, a missing sign or a tenant other than the path's is refused with status 1.
 */
public class ElementsEndpoints implements StubServer.Endpoints {

    private static final List<String> GRADING_HOSTS = Arrays.asList("grading.example", "grading-test.example",
            "grading-staging.example");
    private static final double SECONDS_PER_WORD = 0.4;
    private static final double SPEECH_LOUDNESS = 500;

    /** Every recording scored, with its form and its scores, in the order received. */
    public final List<Map<String, Object>> scored = new ArrayList<>();

    private static final List<String> CLASS_HOSTS = Arrays.asList("class.example", "qaclass.example", "yzclass.example");

    /** The lessons rated on the satisfaction page, as "userId/classId/lessonId". */
    private final Set<String> rated = ConcurrentHashMap.newKeySet();

    private static final List<String> AUTHORING_HOSTS = Arrays.asList("authoring.example", "authoring-test.example",
            "authoring-staging.example");

    /** The feedback screenshots received, by their path. */
    public final Map<String, byte[]> snapshots = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        for (String host : AUTHORING_HOSTS) {
            server.on("PUT", host, "/ocs_feedback/{tenant}/snapshot/{lesson}/{file}", this::keepSnapshot);
        }
        for (String host : GRADING_HOSTS) {
            server.on("POST", host, "/v1/form/score", this::score);
        }
        for (String host : CLASS_HOSTS) {
            server.on("POST", host, "/webapi/v1/satisfaction/check/menteeEvaluate", this::checkRated);
        }
    }

    /** Records a rating as the satisfaction page (mc.example/satisfaction/evaluation) submits it; its script does not run here. */
    public void rate(String userId, String classId, String lessonId) {
        rated.add(userId + "/" + classId + "/" + lessonId);
    }

    private StubServer.Response keepSnapshot(StubServer.Request request) {
        String sign = request.header("X-User-Sign");
        if (request.body.length == 0 || sign == null || sign.isEmpty()
                || !request.pathParam("tenant").equals(request.header("X-Tenant-ID"))) {
            return StubServer.Response.json(StubServer.error(1, "an image, the user's sign and its tenant are required"));
        }
        snapshots.put(request.path, request.body);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("filePath", request.path);
        return StubServer.Response.json(StubServer.answer(0, "ok", data));
    }

    private StubServer.Response checkRated(StubServer.Request request) {
        JsonElement json = request.json();
        JsonObject params = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        if (!params.has("userId") || !params.has("classId") || !params.has("lessonId")) {
            return StubServer.Response.json(StubServer.error(1, "userId, classId and lessonId are required"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", rated.contains(params.get("userId").getAsString() + "/"
                + params.get("classId").getAsString() + "/" + params.get("lessonId").getAsString()));
        return StubServer.Response.json(StubServer.answer(0, "ok", data));
    }

    private StubServer.Response score(StubServer.Request request) {
        Map<String, byte[]> form = multipart(request.body, String.valueOf(request.header("Content-Type")));
        String text = form.containsKey("text") ? new String(form.get("text"), StandardCharsets.UTF_8) : "";
        double[] windows = form.containsKey("media") ? windowLoudness(form.get("media")) : null;
        if (windows == null) {
            return StubServer.Response.json(StubServer.error(1, "no readable recording"));
        }
        int first = -1;
        int last = -1;
        int spoken = 0;
        double loudness = 0;
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] >= SPEECH_LOUDNESS) {
                first = first < 0 ? i : first;
                last = i;
                spoken++;
                loudness += windows[i];
            }
        }
        double integrity = 0;
        double fluency = 0;
        double pronunciation = 0;
        if (spoken > 0) {
            int words = Math.max(1, text.trim().split("\\s+").length);
            integrity = Math.min(100, 100 * spoken * 0.02 / (words * SECONDS_PER_WORD));
            fluency = 100.0 * spoken / (last - first + 1);
            pronunciation = Math.min(100, 100 * (loudness / spoken) / 4000);
        }
        double total = 0.4 * pronunciation + 0.3 * fluency + 0.3 * integrity;

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("text", text);
        data.put("score", Math.round(total));
        data.put("pronunciation", Math.round(pronunciation));
        data.put("fluency", Math.round(fluency));
        data.put("integrity", Math.round(integrity));
        Map<String, Object> record = new LinkedHashMap<>(data);
        record.put("cId", form.containsKey("cId") ? new String(form.get("cId"), StandardCharsets.UTF_8) : null);
        scored.add(record);

        return StubServer.Response.json(StubServer.answer(0, "ok", data));
    }

    /** The loudness (root mean square) of each 20 ms window of a 16-bit PCM WAV, or null. */
    static double[] windowLoudness(byte[] wav) {
        if (wav.length < 44 || !"RIFF".equals(new String(wav, 0, 4, StandardCharsets.ISO_8859_1))
                || !"WAVE".equals(new String(wav, 8, 4, StandardCharsets.ISO_8859_1))) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int rate = 0;
        int at = 12;
        while (at + 8 <= wav.length) {
            String chunk = new String(wav, at, 4, StandardCharsets.ISO_8859_1);
            int size = in.getInt(at + 4);
            if ("fmt ".equals(chunk)) {
                rate = in.getInt(at + 12);
            } else if ("data".equals(chunk) && rate > 0) {
                int end = Math.min(wav.length, at + 8 + size);
                int window = Math.max(1, rate / 50);
                int samples = (end - at - 8) / 2;
                double[] loudness = new double[(samples + window - 1) / window];
                for (int w = 0; w < loudness.length; w++) {
                    double sum = 0;
                    int count = 0;
                    for (int s = w * window; s < Math.min(samples, (w + 1) * window); s++, count++) {
                        double v = in.getShort(at + 8 + s * 2);
                        sum += v * v;
                    }
                    loudness[w] = Math.sqrt(sum / Math.max(1, count));
                }
                return loudness;
            }
            at += 8 + size + (size & 1);
        }
        return null;
    }

    /** The parts of a multipart form, by name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = raw.indexOf(delimiter);
        while (start >= 0) {
            int headersEnd = raw.indexOf("\r\n\r\n", start);
            int next = raw.indexOf(delimiter, start + delimiter.length());
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = raw.substring(start, headersEnd);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
                parts.put(key, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }
}
