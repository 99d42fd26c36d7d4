/*
 * Creates, tracks and drives effect animations per view, so a view's effects can be replayed,
 * queried, ended, cancelled or reset. Each view maps to a key, which is its anim_tag tag if set or
 * else its hash code, and each key maps to a list of animations. An animation is found again by
 * its type plus its own compare against a Parameter. showAnimation creates or reuses an animation
 * and starts it; end keeps it tracked, while cancel and resetAnimation drop it.
 */
package com.quavivik.ocs.animation.manager;

import android.view.View;

import com.quavivik.ocs.animation.R;
import com.quavivik.ocs.animation.animations.AlphaEffectAnimation;
import com.quavivik.ocs.animation.animations.BaseEffectAnimation;
import com.quavivik.ocs.animation.animations.FlickerEffectAnimation;
import com.quavivik.ocs.animation.animations.HighlightEffectAnimation;
import com.quavivik.ocs.animation.animations.MoveEffectAnimation;
import com.quavivik.ocs.animation.animations.RotationEffectAnimation;
import com.quavivik.ocs.animation.animations.TextAlphaEffectAnimation;
import com.quavivik.ocs.animation.animations.TextBlankFillAnimation;
import com.quavivik.ocs.animation.animations.TextBoldEffectAnimation;
import com.quavivik.ocs.animation.animations.TextColorEffectAnimation;
import com.quavivik.ocs.animation.animations.TextItalicEffectAnimation;
import com.quavivik.ocs.animation.animations.TextStrikeThroughAnimation;
import com.quavivik.ocs.animation.animations.TypeEffectAnimation;
import com.quavivik.ocs.animation.animations.UnderlineEffectAnimation;
import com.quavivik.ocs.animation.animations.WipeEffectAnimation;
import com.quavivik.ocs.animation.animations.ZoomEffectAnimation;
import com.quavivik.ocs.animation.anims.PopAnimation;
import com.quavivik.ocs.animation.parameter.HighLightParameter;
import com.quavivik.ocs.animation.parameter.MoveParameter;
import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.RotationParameter;
import com.quavivik.ocs.animation.parameter.TextAlphaParameter;
import com.quavivik.ocs.animation.parameter.TextBlankFillParameter;
import com.quavivik.ocs.animation.parameter.TextBoldParameter;
import com.quavivik.ocs.animation.parameter.TextColorParameter;
import com.quavivik.ocs.animation.parameter.TextItalicParameter;
import com.quavivik.ocs.animation.parameter.TextStrikeThroughParameter;
import com.quavivik.ocs.animation.parameter.TypeWriterParameter;
import com.quavivik.ocs.animation.parameter.UnderlineParameter;
import com.quavivik.ocs.animation.parameter.WipeParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the running effect animations of each view (keyed like EffectManager), so that effects
 * started by a user action play in real time and can be ended, cancelled or reset.
 */
public class EffectAnimManager {

    /**
     * Created lazily on the first getInstance call and never cleared.
     */
    private static EffectAnimManager sInstance = null;

    /**
     * Maps a view key to that view's animations in the order they were added; an entry stays,
     * possibly empty, until resetAnimation(View) removes it.
     */
    private Map<String, List<BaseEffectAnimation>> mAnimations = new HashMap<String, List<BaseEffectAnimation>>();

    private EffectAnimManager() {
    }

    public static EffectAnimManager getInstance() {
        if (sInstance == null) {
            sInstance = new EffectAnimManager();
        }
        return sInstance;
    }

    /**
     * A tag set under anim_tag overrides the hash code, so views given the same tag value share
     * one list of animations.
     */
    private String getViewKey(View view) {
        String key = String.valueOf(view.hashCode());
        if (view.getTag(R.id.anim_tag) != null) {
            key = view.getTag(R.id.anim_tag).toString();
        }
        return key;
    }

    /**
     * Returns the first tracked animation whose type equals param.type and whose compare accepts
     * param; returns null when the view has no list or param is null.
     */
    private BaseEffectAnimation getAnimation(View view, Parameter param) {
        List<BaseEffectAnimation> list = mAnimations.get(getViewKey(view));
        if (list == null || param == null) {
            return null;
        }
        for (BaseEffectAnimation animation : list) {
            if (animation.getType() == param.type && animation.compare(param)) {
                return animation;
            }
        }
        return null;
    }

    /**
     * Builds a new animation for param.type, casting param to the subclass that type implies; a
     * param of another class for that type throws ClassCastException.
     */
    private BaseEffectAnimation createAnimation(Parameter param) {
        switch (param.type) {
            // Types 1 and 2 both build an alpha effect, and 3 and 4 both build a zoom effect; the
            // constructor gets nothing to tell the pair apart.
            case 1:
            case 2:
                return new AlphaEffectAnimation();
            case 3:
            case 4:
                return new ZoomEffectAnimation();
            case 5:
                RotationParameter rotation = (RotationParameter) param;
                return new RotationEffectAnimation(rotation.originalRotation, rotation.rotation);
            case 6:
                return new FlickerEffectAnimation();
            case 7:
                return new WipeEffectAnimation(((WipeParameter) param).direction);
            case 9:
                return new TypeEffectAnimation(((TypeWriterParameter) param).mode);
            case 10:
                UnderlineParameter underline = (UnderlineParameter) param;
                return new UnderlineEffectAnimation(underline.start, underline.end);
            case 11:
                HighLightParameter highLight = (HighLightParameter) param;
                return new HighlightEffectAnimation(highLight.color, highLight.start, highLight.end);
            case 12:
                TextColorParameter textColor = (TextColorParameter) param;
                return new TextColorEffectAnimation(textColor.color, textColor.start, textColor.end);
            case 13:
                TextAlphaParameter textAlpha = (TextAlphaParameter) param;
                return new TextAlphaEffectAnimation(textAlpha.type, textAlpha.start, textAlpha.end);
            case 14:
                MoveParameter move = (MoveParameter) param;
                return new MoveEffectAnimation(move.originalPoint, move.points);
            case 15:
                TextBoldParameter bold = (TextBoldParameter) param;
                return new TextBoldEffectAnimation(bold.start, bold.end);
            case 16:
                TextItalicParameter italic = (TextItalicParameter) param;
                return new TextItalicEffectAnimation(italic.start, italic.end);
            case 17:
                TextStrikeThroughParameter strike = (TextStrikeThroughParameter) param;
                return new TextStrikeThroughAnimation(param.type, strike.start, strike.end);
            case 18:
                TextBlankFillParameter blankFill = (TextBlankFillParameter) param;
                return new TextBlankFillAnimation(param.type, blankFill.start, blankFill.end);
            case 19:
                return new PopAnimation();
            // Unknown types give null, which showAnimation treats as nothing to play.
            default:
                return null;
        }
    }

    /**
     * Starts each effect from its beginning, or from the parameter's current time when that is
     * positive; an effect already on the view with the same id is started again.
     */
    public void showAnimation(View view, List<Parameter> params) {
        // Each parameter goes through the single-parameter overload in list order.
        for (int i = 0; i < params.size(); i++) {
            showAnimation(view, params.get(i));
        }
    }

    /**
     * Finds a matching animation or creates one, then binds it to the view and param and executes
     * it; a reused animation has its animator cancelled first, so it starts again from scratch.
     */
    public void showAnimation(View view, Parameter param) {
        String key = getViewKey(view);
        List<BaseEffectAnimation> list = mAnimations.get(key);
        // The list is created before any lookup, so even an unknown type leaves an empty list
        // registered for the view.
        if (list == null) {
            list = new ArrayList<BaseEffectAnimation>();
            mAnimations.put(key, list);
        }
        BaseEffectAnimation animation = getAnimation(view, param);
        if (animation == null) {
            animation = createAnimation(param);
            // For an unknown type, nothing is added or started.
            if (animation == null) {
                return;
            }
            list.add(animation);
        } else if (animation.getAnimator() != null) {
            // Stops the previous run before the animation is rebound and executed again.
            animation.getAnimator().cancel();
        }
        animation.setAnimationParameter(view, param, null);
        animation.executeAnimation();
        // A positive currentTime seeks into the effect; for example, 300 on a 1000 ms effect
        // starts it 300 ms in. Zero or a negative time plays from the beginning, and no seek
        // happens while mAnim is null.
        if (param.currentTime > 0 && animation.mAnim != null) {
            animation.mAnim.setCurrentPlayTime(param.currentTime);
        }
    }

    /**
     * False both when no matching animation is tracked and when it is tracked but not running.
     */
    public boolean isRunning(View view, Parameter param) {
        BaseEffectAnimation animation = getAnimation(view, param);
        return animation != null && animation.isAnimationRunning();
    }

    /**
     * An untracked effect reports false, so after cancel or reset, isEnd is false rather than
     * true.
     */
    public boolean isEnd(View view, Parameter param) {
        BaseEffectAnimation animation = getAnimation(view, param);
        return animation != null && animation.isAnimationEnd();
    }

    /**
     * Ends the effect but keeps it tracked, so isEnd can report it and a later showAnimation
     * reuses it.
     */
    public void end(View view, Parameter param) {
        BaseEffectAnimation animation = getAnimation(view, param);
        if (animation != null) {
            animation.endAnimation();
        }
    }

    /**
     * Only running animations are ended; finished or idle ones are left alone, and all of them
     * stay tracked.
     */
    public void endRunning(View view) {
        List<BaseEffectAnimation> list = mAnimations.get(getViewKey(view));
        if (list == null) {
            return;
        }
        for (BaseEffectAnimation animation : list) {
            if (animation.isAnimationRunning()) {
                animation.endAnimation();
            }
        }
    }

    /**
     * Stops the effect and puts the view back as it was before it.
     */
    public void cancel(View view, Parameter param) {
        BaseEffectAnimation animation = getAnimation(view, param);
        if (animation != null) {
            animation.cancelAnimation();
            // The view's list exists here, because getAnimation only returns non-null when it
            // found that list.
            mAnimations.get(getViewKey(view)).remove(animation);
        }
    }

    /**
     * Cancels each parameter's effect in list order.
     */
    public void cancel(View view, List<Parameter> params) {
        for (int i = 0; i < params.size(); i++) {
            cancel(view, params.get(i));
        }
    }

    public void resetAnimation(View view) {
        // The whole entry is dropped first, even when its list is empty, so the view starts fresh
        // afterwards.
        List<BaseEffectAnimation> list = mAnimations.remove(getViewKey(view));
        if (list == null) {
            return;
        }
        // Resets from the last added animation to the first, the reverse of the order they were
        // started.
        for (int i = list.size() - 1; i >= 0; --i) {
            list.get(i).resetAnimation();
        }
    }

    /**
     * Resets one effect and stops tracking it; the view's other effects stay tracked.
     */
    public void resetAnimation(View view, Parameter param) {
        BaseEffectAnimation animation = getAnimation(view, param);
        if (animation != null) {
            animation.resetAnimation();
            mAnimations.get(getViewKey(view)).remove(animation);
        }
    }

    /**
     * Passes new parameters to a tracked matching animation; does nothing when none is tracked.
     */
    public void updateAnimation(View view, Parameter param) {
        BaseEffectAnimation animation = getAnimation(view, param);
        if (animation != null) {
            animation.updateAnimation(param);
        }
    }
}
