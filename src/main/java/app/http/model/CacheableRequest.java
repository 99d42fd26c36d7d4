/*
 * HttpRequest subtype with no added behaviour; its constructor only forwards the base URL and
 * path.
 */
package app.http.model;

import androidx.annotation.NonNull;

public class CacheableRequest extends HttpRequest {

    public CacheableRequest(@NonNull String baseUrl, @NonNull String urlPath) {
        super(baseUrl, urlPath);
    }
}
