package ocs.player.element;

/**
 * The question that owns answer views: each view tells it when its value changes.
 */
public interface AnswerSource extends ValueChangeListener {
}
