package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app API host (app.bootstrap.UrlConfig.xyaiUrl): the "app active" report that
 * the app sends every 30 s while it is in the foreground. Answers are {status, message, data,
 * time}; status 50000 is an invalid access token.
 */
public class XyaiEndpoints implements StubServer.Endpoints {

    public static final String HOST = "xyai.example";

    private StubServer server;
    private final Map<Long, List<Long>> activeReports = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("*", HOST, "/app/active/report", this::reportActive);
    }

    /** When each user was reported active, oldest first. */
    public synchronized List<Long> activeReports(long userId) {
        List<Long> times = activeReports.get(userId);
        return times == null ? new ArrayList<Long>() : new ArrayList<>(times);
    }

    private synchronized StubServer.Response reportActive(StubServer.Request request) {
        // TokenHeaderInterceptor sends the token as a header
        String token = request.header("access_token") != null ? request.header("access_token") : request.param("access_token");
        PassEndpoints.Session session = server.endpoints(PassEndpoints.class).session(token);
        if (session == null) {
            return StubServer.Response.json(envelope(PassEndpoints.INVALID_TOKEN, "invalid access token", false));
        }
        List<Long> times = activeReports.get(session.userId);
        if (times == null) {
            times = new ArrayList<>();
            activeReports.put(session.userId, times);
        }
        times.add(System.currentTimeMillis());
        return StubServer.Response.json(envelope(0, "", true));
    }

    static Map<String, Object> envelope(int status, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        body.put("data", data);
        body.put("time", System.currentTimeMillis());
        return body;
    }
}
