/*
 * Wraps the image loader library's DisplayImageOptions.Builder behind the ImageOptionsBuilder
 * interface. Each setter forwards one option to the wrapped builder and returns this for chaining,
 * and build produces the finished options. The wrapped builder is created by reset, which the
 * constructor calls, so it exists before any setter runs.
 */
package app.imageload;

import android.graphics.Bitmap;

import com.quavivik.imagerequest.HJImageLoaderScaleType;

import app.imageload.display.ImageDisplayListener;

public class DefaultImageOptionsBuilder implements ImageOptionsBuilder {

	public com.nostra13.universalimageloader.core.DisplayImageOptions.Builder options;
	public ImageDisplayListener displayListener;

	public DefaultImageOptionsBuilder() {
		reset();
	}

	public static DefaultImageOptionsBuilder create() {
		return new DefaultImageOptionsBuilder();
	}

	@Override
	public ImageOptionsBuilder setCacheOnDisk(boolean isCacheOnDisk) {
		options.cacheOnDisk(isCacheOnDisk);
		return this;
	}

	/**
	 * Not part of the interface, so callers must hold the concrete type to chain it, as basePreset
	 * does before widening the result.
	 */
	public ImageOptionsBuilder setCacheInMemory(boolean cacheInMemoy) {
		options.cacheInMemory(cacheInMemoy);
		return this;
	}

	@Override
	public ImageOptionsBuilder setLoadingImage(int resId) {
		options.showImageOnLoading(resId);
		return this;
	}

	@Override
	public ImageOptionsBuilder setBitmapConfig(Bitmap.Config bitmapConfig) {
		options.bitmapConfig(bitmapConfig);
		return this;
	}

	@Override
	public ImageOptionsBuilder setDisplayListener(ImageDisplayListener displayListener) {
		// The listener is kept in a field so getDisplayListener can return it, and it is also
		// handed to the wrapped builder as its bitmap displayer.
		this.displayListener = displayListener;
		options.displayer(displayListener);
		return this;
	}

	@Override
	public ImageDisplayListener getDisplayListener() {
		return this.displayListener;
	}

	@Override
	public ImageOptionsBuilder setEmptyImage(int resId) {
		options.showImageForEmptyUri(resId);
		return this;
	}

	@Override
	public ImageOptionsBuilder setFailImage(int resId) {
		options.showImageOnFail(resId);
		return this;
	}

	@Override
	public ImageOptionsBuilder setScaleType(HJImageLoaderScaleType type) {
		options.imageScaleType(type.build(type));
		return this;
	}

	public ImageOptionsBuilder reset() {
		this.options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		return this;
	}

	@Override
	public com.nostra13.universalimageloader.core.DisplayImageOptions build() {
		// options is a public field and may have been set to null from outside; a fresh builder
		// with default settings is used then.
		if (this.options == null) {
			this.reset();
		}
		return this.options.build();
	}
}
