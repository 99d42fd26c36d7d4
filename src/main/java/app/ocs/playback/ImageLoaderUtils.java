/*
 * Loads images into ImageViews through Glide. Every request gets a new option set from
 * buildOptions: all disk caching, no animation, ARGB_8888 decoding and no transforms. Each load
 * passes its string through toGlideUrl. Http and https addresses become OcsGlideUrl, whose cache
 * key ignores the host, and any other string goes to Glide unchanged. The load methods differ only
 * in listener, cross-fade and override size. clear cancels a view's request only when the view's
 * context resolves to an Activity that is not finishing.
 */
package app.ocs.playback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import app.util.Logger2;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoaderUtils {

	public static class OcsGlideUrl extends GlideUrl {
		public OcsGlideUrl(String url) {
			super(url);
		}

		@Override
		public String getCacheKey() {
			// The key is built from the URL's file part (path and query), so the host is left out.
			String url = toStringUrl();
			// For example, a URL with path /img/x.png and query v=2 gives the key
			// OCS::/img/x.png?v=2, so the same path on two hosts shares one cache entry.
			URL objUrl;
			try {
				objUrl = new URL(url);
				url = objUrl.getFile();
			} catch (MalformedURLException e) {
			}

			return "OCS::" + url;
		}
	}

	public static void load(String url, ImageView view) {
		loadImage(url, view, null);
	}

	/**
	 * Same shared options as loadImage, but with a fixed target size of width by height and no
	 * cross-fade.
	 */
	public static void loadWithSize(String url, ImageView view, int width, int height, RequestListener<Drawable> listener) {
		RequestOptions options = buildOptions();
		options.override(width, height);
		RequestBuilder<Drawable> drawable = Glide.with(view.getContext()).load(toGlideUrl(url));
		drawable.listener(listener);
		drawable.apply(options).into(view);
	}

	/**
	 * Adds a cross-fade transition on top of the shared options; a null listener is passed on as
	 * it is.
	 */
	public static void loadImage(String url, ImageView view, RequestListener<Drawable> listener) {
		RequestBuilder<Drawable> drawable = Glide.with(view.getContext()).load(toGlideUrl(url));
		drawable.listener(listener);
		drawable.transition(DrawableTransitionOptions.withCrossFade());
		drawable.apply(buildOptions()).into(view);
	}

	public static void loadNoCache(String url, ImageView view) {
		RequestOptions options = buildOptions();
		// Integer.MIN_VALUE (Target.SIZE_ORIGINAL) is passed to override on a fresh option set, so only this request is
		// affected.
		options.override(Integer.MIN_VALUE);
		Glide.with(view.getContext()).load(toGlideUrl(url)).apply(options).into(view);
	}

	public static void clear(final View view) {
		// The method returns without clearing when the view, its context or an Activity is
		// missing, or when the Activity is finishing. Only one level of ContextWrapper is
		// unwrapped.
		if (view == null) {
			return;
		}

		if (view.getContext() == null) {
			return;
		}

		Context context = view.getContext();
		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
				if (context instanceof Activity) {
					activity = (Activity) context;
				}
			}
		}

		if (activity == null) {
			return;
		}

		if (activity.isFinishing()) {
			return;
		}

		// On API 17 and later, a live Activity is cleared directly. On older APIs, or once the
		// Activity is destroyed, the call is wrapped so that an exception from Glide is logged and
		// not thrown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
			Glide.with(activity).clear(view);
		} else {
			try {
				Glide.with(activity).clear(view);
			} catch (Exception e) {
				Logger2.errorWithCaller(e.getMessage());
			}
		}
	}

	public static RequestOptions buildOptions() {
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		options.dontAnimate();
		options.format(DecodeFormat.PREFER_ARGB_8888);
		options.dontTransform();
		return options;
	}

	public static Object toGlideUrl(String url) {
		try {
			URL objUrl = new URL(url);
			String protocol = objUrl.getProtocol();
			if (protocol != null && protocol.toLowerCase().startsWith("http")) {
				return new OcsGlideUrl(url);
			}
		} catch (MalformedURLException e) {
		}
		return url;
	}
}
