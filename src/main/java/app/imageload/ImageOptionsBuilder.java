package app.imageload;

import android.graphics.Bitmap;

import com.quavivik.imagerequest.HJImageLoaderScaleType;

import app.imageload.display.ImageDisplayListener;

/**
 * 给ImageOptions建造者模式提供接口
 */
public interface ImageOptionsBuilder {

	/**
	 * cache on disk label
	 */
	public ImageOptionsBuilder setCacheOnDisk(boolean isCacheOnDisk);

	/**
	 * preset loading image
	 */
	public ImageOptionsBuilder setLoadingImage(int resId);

	/**
	 * preset empty image
	 */
	public ImageOptionsBuilder setEmptyImage(int resId);

	/**
	 * preset fail image
	 */
	public ImageOptionsBuilder setFailImage(int resId);

	/**
	 * set scale type
	 */
	public ImageOptionsBuilder setScaleType(HJImageLoaderScaleType type);

	/**
	 * Pixel format for decoded bitmaps; the presets use RGB_565.
	 */
	public ImageOptionsBuilder setBitmapConfig(Bitmap.Config bitmapConfig);

	/**
	 * The listener is also handed to the underlying options, so it runs when the image is
	 * displayed.
	 */
	public ImageOptionsBuilder setDisplayListener(ImageDisplayListener displayListener);

	/**
	 * Returns the last listener passed to setDisplayListener, or null if none was set.
	 */
	public ImageDisplayListener getDisplayListener();

	/**
	 * build the display options
	 */
	public com.nostra13.universalimageloader.core.DisplayImageOptions build();
}
