/*
 * contents copies only the sign and tenant headers into the CoursewareService call and passes its
 * status, headers and body back unchanged. saveStudyRecord finds the user through the
 * PassEndpoints of the same server, so register must have run first. studyRecords hands out a copy
 * of each user's list.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.player.CoursewareService;

/**
 * Stand-in for the courseware API of the player (courseware.example and its qa/yz hosts): routes
 * GET and HEAD /v5.3/courseware_contents/{lessonId} to {@link CoursewareService}, which keeps the
 * user signs it issued and serves each lesson encrypted for the client's key; and the study-record
 * API (jptalk.example, study/api StudyRecordApi): POST .../ocs_study_record/save keeps each
 * logged-in user's records.
 */
public class PlayerEndpoints implements StubServer.Endpoints {

    public final CoursewareService courseware = new CoursewareService();
    private StubServer server;
    private final Map<Long, List<JsonObject>> studyRecords = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("POST", "jptalk.example", "/study_record/api/ocs_study_record/save", this::saveStudyRecord);
        server.on("GET", "/v5.3/courseware_contents/{lessonId}", this::contents);
        server.on("HEAD", "/v5.3/courseware_contents/{lessonId}", this::contents);
    }

    private StubServer.Response contents(StubServer.Request request) {
        Map<String, String> headers = new HashMap<>();
        for (String name : new String[]{"X-User-Sign", "X-Tenant-ID"}) {
            if (request.header(name) != null) {
                headers.put(name, request.header(name));
            }
        }
        CoursewareService.Reply reply = courseware.coursewareContents(request.method,
                Long.parseLong(request.pathParam("lessonId")), request.query, headers);
        StubServer.Response response = new StubServer.Response(reply.status, "application/json; charset=UTF-8",
                reply.body.getBytes(StandardCharsets.UTF_8));
        response.headers.putAll(reply.headers);
        return response;
    }

    /** The study records saved for the user, oldest first. */
    public synchronized List<JsonObject> studyRecords(long userId) {
        List<JsonObject> records = studyRecords.get(userId);
        return records == null ? new ArrayList<JsonObject>() : new ArrayList<>(records);
    }

    private synchronized StubServer.Response saveStudyRecord(StubServer.Request request) {
        // TokenHeaderInterceptor sends the token as a header
        String token = request.header("access_token") != null ? request.header("access_token") : request.param("access_token");
        PassEndpoints.Session session = server.endpoints(PassEndpoints.class).session(token);
        if (session == null) {
            return StubServer.Response.json(XyaiEndpoints.envelope(PassEndpoints.INVALID_TOKEN, "invalid access token", false));
        }
        JsonObject record = request.json().getAsJsonObject();
        if (!record.has("lessonId") || !record.has("ocsId")) {
            return StubServer.Response.json(XyaiEndpoints.envelope(400, "lessonId and ocsId are required", false));
        }
        List<JsonObject> records = studyRecords.get(session.userId);
        if (records == null) {
            records = new ArrayList<>();
            studyRecords.put(session.userId, records);
        }
        records.add(record);
        return StubServer.Response.json(XyaiEndpoints.envelope(0, "", true));
    }
}
