/*
 * Serves bytes stored by putImage, always as image/png, and an unknown name answers 404.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The picture host that pages name (images.example): serves the pictures put on it, by name, for
 * the zoom viewer and the share screens.
 */
public class ShareEndpoints implements StubServer.Endpoints {

    private final Map<String, byte[]> images = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        server.on("GET", "images.example", "/{name}", this::image);
    }

    /** Puts a picture on the host under the given name. */
    public synchronized void putImage(String name, byte[] bytes) {
        images.put(name, bytes);
    }

    private synchronized StubServer.Response image(StubServer.Request request) {
        byte[] bytes = images.get(request.pathParam("name"));
        if (bytes == null) {
            return StubServer.Response.json(404, StubServer.error(404, "no such image"));
        }
        return StubServer.Response.bytes("image/png", bytes);
    }
}
