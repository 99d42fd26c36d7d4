package app.imageload.display;

/**
 * Display callback that can be passed to the image options builders.
 */
public interface ImageDisplayListener extends e.p.a.b.k.a {
}
