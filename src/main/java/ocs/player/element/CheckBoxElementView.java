/*
 * Shows a check box element whose look comes from a background drawable, placed and scaled from
 * design layout attributes. Every checked-state change, from a tap or from setChecked, walks the
 * assigned triggers and reports matching click, checked or unchecked events to the question
 * listener given at construction. Layout follows the same scale-tracking scheme as the camera
 * element. Effects, when present, are driven through an effect player; attachEffects cancels them
 * in that player and refreshEffects plays them.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.CheckBoxElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;
import ocs.player.element.binding.CheckableElement;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class CheckBoxElementView extends CheckBox implements
        AnimationController, Refreshable, TriggerableElement, CheckableElement {

    public int posX;
    public int posY;
    public int width;
    public int height;
    public LayoutAttributes layoutAttributes;
    /**
     * Starts at -1 so the first notifyVisibility call applies layout params; afterwards it holds
     * the last scale applied.
     */
    public float scale = -1;
    public List<OCSEffectInfo> effects;
    /**
     * Receives the trigger result codes; when it is null, check changes report nothing.
     */
    public final QuestionListener triggerCallback;
    public List<Trigger> triggers;
    public TriggerListener triggerListener;
    public EffectAnimPlayer effectController;
    public String viewId;

    public CheckBoxElementView(Context context, CheckBoxElementInfo elementInfo,
                               LayoutAttributes layoutAttributes,
                               List<OCSEffectInfo> effects,
                               QuestionListener triggerCallback) {
        super(context);

        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.triggerCallback = triggerCallback;

        initView();

        // Besides attaching the check listener, this reads the layout attributes, applies alpha
        // and rotation, builds the effect player and lays the view out.
        initListeners();
    }

    /**
     * Resets the view to the unchecked state.
     */
    public void uncheck() {
        // Goes through setChecked, so if the box was checked, the change listener runs and fires
        // any CLICK and UNCHECKED triggers.
        setChecked(false);
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    public final void initView() {

        // Suppress the style
        setButtonDrawable(0);
        setBackgroundResource(R.drawable.ocs_ele_check_box);
    }

    public final void initListeners() {

        this.posX = (int) this.layoutAttributes.getX();
        this.posY = (int) this.layoutAttributes.getY();
        this.width = (int) this.layoutAttributes.getWidth();
        this.height = (int) this.layoutAttributes.getHeight();
        // Alpha is applied before the check listener exists; an alpha of 0 sets the view GONE
        // through the setAlpha override.
        this.setAlpha(this.layoutAttributes.getAlpha());
        this.setRotation(this.layoutAttributes.getRotation());

        this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<Trigger> triggerList = getTriggers();
                // Nothing is reported unless triggers are set, the list is non-empty and a
                // callback was given.
                if (triggerList != null && triggerList.size() > 0 && getTriggerCallback(CheckBoxElementView.this) != null) {
                    // Operate types: 1000 click, 1016 checked, 1017 unchecked
                    for (Trigger trigger : (List<Trigger>) getTriggerList(CheckBoxElementView.this)) {
                        // A CLICK trigger fires on every change, in either direction. Each trigger
                        // is tested on its own, so a list that holds both a CLICK and a CHECKED
                        // trigger sends two callbacks when the box is checked.
                        if (trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.CLICK) {
                            getTriggerCallback(CheckBoxElementView.this).onRequestResult(1000, null,
                                    CheckBoxElementView.this);
                        } else if (isChecked
                                && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.CHECKED) {
                            getTriggerCallback(CheckBoxElementView.this).onRequestResult(1016, null,
                                    CheckBoxElementView.this);
                        } else if (!isChecked
                                && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.UNCHECKED) {
                            getTriggerCallback(CheckBoxElementView.this).onRequestResult(1017, null,
                                    CheckBoxElementView.this);
                        }
                    }
                }
            }

        });

        // An effect player exists only for a non-empty effect list; the effect methods below do
        // nothing without it.
        if (this.effects != null && this.effects.size() > 0) {
            this.effectController = new EffectAnimPlayer(this, this.effects);
            this.effectController.reset();
        }

        // Because scale starts at -1, this first call applies layout params from the design
        // values.
        this.notifyVisibility(false);
    }

    @Override
    public void notifyVisibility(boolean isFirstShow) {
        float f = ScreenUtils2.getScale();
        if (scale != f || isFirstShow) {
            final float oldScale = scale;
            scale = f;
            ViewGroup.LayoutParams params = OcsPlayerUtils.createLayoutParams(
                    ScreenUtils2.getInstance().scaleHorizontal(this.posX),
                    ScreenUtils2.getInstance().scaleVertical(this.posY),
                    ScreenUtils2.getInstance().scaleHorizontal(this.width),
                    ScreenUtils2.getInstance().scaleVertical(this.height));
            this.setLayoutParams(params);

            // The translation is multiplied by the new/old scale ratio, so changes do not compound.
            final float factor = oldScale > 0 ? scale / oldScale : scale;
            // Example: a scale change from 2.0 to 1.0 gives a factor of 0.5, so a translation of
            // 40 becomes 20. The first call, with oldScale at -1, multiplies by the new scale
            // itself.
            this.setTranslationX(this.getTranslationX() * factor);
            this.setTranslationY(this.getTranslationY() * factor);
        }

    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(this.layoutAttributes);
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isVisible() {
        // Counts as visible only when the view is VISIBLE and not fully transparent.
        return View.VISIBLE == getVisibility() && getAlpha() > 0.0f;
    }

    @Override
    public void playStep(int msecond) {
        if (effectController != null) {
            effectController.onTimeChanged(msecond);
        }
    }


    @Override
    public boolean isCheckable() {
        // Marks this element as having a checked state, unlike the camera element.
        return true;
    }

    public static QuestionListener getTriggerCallback(CheckBoxElementView view) {
        return view.triggerCallback;
    }

    /**
     * Returns the same list as getTriggers, but as a raw type, so the loop in the check listener
     * casts it.
     */
    public static List getTriggerList(CheckBoxElementView view) {
        return view.triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public void clear() {
        if (effectController != null) {
            clearAnimation();
            effectController.reset();
        }
    }

    @Override
    public void endAnimation() {
        if (effectController != null) {
            effectController.endRunning();
        }
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effects) {
        if (effectController != null) {
            // Attaching effects here cancels those animations in the effect player instead of
            // starting them.
            effectController.cancelAnimations(effects);
        }
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effects) {
        if (effectController != null) {
            // Plays the given effects; this is ignored when no effects were passed at
            // construction.
            effectController.playEffects(effects);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Alpha 0 means GONE and any other alpha means VISIBLE, which fires onVisibilityChanged
        // when the state actually changes.
        setVisibility(alpha == 0 ? GONE : VISIBLE);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (null != triggerListener) {
            // The listener is told the element is shown only when it is VISIBLE and its alpha is
            // nonzero.
            triggerListener.onStateChanged(CheckBoxElementView.this, getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        triggerListener = listener;
    }

    @Override
    public void setViewId(String id) {
        viewId = id;
    }

    @Override
    public void pauseAnimation() {
        if (effectController != null) {
            effectController.pauseSound();
        }
    }

    @Override
    public void refresh() {
        this.notifyVisibility(false);
        // Unlike the camera element, effect parameters are reset and replayed at once rather than
        // posted.
        if (this.effectController != null) {
            this.effectController.resetParameters();
            this.effectController.refreshAnimations();
        }
    }
}
