/*
 * Acts as both the drop target and the layout for one drag-and-drop question. It takes a drag that
 * starts on a candidate element. On drop, accepts applies the controller's rules and the
 * exercise's rebound settings; a refused element plays the rebound sound and stays where it was.
 * An accepted element is moved under this layout and gets this layout as its touch listener so it
 * can be dragged again. This zone and the zone the element left are then laid out again. The
 * question info from the controller gives the right answers, alignment, padding and spacing, and
 * all sizes pass through ScreenUtils2's scaler.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.DragdropExerciseInfo;
import com.quavivik.ocs.player.djinni.DragdropExerciseQuestionInfo;
import com.quavivik.ocs.player.djinni.DragdropInputAlignment;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.ocs.playback.DragUtils;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;
import app.player.listener.QuestionListener;
import app.player.listener.TriggerListener;
import e.i.t.j.f.dragdrop.DragdropController;
import ocs.PlayerModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The drop zone of one drag-and-drop question, laid over the element that accepts the drops. It
 * takes the elements dropped on it (or sends them back where they came from, when the exercise
 * says a wrong or surplus drop rebounds), lines them up as the question says, and tells the layer
 * (event 1025) when it holds as many elements as an answer has.
 */
@SuppressLint("ViewConstructor")
public class DragDropLayout extends RelativeLayout implements TriggerableElement,
        View.OnTouchListener, View.OnDragListener {

    /**
     * Matches the first signed integer or decimal in a text; for example, "12.5px" gives 12.5.
     */
    public static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    public EleLayoutAttributes layoutAttributes;
    public DragdropController controller;
    public QuestionListener eventListener;
    public DragdropExerciseQuestionInfo question;
    public String viewId;
    public List<Trigger> triggers;
    public TriggerListener triggerListener;
    /** Whether the elements in the zone may be dragged out again (off after a submit). */
    public boolean redoEnable = true;
    public float currentScale = -1.0F;

    public DragDropLayout(Context context, EleLayoutAttributes layoutAttributes,
                          DragdropController controller, QuestionListener eventListener) {
        super(context);
        this.layoutAttributes = layoutAttributes;
        this.controller = controller;
        this.eventListener = eventListener;
        this.viewId = layoutAttributes.attId;
        // Without a controller the zone has no question or triggers and refuses every drag and
        // drop.
        if (controller != null) {
            question = controller.getQuestionInfo(layoutAttributes.attId);
            triggers = question != null ? question.getTriggerList() : null;
            controller.addDropZone(this);
        }
        // Lets children draw outside the zone's bounds.
        setClipChildren(false);
        setOnDragListener(this);
        // Forced so that the zone gets its scaled position and size at once.
        notifyVisibility(true);
    }

    /**
     * Puts an element into the zone; it leaves the parent it had.
     */
    public void addChildView(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        // Dropping an element back on its own zone adds nothing and leaves it in place.
        if (parent == this) {
            return;
        }
        if (parent != null) {
            parent.removeView(v);
        }
        addView(v);
        // The touch listener follows redoEnable, so elements dropped after a submit cannot be
        // dragged out again.
        v.setOnTouchListener(redoEnable ? this : null);
        relayoutChildren();
    }

    public void setRedoEnable(boolean enable) {
        redoEnable = enable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnTouchListener(enable ? this : null);
        }
    }

    /** The ids of the elements in the zone, in their order. */
    public List<String> getChildIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only ElementView children count toward the answer.
            if (child instanceof ElementView) {
                ids.add(((ElementView) child).getViewId());
            }
        }
        return ids;
    }

    /**
     * Whether the zone holds one of the question's right answers: the same elements, and in the
     * same order when the question says the order counts.
     */
    public boolean getResult() {
        if (question == null || question.getCorrectInputElementList() == null) {
            return false;
        }
        List<String> ids = getChildIds();
        for (ArrayList<String> correct : question.getCorrectInputElementList()) {
            // With sorted input, the lists must be equal, so ["a","b"] does not match ["b","a"].
            // Otherwise the sizes and element sets must match, and the pair matches either way.
            if (question.getIsInputElementSorted()) {
                if (correct.equals(ids)) {
                    return true;
                }
            } else if (correct.size() == ids.size() && new HashSet<>(correct).equals(new HashSet<>(ids))) {
                return true;
            }
        }
        return false;
    }

    /** The number of elements an answer has: that of the first right answer. */
    public int getCapacity() {
        if (question == null || question.getCorrectInputElementList() == null
                || question.getCorrectInputElementList().isEmpty()) {
            return 0;
        }
        // Only the first right answer's size is used, even if other right answers differ in size.
        return question.getCorrectInputElementList().get(0).size();
    }

    public boolean isAnswerComplete() {
        int capacity = getCapacity();
        // A zone with no right answers has capacity 0 and is never complete.
        return capacity > 0 && getChildCount() >= capacity;
    }

    public void notifyAnswerChanged() {
        if (eventListener != null) {
            eventListener.onRequestResult(1025, null, this);
        }
    }

    /** Whether the element may be dropped here, or goes back where it came from. */
    public boolean accepts(String elementId, View dragged) {
        if (controller == null || !controller.canAcceptInput(elementId)) {
            return false;
        }
        DragdropExerciseInfo exercise = controller.getDragdropExerciseInfo();
        // With error rebound on, the element must appear in at least one right answer.
        if (exercise.getPlaceErrorRebound()) {
            boolean right = false;
            if (question != null && question.getCorrectInputElementList() != null) {
                for (ArrayList<String> correct : question.getCorrectInputElementList()) {
                    right |= correct.contains(elementId);
                }
            }
            if (!right) {
                return false;
            }
        }
        // With overflow rebound on, a new element is refused when the zone is full; for example, a
        // third element when capacity is 2. An element already in the zone may still be dropped
        // again.
        return !(exercise.getPlaceOverflowRebound() && dragged.getParent() != this
                && getCapacity() > 0 && getChildCount() >= getCapacity());
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        Object state = event.getLocalState();
        // Drags whose local state is not an ElementView are ignored.
        if (!(state instanceof ElementView)) {
            return false;
        }
        View dragged = (View) state;
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning false here means the zone receives no further events for this drag, so
                // non-candidate elements never reach ACTION_DROP.
                return controller != null && controller.isCandidateInput(((ElementView) state).getViewId());
            case DragEvent.ACTION_DROP: {
                if (!accepts(((ElementView) state).getViewId(), dragged)) {
                    PlayerModel.getInstance().playDragReboundSound();
                    return false;
                }
                // The old parent is read before addChildView moves the element, so the zone it
                // left can be laid out again.
                ViewGroup from = (ViewGroup) dragged.getParent();
                addChildView(dragged);
                dragged.setVisibility(View.VISIBLE);
                if (from instanceof DragDropLayout && from != this) {
                    ((DragDropLayout) from).relayoutChildren();
                }
                // The 1025 event goes out on every drop that leaves the zone full, not only on the
                // first.
                if (isAnswerComplete()) {
                    notifyAnswerChanged();
                }
                return true;
            }
            default:
                // True for the other actions, so the zone keeps receiving events for this drag.
                return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The drag begins on the press itself, only while redo is allowed and the controller
        // accepts input for that element; the touch point is passed to beginDrag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && redoEnable
                && v instanceof ElementView && controller != null
                && controller.canAcceptInput(((ElementView) v).getViewId())) {
            DragUtils.beginDrag(v, event.getX(), event.getY());
            return true;
        }
        return false;
    }

    /**
     * Lines up the elements as the question says: one over another in the middle, in a row, or in
     * a column, within the padding and with the spacing between them.
     */
    public void relayoutChildren() {
        DragdropInputAlignment alignment = question != null ? question.getInputElementAlignment()
                : DragdropInputAlignment.CENTER_LAYOUT;
        // Padding and spacing come from the first number in the question's text, scaled
        // horizontally; missing text gives 0.
        int padding = ScreenUtils2.getScaler().scaleX(firstNumber(question != null ? question.getInputElementPadding() : null));
        int spacing = ScreenUtils2.getScaler().scaleX(firstNumber(question != null ? question.getInputElementSpacing() : null));
        int width = ScreenUtils2.getScaler().scaleX(layoutAttributes.width);
        int height = ScreenUtils2.getScaler().scaleY(layoutAttributes.height);
        // The offset runs along the row or column, starting at the padding.
        int offset = padding;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // The layout width is used when it is positive, otherwise the measured width; the same
            // holds for height.
            int w = lp != null && lp.width > 0 ? lp.width : child.getWidth();
            int h = lp != null && lp.height > 0 ? lp.height : child.getHeight();
            int x;
            int y;
            // For example, with padding 10, spacing 5 and widths 40 and 60, the elements sit at x
            // 10 and 55, each centred vertically.
            if (alignment == DragdropInputAlignment.HORIZONTAL_LAYOUT) {
                x = offset;
                y = (height - h) / 2;
                offset += w + spacing;
            } else if (alignment == DragdropInputAlignment.VERTICAL_LAYOUT) {
                x = (width - w) / 2;
                y = offset;
                offset += h + spacing;
            } else {
                // With centre alignment, or no question, every element is stacked in the middle of
                // the zone.
                x = (width - w) / 2;
                y = (height - h) / 2;
            }
            // Translations are cleared so that only the new layout params position the child.
            child.setTranslationX(0);
            child.setTranslationY(0);
            child.setLayoutParams(OcsPlayerUtils.createLayoutParams(x, y, w, h));
        }
    }

    public static float firstNumber(String text) {
        if (text == null) {
            return 0;
        }
        Matcher m = NUMBER.matcher(text);
        return m.find() ? Float.parseFloat(m.group()) : 0;
    }

    @Override
    public void notifyVisibility(boolean force) {
        float scale = ScreenUtils2.getScaleFactor();
        // The zone is re-placed and its children laid out again only when the scale has changed or
        // the caller forces it.
        if (currentScale != scale || force) {
            currentScale = scale;
            setLayoutParams(OcsPlayerUtils.createLayoutParams(
                    ScreenUtils2.getScaler().scaleX(layoutAttributes.x),
                    ScreenUtils2.getScaler().scaleY(layoutAttributes.y),
                    ScreenUtils2.getScaler().scaleX(layoutAttributes.width),
                    ScreenUtils2.getScaler().scaleY(layoutAttributes.height)));
            setRotation(layoutAttributes.rotation);
            relayoutChildren();
        }
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        return layoutAttributes;
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        // An element counts as visible only when it is VISIBLE and its alpha is above 0.
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    @Override
    public boolean isCheckable() {
        // The zone itself is never checked as an answer element.
        return false;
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
    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }

    /**
     * Effects are not applied to the drop zone.
     */
    @Override
    public void attachEffects(List<OCSEffectInfo> effects) {
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effects) {
    }
}
