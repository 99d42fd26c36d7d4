/*
 * Base Renderer that copies the current PenInfo and Path from its Shape into public fields on
 * every draw; it draws nothing itself. PathRenderer calls super.draw and then draws that path.
 */
package ocs.player.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import ocs.player.view.pen.PenInfo;

/**
 * 基础绘制类,读取笔的点信息
 */
public class ShapeRenderer implements Renderer
{
	// => 当前的路径对象
	public Path path = null;
	// => 当前笔的点信息
	public PenInfo info;
	// => 当前的笔 接口
	public Shape shape = null;
	
	/**
	 * 获取当前笔的路径信息,以及笔的点信息
	 * @param shape
	 */
    public ShapeRenderer(Shape shape)
    {
    	// The shape must be non-null before draw is called, since draw dereferences it.
    	this.shape = shape;
    }

    /**
     * 重这写绘制笔迹方法
     */
    @Override
    public void draw(Canvas canvas, Paint paint)
    {
    	// The path and info are fetched at draw time, so resets made since construction are picked
    	// up.
    	info = shape.getInfo();
    	path = shape.getPath();
    	
        float startX = info.startX;
        float startY = info.startY;
        float endX = info.endX;
        float endY = info.endY;
    }
}
