/*
 * Shows one radio-button element of a page at a design-space rectangle read from its layout
 * attributes, mapped to screen pixels through ScreenUtils2 whenever the global scale changes or a
 * page switch forces it. The constructor swaps the stock radio drawable for a resource background,
 * reads position, size, alpha and rotation, and builds an EffectAnimPlayer only when effects are
 * given; the animation methods forward to that player and skip the call without it. Setting alpha
 * also sets visibility, and each visibility change tells the trigger listener whether the element
 * is shown.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.RadioButtonElementInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;
import ocs.player.element.binding.CheckableElement;

import java.util.List;

/**
 * 单选控件
 */
@SuppressLint("AppCompatCustomView")
public class RadioElementView extends RadioButton implements AnimationController, Refreshable, TriggerableElement, CheckableElement {

    /**
     * 最近一次应用的缩放比例
     */
    public float scale = -1;

    public RadioButtonElementInfo info;

    public LayoutAttributes attributes;

    public List<OCSEffectInfo> effects;

    public EffectAnimPlayer controller;

    /**
     * Design-space rectangle, truncated from the float attributes (an x of 120.9 becomes 120); it
     * is scaled only when notifyVisibility rebuilds the layout params.
     */
    public int left;
    public int top;
    public int width;
    public int height;

    public String viewId;
    public TriggerListener triggerListener;
    public List<Trigger> triggers;

    /**
     * Styling runs before initFromAttributes; the trigger listener, triggers and view id are still
     * null here and come later through their setters, so visibility changes during construction
     * report nothing.
     */
    public RadioElementView(Context context, RadioButtonElementInfo info, LayoutAttributes attributes, List<OCSEffectInfo> effects) {
        super(context);
        this.info = info;
        this.attributes = attributes;
        this.effects = effects;
        applyButtonStyle();
        initFromAttributes();
    }

    /**
     * Alpha goes through the overridden setAlpha, so an alpha of 0 leaves the view GONE from the
     * start; because scale starts at -1, the closing notifyVisibility call normally lays the view
     * out for the first time.
     */
    public final void initFromAttributes() {
        left = (int) attributes.getX();
        top = (int) attributes.getY();
        width = (int) attributes.getWidth();
        height = (int) attributes.getHeight();
        setAlpha(attributes.getAlpha());
        setRotation(attributes.getRotation());
        if (effects != null && effects.size() > 0) {
            controller = new EffectAnimPlayer(this, effects);
            controller.reset();
        }

        notifyVisibility(false);
    }

    public final void applyButtonStyle() {
        // Passing 0 removes the default radio circle, so the checked and unchecked look comes only
        // from the background drawable.
        setButtonDrawable(0);
        setBackgroundResource(R.drawable.ocs_ele_raido_button);
    }

    @Override
    public void refresh() {
        // Re-lays the view only if the screen scale moved, then resets the player's parameters
        // before rebuilding its animations.
        notifyVisibility(false);

        if (controller != null) {
            controller.resetParameters();
            controller.refreshAnimations();
        }
    }

    @Override
    public void playStep(int playTime) {
        if (null != controller) {
            controller.onTimeChanged(playTime);
        }
    }

    @Override
    public void pauseAnimation() {
        if (null != controller) {
            controller.pauseSound();
        }
    }

    @Override
    public void endAnimation() {
        if (controller != null) {
            controller.endRunning();
        }
    }

    @Override
    public void notifyVisibility(boolean switchPage) {
        final float newScale = ScreenUtils2.getScale();
        // A page switch rebuilds the layout params even when the scale is unchanged.
        if (scale != newScale || switchPage) {
            final float oldScale = scale;
            scale = newScale;

            ViewGroup.LayoutParams vp =
                    OcsPlayerUtils.createLayoutParams(ScreenUtils2.getInstance().scaleX(left),
                            ScreenUtils2.getInstance().scaleY(top),
                            ScreenUtils2.getInstance().scaleX(width),
                            ScreenUtils2.getInstance().scaleY(height));

            setLayoutParams(vp);

            // The current translation is multiplied by the new scale on the first call, and by the
            // ratio of new to old scale afterwards, so the factor does not compound.
            final float factor = oldScale > 0 ? scale / oldScale : scale;
            // Example: old scale 1.5 and new scale 2.0 give a factor of about 1.33, so a
            // translation of 30 becomes 40.
            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);
        }
    }

    @Override
    public boolean isCheckable() {
        return true;
    }

    public void uncheck() {
        setChecked(false);
    }

    public String getGroupId() {
        return this.info.getRadioGroupId();
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(attributes);
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effects) {
        if (controller != null) {
            controller.cancelAnimations(effects);
        }
    }

    @Override
    public boolean isVisible() {
        // Both conditions are needed because setVisible can show the view while alpha is still 0,
        // and that case counts as hidden.
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effects) {
        if (controller != null) {
            controller.playEffects(effects);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (triggerListener != null) {
            triggerListener.onStateChanged(this, getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // Any alpha above 0, even 0.01, makes the view VISIBLE; exactly 0 makes it GONE, which
        // frees its layout space and, when the visibility actually changes, fires
        // onVisibilityChanged.
        setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void clear() {
        if (controller != null) {
            // Stops any running view animation before the player resets; without a player neither
            // step runs.
            clearAnimation();
            controller.reset();
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String vid) {
        this.viewId = vid;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
