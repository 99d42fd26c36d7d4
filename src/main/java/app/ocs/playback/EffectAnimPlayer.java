/*
 * Drives one view's effect animations and effect sounds against the playback clock. Effects with a
 * non-negative trigger time follow the timeline. onTimeChanged either switches alpha directly for
 * version "3" items or, through showEffects, gives each effect's Parameter a position inside its
 * run, filters out conflicting ones and passes the batch to EffectManager. Effects with a negative
 * trigger time are started on demand by playEffects, which checks them against earlier shown
 * effects and hands the survivors to EffectAnimManager. Parameters are built once per effect id
 * and cached, and shownEffects and pendingEffects (keyed by milliseconds) record what was started
 * or displaced so that later seeks can undo or hold those effects.
 */
package app.ocs.playback;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import ocs.PlayerModel;
import app.ocs.page.MediaPlayerManager;
import app.ocs.page.PageStateManager;
import app.ocs.page.PlayerController;
import ocs.player.element.ElementView;
import ocs.player.element.TriggerableElement;

import com.quavivik.ocs.animation.manager.EffectAnimManager;
import com.quavivik.ocs.animation.parameter.HighLightParameter;
import com.quavivik.ocs.animation.parameter.MoveParameter;
import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.PopParameter;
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
import com.quavivik.ocs.animation.parameter.ZoomInParameter;
import com.quavivik.ocs.animation.parameter.ZoomOutParameter;
import com.quavivik.ocs.effect.EffectManager;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectAnimationCurveType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectTextTypeMode;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PointInfo;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSElementAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class EffectAnimPlayer {
    /**
     * Phase codes returned by getPhase: at or before the effect's start, inside its run, and at or
     * after the end of every repeat.
     */
    private static final int PHASE_BEFORE = 0;
    private static final int PHASE_DURING = 1;
    private static final int PHASE_AFTER = 2;
    /**
     * Window in updateAlphaByTime: an emphasis blink fires when an effect's start lies within this
     * many milliseconds ahead of the position.
     */
    private static final int STOP_SOUND_DELAY = 1000;
    /**
     * Width of the half-open window used by isInFirstSecond, and the tolerance playAudio allows
     * after a sound's full run before cancelling it.
     */
    private static final int SOUND_RANGE_MS = 1000;
    /**
     * Shared by the blink and by fadeIn and fadeOut as the length of one alpha pass.
     */
    private static final int BLINK_DURATION_MS = 300;
    /**
     * Extra passes after the first, so a blink runs five passes of 300 ms, 1500 ms in all.
     */
    private static final int BLINK_REPEAT_COUNT = 4;
    /**
     * The animated view; when a leaving state is recorded it is cast to TriggerableElement to look
     * up stored attributes.
     */
    public View view;
    /**
     * Every effect of this view; a negative trigger time marks an on-demand effect, any other
     * value a timeline effect.
     */
    public List<OCSEffectInfo> effects;
    /**
     * On-demand effects started by playEffects, keyed by the position in ms at start; insertion
     * order lets the backward scans meet the most recent entries first.
     */
    public Map<Long, List<OCSEffectInfo>> shownEffects;
    /**
     * Effects displaced by a conflicting effect, keyed by the ms at which the displacement
     * happened; showEffects holds these at their last frame through isPending.
     */
    public Map<Long, List<OCSEffectInfo>> pendingEffects;
    /**
     * Effect id to Parameter; toParameter returns the same object on every call, so setCurrentTime
     * changes made by one method are seen by all others until the cache is cleared.
     */
    public Map<String, Parameter> parameterCache;
    /**
     * Source of the alpha, rotation and x/y position copied into new parameters and move origins.
     */
    public EleLayoutAttributes layoutAttributes;
    /**
     * Created lazily by whichever sound path needs it first, and released and set to null by
     * reset.
     */
    public MediaPlayerManager soundPlayer;
    /**
     * Null until initLeavingTypes runs; then holds the distinct parameter types of this view's
     * effects when a leaving state is recorded, and showEffects leaves parameters of those types
     * out of the before and after states.
     */
    public List<Integer> leavingTypes;
    /**
     * Set by initLeavingTypes from the current page's flag; gates the stored-attribute paths in
     * applyInitialAlpha and filterByAlpha.
     */
    public boolean leavingRecorded = false;
    /**
     * Makes showEffects run applyInitialAlpha only once until reset clears it.
     */
    public boolean initialized = false;
    // what == 1: (re)play the effect sound for each repeat, what == 2: stop the effect sound
    public Handler handler = new Handler() {

        // Runs on the looper of the thread that built this player, since the handler is created
        // with no explicit Looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // msg.obj is always the Parameter posted by playEffects or a tryStart method; its id
            // serves both as the effect id and as the sound key.
            final Parameter parameter = (Parameter) msg.obj;
            String key = parameter.id;
            OCSEffectInfo effectInfo = findEffectById(key);
            switch (msg.what) {
                case 1:
                    int repeatCount = parameter.repeatCount;
                    // A reverse run has a forward and a backward half per repeat, so the limit
                    // grows to 2*repeatCount+1; with repeatCount 2 the counts run from 0 to 5, six
                    // messages, one for each half of the three runs.
                    if (parameter.isReverse) {
                        repeatCount = 2 * parameter.repeatCount + 1;
                    }
                    // arg2 counts how many times this chain has fired, starting at 0; arg1 is
                    // passed through unchanged.
                    int count = msg.arg2;
                    boolean isRepeat = effectInfo.getIsRepeatSound();
                    if (count <= repeatCount) {
                        if (soundPlayer == null) {
                            soundPlayer = new MediaPlayerManager();
                        }
                        // From the second message on, a repeating sound is released before it is
                        // replayed, so each repeat starts the clip again.
                        if (isRepeat && count > 0 && count <= repeatCount) {
                            soundPlayer.release(key);
                        }
                        // A non-repeating sound plays only on the first message; later messages
                        // only keep the timer chain alive until the count runs out.
                        if (isRepeat || count == 0) {
                            soundPlayer.play(key, effectInfo.getAudioUrl(), true);
                        }
                        count++;
                        // Re-posts itself one parameter duration later with the incremented count,
                        // which spaces the plays one repeat apart.
                        handler.sendMessageDelayed(handler.obtainMessage(1, msg.arg1, count, parameter), parameter.duration);
                    } else {
                        // Removes every queued what==1 message on this handler, not only this
                        // effect's chain.
                        handler.removeMessages(1);
                    }
                    break;
                case 2:
                    // Drops further queued stop messages, then releases the sound stored under the
                    // effect id.
                    handler.removeMessages(2);
                    stopSoundById(effectInfo.getEffId());
                    break;
            }
        }

    };

    /**
     * Parameter types on this list count as animatable. Two animatable effects on the same view
     * displace each other in removeConflicting, the tryStart methods and filterRunning. The list
     * includes types 1 and 2, which toParameter uses for fades, and 6, used for spark.
     */
    public final boolean isAnimatedType(Parameter p) {
        List<Integer> types = Arrays.asList(1, 2, 4, 3, 6, 9, 7, 18, 13, 11);
        return types.contains(p.type);
    }

    /**
     * True only when the effect targets a letter range; missing text info or an end letter of 0
     * means the effect applies to the whole view.
     */
    public final boolean hasTextRange(OCSEffectInfo e) {
        return (e.getTextInfo() != null) && (e.getTextInfo().getEndLetter() > 0);
    }

    public final boolean sameType(Parameter p1, Parameter p2) {
        return p1.type == p2.type;
    }

    /**
     * Always false until initLeavingTypes has created the list.
     */
    public final boolean isLeavingType(Parameter p) {
        return (leavingTypes != null) && leavingTypes.contains(p.type);
    }

    /**
     * Half-open window: 0 counts, 1000 does not.
     */
    public final boolean isInFirstSecond(double ms) {
        return (ms >= 0) && (ms < SOUND_RANGE_MS);
    }

    public final boolean areBothAnimatable(Parameter p1, Parameter p2) {
        return isAnimatedType(p1) && isAnimatedType(p2);
    }

    /**
     * Matches by effect id against every list in pendingEffects, whatever its key.
     */
    public final boolean isPending(OCSEffectInfo effect) {
        if (pendingEffects == null || pendingEffects.size() == 0) {
            return false;
        }
        for (Map.Entry<Long, List<OCSEffectInfo>> entry : pendingEffects.entrySet()) {
            List<OCSEffectInfo> pending = entry.getValue();
            for (int i = 0; i < pending.size(); i++) {
                if (pending.get(i).getEffId().equals(effect.getEffId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the view to the state at position 0. It stops sound chains, drops cached parameters
     * and sounds, shows on-demand text effects directly, resets both managers, replays timeline
     * text effects at time 0, and finally recomputes alpha.
     */
    public void reset() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        view.clearAnimation();
        if (leavingTypes != null) {
            leavingTypes.clear();
            leavingTypes = null;
        }
        initialized = false;
        // Clearing the cache makes toParameter rebuild each parameter from the current layout
        // attributes, starting with the calls in the loop below.
        parameterCache.clear();
        if (soundPlayer != null) {
            soundPlayer.releaseAll();
            soundPlayer = null;
        }

        if (effects == null || effects.size() <= 0) {
            return;
        }
        List<OCSEffectInfo> textAnims = new ArrayList();
        for (int i = 0; i < effects.size(); i++) {
            OCSEffectInfo effect = effects.get(i);
            if (hasTextRange(effect)) {
                if (effect.getTriggerTime() >= 0) {
                    textAnims.add(effect);
                } else {
                    EffectManager.getInstance().showEffect(view, toParameter(effect));
                }
            }
        }

        EffectManager.getInstance().reset(view);
        EffectAnimManager.getInstance().resetAnimation(view);
        if (textAnims.size() > 0) {
            // At time 0 every timeline text effect is in its before state, so this sets each one
            // to its initial frame; it also runs applyInitialAlpha and sets initialized again.
            showEffects(textAnims, 0);
        }
        // Cleared after showEffects so that no on-demand effect counts as shown, and the tryStart
        // scans start empty.
        shownEffects.clear();
        // Hidden alpha for on-demand entrance effects goes first; applyInitialAlpha can then only
        // hide further or leave the view as it is, never restore alpha.
        applyHiddenAlpha(effects);
        applyInitialAlpha(effects, 0);
    }

    /**
     * Takes the layout attributes from an ElementView when the view is one, otherwise builds them
     * from the plain view; the maps start empty.
     */
    public EffectAnimPlayer(View view, List<OCSEffectInfo> anims) {
        this.effects = anims;
        this.view = view;
        shownEffects = new LinkedHashMap<>();
        pendingEffects = new LinkedHashMap<>();

        if (view instanceof ElementView) {
            layoutAttributes = ((ElementView) view).getLayoutAttributes();
        } else {
            layoutAttributes = new EleLayoutAttributes(view);
        }
        parameterCache = new HashMap<>();
    }

    /**
     * With a recorded leaving state and stored attributes, restores the stored alpha unless a
     * shown effect is animatable, then returns. Otherwise it picks a reference timeline effect:
     * the first without a letter range, replaced by a later one with the same trigger time and
     * type 0. The view is hidden only if no timeline effect has started yet and the reference has
     * type 0. Example: page start 10 s and trigger 2 s give a start of 12000; at time 0 the view
     * is hidden, at 13000 it is left alone.
     */
    public final void applyInitialAlpha(List<OCSEffectInfo> effects, long time) {
        if (leavingRecorded) {
            PageInfo info = PlayerModel.getInstance().getCurrentPageInfo();
            if (info != null && PageStateManager.getInstance().getPageState(info.getPageId()) != null) {
                OCSElementAttributes attributes = PageStateManager.getInstance()
                        .getElementAttributes(info.getPageId(), ((TriggerableElement) view).getViewId());
                if (attributes != null) {
                    boolean setAlpha = false;
                    for (List<OCSEffectInfo> value : shownEffects.values()) {
                        for (int i = 0; i < value.size(); i++) {
                            if (isAnimatedType(toParameter(value.get(i)))) {
                                setAlpha = true;
                                break;
                            }
                        }
                        if (setAlpha) {
                            break;
                        }
                    }
                    // An animatable shown effect already drives alpha, so the stored value is
                    // applied only when none exists.
                    if (!setAlpha) {
                        view.setAlpha(attributes.alpha);
                    }
                    return;
                }
            }
        }
        boolean setAlpha = false;
        OCSEffectInfo effectInfo = null;
        for (int i = 0; i < effects.size(); i++) {
            OCSEffectInfo effect = effects.get(i);
            if (effect.getTriggerTime() >= 0) {
                boolean hasTextRange = (effect.getTextInfo() != null) && (effect.getTextInfo().getEndLetter() > 0);
                if (effectInfo == null && !hasTextRange) {
                    effectInfo = effect;
                }
                // A type 0 effect sharing the reference's trigger time takes over as the
                // reference, even if it has a letter range.
                if (effectInfo != null && effectInfo != effect && effectInfo.getTriggerTime() == effect.getTriggerTime() && effect.getType() == 0) {
                    effectInfo = effect;
                }
                double startMs = getStartMillis(effect);
                // Strictly greater: at exactly the start time the effect has not begun, so the
                // view may still be hidden.
                if (time > startMs) {
                    setAlpha = true;
                    break;
                }
            }
        }
        if (!setAlpha && effectInfo != null && effectInfo.getType() == 0) {
            view.setAlpha(0);
        }
    }

    /**
     * Looks only at on-demand effects; the first whole-view effect of type 0 hides the view so
     * that a later playEffects can bring it in.
     */
    public final void applyHiddenAlpha(List<OCSEffectInfo> effects) {
        boolean setAlpha = false;
        for (int i = 0; i < effects.size(); i++) {
            OCSEffectInfo effect = effects.get(i);
            if (effect.getTriggerTime() >= 0) {
                continue;
            }
            boolean hasTextRange = (effect.getTextInfo() != null) && (effect.getTextInfo().getEndLetter() > 0);
            if ((effect.getType() == 0) && !hasTextRange) {
                setAlpha = true;
                break;
            }
        }
        if (setAlpha) {
            view.setAlpha(0);
        }
    }

    public void pauseSound() {
        if (soundPlayer != null) {
            soundPlayer.pauseAll();
        }
    }

    /**
     * Keeps one effect's sound in step with the player position. relation is ms since the effect
     * start and offset is the position inside the current repeat. Example: start 5000, duration 2
     * s, repeatCount 1, so 4000 ms in total; at position 7300, relation is 2300 and offset 300, so
     * a repeating sound plays again while a non-repeating one stays quiet. Outside 0 to 4000+1000
     * ms, paused sounds are cleared.
     */
    public final void playAudio(OCSEffectInfo effect) {
        if (effect == null) {
            return;
        }
        String audioUrl = effect.getAudioUrl();
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        long currentTime = PlayerController.getInstance().getPosition();
        // A timeline effect with a positive trigger stays silent while the player position is not
        // yet above 0.
        if (effect.getTriggerTime() > 0 && currentTime <= 0) {
            return;
        }
        boolean isPlay = false;
        double start = getStartMillis(effect);
        double singleDuration = effect.getDuration() * 1000;
        int repeatCount = effect.getRepeatCount();
        double relation = currentTime - start;
        if ((relation < 0) || ((relation - (repeatCount + 1) * singleDuration) > SOUND_RANGE_MS)) {
            cancelAudio();
            return;
        }

        if (soundPlayer == null) {
            soundPlayer = new MediaPlayerManager();
        }
        // Set once the position has passed the start of the last repeat.
        if (repeatCount * singleDuration < relation) {
            isPlay = true;
        }
        // position inside the current repeat
        double offset = relation;
        // Inside the run, the offset wraps per repeat; after the run it stays equal to relation.
        if (repeatCount > 0) {
            if (relation < (repeatCount + 1) * singleDuration) {
                offset = relation % singleDuration;
            }
        }
        boolean repeatSound = effect.getIsRepeatSound();
        double delta = offset - singleDuration;
        // On-demand effects reach the play call at any offset, but timeline effects only in the
        // first second of a repeat.
        if ((effect.getTriggerTime() < 0) || isInFirstSecond(offset)) {
            // A repeating sound plays at the start of each repeat, a non-repeating one only in the
            // first second of the whole run.
            if (repeatSound || (!repeatSound && isInFirstSecond(relation))) {
                soundPlayer.play(effect.getEffId(), audioUrl, false);
            }
        } else if (isInFirstSecond(delta) && !isPlay) {
            soundPlayer.release(effect.getEffId());
        }
    }

    /**
     * Despite its name, this resumes the sounds that pauseSound paused; onTimeChanged calls it
     * after each showEffects pass on the non-version-3 path.
     */
    public void stopAudio() {
        if (soundPlayer != null) {
            soundPlayer.resumePaused();
        }
    }

    /**
     * The view tag is set on start and cleared on end, so a call made while a blink is running is
     * ignored rather than restarting it.
     */
    public final void playEmphasizeBlink() {
        Boolean isEffecting = (Boolean) view.getTag(R.id.ocs_emphasize_effect_anim);
        if (isEffecting != null && isEffecting) {
            return;
        }
        // Each pass animates alpha from 0 to 1, so the view ends fully visible.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0, 1});
        anim.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {
                view.setTag(R.id.ocs_emphasize_effect_anim, true);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                view.setTag(R.id.ocs_emphasize_effect_anim, false);
            }

            public void onAnimationCancel(Animator animation) {
            }

        });
        anim.setRepeatCount(BLINK_REPEAT_COUNT);
        anim.setDuration(BLINK_DURATION_MS);
        anim.start();
    }

    public final void fadeIn() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0F, 1.0F});
        anim.setDuration(BLINK_DURATION_MS);
        anim.start();
    }

    public final void fadeOut() {
        // Starts from 0.1 rather than the current alpha, so the view first jumps to 0.1 and then
        // fades to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.1F, 0.0F});
        anim.setDuration(BLINK_DURATION_MS);
        anim.start();
    }

    /**
     * Releases the sound stored under the given key; callers pass effect ids or audio URLs. An
     * empty key or a missing player does nothing.
     */
    public final void stopSoundById(String audioUrl) {
        if (!TextUtils.isEmpty(audioUrl) && soundPlayer != null) {
            soundPlayer.release(audioUrl);
        }
    }

    /**
     * After this, toParameter builds fresh parameters, but shownEffects and pendingEffects keep
     * their entries.
     */
    public void resetParameters() {
        parameterCache.clear();
        EffectManager.getInstance().reset(view);
    }

    /**
     * Despite the name, this drops entries recorded more than 50 ms after the given time, which a
     * seek backwards has undone. Example: at time 1000 a key of 1100 is removed and a key of 1040
     * is kept.
     */
    public final void removePendingBefore(long time) {
        Iterator<Map.Entry<Long, List<OCSEffectInfo>>> iterator = pendingEffects.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, List<OCSEffectInfo>> entry = iterator.next();
            long k = entry.getKey();
            if (time + 50 < k) {
                iterator.remove();
            }
        }
    }

    /**
     * Walks the accepted parameters in order. For each new one it looks back through those already
     * kept, latest first, and acts on the first that is of the same type or animatable with it. A
     * same-type earlier parameter is reset to -1. An animatable one is put at its final frame,
     * recorded as pending under the newer effect's start ms, and its sound stopped. The new
     * parameter is always kept.
     */
    public final List<Parameter> removeConflicting(List<Parameter> list, List<OCSEffectInfo> effects) {
        List<Parameter> afterConflicting = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            Parameter p1 = list.get(i);

            for (int j = afterConflicting.size() - 1; j >= 0; --j) {
                Parameter p2 = afterConflicting.get(j);
                if (sameType(p1, p2)) {
                    p2.setCurrentTime(-1);
                    break;
                }

                if (areBothAnimatable(p1, p2)) {
                    p2.setCurrentTime(p2.duration);

                    // e1 is the displaced earlier effect and e2 the new one, whose start gives the
                    // pending key, truncated to whole ms.
                    OCSEffectInfo e1 = findEffectForParameter(effects, p2);
                    OCSEffectInfo e2 = findEffectForParameter(effects, p1);
                    if (e1 != null) {
                        double start = getStartMillis(e2);
                        List<OCSEffectInfo> list2 = pendingEffects.get((long) start);
                        if (list2 == null) {
                            list2 = new ArrayList();
                        }
                        list2.add(e1);
                        pendingEffects.put((long) start, list2);
                    }
                    stopSoundById(p2.id);
                    break;
                }
            }

            afterConflicting.add(p1);
        }

        return afterConflicting;
    }

    /**
     * On-demand effects whose start key lies more than 50 ms after the position are reset in
     * EffectAnimManager and forgotten, so seeking back before them undoes them.
     */
    public final void resetExpiredShown(long time) {
        Iterator<Map.Entry<Long, List<OCSEffectInfo>>> iter = shownEffects.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, List<OCSEffectInfo>> entry = iter.next();
            long k = entry.getKey();
            if (time + 50 < k) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    Parameter p = toParameter(entry.getValue().get(i));
                    EffectAnimManager.getInstance().resetAnimation(view, p);
                }
                iter.remove();
            }
        }
    }

    /**
     * Decides whether an on-demand text effect may start. The first pass scans shown effects from
     * the newest. At the first same-type hit, a finished one allows a restart only for types 6, 5
     * or 14, and an unfinished one is cancelled and its sound stopped. At the first animatable
     * hit, that effect is ended. The second pass refuses types other than 6, 5 and 14 when a
     * same-type timeline text effect has already finished at the given time.
     */
    public final Parameter tryStartParameter(Parameter p1, long time) {
        boolean canStart = true;
        List<Map.Entry<Long, List<OCSEffectInfo>>> entries = new ArrayList<>(shownEffects.entrySet());
        // Iterates a copy from its end, so the entries that were inserted last are checked first.
        ListIterator<Map.Entry<Long, List<OCSEffectInfo>>> iterator = entries.listIterator(shownEffects.size());
        while (iterator.hasPrevious()) {
            Map.Entry<Long, List<OCSEffectInfo>> entry = iterator.previous();
            boolean breakSign = false;
            for (int i = entry.getValue().size() - 1; i > -1; --i) {
                Parameter p2 = toParameter(entry.getValue().get(i));
                if (sameType(p1, p2)) {
                    if (EffectAnimManager.getInstance().isEnd(view, p2)) {
                        int type = p1.type;
                        // For a TextAlphaParameter the type is read through the subclass
                        // reference.
                        if (p1 instanceof TextAlphaParameter) {
                            type = ((TextAlphaParameter) p1).type;
                        }
                        canStart = (type == 6 || type == 5 || type == 14);
                    } else {
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(2, p2));
                        }
                        EffectAnimManager.getInstance().cancel(view, p2);
                    }
                    breakSign = true;
                    break;
                }
                if (areBothAnimatable(p1, p2)) {
                    if (!EffectAnimManager.getInstance().isEnd(view, p2)) {
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(2, p2));
                        }
                        EffectAnimManager.getInstance().end(view, p2);
                    }
                    breakSign = true;
                    break;
                }
            }
            if (breakSign) {
                break;
            }
        }
        for (int i = effects.size() - 1; i >= 0; --i) {
            OCSEffectInfo e = effects.get(i);
            if (e.getTriggerTime() >= 0 && hasTextRange(e)) {
                int phase = getPhase(e, time);
                Parameter p2 = toParameter(e);

                if (phase == PHASE_AFTER && sameType(p1, p2)) {
                    int type = p1.type;
                    if (p1 instanceof TextAlphaParameter) {
                        type = ((TextAlphaParameter) p1).type;
                    }
                    if (!(type == 6 || type == 5 || type == 14)) {
                        canStart = false;
                    }
                }
            }
        }
        return canStart ? p1 : null;
    }

    /**
     * Applies only when a leaving state is recorded and stored attributes exist for this element;
     * otherwise the list is returned unchanged. Animatable parameters that would not change the
     * stored alpha are dropped: actionType 0 while the stored alpha is above 0, or actionType 1
     * while it is 0. Example: stored alpha 1 and a fade with actionType 0 is dropped.
     */
    public final List<Parameter> filterByAlpha(List<Parameter> list) {
        PageInfo info = PlayerModel.getInstance().getCurrentPageInfo();
        if (!leavingRecorded || (info == null)) {
            return list;
        }
        if (PageStateManager.getInstance().getPageState(info.getPageId()) == null) {
            return list;
        }
        List<Parameter> result = new ArrayList();
        OCSElementAttributes attr = PageStateManager.getInstance()
                .getElementAttributes(info.getPageId(), ((TriggerableElement) view).getViewId());
        // With no stored attributes for this element there is nothing to filter against.
        if (attr != null) {
            float alpha = attr.alpha;
            for (int i = 0; i < list.size(); i++) {
                Parameter p = list.get(i);
                if ((leavingTypes != null) && leavingTypes.contains(p.type)) {
                    // indexOf followed by remove with an int index removes one occurrence of the
                    // type; remove(p.type) alone would treat the type as an index.
                    leavingTypes.remove(leavingTypes.indexOf(p.type));
                }
                if (isAnimatedType(p) && (((alpha > 0) && (p.actionType == 0)) ||
                        ((alpha == 0) && (p.actionType == 1)))) {
                    continue;
                }
                result.add(p);
            }
        } else {
            return list;
        }
        return result;
    }

    /**
     * Puts every shown on-demand effect at its final frame again; a move gets its origin from the
     * current layout attributes. Because cached parameters are changed in place, later callers see
     * currentTime equal to duration.
     */
    public void refreshAnimations() {
        if (shownEffects.size() <= 0) return;
        Set<Long> keys = shownEffects.keySet();
        for (long key : keys) {
            List<OCSEffectInfo> infos = shownEffects.get(key);
            for (OCSEffectInfo e : infos) {
                Parameter p = toParameter(e);
                p.currentTime = p.duration;
                if (p instanceof MoveParameter) {
                    ((MoveParameter) p).originalPoint = getLayoutPoint();
                }
                EffectAnimManager.getInstance().updateAnimation(view, p);
            }
        }
    }

    /**
     * Like tryStartParameter but for whole-view on-demand effects: a finished same-type effect
     * also allows a restart for types 19 and 11, the sound stop goes out on both branches, and no
     * timeline pass follows. It then refuses when the view already shows the target state. &&
     * binds tighter than ||, so alpha 0 with actionType 1 refuses even when canStart is already
     * false.
     */
    public final Parameter tryStartFadeParameter(Parameter p1) {
        boolean canStart = true;
        List<Map.Entry<Long, List<OCSEffectInfo>>> entries = new ArrayList<>(shownEffects.entrySet());
        ListIterator<Map.Entry<Long, List<OCSEffectInfo>>> iterator = entries.listIterator(shownEffects.size());
        while (iterator.hasPrevious()) {
            Map.Entry<Long, List<OCSEffectInfo>> entry = iterator.previous();
            boolean breakSign = false;
            for (int i = entry.getValue().size() - 1; i > -1; --i) {
                Parameter p2 = toParameter(entry.getValue().get(i));
                if (sameType(p1, p2)) {
                    if (EffectAnimManager.getInstance().isEnd(view, p2)) {
                        int type = p1.type;
                        canStart = (type == 6 ||
                                type == 5 ||
                                type == 14 ||
                                type == 19 ||
                                type == 11);
                    } else {
                        EffectAnimManager.getInstance().cancel(view, p2);
                    }
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(2, p2));
                    }
                    breakSign = true;
                    break;
                } else if (areBothAnimatable(p1, p2)) {
                    if (!EffectAnimManager.getInstance().isEnd(view, p2)) {
                        EffectAnimManager.getInstance().end(view, p2);
                    }
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(2, p2));
                    }
                    breakSign = true;
                    break;
                }
            }
            if (breakSign) {
                break;
            }
        }
        if (canStart && view.getAlpha() == p1.alpha && p1.actionType == 0 ||
                view.getAlpha() == 0 && p1.actionType == 1) {
            canStart = false;
        }
        return canStart ? p1 : null;
    }

    /**
     * Refuses to reset a timeline effect to its before state when any shown on-demand effect keyed
     * at or before its start is animatable with it. The label marks the outer while, so the break
     * leaves both loops. Example: shown key 3000, effect start 5000, both animatable, result null.
     */
    public final Parameter tryStartNonBlocking(Parameter p, double start) {
        boolean canStart = true;
        List<Map.Entry<Long, List<OCSEffectInfo>>> entries = new ArrayList<>(shownEffects.entrySet());
        ListIterator<Map.Entry<Long, List<OCSEffectInfo>>> iterator = entries.listIterator(shownEffects.size());
        innerloop:
        while (iterator.hasPrevious()) {
            Map.Entry<Long, List<OCSEffectInfo>> entry = iterator.previous();
            if (entry.getKey() <= start) {
                for (int i = entry.getValue().size() - 1; i > -1; --i) {
                    Parameter p2 = toParameter(entry.getValue().get(i));
                    if (areBothAnimatable(p, p2)) {
                        canStart = false;
                        break innerloop;
                    }
                }
            }
        }
        return canStart ? p : null;
    }

    /**
     * For each candidate, checks the shown on-demand effects whose first run (one duration,
     * repeats ignored) strictly contains the time. A running same-type effect is cancelled, a
     * running animatable one is ended, and in both cases its sound is stopped. Candidates whose
     * alpha target the view already shows are then dropped. Example: key 2000 and duration 1.5 s
     * give a window from 2000 to 3500, both ends excluded.
     */
    public final List<Parameter> filterRunning(List<Parameter> list, long time) {
        if ((shownEffects == null) || (shownEffects.size() == 0)) {
            return list;
        }
        List<Parameter> result = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            Parameter p1 = list.get(i);
            for (Map.Entry<Long, List<OCSEffectInfo>> entry : shownEffects.entrySet()) {
                for (int j = 0; j < entry.getValue().size(); ++j) {
                    OCSEffectInfo effect = entry.getValue().get(j);
                    double firstRunEnd = effect.getDuration() * 1000 + entry.getKey();
                    if (time < firstRunEnd && time > entry.getKey()) {
                        Parameter p2 = toParameter(effect);
                        if (sameType(p1, p2)) {
                            if (EffectAnimManager.getInstance().isRunning(view, p2)) {
                                stopSoundById(p2.id);
                                EffectAnimManager.getInstance().cancel(view, p2);
                            }
                        } else if (
                                areBothAnimatable(p1, p2) &&
                                        EffectAnimManager.getInstance().isRunning(view, p2)) {
                            stopSoundById(p2.id);
                            EffectAnimManager.getInstance().end(view, p2);
                        }
                    }
                }
            }

            if ((view.getAlpha() == p1.alpha && p1.actionType == 0) ||
                    (view.getAlpha() == 0 && p1.actionType == 1)) {
                continue;
            } else {
                result.add(p1);
            }
        }

        return result;
    }

    /**
     * Builds or reuses the cached parameter for each effect and cancels them together in
     * EffectAnimManager.
     */
    public void cancelAnimations(List<OCSEffectInfo> effects) {
        if ((effects == null) || (effects.size() == 0)) {
            return;
        }
        List<Parameter> parameters = new ArrayList<>();
        for (int i = 0; i < effects.size(); i++) {
            OCSEffectInfo e = effects.get(i);
            parameters.add(toParameter(e));
        }
        EffectAnimManager.getInstance().cancel(view, parameters);
    }

    /**
     * Clears paused players, so a later stopAudio has nothing to resume.
     */
    public void cancelAudio() {
        if (soundPlayer != null) {
            soundPlayer.clearPausedPlayers();
        }
    }

    /**
     * For every started parameter, each timeline effect in its run at this time that is animatable
     * with it or of the same type is recorded under time, so showEffects then holds it at its
     * final frame. One effect can be added once for each parameter it matches.
     */
    public final void queuePending(List<Parameter> list, long time) {
        for (int i = 0; i < list.size(); i++) {
            Parameter p1 = list.get(i);
            for (int j = 0; j < effects.size(); j++) {
                OCSEffectInfo effect = effects.get(j);
                if (effect.getTriggerTime() >= 0) {
                    int phase = getPhase(effect, time);
                    if (phase == PHASE_DURING) {
                        Parameter p2 = toParameter(effect);
                        if (areBothAnimatable(p2, p1) || sameType(p2, p1)) {
                            List<OCSEffectInfo> list2 = pendingEffects.get(time);
                            if (list2 == null) {
                                list2 = new ArrayList();
                            }
                            list2.add(effect);
                            pendingEffects.put(time, list2);
                        }
                    }
                }
            }
        }
    }

    public void endRunning() {
        EffectManager.getInstance().endRunning(view);
        EffectAnimManager.getInstance().endRunning(view);
    }

    /**
     * Builds the leaving types on the first tick after construction or reset; version "3" items
     * take the alpha-only path instead of full effect rendering.
     */
    public void onTimeChanged(long time) {
        if (leavingTypes == null) {
            initLeavingTypes();
        }
        if ("3".equals(PlayerModel.getInstance().getCurrentItem().mVersion)) {
            updateAlphaByTime(time);
        } else {
            showEffects(effects, time);
            stopAudio();
        }
    }

    /**
     * Sets every timeline effect of the list to its frame for the given position and shows the
     * batch. Entries that a seek backwards has undone are dropped first. Each effect is then put
     * in its after, during or before state. Effects in their run get an in-run position and pass
     * through the conflict, running and alpha filters. The last effect in the batch that has audio
     * gets its sound synced.
     */
    public void showEffects(List<OCSEffectInfo> effects, long time) {
        if ((effects == null) || (effects.size() == 0)) {
            return;
        }

        // A page index past the page count means there is nothing to show.
        int currentPage = PlayerModel.getInstance().getCurrentPage();
        if (currentPage >= PlayerModel.getInstance().getPageCount()) {
            return;
        }

        removePendingBefore(time);
        resetExpiredShown(time);
        if (!initialized) {
            applyInitialAlpha(effects, time);
            initialized = true;
        }

        List<OCSEffectInfo> effectsAccepted = new ArrayList<>();
        List<Parameter> result = new ArrayList<>();
        List<Parameter> playFromStart = new ArrayList<>();
        for (int i = 0; i < effects.size(); ++i) {
            OCSEffectInfo e = effects.get(i);
            if (e.getTriggerTime() < 0) {
                continue;
            }
            Parameter p = toParameter(e);
            if (p == null) {
                continue;
            }
            int repeatTimes = e.getRepeatCount() + 1;
            boolean isReverse = e.getIsReverse();
            double holdTime = e.getHoldTime() * 1000;
            // A negative hold time means the effect holds forever, capped at Integer.MAX_VALUE ms.
            holdTime = holdTime < 0 ? Integer.MAX_VALUE : holdTime;
            double start = getStartMillis(e);
            // Example: duration 2000 ms, repeatCount 1 and reverse give 2*2000*2 = 8000 ms; with
            // start 10000, endAll is 18000. end is measured from start and adds the hold time.
            double durationMin = isReverse ? 2 * p.duration * repeatTimes : p.duration * repeatTimes;
            double end = holdTime + durationMin;
            double endAll = isReverse ? 2 * p.duration * repeatTimes + start : p.duration * repeatTimes + start;
            double diff = time - start;
            if (time >= endAll) {
                // After the run, a reverse effect or one past its hold time goes back to -1;
                // otherwise it stays at its final frame. Example: duration 2000, repeatCount 0,
                // hold 3000, so end is 5000; 4000 ms after start it shows the final frame, 6000 ms
                // after start it is reset.
                p.setCurrentTime(diff >= end || isReverse ? -1 : p.duration);
                if (!isLeavingType(p)) {
                    result.add(p);
                }
                stopSoundById(e.getAudioUrl());
            } else if ((time > start) && (time < endAll)) {
                // An effect displaced by a later one stays at its final frame instead of being
                // placed inside its run.
                if (!isPending(e)) {
                    effectsAccepted.add(e);
                } else {
                    if (!isLeavingType(p)) {
                        p.setCurrentTime(p.duration);
                        result.add(p);
                    }
                }
            } else if (time <= start) {
                if (!isLeavingType(p)) {
                    p.setCurrentTime(-1);
                    Parameter pp = tryStartNonBlocking(p, start);
                    if (pp != null) {
                        // Inserting at the front reverses the order of the before-state
                        // parameters.
                        playFromStart.add(0, pp);
                    }
                }
                stopSoundById(e.getAudioUrl());
            }
        }

        if (playFromStart.size() > 0) {
            result.addAll(playFromStart);
        }

        if (effectsAccepted.size() > 0) {
            List<Parameter> parameters = new ArrayList<>();
            for (int i = 0; i < effectsAccepted.size(); ++i) {
                OCSEffectInfo e = effectsAccepted.get(i);
                Parameter p = toParameter(e);

                int repeatTimes = e.getRepeatCount() + 1;
                boolean isReverse = e.getIsReverse();
                double holdTime = e.getHoldTime() * 1000;
                holdTime = holdTime < 0 ? Integer.MAX_VALUE : holdTime;
                // Total time including hold; duration is at least 1 ms, which keeps the divisions
                // below defined.
                double duration = p.duration * (isReverse ? 2 : 1) * repeatTimes + holdTime;

                if (p == null) {
                    continue;
                }
                double during = time - getStartMillis(e);
                if (during >= duration) {
                    p.setCurrentTime(-1);
                } else {
                    if (!isReverse) {
                        // Position inside the current repeat. Example: duration 2000 and 4500 ms
                        // into the run give 500.
                        long remainTime = (long) during % p.duration;
                        p.setCurrentTime(remainTime);
                    } else {
                        // Odd-numbered halves play backwards. Example: duration 2000 and 2500 ms
                        // into the run give half 1 and remainder 500, so the frame is at 1500.
                        long tag = ((int) during / p.duration) % 2;
                        long remainTime = (long) during % p.duration;
                        if (tag != 0) {
                            p.setCurrentTime(p.duration - remainTime);
                        } else {
                            p.setCurrentTime(remainTime);
                        }
                    }
                }
                parameters.add(p);
            }
            // Conflicts between accepted effects are settled first, then running on-demand effects
            // are cut, then alpha no-ops are dropped for the stored leaving state.
            result.addAll(filterByAlpha(filterRunning(removeConflicting(parameters, effectsAccepted), time)));
        }

        if (result.size() > 0) {
            // Only one sound is synced per pass: the last parameter in the batch whose effect has
            // an audio URL.
            for (int i = result.size() - 1; i >= 0; i--) {
                OCSEffectInfo effect = findEffectByEffId(result.get(i).id);
                if ((effect != null) && !TextUtils.isEmpty(effect.getAudioUrl())) {
                    playAudio(effect);
                    break;
                }
            }

            EffectManager.getInstance().showEffect(view, result);
        }
    }

    /**
     * Alpha-only playback: a whole-view type 0 or type 1 effect that has started sets alpha to 1
     * or 0, and later ones in the list override earlier ones. If the first effect has type 0 and
     * has not started yet, the view is hidden. A type 2 effect blinks when its start is 0 to 999
     * ms ahead. Effect value 2 or 4 makes the change fade instead of snap.
     */
    public final void updateAlphaByTime(long time) {
        float alpha = view.getAlpha();

        int currentPage = PlayerModel.getInstance().getCurrentPage();
        if (currentPage >= PlayerModel.getInstance().getPageCount()) {
            return;
        }

        boolean isLoopEffect = false;
        for (int i = 0; i < effects.size(); i++) {
            OCSEffectInfo info = effects.get(i);
            // Holds the effect's start time in ms, not a duration.
            double singleDuration = getStartMillis(info);
            switch (info.getType()) {
                case 0:
                case 1:
                    if ((info.getEffectValue() == 2) ||
                            (info.getEffectValue() == 4)) {
                        isLoopEffect = true;
                    }
                    if (time >= singleDuration) {
                        alpha = info.getType() == 0 ? 1 : 0;
                    } else {
                        if ((i == 0) && (info.getType() == 0)) {
                            alpha = 0;
                        }
                    }
                    break;
                case 2:
                    int delta = (int) (singleDuration - time);
                    if ((delta < STOP_SOUND_DELAY) && (delta >= 0)) {
                        playEmphasizeBlink();
                    }
                    break;
                default:
                    break;
            }
        }
        // Acts only when the view sits at the opposite extreme of the target; at a partial alpha
        // such as 0.5, nothing changes.
        if (((alpha == 1) && (view.getAlpha() != 0))
                || ((alpha == 0) && (view.getAlpha() != 1))) {
            return;
        }
        if (isLoopEffect) {
            if (view.getAlpha() > alpha) {
                fadeOut();
            } else {
                fadeIn();
            }
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Starts on-demand effects at the current player position. Each one passes the fade or text
     * start check and, if it may start, is recorded in shownEffects, with its sound chain
     * scheduled. Conflicting timeline effects are then queued as pending and the batch is
     * animated.
     */
    public void playEffects(List<OCSEffectInfo> effects) {
        if ((effects == null) || (effects.size() == 0)) {
            return;
        }
        long time = PlayerController.getInstance().getPosition();
        List<Parameter> result = new ArrayList<>();
        for (int i = 0; i < effects.size(); ++i) {
            OCSEffectInfo effect = effects.get(i);
            if (effect.getTriggerTime() >= 0) {
                // Reaching an effect with a non-negative trigger time returns at once, without
                // showing anything collected so far.
                return;
            }
            // The effect's own current time replaces the position, and it also becomes the
            // shownEffects key for this effect and the ones after it.
            if (effect.getCurrentTime() >= 0) {
                time = effect.getCurrentTime();
            }

            Parameter Parameter = toParameter(effect);
            Log.i("nyy", effect.toString());
            if (Parameter == null) {
                continue;
            }
            // On-demand effects always start from their first frame.
            Parameter.setCurrentTime(-1);
            Parameter p = null;
            if (!hasTextRange(effect)) {
                p = tryStartFadeParameter(Parameter);
            } else {
                p = tryStartParameter(Parameter, time);
            }
            if (p != null) {
                result.add(p);
                List<OCSEffectInfo> list = shownEffects.get(time);
                if (list != null) {
                    // Removing and re-adding moves the effect to the end, so the backward scans
                    // treat it as the newest.
                    list.remove(effect);
                    list.add(effect);
                } else {
                    list = new ArrayList();
                    list.add(effect);
                    shownEffects.put(time, list);
                }
                if (!TextUtils.isEmpty(effect.getAudioUrl()) && handler != null) {
                    // Begins the sound chain with count 0 after the parameter's start delay.
                    handler.sendMessageDelayed(handler.obtainMessage(1, 0, 0, p), p.startDelay);
                }
            }
        }
        queuePending(result, time);
        if (result.size() > 0) {
            EffectAnimManager.getInstance().showAnimation(view, result);
        }
    }

    /**
     * Builds the Parameter for an effect from its action, its type (0, 1 or 2) and its direction,
     * then caches it by effect id. Seconds become ms with a floor of 1, so 0.25 s becomes 250 and
     * 0 becomes 1. Unsupported combinations return null and are not cached, so they are checked
     * again on each call.
     */
    public final Parameter toParameter(OCSEffectInfo e) {
        String key = e.getEffId();
        if (parameterCache.containsKey(key)) {
            return parameterCache.get(key);
        }

        int action = e.getType();
        EffectActionType effectType = e.getAction();
        EffectDirectionType direction = e.getDirection();
        long duration = (long) (e.getDuration() * 1000);
        duration = duration <= 0 ? 1 : duration;
        Parameter p = null;
        boolean hasTextRange = (e.getTextInfo() != null) && (e.getTextInfo().getEndLetter() > 0);
        // Fade: types 0 and 2 map to parameter type 1 and type 1 to parameter type 2; with a
        // letter range a TextAlphaParameter over that range is built.
        if (effectType == EffectActionType.FADE) {
            if (hasTextRange) {
                if (action == 0) {
                    p = new TextAlphaParameter(1, duration, e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
                } else if (action == 1) {
                    p = new TextAlphaParameter(2, duration, e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
                } else if (action == 2) {
                    p = new TextAlphaParameter(1, duration, e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
                }
            } else {
                if (action == 0) {
                    p = new Parameter(1, duration);
                } else if (action == 1) {
                    p = new Parameter(2, duration);
                } else if (action == 2) {
                    p = new Parameter(1, duration);
                }
            }
        } else if (effectType == EffectActionType.SPARK) {
            if (hasTextRange) {
                p = new TextAlphaParameter(6, duration, e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
            } else {
                p = new Parameter(6, duration);
            }
        } else if (effectType == EffectActionType.WIPE) {
            // A missing direction, or one not listed, gives 0, the same code as LEFT.
            int directon = 0;
            if (direction != null) {
                if (direction == EffectDirectionType.ANTICLOCKWISE) {
                    directon = 5;
                } else if (direction == EffectDirectionType.CLOCKWISE) {
                    directon = 4;
                } else if (direction == EffectDirectionType.DOWN) {
                    directon = 3;
                } else if (direction == EffectDirectionType.LEFT) {
                    directon = 0;
                } else if (direction == EffectDirectionType.RIGHT) {
                    directon = 1;
                } else if (direction == EffectDirectionType.UP) {
                    directon = 2;
                }
            }
            p = new WipeParameter(duration, directon);
        } else if (effectType == EffectActionType.ZOOM) {
            // Zoom supports only types 0 and 1.
            if (action == 0) {
                p = new ZoomInParameter(duration);
            } else if (action == 1) {
                p = new ZoomOutParameter(duration);
            }
        } else if (effectType == EffectActionType.POP) {
            p = new PopParameter(duration);
        } else if (effectType == EffectActionType.ROTATION) {
            // An anticlockwise direction negates the angle; the rotation starts from the layout
            // rotation.
            int flag = 1;
            if (EffectDirectionType.ANTICLOCKWISE == direction) {
                flag = -1;
            }
            p = new RotationParameter(duration, layoutAttributes.rotation, flag * (float) e.getRotation());
        } else if (effectType == EffectActionType.TEXT_TYPE) {
            int mode = 0;
            // This branch and the text branches after it read text info without a check, so those
            // effects need it present.
            if (e.getTextInfo().getMode() == EffectTextTypeMode.BY_WORD) {
                mode = 1;
            }
            p = new TypeWriterParameter(duration, mode);
        } else if (effectType == EffectActionType.TEXT_UNDERLINE) {
            p = new UnderlineParameter(duration, e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
        } else if (effectType == EffectActionType.TEXT_HIGHLIGHT) {
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            p = new HighLightParameter(duration, Color.parseColor(e.getTextInfo().getBackgroundColor()), e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
        } else if (effectType == EffectActionType.TEXT_COLOR) {
            p = new TextColorParameter(duration, Color.parseColor(e.getTextInfo().getChangedColor()), e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
        } else if (effectType == EffectActionType.MOVE) {
            // Path points are mapped to screen coordinates; the current layout position is the
            // start point.
            List<PointInfo> infos = e.getMove().getPoints();
            List<PointF> pointFs = new ArrayList<>(infos.size());
            for (int i = 0; i < infos.size(); i++) {
                PointInfo info = infos.get(i);
                PointF pointF = new PointF(ScreenUtils2.getInstance().toScreenX(info.getX()), ScreenUtils2.getInstance().toScreenY(info.getY()));
                pointFs.add(pointF);
            }
            PointF point = getLayoutPoint();
            p = new MoveParameter(duration, point, pointFs);
            p.interpolator = 3;
        } else if (effectType == EffectActionType.TEXT_BOLD) {
            // The text style parameters are built with a duration of 0.
            p = new TextBoldParameter(0, e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
        } else if (effectType == EffectActionType.TEXT_ITALIC) {
            p = new TextItalicParameter(0, e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
        } else if (effectType == EffectActionType.TEXT_STRIKEOUT) {
            p = new TextStrikeThroughParameter(0, e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
        } else if (effectType == EffectActionType.TEXT_FILL) {
            p = new TextBlankFillParameter(0, e.getTextInfo().getStartLetter(), e.getTextInfo().getEndLetter());
        }
        if (p != null) {
            p.actionType = e.getType();
            p.id = key;
            // The layout alpha becomes the target that tryStartFadeParameter and filterRunning
            // compare with the view's alpha.
            p.alpha = layoutAttributes.alpha;
            p.repeatCount = e.getRepeatCount();
            p.isReverse = e.getIsReverse();
            p.startDelay = e.getStartDelay();
            int curveId = toCurveId(e.getAnimationCurve());
            p.interpolator = curveId;
            parameterCache.put(key, p);
        }
        return p;
    }

    public final OCSEffectInfo findEffectByEffId(String effId) {
        OCSEffectInfo effectInfo = null;
        for (int i = 0; i < effects.size(); i++) {
            effectInfo = effects.get(i);
            if (effId.equals(effectInfo.getEffId())) {
                break;
            }
        }
        return effectInfo;
    }

    /**
     * Returns null for null arguments or when no effect in the given list has the parameter's id.
     */
    public final OCSEffectInfo findEffectForParameter(List<OCSEffectInfo> effects, Parameter parameter) {
        if ((effects == null) || (parameter == null)) {
            return null;
        }
        for (int i = 0; i < effects.size(); i++) {
            OCSEffectInfo e = effects.get(i);
            if (parameter.id.equals(e.getEffId())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Searches only this view's effects and returns null when no effect has the id.
     */
    public final OCSEffectInfo findEffectById(String key) {
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getEffId().equals(key)) {
                return effects.get(i);
            }
        }
        return null;
    }

    /**
     * Uses the same boundaries as showEffects without hold time, and -1 when no parameter can be
     * built. Example: start 10000, duration 2000, repeatCount 0: time 10000 is before, 11000
     * during, 12000 after.
     */
    public final int getPhase(OCSEffectInfo info, long time) {
        int phase = -1;
        Parameter p = toParameter(info);
        if (p == null) {
            return -1;
        }
        int repeatTimes = info.getRepeatCount() + 1;
        boolean isReverse = info.getIsReverse();
        double start = getStartMillis(info);
        double end = isReverse ? start + 2 * p.duration * repeatTimes : start + p.duration * repeatTimes;
        if (time >= end) {
            phase = PHASE_AFTER;
        } else if ((time > start) && (time < end)) {
            phase = PHASE_DURING;
        } else if (time <= start) {
            phase = PHASE_BEFORE;
        }
        return phase;
    }

    /**
     * A null or unlisted curve gives 0.
     */
    public final int toCurveId(EffectAnimationCurveType curve) {
        int id = 0;
        if (curve == EffectAnimationCurveType.EASEIN) {
            id = 1;
        } else if (curve == EffectAnimationCurveType.EASEOUT) {
            id = 2;
        } else if (curve == EffectAnimationCurveType.EASEINOUT) {
            id = 3;
        }
        return id;
    }

    /**
     * Converts the layout position to screen coordinates through ScreenUtils2.
     */
    public PointF getLayoutPoint() {
        float x = ScreenUtils2.getInstance().toScreenX(layoutAttributes.x);
        float y = ScreenUtils2.getInstance().toScreenY(layoutAttributes.y);
        return new PointF(x, y);
    }

    /**
     * Page start plus trigger time, in seconds, converted to ms. Example: 12.5 and 3 give 15500.
     * It is -1 without page info, and negative triggers give times before the page start.
     */
    public final double getStartMillis(OCSEffectInfo info) {
        int currentPage = PlayerModel.getInstance().getCurrentPage();
        PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(currentPage);
        if (pageInfo != null) {
            return (pageInfo.getStartTime() + info.getTriggerTime()) * 1000;
        }
        return -1;
    }

    /**
     * Always leaves a non-null list, even when no leaving state is recorded, so onTimeChanged
     * calls this again only after reset has set it to null. When a state is stored, it collects
     * each distinct parameter type once.
     */
    public final void initLeavingTypes() {
        leavingTypes = new ArrayList();
        PageInfo info = PlayerModel.getInstance().getCurrentPageInfo();
        leavingRecorded = info != null && info.getRecordLeavingStateEnabled();
        if (!leavingRecorded) {
            return;
        }
        if (PageStateManager.getInstance().getPageState(info.getPageId()) == null) {
            return;
        }
        if (effects == null) {
            return;
        }
        for (int i = 0; i < effects.size(); i++) {
            Parameter p = toParameter(effects.get(i));
            if (p != null && !leavingTypes.contains(p.type)) {
                leavingTypes.add(p.type);
            }
        }
    }

}
