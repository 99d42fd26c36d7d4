package app.imageload;

import android.graphics.Bitmap;

import com.quavivik.imagerequest.HJImageLoaderScaleType;

import app.imageload.display.ImageDisplayListener;

/**
 * Wraps a mutable options builder; every setter writes straight into it, so one instance shared by
 * two callers mixes their settings.
 */
public class DefaultImageOptionsBuilder implements ImageOptionsBuilder {

	public e.p.a.b.c_2.b options;
	public ImageDisplayListener displayListener;

	public DefaultImageOptionsBuilder() {
		reset();
	}

	public static DefaultImageOptionsBuilder create() {
		return new DefaultImageOptionsBuilder();
	}

	@Override
	public ImageOptionsBuilder setCacheOnDisk(boolean isCacheOnDisk) {
		// Disk and memory caching start out as the underlying builder's defaults until set here.
		options.x(isCacheOnDisk);
		return this;
	}

	/**
	 * Not part of the interface, so callers holding only an ImageOptionsBuilder cannot reach it.
	 */
	public ImageOptionsBuilder setCacheInMemory(boolean cacheInMemoy) {
		options.v(cacheInMemoy);
		return this;
	}

	@Override
	public ImageOptionsBuilder setLoadingImage(int resId) {
		options.D(resId);
		return this;
	}

	@Override
	public ImageOptionsBuilder setBitmapConfig(Bitmap.Config bitmapConfig) {
		options.t(bitmapConfig);
		return this;
	}

	@Override
	public ImageOptionsBuilder setDisplayListener(ImageDisplayListener displayListener) {
		// Kept in a field as well, because getDisplayListener cannot read it back from the
		// options.
		this.displayListener = displayListener;
		options.z(displayListener);
		return this;
	}

	@Override
	public ImageDisplayListener getDisplayListener() {
		return this.displayListener;
	}

	@Override
	public ImageOptionsBuilder setEmptyImage(int resId) {
		options.C(resId);
		return this;
	}

	@Override
	public ImageOptionsBuilder setFailImage(int resId) {
		options.B(resId);
		return this;
	}

	@Override
	public ImageOptionsBuilder setScaleType(HJImageLoaderScaleType type) {
		// Translates the scale type into the underlying loader's own value.
		options.A(type.build(type));
		return this;
	}

	/**
	 * Discards every earlier setting, including the display listener passed to the options; the
	 * displayListener field is left unchanged.
	 */
	public ImageOptionsBuilder reset() {
		this.options = new e.p.a.b.c_2.b();
		return this;
	}

	@Override
	public e.p.a.b.c_2 build() {
		// Guards against options having been set to null through the public field.
		if (this.options == null) {
			this.reset();
		}
		return this.options.u();
	}
}
