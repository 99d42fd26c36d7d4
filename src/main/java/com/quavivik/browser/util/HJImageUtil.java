/*
 * Tints an ImageView's current drawable with one colour by wrapping it with DrawableCompat and
 * applying a tint list; setImageColor puts the tinted drawable back on the view.
 */
package com.quavivik.browser.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

/** 资源图片相关工具类 **/
public class HJImageUtil
{

	public static Drawable getDrawableByColor(ImageView img, int color )
	{
		Drawable drawable = img.getDrawable();
		// valueOf gives a colour list with the same colour for every state.
		return tintDrawable(drawable,ColorStateList.valueOf(color));
	}



	public static void setImageColor(ImageView img, int color)
	{
		img.setImageDrawable(getDrawableByColor(img,color));
	}

	private static Drawable tintDrawable(Drawable drawable, ColorStateList colors)
	{
		//包装成可着色的drawable
		final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		//设置颜色
		DrawableCompat.setTintList(wrappedDrawable, colors);
		// The wrapped drawable may be a different object from the input, so callers should use
		// this return value.
		return wrappedDrawable;
	}
}
