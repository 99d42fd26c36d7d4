package app.http.model;

import androidx.annotation.NonNull;

public final class MultipartEntity extends EntityRequest {
    /**
     * Passes both parts straight to EntityRequest; adds no state.
     */
    public MultipartEntity(@NonNull String baseUrl, @NonNull String urlPath) {
        super(baseUrl, urlPath);
    }
}
