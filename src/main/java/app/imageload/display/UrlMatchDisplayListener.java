package app.imageload.display;

import android.graphics.Bitmap;

import com.quavivik.imagerequest.HJImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Only shows the loaded image when the target view is still tagged with the same url.
 */
public class UrlMatchDisplayListener implements ImageDisplayListener {

	/**
	 * The address this listener was made for; it is compared against the view's tag when loading
	 * finishes.
	 */
	public final String url;

	public UrlMatchDisplayListener(String url) {
		this.url = url;
	}

	@Override
	public void display(Bitmap loadedImage, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware,
	                                LoadedFrom loadedFrom) {
		// Recycled views may carry a newer url by now; a stale image is dropped instead of being
		// shown.
		if (HJImageLoader.isUriTagMatch(this.url, imageAware.getWrappedView())) {
			imageAware.setImageBitmap(loadedImage);
		}
	}

}
