package ocs.player.element;

/**
 * A view of a question that shows one part of the user's answer: a choice option or a blank.
 */
public interface AnswerView extends AnswerInput {

    /** A choice shows whether it is right as soon as it is chosen, so there is nothing to check. */
    @Override
    default void checkAnswer() {
    }

    /** Stops the view taking input once the question is answered. */
    default void disable() {
    }
}
