package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import server.player.CoursewareService;

/**
 * Stand-in for the courseware API of the player (courseware.example and its qa/yz hosts): routes
 * GET and HEAD /v5.3/courseware_contents/{lessonId} to {@link CoursewareService}, which keeps the
 * user signs it issued and serves each lesson encrypted for the client's key.
 */
public class PlayerEndpoints implements StubServer.Endpoints {

    public final CoursewareService courseware = new CoursewareService();

    @Override
    public void register(StubServer server) {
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
}
