package app.request.callback;

/**
 * Marker handed to RequestRouter.init.
 */
public interface RequestMarker {
}
