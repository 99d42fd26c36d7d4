package ocs.player.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 路径绘制类
 */
public class PathRenderer extends ShapeRenderer
{
	/**
	 * 构造方法,创建对象
	 * @param shape 继承 Shape
	 */
    public PathRenderer(Shape shape)
    {
        super(shape);
    }
    
    /**
     * 绘制 path
     */
    @Override
    public void draw(Canvas canvas, Paint paint)
    {
    	// => 先绘制基础信息
        super.draw(canvas, paint);
        // => 再绘制路径 => 画板根据路径,及画笔信息绘制路径
        canvas.drawPath(path, paint);
    }
    
}
