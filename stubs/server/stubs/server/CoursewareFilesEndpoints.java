package stubs.server;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the courseware file hosts (files1-3.example and their test and staging hosts, the
 * player's element and media hosts): GET /courseware/{lesson}/{file} serves the files of the
 * lessons under src/test/resources/courseware (images, fonts), by their names; other names are
 * not found.
 */
public class CoursewareFilesEndpoints implements StubServer.Endpoints {

    private static final List<String> FILE_HOSTS = Arrays.asList("files1.example", "files2.example",
            "files3.example", "files-test.example", "files-staging.example");

    @Override
    public void register(StubServer server) {
        for (String host : FILE_HOSTS) {
            server.on("GET", host, "/courseware/{lesson}/{file}", this::file);
        }
    }

    private StubServer.Response file(StubServer.Request request) {
        String name = request.pathParam("file");
        try (InputStream in = getClass().getResourceAsStream("/courseware/" + request.pathParam("lesson") + "/" + name)) {
            if (in == null) {
                return StubServer.Response.text(404, "text/plain", "no file " + request.path);
            }
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".ttf") ? "font/ttf"
                    : "application/octet-stream";
            return StubServer.Response.bytes(type, in.readAllBytes());
        } catch (Exception e) {
            return StubServer.Response.text(500, "text/plain", e.toString());
        }
    }
}
