/*
 * Keeps one shared registry of running effects for each view, keyed by the view's anim_tag or its
 * hash code. The two showEffect calls look up an effect through getEffectByParameter, which
 * matches on type and compare. They create the matching BaseEffect subclass from the parameter
 * type if none exists, then turn the parameter's currentTime and duration into a progress value.
 * The end, endRunning, isRunning and reset methods then work on the same per-view lists, moving
 * effects to their final state, querying them, or undoing and dropping them.
 */
package com.quavivik.ocs.effect;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.animation.R;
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

public class EffectManager {

    private static final String TAG = "OCSAnimation";

    /**
     * Created lazily on the first getInstance call and then reused by every caller.
     */
    private static EffectManager sInstance = null;

    /**
     * Each list keeps its effects in creation order, and reset(View, Parameter) depends on that
     * order to undo the matched effect and every later one.
     */
    private Map<String, List<BaseEffect>> mEffects = new HashMap<String, List<BaseEffect>>();

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        if (sInstance == null) {
            sInstance = new EffectManager();
        }
        return sInstance;
    }

    private String getViewKey(View view) {
        // Views that share an anim_tag value share one effect list. Untagged views fall back to
        // their hash code.
        String key = String.valueOf(view.hashCode());
        if (view.getTag(R.id.anim_tag) != null) {
            key = view.getTag(R.id.anim_tag).toString();
        }
        return key;
    }

    /**
     * 获取指定元素上，与指定参数类型相同且匹配的特效
     */
    private BaseEffect getEffectByParameter(View view,
                                            Parameter param) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null) {
            return null;
        }
        // Returns the first effect in creation order whose type equals param.type and whose
        // compare accepts the parameter.
        for (BaseEffect effect : list) {
            if( effect.getEffectType() == param.type &&
                    effect.compare(param)) {
                return effect;
            }
        }
        return null;
    }

    public void clear() {
        if (mEffects != null) {
            // Each list is emptied before the map is cleared, so any list still referenced
            // elsewhere also ends up empty.
            for (String key : mEffects.keySet()) {
                mEffects.get(key).clear();
            }
            mEffects.clear();
        }
    }

    /**
     * 判断同一元素是否同时有View#setVisibility()与Span的动画，如果有，则把打字机动画放到最后执行
     * @return 有冲突的特效为true，没有冲突的特效为false
     */
    private boolean hasConflictType(List<Parameter> params) {
        boolean hasVisiable = false;
        boolean hasSpan = false;
        // Typewriter parameters mark a visibility-driven effect. Text color and highlight
        // parameters mark span effects. Conflict needs at least one of each kind.
        for (int i = 0; i < params.size(); i++) {
            Parameter param = params.get(i);
            if (param instanceof TypeWriterParameter) {
                hasVisiable = true;
            } else if (param instanceof TextColorParameter ||
                    param instanceof HighLightParameter) {
                hasSpan = true;
            }
        }
        return hasVisiable && hasSpan;
    }

    /**
     * Moves every effect of the view to its final state, then drops the list, so a later
     * showEffect builds fresh effects.
     */
    public void end(View view) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setPercent(1);
        }
        list.clear();
        mEffects.remove(key);
    }

    public void end(View view, Parameter param) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null || list.size() == 0 || param == null) {
            return;
        }
        BaseEffect target = getEffectByParameter(view, param);
        int index = list.indexOf(target);
        if(target == null || index < 0) {
            return;
        }
        // Unlike end(View), the effect stays registered after being moved to 1.
        target.setPercent(1);
    }

    public void endRunning(View view) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            float percent = list.get(i).getPercent();
            // Only effects strictly between start and finish are moved to 1. Effects still at 0,
            // or already at 1, are left alone.
            if(percent > 0 && percent < 1f) {
                list.get(i).setPercent(1);
            }
        }
    }

    public boolean isRunning(View view) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null || list.size() == 0) {
            return false;
        }
        // True as soon as any effect of the view is mid-progress. A view with only unstarted or
        // finished effects counts as not running.
        for (int i = 0; i < list.size(); i++) {
            float percent = list.get(i).getPercent();
            if(percent > 0 && percent < 1f) {
                return true;
            }
        }
        return false;
    }

    public boolean isRunning(View view, Parameter param) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null || list.size() == 0 || param == null) {
            return false;
        }
        BaseEffect target = getEffectByParameter(view, param);
        int index = list.indexOf(target);
        if(target == null || index < 0) {
            return false;
        }
        float percent = target.getPercent();
        if(percent > 0 && percent < 1f) {
            return true;
        }
        return false;
    }

    /**
     * 复原控件和所有与之相关联的特效
     */
    public void reset(View view) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        if (list == null) {
            return;
        }
        BaseEffect effect;
        // Walks from newest to oldest, so later effects are undone before the earlier ones that
        // may touch the same view property.
        for (int i = list.size() - 1; i >= 0; --i) {
            effect = list.get(i);
            effect.reset();
            list.remove(effect);
        }
        list.clear();
        mEffects.remove(key);
    }

    /**
     * 按参数复原特效
     */
    public void reset(View view, Parameter param) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null || list.size() == 0 || param == null) {
            return;
        }
        BaseEffect target = getEffectByParameter(view, param);
        int index = list.indexOf(target);
        if(target == null || index < 0) {
            return;
        }
        //重设成参数中的原始值
        list.get(index).mOriginalAlpha = param.alpha;
        // Resets and removes the matched effect and every effect added after it, newest first.
        // Effects created earlier stay registered.
        for (int i = list.size() - 1; i >= index; --i) {
            list.get(i).reset();
            list.remove(i);
        }
    }

    public void showEffect(View view, List<Parameter> params) {
        List<Parameter> temp = new ArrayList<Parameter>();
        // Deferral only happens when typewriter and span parameters appear together. Otherwise
        // every parameter is shown in list order.
        boolean conflict = hasConflictType(params);
        for (int i = 0; i < params.size(); i++) {
            Parameter param = params.get(i);
            //如果当前元素有冲突的动画列表：（View#setVisibility和Span）的话，先放一边
            if (conflict && param instanceof TypeWriterParameter) {
                temp.add(param);
            } else {
                showEffect(view, param);
            }
        }
        //最后处理先放一边的View#setVisibility()动画
        for (int i = 0; i < temp.size(); i++) {
            showEffect(view, temp.get(i));
        }
    }

    /**
     * 创建或获取特效，并按参数中的当前时间设置进度
     */
    public void showEffect(View view, Parameter param) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        // The first effect shown on a view creates and registers its list.
        if (list == null) {
            list = new ArrayList<BaseEffect>();
            mEffects.put(key, list);
        }
        BaseEffect effect = getEffectByParameter(view, param);
        if (effect == null) {
            // create
            switch (param.type) {
                case 1:
                    effect = new AlphaEffect(view, 1);
                    break;
                case 2:
                    effect = new AlphaEffect(view, 2);
                    break;
                case 3:
                    effect = new ZoomEffect(view, 3);
                    break;
                case 4:
                    effect = new ZoomEffect(view, 4);
                    break;
                case 5:
                    RotationParameter rotationParam = (RotationParameter) param;
                    effect = new RotationEffect(view,
                            rotationParam.originalRotation,
                            rotationParam.rotation);
                    break;
                case 6:
                    effect = new FlickerEffect(view);
                    break;
                case 7:
                    int direction = ((WipeParameter) param).direction;
                    // Wipe directions 4 and 5 use the sector wipe. Every other direction uses the
                    // plain wipe.
                    if (direction == 4 || direction == 5) {
                        effect = new WipeSectorEffect(view, direction);
                    } else {
                        effect = new WipeEffect(view, direction);
                    }
                    break;
                case 9:
                    effect = new TypeEffect((TextView) view,
                            ((TypeWriterParameter) param).mode);
                    break;
                case 10:
                    UnderlineParameter underlineParam = (UnderlineParameter) param;
                    effect = new UnderlineEffect(
                            (TextView) view, underlineParam.start,
                            underlineParam.end);
                    break;
                case 11:
                    HighLightParameter highLightParameter = (HighLightParameter) param;
                    effect = new HighLightEffect((TextView) view,
                            highLightParameter.color,
                            highLightParameter.start,
                            highLightParameter.end);
                    break;
                case 12:
                    TextColorParameter textColorParam = (TextColorParameter) param;
                    effect = new TextColorEffect((TextView) view,
                            textColorParam.color,
                            textColorParam.start, textColorParam.end);
                    break;
                case 13:
                    TextAlphaParameter textAlphaParam = (TextAlphaParameter) param;
                    effect = new TextAlphaEffect(
                            (TextView) view, textAlphaParam.type,
                            textAlphaParam.start, textAlphaParam.end);
                    break;
                case 14:
                    MoveParameter moveParameter = (MoveParameter) param;
                    effect = new MoveEffect(
                            view, moveParameter.originalPoint,
                            moveParameter.points);
                    break;
                case 15:
                    TextBoldParameter textBoldParam = (TextBoldParameter) param;
                    effect = new TextBoldEffect((TextView) view,
                            ((Parameter) textBoldParam).type,
                            textBoldParam.start, textBoldParam.end);
                    break;
                case 16:
                    TextItalicParameter textItalicParam = (TextItalicParameter) param;
                    effect = new TextItalicEffect((TextView) view,
                            ((Parameter) textItalicParam).type,
                            textItalicParam.start, textItalicParam.end);
                    break;
                case 17:
                    TextStrikeThroughParameter textStrikeThroughParam = (TextStrikeThroughParameter) param;
                    effect = new TextStrikeThroughEffect((TextView) view,
                            ((Parameter) textStrikeThroughParam).type,
                            textStrikeThroughParam.start,
                            textStrikeThroughParam.end);
                    break;
                case 18:
                    TextBlankFillParameter textBlankFillParam = (TextBlankFillParameter) param;
                    effect = new TextBlankFillEffect((TextView) view,
                            textBlankFillParam.start, textBlankFillParam.end);
                    break;
                // An unknown type leaves effect null, so nothing is registered and no progress is
                // applied.
                default:
                    Log.d(TAG, "Effect type is invalidate!");
                    break;
            }
            if (effect != null) {
                Log.d(TAG,
                        "create effect type:"
                                + effect.getClass().getSimpleName());
                // Copies id, alpha baseline and interpolator onto the new effect so that later
                // lookups and setPercent calls see them. An existing effect keeps the values from
                // its creation.
                effect.id = param.id;
                effect.mOriginalAlpha = param.alpha;
                effect.interpolator = param.interpolator;
                list.add(effect);
            }
        }
        if (null != effect) {
            // Progress comes from currentTime and duration. A negative time gives 0. A time of 0
            // gives 0 unless duration is also 0, which gives 1.
            float percent = 1;
            if (param.currentTime >= 0
                    && (param.currentTime != 0 || param.currentTime == param.duration)) {
                // A zero duration, or a time within 100 of the duration, snaps to 1. For example,
                // 450 of 500 gives 1, and 200 of 1000 gives 0.2.
                if (param.duration == 0
                        || Math.abs(param.currentTime - param.duration) < 100) {
                    percent = 1;
                } else {
                    percent = (param.currentTime * 1.0f / param.duration);
                }
            } else {
                percent = 0;
            }
            effect.setPercent(percent);
        }
    }

}
