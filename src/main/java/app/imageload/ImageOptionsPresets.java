/*
 * Builds layered image option presets. basePreset turns on memory and disk caching.
 * darkMiddlePreset adds one placeholder for the loading, empty and failed states, plus RGB_565 and
 * NONE_SAFE scaling. largePreset and avatarPreset start from darkMiddlePreset and only swap that
 * placeholder. Each call makes a new builder, so callers may change the result freely.
 */
package app.imageload;

import android.graphics.Bitmap;

import com.quavivik.imagerequest.HJImageLoaderScaleType;
import com.quavivik.imagerequest.R;

public class ImageOptionsPresets {

	public static ImageOptionsBuilder largePreset(){
		ImageOptionsBuilder builder = darkMiddlePreset();
		int loadingPic = R.drawable.imagerequest_pic_default_large;
		// One drawable serves all three states, and these calls overwrite the ones
		// darkMiddlePreset made.
		builder.setLoadingImage(loadingPic);
		builder.setEmptyImage(loadingPic);
		builder.setFailImage(loadingPic);
		return builder;
	}

	public static ImageOptionsBuilder basePreset() {
		DefaultImageOptionsBuilder builder = DefaultImageOptionsBuilder.create();
		builder.setCacheInMemory(true).setCacheOnDisk(true);
		return builder;
	}

	public static ImageOptionsBuilder darkMiddlePreset(){
		ImageOptionsBuilder basePreset = basePreset();
		int loadingPic = R.drawable.imagerequest_pic_default_dark_middle;
		basePreset.setLoadingImage(loadingPic);
		basePreset.setEmptyImage(loadingPic);
		basePreset.setFailImage(loadingPic);
		basePreset.setBitmapConfig(Bitmap.Config.RGB_565);
		basePreset.setScaleType(HJImageLoaderScaleType.NONE_SAFE);
		return basePreset;
	}

	public static ImageOptionsBuilder avatarPreset(){
		ImageOptionsBuilder basePreset = darkMiddlePreset();
		int loadingPic = R.drawable.imagerequest_pic_avatar_default;
		basePreset.setLoadingImage(loadingPic);
		basePreset.setEmptyImage(loadingPic);
		basePreset.setFailImage(loadingPic);
		return basePreset;
	}

}
