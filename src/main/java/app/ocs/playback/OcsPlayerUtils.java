/*
 * Maps the player's 1334×750 design canvas onto the screen. getScaleFactor takes the smaller of
 * the width and height ratios, so the canvas fits whole. scaleToPixels converts design values with
 * that factor, and the two offset methods centre the scaled canvas on the longer axis. scaleSpans
 * applies the same factor to text spans. The other helpers are independent. They save and restore
 * answers through HJFile when a user ID and a file exist, pick an XML version code, build
 * RelativeLayout params, hide the keyboard, probe MediaCodecList for a video/avc decoder and read
 * the orientation.
 */
package app.ocs.playback;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.htmlparse.spans.LineHeightSpan;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.trunk.HJFile;

import app.OcsAppManager;
import ocs.PlayerModel;
import app.util.Logger2;

import java.io.File;

/**
 * 工具类
 */
public final class OcsPlayerUtils {

	/**
	 * 设置span的缩放
	 *
	 * @param textView
	 *            设置缩放的宿主
	 * @param spanScale
	 *            缩放比例
	 */
	public static void scaleSpans(TextView textView, float spanScale) {
		// Text that is not Spanned is left alone. Otherwise a copy is edited: sizes and line
		// heights are multiplied by getScaleFactor and divided by spanScale, and position and
		// flags are kept. For example, size 30 with factor 0.5 and spanScale 1 gives 15. Other
		// spans are copied unchanged.
		CharSequence charSequence = textView.getText();
		if (charSequence instanceof Spanned) {
			SpannableString str = new SpannableString((Spanned) charSequence);
			Object[] spans = str.getSpans(0, str.length(), Object.class);
			for (int i = 0; i < spans.length; i++) {
				int spanSta = str.getSpanStart(spans[i]);
				int spanEnd = str.getSpanEnd(spans[i]);
				int spanFlag = str.getSpanFlags(spans[i]);

				if (spans[i] instanceof AbsoluteSizeSpan) {
					int size = ((AbsoluteSizeSpan) spans[i]).getSize();
					str.removeSpan(spans[i]);
					size = Math.round(size * getScaleFactor() / spanScale);
					spans[i] = new AbsoluteSizeSpan(size);
					str.setSpan(spans[i], spanSta, spanEnd, spanFlag);
				} else if (spans[i] instanceof LineHeightSpan) {
					int lineHeight = ((LineHeightSpan) spans[i]).getLineHeight();
					lineHeight = Math.round(lineHeight * getScaleFactor() / spanScale);
					str.removeSpan(spans[i]);
					spans[i] = new LineHeightSpan(lineHeight);
					str.setSpan(spans[i], spanSta, spanEnd, spanFlag);
				}
			}

			textView.setText(str);
		}
	}

	/**
	 * 记录填空题，选择题，主客观题的学生答案
	 * 
	 * @param context
	 * @param appKey
	 * @param userId
	 * @param lessonId
	 * @param filePath
	 * @param isPublic
	 */
	public static void digOutData(Context context, String appKey, String userId, String lessonId, String filePath,
			boolean isPublic) {
		try {
			// Nothing is done for an empty userId or a missing file. Any exception, including one
			// from a null filePath, is logged and swallowed.
			if (!TextUtils.isEmpty(userId)) {

				if (new File(filePath).exists()) {
					HJFile.getInstance().digOut(context, appKey, userId, lessonId, filePath, isPublic);
				}
			}
		} catch( Exception e ){
			Logger2.errorTagged( "OCSPlayerUtils", "digoutData" + e.toString() );
		}
	}

	/**
	 * 回填填空题，选择题，主客观题的学生答案
	 * 
	 * @param context
	 * @param appKey
	 * @param userId
	 * @param lessonId
	 * @param filePath
	 * @param data
	 * @param isPublic
	 */
	public static void fillBackData(Context context, String appKey, String userId, String lessonId, String filePath,
			String data, boolean isPublic) {
			try {
			// Uses the same guards and catch-all logging as digOutData.
			if (!TextUtils.isEmpty(userId)) {

				if (new File(filePath).exists()) {
					HJFile.getInstance().fillBack(context, appKey, userId, lessonId, filePath, data, isPublic);
				}
			}
		} catch( Exception e ){
			Logger2.errorTagged( "OCSPlayerUtils", "fillbackData" + e.toString() );
		}
	}

	/**
	 * 创建布局参数
	 * 
	 * @param x
	 *            left margin
	 * @param y
	 *            top margin
	 */
	public static RelativeLayout.LayoutParams createLayoutParams(int x,
			int y, int width, int height) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		return layoutParams;
	}

	/**
	 * 获取版本
	 * 
	 * @return
	 */
	public static long getXmlVersionCode( boolean elementFileJar ) {
		long versionCode;

		// FIFTH lesson XML gives 0. Otherwise, or when the lesson info lookup throws, the result
		// is 2012 if elementFileJar is true and 2112001 if it is false.
		try {
			if( PlayerModel.getInstance().getLessonInfo().getLessonXmlVersion() == XmlVersion.FIFTH ) {
				return 0;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		versionCode = elementFileJar ? 2012 : 2112001L;
		return versionCode;
	}

	/**
	 * 获取总体缩放比例
	 * 
	 * @return
	 */
	public static float getScaleFactor() {
		// For example, at 1920×1080 the result is min(1.439, 1.44) = 1.439, and at 2400×1080 it is
		// min(1.799, 1.44) = 1.44.
		return Math.min(1.f * ScreenUtils2.getInstance().getWidth() / 1334, 1.f * ScreenUtils2.getInstance()
				.getHeight() / 750);
	}

	/**
	 * 按总体缩放比例换算数值
	 */
	public static int scaleToPixels( float value ) {
		return Math.round( value * getScaleFactor() );
	}

	/**
	 * 获取水平方向偏移
	 * 
	 * @return
	 */
	public static float getHorizontalOffset() {
		float fScale = getScaleFactor();
		// At 2400×1080 this is (2400 − 1920.96) / 2 ≈ 239.5. It is zero on whichever axis set the
		// factor.
		float fV = (ScreenUtils2.getInstance().getWidth() - fScale * 1334) / 2;

		return fV;
	}

	/**
	 * 获取垂直方向偏移
	 * 
	 * @return
	 */
	public static float getVerticalOffset() {
		float fScale = getScaleFactor();
		// At 1920×1080 this is (1080 − 1079.46) / 2 ≈ 0.27, almost no vertical margin.
		float fV = (ScreenUtils2.getInstance().getHeight() - fScale * 750) / 2;
		return fV;
	}

	/**
	 * 处理键盘
	 * 
	 * @param view
	 */
	public static boolean hideKeyboard(View view) {
		IBinder binder = view.getApplicationWindowToken();
		InputMethodManager im = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED. The return value
		// is what InputMethodManager reports.
		return im.hideSoftInputFromWindow(binder,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static boolean isH264HardwareDecoderSupported() {
		if (Build.VERSION.SDK_INT >= 16) {
			for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
				MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
				try {
					// getCapabilitiesForType throws IllegalArgumentException for codecs without
					// this type. Those are skipped, and the first decoder that lists it gives
					// true.
					if (!info.isEncoder() && info.getCapabilitiesForType("video/avc") != null) {
						Logger2.debugTagged("OCSPlayerUtils", "android h264 hardware decoder supported !!!");
						return true;
					}
				} catch (IllegalArgumentException e) {
				}
			}
		}
		Logger2.warnTagged("OCSPlayerUtils", "android h264 hardware decoder—>NOT supported");
		return false;
	}

	public static boolean isLandscape() {
		return OcsAppManager.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
