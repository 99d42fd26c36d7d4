/*
 * Reveals a view by clipping it to a rectangle that grows with the animation percent from one
 * edge, and hides it completely at zero. The constructor, reset and update each compute mLocal
 * from the view's visible rect, widened for children and mapped through the view's rotation.
 * setPercent passes the value to BaseEffect and then calls setValue, which builds the clip from
 * mLocal's size and mDirection and applies clip and alpha to mView.
 */
package com.quavivik.ocs.effect;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.WipeParameter;

public class WipeEffect extends BaseEffect {

    /**
     * Bounding box of the view's visible area, after rotation; setValue uses only its width and
     * height.
     */
    private Rect mLocal;

    /**
     * Directions 0 and 1 are horizontal and 2 and 3 are vertical; any other value leaves the clip
     * equal to mLocal.
     */
    private int mDirection;

    /**
     * 生成擦除效果
     * 
     * @param baseView 目标视图
     * @param direction 擦除的方向
     */
    public WipeEffect(View baseView, int direction) {
        super(baseView);

        mDirection = direction;

        setLocalValue();
    }

    /**
     * 获取视图的大小, 即为展示范围
     * 
     * @return 展示范围
     */
    private Rect getLocalRect() {
        // Stays empty when mView is null.
        Rect rect = new Rect();

        if (null != mView) {
            mView.getLocalVisibleRect(rect);

            /*
             * Expand the rect so that it also covers children reaching
             * beyond the view's visible bounds.
             */
            if (mView instanceof ViewGroup) {
                // Left and top only collect negative child coordinates, and right and bottom only
                // collect child edges beyond the view's own size. For example, a 100x50 rect with
                // one child whose right edge is 130 ends with rect.right = 100 + (130 - 100) =
                // 130.
                int count = ((ViewGroup) mView).getChildCount();
                int left = 0;
                int right = 0;
                int top = 0;
                int bottom = 0;

                for (int i = 0; i < count; i++) {
                    View child = ((ViewGroup) mView).getChildAt(i);
                    Rect childRect = new Rect();
                    child.getLocalVisibleRect(childRect);

                    if (childRect.left < 0) {
                        left = Math.min(left, childRect.left);
                    }
                    if (childRect.top < 0) {
                        top = Math.min(top, childRect.top);
                    }

                    if (childRect.right > rect.width()) {
                        right = Math.max(right, childRect.right);
                    }
                    if (childRect.bottom > rect.height()) {
                        bottom = Math.max(bottom, childRect.bottom);
                    }
                }

                rect.left += left;
                rect.top += top;

                if (right > 0) {
                    rect.right += (right - rect.width());
                }
                if (bottom > 0) {
                    rect.bottom += (bottom - rect.height());
                }
            }
        }

        return rect;
    }

    /**
     * 获取擦除效果的方向
     * 
     * @return 设置的擦除效果的方向
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * Rotates about the origin, and mapRect stores the bounding box of the result. For example,
     * (0,0,100,50) rotated by 90 degrees becomes (-50,0,0,100). The float edges are truncated to
     * int.
     */
    private void setLocalValue() {
        Rect rect = getLocalRect();

        RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        Matrix matrix = new Matrix();
        matrix.postRotate(mView.getRotation());
        matrix.mapRect(rectF);

        mLocal = new Rect((int) (rectF.left), (int) (rectF.top), (int) (rectF.right),
                (int) (rectF.bottom));
    }

    @Override
    public int getEffectType() {
        return 7;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            /*
             * Only value changed effect, can be reset.
             */
            return;
        }

        // Bounds are recomputed before setPercent(0) so the cleared clip matches the view's
        // current size and rotation. setPercent skips setValue when the percent is already 0.
        setLocalValue();
        setPercent(0);

        super.reset();
    }

    @Override
    public void setPercent(float percent) {
        // Repeating the same percent does nothing, so update calls setValue directly to reapply
        // the clip.
        if (mPercent == percent) {
            return;
        }

        super.setPercent(percent);

        setValue(percent);
    }

    /**
     * View.setClipBounds needs API 18.
     */
    @TargetApi(18)
    public void setValue(float percent) {
        // The clip is anchored at 0,0 and sized from mLocal's width and height, so mLocal's offset
        // does not move it.
        Rect clip = new Rect(mLocal);

        switch (mDirection) {
            /********************************************************************
             * Horizontal wipe directions, get horizontal clip of the view.
             ********************************************************************/
            case 0:
                // Grows leftward from the right edge. With width 200 and percent 0.25, left = 150
                // and the clip spans 150..200.
                clip.left = (int) (mLocal.width() * (1.0 - percent));
                clip.top = 0;
                clip.right = mLocal.width();
                clip.bottom = mLocal.height();
                break;

            case 1:
                clip.left = 0;
                clip.top = 0;
                // Grows rightward from the left edge. With width 200 and percent 0.25, right = 50.
                clip.right = (int) (mLocal.width() * percent);
                clip.bottom = mLocal.height();
                break;

            /********************************************************************
             * Vertical wipe directions, get vertical clip of the view.
             ********************************************************************/
            case 3:
                clip.left = 0;
                clip.top = 0;
                clip.right = mLocal.width();
                // Grows downward from the top edge.
                clip.bottom = (int) (mLocal.height() * percent);
                break;

            case 2:
                clip.left = 0;
                // Grows upward from the bottom edge. With height 80 and percent 0.25, top = 60.
                clip.top = (int) (mLocal.height() * (1.0 - percent));
                clip.right = mLocal.width();
                clip.bottom = mLocal.height();
                break;
        }

        /********************************************************************
         * If the progress is completed, need to remove old clip area, which will
         * restore the view.
         ********************************************************************/
        if (percent >= 1) {
            mView.setClipBounds(null);
        } else {
            mView.setClipBounds(clip);
        }

        /********************************************************************
         * The wipe effect only takes effect when percent is over 0, set to
         * original alpha
         ********************************************************************/
        mView.setAlpha(percent != 0 ? mOriginalAlpha : 0);
    }

    @Override
    public void update(Parameter parameter) {
        // Other parameter types are ignored. The bounds are recomputed for the new direction and
        // reapplied at the current percent.
        if (parameter instanceof WipeParameter) {
            WipeParameter param = (WipeParameter) parameter;
            mDirection = param.direction;
            setLocalValue();
            setValue(mPercent);
        }
    }
}
