/*
 * Draws a circular progress indicator: a full ring, an arc over it that grows clockwise from the
 * top in proportion to progress out of max, and optionally the whole percentage in the centre.
 * Colours, sizes, max and the text flag come from styled attributes with fallbacks, and
 * setProgress validates, clamps and posts a redraw that can be requested from any thread.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ocs.player.R;

public class CircleProgressBar extends View
{
    public int circleColor;
    public int circleProgressColor;
    public float roundWidth;
    public int textColor;
    public float textSize;
    public boolean textIsDisplayable;

    public int max;
    public int progress;

    /**
     * One Paint is reused by every onDraw step, so each step sets its own colour, width and style
     * before drawing.
     */
    public Paint paint = new Paint();

    public CircleProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        circleColor = typedArray.getColor(R.styleable.CircleProgressBar_circleColor, 0xff666666);//灰色
        circleProgressColor = typedArray.getColor(R.styleable.CircleProgressBar_circleProgressColor,
                0xffffffff);//白色
        textColor = typedArray.getColor(R.styleable.CircleProgressBar_textColor, 0xffffffff);//白色
        // Fallback dimensions are used as raw pixels, not scaled for density.
        textSize = typedArray.getDimension(R.styleable.CircleProgressBar_textSize,
                40);
        roundWidth = typedArray.getDimension(R.styleable.CircleProgressBar_circleWidth,
                3);
        max = typedArray.getInteger(R.styleable.CircleProgressBar_max,
                100);
        textIsDisplayable = typedArray.getBoolean(R.styleable.CircleProgressBar_textIsDisplayable,
                true);

        // Recycling hands the attribute array back for reuse; it must not be read after this.
        typedArray.recycle();
    }

    public int getCircleColor()
    {
        return circleColor;
    }

    public void setCircleColor(int circleColor)
    {
        this.circleColor = circleColor;
    }

    public int getCricleProgressColor()
    {
        return circleProgressColor;
    }

    public void setCircleProgressColor(int cricleProgressColor)
    {
        this.circleProgressColor = cricleProgressColor;
    }

    public synchronized int getMax()
    {
        return max;
    }

    public synchronized void setMax(int max)
    {
        // Zero is accepted; onDraw guards the arc sweep against dividing by it.
        if (max < 0)
        {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress()
    {
        return progress;
    }

    public synchronized void setProgress(int progress)
    {
        // Negative values throw and values above max are clamped, e.g. max 100 and 150 stores 100.
        // postInvalidate lets this run off the UI thread, and synchronized keeps it consistent
        // with getMax and setMax.
        if (progress < 0)
        {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max)
        {
            progress = max;
        }
        if (progress <= max)
        {
            this.progress = progress;
            postInvalidate();
        }
    }

    public float getRoundWidth()
    {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth)
    {
        this.roundWidth = roundWidth;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public float getTextSize()
    {
        return textSize;
    }

    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The centre uses the width for both axes, so the ring assumes a view at least as tall as
        // it is wide.
        int centre = getWidth() / 2; //获取圆心的x坐标
        // Half the stroke is taken off so the ring stays inside the view: width 100 and ring width
        // 10 give centre 50 and radius 45, with the stroke spanning 40 to 50 from the centre.
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(circleColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿

        //设置抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawCircle(centre, centre, radius, paint); //画出圆环

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // The cast truncates: progress 37 of max 200 gives 18.5, shown as 18.
        int percent = (int) (((float) progress / (float) max) * 100); //中间的进度百分比，先转换成float在进行除法运算，不然都为0

        float textWidth = paint.measureText(percent + "%"); //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // A zero percent is never drawn, so an empty bar shows only the ring.
        if (textIsDisplayable && percent != 0)
        {
            // The baseline sits half the text size below the centre so the text lands roughly
            // centred vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); //画出进度百分比
        }
        //设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(circleProgressColor);  //设置进度的颜色

        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        //用于定义的圆弧的形状和大小的界限
        paint.setStyle(Paint.Style.STROKE);
        // Start angle -90 is the top of the circle and a positive sweep runs clockwise; the sweep
        // is whole degrees, e.g. progress 25 of max 100 gives 90, a quarter circle. A max of 0
        // gives no sweep.
        canvas.drawArc(oval, -90, max > 0 ? (progress * 360) / max : 0, false, paint);
        //根据进度画圆弧
    }
}
