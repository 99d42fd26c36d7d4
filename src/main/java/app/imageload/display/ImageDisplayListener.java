package app.imageload.display;

/**
 * Display callback that can be passed to the image options builders.
 */
public interface ImageDisplayListener extends com.nostra13.universalimageloader.core.display.BitmapDisplayer {
}
