package app.http.model;

import androidx.annotation.NonNull;

public final class PutEntity extends EntityRequest {

    /**
     * Passes both parts straight to EntityRequest; adds no state.
     */
    public PutEntity(@NonNull String baseUrl, @NonNull String url) {
        super(baseUrl, url);
    }
}
