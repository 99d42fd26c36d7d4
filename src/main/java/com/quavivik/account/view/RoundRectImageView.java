/*
 * Draws the image clipped to a rounded rectangle, with an optional stroked border, using radius,
 * border width and border color read from XML attributes. onDraw opens an offscreen layer over the
 * padded area and fills a black rounded mask. It then switches the bitmap drawable's own paint to
 * SRC_IN, so the bitmap keeps only the pixels inside the mask. Last, it strokes the border, puts
 * the borrowed paint back as it was and composites the layer. Drawables that are not a
 * BitmapDrawable with a paint are drawn by plain ImageView.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.account.R;

/**
 * 圆角矩形和圆角矩形头像控件
 *
 */
public class RoundRectImageView extends ImageView {
    //矩形
    public final RectF bounds = new RectF();
    /**
     * Source pixels survive only where the layer already has pixels, so the bitmap drawn after the
     * mask takes the mask's shape.
     */
    public final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    //圆角半径,-1为最大值
    public int roundCornerLength = -1;
    //边框颜色
    public int frameColor = Color.WHITE;
    //边框宽度
    public int frameWidth = 0;

    /**
     * Only XML inflation is supported; attributes are read with no default style, so unset ones
     * keep the field defaults (-1, white, 0).
     */
    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    /**
     * 绘制边框
     *
     * @param canvas 画布
     * @param bounds 图形边界
     * @param rx     x方向周围的圆角
     * @param ry     y方向周围的圆角
     * @param paint  画笔
     */
    public final void drawFrame(Canvas canvas, RectF bounds, float rx, float ry, Paint paint) {
        // The paint may still carry SRC_IN from onDraw; clearing it paints the border normally
        // instead of masking it like the bitmap.
        paint.setXfermode(null);
        paint.setColor(frameColor);
        paint.setStrokeWidth(frameWidth);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRoundRect(bounds, rx, ry, paint);
    }

    /**
     * 读取XML属性
     *
     * @param context  上下文
     * @param attrs    属性集
     * @param defStyle 默认样式
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // getIndexCount below covers only attributes actually present, so absent ones never
        // overwrite the current field values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyle, 0);
        if (typedArray == null) {
            return;
        }

        int attr;
        // Order does not matter here; each attribute writes a different field and falls back to
        // that field's current value.
        for (int i = typedArray.getIndexCount() - 1; i >= 0; --i) {
            attr = typedArray.getIndex(i);
            if (attr == R.styleable.RoundRectImageView_roundCornerLength) {
                roundCornerLength = typedArray.getDimensionPixelSize(attr, roundCornerLength);
            } else if (attr == R.styleable.RoundRectImageView_roundFrameWidth) {
                frameWidth = typedArray.getDimensionPixelSize(attr, frameWidth);
            } else if (attr == R.styleable.RoundRectImageView_roundFrameColor) {
                frameColor = typedArray.getColor(attr, frameColor);
            }
        }

        // Returns the TypedArray for reuse; no reads may follow this call.
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        // Only a BitmapDrawable exposes the paint it draws with, which is needed to switch the
        // transfer mode.
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }

        Paint paint = ((BitmapDrawable) drawable).getPaint();
        if (paint == null) {
            super.onDraw(canvas);
            return;
        }

        //储存背景画笔状态
        int color = paint.getColor();
        // The paint belongs to the drawable and is reused on later draws, so every property
        // changed below is restored at the end.
        Xfermode xfermode = paint.getXfermode();
        boolean antiAlias = paint.isAntiAlias();

        //图层Padding
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Area inside the padding, e.g. a 200x100 view with 10px padding gives (10,10,190,90).
        bounds.set(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom);
        // The offscreen layer lets SRC_IN composite only against the mask, not against what is
        // already on screen; canvas.restore at the end merges it back.
        canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);

        //矩形内收一个边框宽度
        bounds.inset(frameWidth, frameWidth);
        //圆角半径减去两倍边框宽度,-1时使用矩形的宽高
        float rx = roundCornerLength == -1 ? bounds.width() : roundCornerLength - frameWidth * 2;
        // With a radius of 20 and a border of 4, both radii become 20 - 8 = 12. With -1, the full
        // width and height are passed, which gives the roundest possible shape.
        float ry = roundCornerLength == -1 ? bounds.height() : roundCornerLength - frameWidth * 2;

        //绘制图形
        paint.setAntiAlias(true);
        // Only the mask's coverage matters for SRC_IN, so opaque black gives full coverage; the
        // original color is restored afterwards.
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(
                bounds,
                rx,
                ry,
                paint);

        // From here on, ImageView's bitmap draw through this paint lands only inside the mask.
        paint.setXfermode(srcInXfermode);
        try {
            // 绘制Bitmap
            super.onDraw(canvas);
        } catch (Exception e) {
            // A failed bitmap draw is only logged, so the paint restore and canvas.restore below
            // still run and the save/restore pair stays balanced.
            e.printStackTrace();
        }

        //边框宽度大于零的时候才绘制
        if (frameWidth > 0) {
            //储存画笔状态
            float strokeWidth = paint.getStrokeWidth();
            Paint.Style style = paint.getStyle();

            //矩形向外扩展半个边框宽度
            int adjust = frameWidth / 2;
            // After the earlier inset by the full width, this moves back out by half. For a width
            // of 4 the stroke centre sits 2px inside the layer edge, so the 4px stroke fills the
            // band between the layer edge and the mask.
            bounds.inset(-adjust, -adjust);
            //绘制边框
            drawFrame(canvas, bounds, rx + frameWidth, ry + frameWidth, paint);

            //恢复画笔状态
            paint.setStrokeWidth(strokeWidth);
            // Stroke width and style are put back because the drawable's paint is normally used
            // for fills.
            paint.setStyle(style);
        }

        //恢复画笔状态
        paint.setXfermode(xfermode);
        // 恢复画笔的旧的颜色
        paint.setColor(color);
        paint.setAntiAlias(antiAlias);
        // Composites the masked layer onto the real canvas, closing the saveLayer above.
        canvas.restore();
    }

    /**
     * 设置边框颜色
     *
     * @param color 边框颜色
     */
    @SuppressWarnings("unused")
    public void setRoundFrameColor(int color) {
        frameColor = color;
        // Redraws so the frame is stroked with the new color.
        invalidate();
    }
}
