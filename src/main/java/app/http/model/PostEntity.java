package app.http.model;

import androidx.annotation.NonNull;

public final class PostEntity extends EntityRequest {
    /**
     * Passes both parts straight to EntityRequest; adds no state.
     */
    public PostEntity(@NonNull String baseUrl, @NonNull String url) {
        super(baseUrl, url);
    }
}
