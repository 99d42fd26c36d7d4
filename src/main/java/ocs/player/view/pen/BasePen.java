package ocs.player.view.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import ocs.player.view.shape.PathRenderer;
import ocs.player.view.shape.Renderer;
import ocs.player.view.shape.Shape;

/**
 * 基本的笔的实现
 */
public abstract class BasePen implements Shape
{
	// => 当前画笔在屏幕上的最近的点坐标
	public float lastX = 0, lastY = 0;
	// => 当前笔迹的路径对象
	public Path path = null;
	// => 笔的信息存储
	public Paint paint = null;
	// => 是否有绘制完成的标识
	public boolean hasDrawn = false;
	// => 当前笔的类型
	public Paint.Style style;
	// => 当前笔的粗细
	public float strokeWidth;
	// => 当前笔的详细信息
	public PenInfo info = null;
	// => 渲染对象
	public Renderer renderer = null;

	/**
	 * 初始化笔
	 * @param size 笔的粗细
	 * @param color 笔的颜色
	 * @param style 笔的类型
	 */
	public BasePen(float size, int color, Paint.Style style)
	{
		// => 初始化一只笔
		this.configure(size, color, style);
		
		info = new PenInfo();
		
		// => 初始化渲染对象
		this.renderer = new PathRenderer(this);
		
		// The path is created after the renderer. PathRenderer reads it through getPath at draw
		// time, not at construction.
		this.path = new Path();
	}

	/**
	 * 获取当前笔迹的详细信息
	 * @return
	 */
	@Override
	public PenInfo getInfo()
	{
		return info;
	}
	
	/**
	 * 初始化一支笔
	 * @param size 笔的粗细
	 * @param color 笔的颜色
	 * @param style 笔的类型
	 */
	public void configure(float size, int color, Paint.Style style)
	{
		// A new Paint is created on each call, so settings from an earlier configure are not kept.
		this.paint = new Paint();
		this.paint.setStrokeWidth(size);
		this.paint.setColor(color);

		strokeWidth = size;
		this.style = style;

		this.paint.setDither(true);
		this.paint.setAntiAlias(true);
		this.paint.setStyle(style);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 开始笔迹
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public void startStroke(float x, float y)
	{
		setInfoPosition(x, y);
		// Reset clears any earlier stroke, so one pen holds only one path at a time.
		path.reset();
		path.moveTo(x, y);
		setLastPoint(x, y);
	}

	/**
	 * 继续画笔迹
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public void continueStroke(float x, float y)
	{
		// => 判断笔移动的距离是否足够,防止超小范围的快速移动
		if (hasMovedEnough(x, y)) {
			// Smoothing: each move curves through the previous point toward the midpoint. The
			// stroke therefore ends at the last midpoint, not at the last touch point.
			addQuadCurve(x, y);
			setLastPoint(x, y);
			// hasDrawn stays false while every move stays under the 4px threshold, such as on a
			// single tap.
			hasDrawn = true;
		}
	}

	public final boolean hasMovedEnough(float x, float y)
	{
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// A move counts when either axis changes by 4 or more, e.g. (3,3) is skipped and (4,0) is
		// accepted.
		return dx >= 4 || dy >= 4;
	}

	/**
	 * 
	* Adds a line to the given coordinates to the current path.
	* 
	* @param x
	*            the X coordinate of the line to draw.
	* @param y
	*            the Y coordinate of the line to draw.
	 */
	public void addLine(float x, float y)
	{
		path.lineTo(x, y);
	}

	/**
	 * 
	* Adds a quadratic curve to the current path, using the last point as the
	* control point and ending at the midpoint between the last point and (x, y).
	* 
	* @param x
	*            the X coordinate of the new point.
	* @param y
	*            the Y coordinate of the new point.
	 */
	public final void addQuadCurve(float x, float y)
	{
		path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
	}

	public final void setLastPoint(float x, float y)
	{
		lastX = x;
		lastY = y;
	}

	/**
	 * 获取成员变量 path 本身
	 * @return
	 */
	@Override
	public Path getPath()
	{
		return path;
	}

	/**
	 * 是否有绘制完成标识
	 * @return
	 */
	public boolean hasDrawn()
	{
		return hasDrawn;
	}

	/**
	 * 设置笔的信息
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public final void setInfoPosition(float x, float y)
	{
		PenInfo info = getInfo();

		info.startX = x;
		info.startY = y;
	}

	/**
	 * 绘制笔
	 * @param canvas
	 */
	public void drawTo(Canvas canvas)
	{
		if (canvas == null) {
			return;
		}
		PenInfo info = getInfo();
		// The end point is taken from the last accepted point at draw time, so the info changes on
		// each redraw.
		info.endX = lastX;
		info.endY = lastY;

		this.renderer.draw(canvas, this.paint);
	}
}
