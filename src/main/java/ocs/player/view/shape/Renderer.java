package ocs.player.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 绘制接口
 */
public interface Renderer
{
	/**
	 * 绘制方法
	 * @param canvas
	 * @param paint
	 */
    public void draw(Canvas canvas, Paint paint);
}
