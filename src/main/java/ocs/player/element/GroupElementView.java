/*
 * Container that places itself from design-space layout attributes scaled to the screen, and
 * passes playback calls (time steps, pause, end, effect lists) to an EffectAnimPlayer that exists
 * only when effects were supplied. The scale last laid out is kept in scale, so notifyVisibility
 * reapplies layout params only when the screen scale changes or a caller forces it, and rescales
 * any translation by the same ratio. Alpha and visibility are tied together, and each visibility
 * change is reported to the trigger listener with both taken into account.
 */
package ocs.player.element;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.GroupElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;

import java.util.List;

/**
 * 分组元素组件
 */
public class GroupElementView extends RelativeLayout implements AnimationController, Refreshable, TriggerableElement
{

    public LayoutAttributes layoutAttrs;

    /**
     * 坐标和尺寸
     */
    public int originX, originY, layoutWidth, layoutHeight;

    /**
     * 当前的缩放比例
     */
    public float scale = -1;

    /**
     * Null when no effects were given, so every playback method below does nothing in that case.
     */
    public EffectAnimPlayer controller;

    public List<OCSEffectInfo> effects;

    public String viewId;

    public List<Trigger> triggers;

    public TriggerListener triggerListener;

    public final QuestionListener callback;

    public GroupElementView(Context context, GroupElementInfo elementInfo,
        LayoutAttributes layoutAttrs, List<OCSEffectInfo> effects,
        QuestionListener callback)
    {
        super(context);
        this.layoutAttrs = layoutAttrs;
        this.effects = effects;
        this.callback = callback;
        initLayout();
    }

    public final void initLayout()
    {
        // Design-space values are truncated to ints here and converted to pixels only in
        // notifyVisibility, so they stay unchanged across rescaling.
        originX = (int) layoutAttrs.getX();
        originY = (int) layoutAttrs.getY();
        layoutWidth = (int) layoutAttrs.getWidth();
        layoutHeight = (int) layoutAttrs.getHeight();

        setAlpha(layoutAttrs.getAlpha());
        setRotation(layoutAttrs.getRotation());
        setClipChildren(false);
        if (effects != null && effects.size() > 0)
        {
            controller = new EffectAnimPlayer(this, effects);
            controller.reset();
        }
        notifyVisibility(false);
    }

    @Override
    public void notifyVisibility(boolean forceLayout)
    {
        float currentScale = ScreenUtils2.getCurrentScale();
        // scale starts at -1, so the first call lays out for any other current scale; later calls
        // skip the work while the scale is unchanged.
        if (scale != currentScale || forceLayout)
        {
            float oldScale = scale;
            scale = currentScale;
            RelativeLayout.LayoutParams layoutParams =
                OcsPlayerUtils.createLayoutParams(ScreenUtils2.getInstance().toPixelX(originX),
                    ScreenUtils2.getInstance().toPixelY(originY),
                    ScreenUtils2.getInstance().toPixelX(layoutWidth),
                    ScreenUtils2.getInstance().toPixelY(layoutHeight));
            setLayoutParams(layoutParams);
            // The current translation is multiplied by the ratio of the new scale to the old one,
            // so repeated rescaling keeps it proportional.
            if (oldScale > 0)
            {
                // Example: moving from scale 0.5 to 0.75 gives a ratio of 1.5, so a translationX
                // of 20 becomes 30; on the first layout oldScale is -1 and the translation is left
                // alone.
                float ratio = scale / oldScale;
                setTranslationX(getTranslationX() * ratio);
                setTranslationY(getTranslationY() * ratio);
            }
        }
    }

    @Override
    public void refresh()
    {
        notifyVisibility(false);
        if (controller != null)
        {
            // The reset is posted to the view's message queue, so it runs after this call returns
            // rather than in the middle of the layout change just made.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    controller.resetParameters();
                    controller.refreshAnimations();
                }
            });
        }
    }

    @Override
    public void playStep(int time)
    {
        if (controller != null)
        {
            controller.onTimeChanged(time);
        }
    }

    @Override
    public void pauseAnimation()
    {
        if (controller != null)
        {
            controller.pauseSound();
        }
    }

    @Override
    public void endAnimation()
    {
        if (controller != null)
        {
            controller.endRunning();
        }
    }

    @Override
    public boolean isCheckable()
    {
        if (callback != null)
        {
            // Reports request code 1000 with this group as the source before answering; the group
            // itself always counts as checkable.
            callback.onRequestResult(1000, null, this);
        }
        return true;
    }

    @Override
    public void clear()
    {
        if (controller != null)
        {
            // Any running view animation is cleared before the controller returns to its start
            // state.
            clearAnimation();
            controller.reset();
        }
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effectList)
    {
        if (controller != null)
        {
            controller.playEffects(effectList);
        }
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effectList)
    {
        if (controller != null)
        {
            // The list goes to cancelAnimations, not playEffects.
            controller.cancelAnimations(effectList);
        }
    }

    @Override
    public String getViewId()
    {
        return viewId;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes()
    {
        return new EleLayoutAttributes(layoutAttrs);
    }

    @Override
    public List<Trigger> getTriggers()
    {
        return triggers;
    }

    @Override
    public void setTriggers(List<Trigger> triggers)
    {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String viewId)
    {
        this.viewId = viewId;
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Hiding uses GONE, so the group takes no space while hidden.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAlpha(float alpha)
    {
        super.setAlpha(alpha);
        // Any nonzero alpha sets VISIBLE, so it also shows a group that setVisible(false) had
        // hidden.
        setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isVisible()
    {
        // Counts as visible only when the view is VISIBLE and its alpha is above 0.
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null)
        {
            // The reported state is true only when this change is to VISIBLE and alpha is nonzero.
            triggerListener.onStateChanged(this, getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener triggerListener)
    {
        this.triggerListener = triggerListener;
    }
}
