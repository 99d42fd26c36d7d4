/*
 * EntityRequest subtype whose constructor only forwards the base URL and path.
 */
package app.http.model;

import androidx.annotation.NonNull;

public final class DeleteEntity extends EntityRequest {
    public DeleteEntity(@NonNull String baseUrl, @NonNull String urlPath) {
        super(baseUrl, urlPath);
    }
}
