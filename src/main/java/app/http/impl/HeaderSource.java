package app.http.impl;

import app.request.callback.RequestMarker;

/**
 * Marker implementation without any behaviour of its own.
 */
public final class HeaderSource implements RequestMarker {}
