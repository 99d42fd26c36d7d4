package app.http.model;

public final class PatchEntity extends EntityRequest {

    /**
     * The class is final and this constructor protected, so only same-package code can create one.
     */
    protected PatchEntity() {
        super(null, null, null, null);
    }
}
