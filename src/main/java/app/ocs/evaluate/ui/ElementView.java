package app.ocs.evaluate.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import ocs.PlayerModel;
import app.evaluation.WatermarkLoader;
import app.ocs.playback.ImageLoaderUtils;
import app.ocs.playback.ScreenUtils2;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

public class ElementView extends LinearLayout
{

	/**
	 * Image path handed to ImageLoaderUtils.loadNoCache. It is copied from the courseware in
	 * loadWatermarks and stays null when there is no courseware.
	 */
	public String copyrightWatermark = null;
	/**
	 * Drawable resource id of the page watermark; 0 means none, and only values above 0 add an
	 * image.
	 */
	public int pageWatermark;

	public ElementView(Context context)
	{
		super(context);
		setupLayout();
		loadWatermarks(context);
	}

	/**
	 * 新增一条分隔线
	 *
	 * @return
	 */
	private Space getSegmentingLine()
	{
		// The spacer's width is the scaled margin, so it separates the two images by the same gap
		// as the padding; its height of 10 is raw pixels and is not scaled.
		Space view = new Space(getContext());
		view.setMinimumWidth(this.getMargin());
		view.setMinimumHeight(10);
		return view;
	}

	public ImageView copyrightImage;
	public ImageView pageImage;
	public Space segmentingLine;

	/**
	 * 真实朝向下得尺寸
	 *
	 * @param landScapeSize
	 * @return
	 */
	public int adaptSize(int landScapeSize)
	{
		// Delegates to adaptPixels, so a subclass that overrides adaptPixels changes this result
		// too.
		return adaptPixels(landScapeSize);
	}

	/**
	 * 仅返回当前最小比的缩放尺寸
	 *
	 * @param size
	 * @return
	 */
	public int adaptPixels(float size)
	{
		// Version "3" items, and the case with no current item, scale against a fixed 1280x720
		// base below; any other item version uses ScreenUtils2.scaleSize instead.
		if (PlayerModel.getInstance().getCurrentItem() != null && !"3".equals(PlayerModel.getInstance().getCurrentItem()
		                                                                                .mVersion)) {
			return ScreenUtils2.getInstance().scaleSize(size);
		}
		int realWidth = ScreenUtils2.getInstance().getWidth(getContext()), realHeight = ScreenUtils2.getInstance().getHeight(getContext());// => 视窗高度像素
		// When one dimension is unknown (0 or less), it is derived from the other at 16:9; for
		// example a height of 1080 with a width of 0 gives a width of 1920.
		if (realWidth <= 0 && realHeight > 0) {
			realWidth = (int) (realHeight * 1280 * 1.0f / 720);
		}
		if (realHeight <= 0 && realWidth > 0) {
			realHeight = (int) (realWidth * 720 * 1.0f / 1280);
		}
		// => 这里强制按16:9 的比例换算
		float xScale = (float) realWidth / 1280;
		float yScale = (float) realHeight / 720;
		// => 取宽高中较小的缩放比例
		if ((!(xScale < yScale))) {
			xScale = yScale;
		}

		// => 按比例返回当前分辨率下的像素值
		return (int) Math.ceil(size * xScale);
	}

	/**
	 * 创建一张图片
	 *
	 * @param landScapeWidth 填 -2 (WRAP_CONTENT) 表示按图片的比例显示
	 * @return
	 */
	public final ImageView createImageView(int landScapeWidth)
	{

		ImageView imageView = new ImageView(getContext());
		int height = getMyHeight();
		int width;
		// WRAP_CONTENT (-2) must pass through unscaled, since scaling would turn it into an
		// invalid size such as ceil(-2 * 1.5) = -3.
		if (landScapeWidth != LayoutParams.WRAP_CONTENT) {
			width = adaptSize(landScapeWidth);
		} else {
			width = landScapeWidth;
		}
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, height);
		// Height is fixed, so FIT_CENTER together with adjustViewBounds lets a wrap-content width
		// follow the bitmap's aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(layoutParams);
		imageView.setAdjustViewBounds(true);
		return imageView;
	}

	public final void setupLayout()
	{
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The alignment rules only take effect when the parent is a RelativeLayout.
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(layoutParams);
		relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.setLayoutParams(relLayoutParams);
		this.setOrientation(HORIZONTAL);
		int margin = this.getMargin();
		// Padding goes only on the top and right, which insets the row from the top-right corner.
		setPadding(0, margin, margin, 0);
	}

	public int getMargin()
	{
		// The dimension is already in device pixels and is scaled again by adaptPixels.
		return adaptPixels(getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding));
	}

	public int getMyHeight()
	{
		return adaptPixels(getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1));
	}

	// 加载水印数据
	public final void loadWatermarks(final Context context)
	{
		OCSItemEntity itemEntity = PlayerModel.getInstance().getCurrentItem();
		// With no current item, nothing is added and both images stay null.
		if (itemEntity == null) {
			return;
		}
		if (PlayerModel.getInstance().getCourseware() != null) {
			this.copyrightWatermark = PlayerModel.getInstance().getCourseware().copyrightWatermark; // 课件水印
		}
		pageWatermark = itemEntity.mPageWatermark; // 页水印
		// Returns when neither watermark exists, even for version "3" items that would load theirs
		// by lesson ID.
		if (TextUtils.isEmpty(this.copyrightWatermark) && pageWatermark == 0) {
			return;
		}

		if (itemEntity.mVersion.equals("3")) {
			WatermarkLoader.loadWatermark(getContext(), itemEntity.mLessonID+"", new WatermarkLoader.WatermarkCallback() {
				@Override
				public void onSuccess(String path) {
					if(!TextUtils.isEmpty(path)) {
						copyrightImage = createImageView(LayoutParams.WRAP_CONTENT);
						ImageLoaderUtils.loadNoCache(path,copyrightImage);
						addView(copyrightImage, 0);
					}
				}

				@Override
				public void onError(int errorCode, String errorResId) {

				}
			});
		} else if (!TextUtils.isEmpty(this.copyrightWatermark)) {
			copyrightImage = createImageView(LayoutParams.WRAP_CONTENT);
			ImageLoaderUtils.loadNoCache(this.copyrightWatermark, copyrightImage);
			addView(copyrightImage, 0);
		}
		if (pageWatermark > 0) {
			segmentingLine = getSegmentingLine();
			addView(segmentingLine);
			// Width and height both come from ocs_watermark_width1 scaled, so the page image is
			// square.
			pageImage = createImageView(this.getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1));
			pageImage.setImageResource(this.pageWatermark);
			addView(pageImage);
		}
	}

	public void refreshLayout()
	{
		int margin = this.getMargin();
		setPadding(0, margin, margin, 0);
		if (this.copyrightImage != null) {
			ViewGroup.LayoutParams layoutParams = copyrightImage.getLayoutParams();
			layoutParams.height = getMyHeight();
			copyrightImage.setLayoutParams(layoutParams);
		}
		if (this.pageImage != null) {
			ViewGroup.LayoutParams layoutParams = pageImage.getLayoutParams();
			int size = this.getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1);
			layoutParams.height = getMyHeight();
			// Width is reset to the same scaled height, keeping the page image square.
			layoutParams.width = getMyHeight();
			pageImage.setLayoutParams(layoutParams);
		}
		if (segmentingLine != null) {
			segmentingLine.setMinimumWidth(margin);
		}
	}

}
