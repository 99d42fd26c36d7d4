/*
 * Draws small dots on a seek bar's track, one for each OCSPageTime in rulerList, and reports taps
 * on those dots through a RulerClickListener. onDraw and onTouchEvent place the dots with the same
 * formula and both act only when OcsPlayerUtils.isLandscape() is true and ruleEnable is set. When
 * those checks fail, touches go to the normal seek-bar handling. Dots that the thumb covers are
 * not drawn, and taps on them are not reported.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.quavivik.ocs.player.entity.OCSPageTime;

import app.sdk.ocs.player.listener.RulerClickListener;
import app.ocs.playback.DimensionUtils;
import app.ocs.playback.OcsPlayerUtils;

import java.util.ArrayList;
import java.util.List;

public class OCSSeekBar extends AppCompatSeekBar {

    /**
     * The ruler colour is copied into paint by initPaint, so changing it later has to go through
     * setmRulerColor.
     */
    public int rulerColor = Color.WHITE;
    /**
     * Starts as an empty list, so drawing and hit-testing have nothing to do until setmRulerList
     * is called.
     */
    public List<OCSPageTime> rulerList;
    public Paint paint;
    public RulerClickListener onRuleClickListener = null;
    public boolean ruleEnable;
    public Context context;


    public OCSSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rulerList = new ArrayList<>();
        this.context = context;
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(rulerColor);
        paint.setAntiAlias(true);
        // Turning off the split track draws the track straight through the thumb, with no gap cut
        // around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false);
        }
    }

    public boolean isRuleEnable() {
        return ruleEnable;
    }

    public RulerClickListener getOnRuleClickListener() {
        return onRuleClickListener;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!OcsPlayerUtils.isLandscape()) {
            return;
        }

        if (!isRuleEnable()) {
            return;
        }

        // With no rulers, only the normal seek bar is drawn.
        if (rulerList.size() <= 0) {
            return;
        }

        Rect seekThumBound = null;
        if (getThumb() != null) {
            seekThumBound = getThumb().getBounds();
        }

        for (int i = 0; i < rulerList.size(); i++) {

            OCSPageTime pageTime = rulerList.get(i);
            // 按结束时间(减去 1000)换算标尺的横坐标
            float left = (float) (((pageTime.endTime - 1000) / (getMax() * 1.0)) * (getWidth() * 1.0));
            float right = left + DimensionUtils.dpToPx(context, 0f);
            //如果滑动块挡住了ruler,则不绘制
            if (seekThumBound != null) {
                // The ruler's x values are taken relative to the left padding before being tested
                // against the thumb bounds, and the dot is skipped only when it lies strictly
                // inside them.
                if ((left - getPaddingLeft() > seekThumBound.left) && (right - getPaddingLeft() < seekThumBound.right)) {
                    continue;
                }
            }
            // Each dot is a circle with a 2 dp radius, centred vertically on the view.
            canvas.drawCircle(left, getHeight() / 2 * 1.0f, DimensionUtils.dpToPx(context, 2f), paint);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!OcsPlayerUtils.isLandscape()) {
            return super.onTouchEvent(event);
        }
        if (!isRuleEnable()) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            Rect seekThumBound = null;
            if (getThumb() != null) {
                seekThumBound = getThumb().getBounds();
            }
            for (int i = 0; i < rulerList.size(); i++) {
                OCSPageTime pageTime = rulerList.get(i);
                float left = (float) (((pageTime.endTime - 1000) / (getMax() * 1.0)) * (getWidth() * 1.0));
                float right = left + 2f;
                // A tap counts as a hit when it lands strictly within 2 px of a dot's x value; for
                // example, with left at 300, taps from 298 to 302 exclusive count.
                if (x > left - 2f && x < left + 2f) {

                    //如果滑动块挡住了ruler,则不执行回调
                    if (seekThumBound != null) {
                        // When the thumb covers the hit dot, the loop is left and the touch falls
                        // through to the normal seek handling.
                        if ((right > seekThumBound.left) && (left - 5f < seekThumBound.right)) {
                            break;
                        }
                    }

                    if (getOnRuleClickListener() != null) {
                        getOnRuleClickListener().onRuleClick(pageTime);
                    }
                    // Returning false on ACTION_DOWN means the rest of this gesture is not
                    // delivered here, so a tap on a dot does not also move the thumb.
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnRuleClickListener(RulerClickListener onRuleClickListener) {
        this.onRuleClickListener = onRuleClickListener;
    }

    public void setmRulerList(List<OCSPageTime> rulerList) {
        // The caller's list is kept as it is, not copied, so later changes made to it show up on
        // the next draw.
        this.rulerList = rulerList;
        requestLayout();
    }


    public void setmRulerColor(int rulerColor) {
        this.rulerColor = rulerColor;
        paint.setColor(rulerColor);
        requestLayout();
    }

    public void setRuleEnable(boolean enable) {
        ruleEnable = enable;
    }

}
