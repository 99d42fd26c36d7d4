package app.request.callback;

import app.http.model.CacheableRequest;

/**
 * The response cache of GET requests.
 */
public interface KeyValueStore {
    /**
     * Reads and writes a response body as a string, keyed by the cacheable request.
     */
    String load(CacheableRequest request);

    void save(CacheableRequest request, String payload);
}
