/*
 * Makes every watermark size scale against a 1280x720 base, whatever the item version. It does
 * this by overriding adaptPixels, which ElementView uses for padding, heights and image widths.
 */
package app.ocs.evaluate.ui;

import android.content.Context;

import app.ocs.playback.ScreenUtils2;

/**
 * 水印尺寸按1280*720的基准换算到当前实际像素
 */
public class LegacyWatermarkView extends ElementView {

    public LegacyWatermarkView(Context context) {
        // The parent constructor already calls this class's adaptPixels while laying out and
        // loading watermarks.
        super(context);
    }

    @Override
    public int adaptPixels(float pixels) {
        int realWidth = ScreenUtils2.getInstance().getWidth(getContext());// => 视窗宽度像素
        int realHeight = ScreenUtils2.getInstance().getHeight(getContext());// => 视窗高度像素
        // Same 16:9 fallback as ElementView: a width of 0 with a height of 720 becomes a width of
        // 1280.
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
        if ((!(xScale < yScale)))
        {
            // Takes the smaller scale; at 1280x800 xScale is 1.0, so sizes stay unchanged.
            xScale = yScale;
        }
        // => 按比例返回当前分辨率下的像素值
        return (int) Math.ceil(pixels * xScale);
    }
}
