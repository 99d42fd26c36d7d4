/*
 * Draws a text watermark in one of three modes chosen through setConfig. FIXED sets a rotated,
 * tiled copy of the text as the background, SCROLLING slides the text across the view at a random
 * height from time to time, and RANDOM does both. setConfig copies size, alpha, interval and
 * duration into the paint and fields; start does nothing unless setText has supplied text and a
 * config is set. In the scrolling modes, a java.util.Timer fires on its own thread and posts to
 * the view, which picks a random Y and runs a ValueAnimator; onDraw turns the animator's fraction
 * into an x position. hideWatermark and reset undo each mode, and detaching from the window calls
 * hideWatermark.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util.Logger2;
import app.ocs.playback.DimensionUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SecurityView extends View  {
    private final static String LOG_TAG = "SecurityView";

    /**
     * Units as the code uses them: textSize is doubled and then converted from sp, alpha is a
     * percentage of 255, and tickTime and duration are seconds.
     */
    public static class WatermarkConfig {
        public int textSize = 8;
        public int alpha = 10;
        public int tickTime = 30;
        public int duration = 20;
        public int getAlpha() {
            return alpha;
        }
        public int getTextSize() {
            return textSize;
        }
        public int getTickTime() {
            return tickTime;
        }
        public int getDuration() {
            return duration;
        }

    }
    /**
     * Holds one of the State constants. Every start, stop and hide path branches on it, so UNSET
     * makes them do nothing.
     */
    public int state = State.UNSET;
    public WatermarkConfig config;

    public void setConfig(int state , WatermarkConfig config) {
        this.state = state;
        this.config = config ;

        if (null != this.config) {
            // The configured size is doubled before the sp conversion, so the default 8 becomes 16
            // sp.
            this.textPaint.setTextSize(DimensionUtils.spToPx(this.getContext(),this.config.getTextSize()*2));
            // The percentage becomes 0..255: for example, 10 gives (int)25.5 = 25.
            int textAlpha = (int)(255 * ((float)config.getAlpha() / 100f) );
            this.textPaint.setAlpha(textAlpha);
            this.tickTime = config.getTickTime();
            // Seconds are turned into milliseconds for startAnimation.
            this.durationMs = config.getDuration() * 1000;
        }
    }
    public interface State {
        public final static int UNSET      = 0;
        public final static int SCROLLING  = 1;
        public final static int FIXED      = 2;
        public final static int RANDOM     = 3;
    }

    public Paint   textPaint;
    public String  text;
    public int     viewWidth   = -1;
    /**
     * viewWidth and viewHeight stay -1 until onLayout runs. textY of -1 means no position has been
     * picked, and onDraw then draws nothing.
     */
    public int     viewHeight  = -1;
    public float   textProgress;
    public int     durationMs;
    public int     textY       = -1;

    public ValueAnimator animator;
    public Random random;

    public Timer tickTimer;
    public int tickTime;
    public TimerTask tickTask;
    // -----------------------------------------------------------------------------------------
    // Constructor

    public SecurityView(Context context) {
        super(context);
        this.initPaints();
    }

    // -----------------------------------------------------------------------------------------
    // Inner Methods
    public final void initPaints(){
        // Called from the constructor. The single animator made here is reused by every pass;
        // startAnimation sets its duration each time.
        this.textPaint = new Paint();
        this.textPaint.setStrokeWidth(3);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.parseColor("#1c333333"));
        this.textPaint.setShadowLayer(1f, 0f, 1f, Color.parseColor("#33000000"));

        this.random = new Random();

        this.animator = ValueAnimator.ofFloat(0f, 1f);
        this.animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With a linear interpolator, the fraction grows evenly from 0 to 1. invalidate
                // makes onDraw redraw at the new position.
                textProgress = animation.getAnimatedFraction();
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    // 随机Y
    public final void pickRandomY(){
        // Picks a baseline in [h/10, h - h/10). For example, a height of 1000 gives 100 +
        // nextInt(800), so 100..899. For any positive height the bound passed to nextInt is
        // positive, and before layout textY stays -1.
        int y = -1;
        if (this.viewWidth > 0&& this.viewHeight > 0) {
            int hp = this.viewHeight/10;
            y = hp + random.nextInt(this.viewHeight-hp*2);
        }
        this.textY = y;
    }

    // -----------------------------------------------------------------------------------------
    // outer Methods

    public void setVelocity(int velocity){
        // Nothing
    }

    public void setTextColor(int textColor) {
        // The color carries its own alpha, so calling this after setConfig replaces the alpha that
        // setConfig set.
        this.textPaint.setColor(textColor);
    }

    public void setTextSize(int sp){
        // The value goes to the paint as given, with no sp conversion. A later setConfig
        // overwrites it.
        this.textPaint.setTextSize(sp);
    }

    public void setText(String text){
        this.text = text;
    }

    public void setFakeBoldText(boolean bold){
        this.textPaint.setFakeBoldText(bold);
    }

    public void setTickTime(int tickTime) {
        this.tickTime = tickTime;
    }

    public void clearBackground(){
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void startTicking() {
        // Acts only in the scrolling modes with a positive interval. Stopping first keeps repeated
        // calls from stacking timers.
        if ((this.state == State.SCROLLING || this.state == State.RANDOM) && tickTime > 0) {
            this.stopTicking();

            this.tickTimer = new Timer();
            this.tickTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread. post moves the work to the
                    // UI thread, where the view and the animator are touched.
                    SecurityView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            SecurityView.this.pickRandomY();
                            // A pass is skipped while the view has no size yet.
                            if (SecurityView.this.textY != -1) {
                                startAnimation();
                            }
                        }
                    });
                }
            };
            // Reads config, which start has already checked for null. The first pass comes after
            // tickTime seconds, and later passes every tickTime + duration seconds; with 30 and 20
            // that is 30 s, then every 50 s, so each slide finishes before a pause.
            this.tickTimer.schedule(this.tickTask, tickTime * 1000, tickTime * 1000 + this.config.getDuration() * 1000);
        }
    }

    public void stopTicking() {
        // Only the scrolling modes own a timer. The invalidate redraws with the animator stopped,
        // so onDraw leaves the text out.
        if (this.state == State.SCROLLING || this.state == State.RANDOM) {
            if (null != this.tickTimer) {
                this.tickTimer.cancel();
                this.tickTimer = null;
            }
            if (null != this.tickTask) {
                this.tickTask.cancel();
                this.tickTask = null;
            }
            this.cancelAnimation();
            invalidate();
        }
    }

    public final void startAnimation(){
        if(null != this.animator) {
            // The duration is set on each start, since setConfig may have changed durationMs in
            // between.
            animator.setDuration(durationMs);
            animator.start();
        }
    }

    public final void cancelAnimation(){
        if(null != this.animator) {
            animator.cancel();
        }
    }
    
    public void reset(){
        // Each mode is undone the way start applied it. Clearing config and state afterwards makes
        // start, stopTicking and hideWatermark do nothing until setConfig is called again.
        if (this.state == State.SCROLLING) {
            this.stopTicking();
        } else if(this.state == State.FIXED) {
            this.clearBackground();
        } else if(this.state == State.RANDOM){
            this.stopTicking();
            this.clearBackground();
        }
        this.config = null;
        this.state = State.UNSET;

    }

    // -----------------------------------------------------------------------------------------
    // 属性动画
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Text is drawn only while a pass is animating and a Y has been picked.
        if (!TextUtils.isEmpty(this.text) && animator.isRunning() && this.textY != -1){
            float PV;
            //开始绘制文字时，X=控件宽度，结束时，X = 0 - 文字宽度，左侧刚好不显示的位置
            PV = this.viewWidth -(this.viewWidth+textPaint.measureText(this.text)) * this.textProgress;

            canvas.drawText(this.text, PV, this.textY, this.textPaint);
        }
    }
    // -----------------------------------------------------------------------------------------
    // TextView、View 等

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        // The size is recorded for pickRandomY and for the x position in onDraw.
        this.viewWidth  = right - left;
        this.viewHeight = bottom - top;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hiding on detach cancels the timer, so it no longer posts work to a view that has left
        // the window.
        this.hideWatermark();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) // 16
    public final void applyWatermark(){
        // Needs config to be non-null, which start checks. The alpha is converted the same way as
        // in setConfig.
        int textAlpha = (int)(255 * ((float)this.config.getAlpha() / 100f) );

        int textSize = this.config.getTextSize();

        float dpi = 160f;
        // Text up to size 8 uses a base spacing of 160, larger text 200. The value, scaled by
        // DimensionUtils, becomes the drawable's spacing argument.
        if (textSize <= 8 )  {
            dpi = 160f;
        } else {
            dpi = 200f;
        }

        dpi = DimensionUtils.scaleByDensity(this.getContext(), dpi);

        // A software layer is forced before the drawable is installed, because its shadow paint
        // carries a BlurMaskFilter. The log shows whether acceleration is still on.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        Logger2.debugTagged(LOG_TAG, "View.isHardwareAccelerated = " + isHardwareAccelerated());

        WatermarkDrawable background = new WatermarkDrawable(this.text, DimensionUtils.spToPx(this.getContext(),textSize*2), textAlpha, (int)dpi) ;
        this.setBackground(background);
    }

    public void hideWatermark() {
        // Uses the same guards and branches as start, so it only undoes what start would have
        // applied.
        if (!TextUtils.isEmpty(this.text) && null != this.config ) {
            if (this.state == State.FIXED) {


                this.setBackgroundColor(Color.TRANSPARENT);
            } else if(this.state == State.SCROLLING) {
                this.stopTicking();
            } else if(this.state == State.RANDOM) {
                this.setBackgroundColor(Color.TRANSPARENT);
                this.stopTicking();
            }
        }
    }

    // 当需要应用水印时
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void start() {
        // Does nothing until both setText and setConfig have supplied values.
        if (!TextUtils.isEmpty(this.text) && null != this.config ) {
            if (this.state == State.FIXED) {
                this.applyWatermark();
            } else if(this.state == State.SCROLLING) {
                this.startTicking();
            } else if(this.state == State.RANDOM) {
                this.applyWatermark();
                this.startTicking();
            }
        }
    }

    /**
     * 倾斜平铺的水印背景
     */
    public static class WatermarkDrawable extends Drawable
    {
        public Paint shadowPaint = null;
        public Paint fillPaint = null;

        public String text = "" ;
        public int textSize = 30 ;
        public int alpha = 30 ;
        public int spacing = 60;

        /**生成阴影字体必需*/
        public BlurMaskFilter blurFilter = null;

        public WatermarkDrawable(String text, int textSize, int alpha , int spacing)
        {
            super() ;
            this.text = text ;
            this.textSize = textSize;
            this.alpha = alpha ;
            this.spacing = spacing;

            this.shadowPaint = new Paint() ;
            this.shadowPaint.setAntiAlias(true);
            // The drawn text is a fixed, low-alpha black with a solid blur.
            this.shadowPaint.setColor(Color.parseColor("#08000000")) ;
            this.shadowPaint.setStyle(Paint.Style.FILL) ;
            this.shadowPaint.setTextSize(textSize) ;
            // If the blur filter cannot be made, the error is printed and the paint draws without
            // a mask.
            try
            {
                this.blurFilter = new BlurMaskFilter(4f, BlurMaskFilter.Blur.SOLID) ;
                this.shadowPaint.setMaskFilter(blurFilter);
            }
            catch(Exception e)
            {
                e.printStackTrace() ;
            }

            this.fillPaint = new Paint() ;
            this.fillPaint.setAntiAlias(true);
            this.fillPaint.setColor( Color.argb(this.alpha, 255, 255, 255) ) ;
            this.fillPaint.setTextSize(textSize) ;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // As a View background, the bounds start at 0,0, so right and bottom serve as width
            // and height.
            int w = this.getBounds().right;
            int h = this.getBounds().bottom;

            Logger2.debugTagged(LOG_TAG, "Canvas.isHardwareAccelerated = " + canvas.isHardwareAccelerated());
            canvas.save();
            // Rotation is about the origin, so rows run past h by four spacings and x starts at
            // -w. This lets the rotated grid still reach the view's corners.
            canvas.rotate(-25);

            float textWidth = shadowPaint.measureText(this.text);
            int line = 0, y = this.spacing; // 竖直方向行数, 起始Y
            while(y < h + (this.spacing * 4)) {
                float x = -w; // 绘制的X值, 交错绘制
                // Odd rows are shifted by one text width to stagger them. For example, with a text
                // width of 120, spacing 60 and w 1000, row 0 starts at -1000, -820, … and row 1 at
                // -880.
                float startX = (0x01 & line) * textWidth;
                x += startX;
                while(x < w) {
                    canvas.drawText(this.text, x, y, this.shadowPaint) ;
                    x += textWidth + this.spacing;
                }
                y += this.spacing;
                ++line;
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }
}
