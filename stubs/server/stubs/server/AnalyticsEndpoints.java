package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the journal (BI) server that app.journal.JournalFacade posts to: it keeps every
 * batch and single record it accepts, by app key (the "c0" field), and answers {msg, flag}.
 */
public class AnalyticsEndpoints implements StubServer.Endpoints {

    public static final String HOST = "bi.journal.example";

    /** The API keys of one record each, besides the batch "bi-upload-log". */
    private static final List<String> SINGLE = Arrays.asList("bi-post-client-data", "bi-post-activity-log",
            "bi-post-error-log", "bi-post-event");

    private final Map<String, List<JsonObject>> batches = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> records = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        server.on("POST", HOST, "/bi-upload-log", request -> receive(batches, request));
        for (final String apiKey : SINGLE) {
            server.on("POST", HOST, "/" + apiKey, request -> receive(records, request));
        }
    }

    /** The batches received for an app key, oldest first. */
    public synchronized List<JsonObject> batches(String appKey) {
        return copy(batches.get(appKey));
    }

    /** The single records received for an app key, oldest first. */
    public synchronized List<JsonObject> records(String appKey) {
        return copy(records.get(appKey));
    }

    private synchronized StubServer.Response receive(Map<String, List<JsonObject>> store, StubServer.Request request) {
        JsonElement body;
        try {
            body = request.json();
        } catch (RuntimeException e) {
            body = null;
        }
        JsonElement appKey = body != null && body.isJsonObject() ? body.getAsJsonObject().get("c0") : null;
        if (appKey == null || !appKey.isJsonPrimitive() || appKey.getAsString().isEmpty()) {
            return StubServer.Response.json(400, answer(-1, "a record needs its app key (c0)"));
        }
        List<JsonObject> ofKey = store.get(appKey.getAsString());
        if (ofKey == null) {
            ofKey = new ArrayList<>();
            store.put(appKey.getAsString(), ofKey);
        }
        ofKey.add(body.getAsJsonObject());
        return StubServer.Response.json(answer(0, "ok"));
    }

    private static List<JsonObject> copy(List<JsonObject> list) {
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    private static Map<String, Object> answer(int flag, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("msg", msg);
        body.put("flag", flag);
        return body;
    }
}
