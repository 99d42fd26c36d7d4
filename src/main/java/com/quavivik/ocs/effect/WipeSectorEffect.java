/*
 * Reveals a view as a sector sweeping around it. setPercent records progress and calls setValue,
 * which drives an EffectTextView directly and wraps an ImageView's drawable in an EffectDrawable
 * on first use. For every view, including other types, setValue then sets alpha: 0 at progress 0,
 * otherwise the original alpha. update takes a new direction from a WipeParameter and redraws at
 * the stored progress.
 */
package com.quavivik.ocs.effect;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.WipeParameter;
import com.quavivik.ocs.animation.widget.EffectDrawable;
import com.quavivik.ocs.animation.widget.EffectTextView;

/**
 * 扇形擦除特效：文字控件按扇形裁剪，图片控件包装成 EffectDrawable；其他控件只切换透明度
 */
public class WipeSectorEffect extends BaseEffect {

    private int mDirection;

    private EffectDrawable mDrawable;

    /**
     * @param view 目标视图
     * @param direction 4 顺时针，5 逆时针
     */
    public WipeSectorEffect(View view, int direction) {
        super(view);
        mDirection = direction;
    }

    public int getDirection() {
        return mDirection;
    }

    @Override
    public int getEffectType() {
        return 7;
    }

    @Override
    public void reset() {
        if (mStatus == 0) {
            return;
        }
        // Draws progress 0 before clearing the state, so the view ends hidden. If progress is
        // already 0, the draw is skipped, since the view is already in that state.
        setPercent(0);
        super.reset();
    }

    @Override
    public void setPercent(float percent) {
        if (mPercent == percent) {
            return;
        }
        super.setPercent(percent);
        setValue(percent);
    }

    public void setValue(float percent) {
        if (mView instanceof EffectTextView) {
            ((EffectTextView) mView).setDirection(mDirection);
            ((EffectTextView) mView).setPercent(percent);
        } else if (mView instanceof ImageView) {
            Drawable drawable = ((ImageView) mView).getDrawable();
            // The wrapper is made only once and kept in mDrawable. An ImageView that has no
            // drawable yet is left untouched and is tried again on the next call.
            if (mDrawable == null && drawable != null) {
                mDrawable = new EffectDrawable(drawable);
                ((ImageView) mView).setImageDrawable(mDrawable);
                mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            if (mDrawable != null) {
                mDrawable.setDirection(mDirection);
                mDrawable.setPercent(percent);
            }
        }
        // Like the straight wipe, the view shows only once progress is above zero.
        mView.setAlpha(percent != 0 ? mOriginalAlpha : 0);
    }

    @Override
    public void update(Parameter parameter) {
        // Any other parameter type is ignored, leaving the direction and the view unchanged.
        if (parameter instanceof WipeParameter) {
            mDirection = ((WipeParameter) parameter).direction;
            // If no progress has been set yet, -1 is passed: a text view then draws unclipped, and
            // since -1 is nonzero the view gets its original alpha.
            setValue(mPercent);
        }
    }
}
