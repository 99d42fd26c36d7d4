package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the courseware file hosts (files1-3.example and their test and staging hosts, the
 * player's element and media hosts): GET /courseware/{lesson}/{file} serves the files of the
 * lessons under src/test/resources/courseware (images, fonts), by their names; other names are
 * not found. A lesson's offline archive is zipped from its folder of files ({@link #archive}).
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

    /**
     * "/offline/{lesson}.zip" of a lesson that has a folder of files under
     * src/test/resources/courseware: its files zipped as courseware/{lesson}/{file}; else null.
     */
    static byte[] archive(String path) {
        Matcher offline = Pattern.compile("/offline/(\\d+)\\.zip").matcher(path);
        URL folder = offline.matches() ? CoursewareFilesEndpoints.class.getResource("/courseware/" + offline.group(1)) : null;
        try {
            File[] files = folder == null ? null : new File(folder.toURI()).listFiles();
            if (files == null) {
                return null;
            }
            Arrays.sort(files);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (File file : files) {
                    zip.putNextEntry(new ZipEntry("courseware/" + offline.group(1) + "/" + file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                }
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
