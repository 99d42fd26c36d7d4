package com.quavivik.ocs.player.djinni;

/**
 * Operand extension information which is used to define something else.
 */
public class OperandExtension {
  /**
   * Only works on Operand of Question type, represent the exercise.
   */
  public final String mExerciseId;
  /**
   * Only works on Operand of Question type, represent the question's index
   */
  public final int mQuestionIndex;

  /**
   * Both values are stored unchecked. The question index is a plain int, so no "absent" marker
   * exists beyond whatever value the producer chooses.
   */
  public OperandExtension(
          String mExerciseId,
          int mQuestionIndex) {
    this.mExerciseId = mExerciseId;
    this.mQuestionIndex = mQuestionIndex;
  }

  public String getExerciseId() {
    return mExerciseId;
  }

  public int getQuestionIndex() {
    return mQuestionIndex;
  }

  @Override
  public String toString() {
    return "OperandExtension{" +
            "mExerciseId=" + mExerciseId +
            ",mQuestionIndex=" + mQuestionIndex +
    "}";
  }
}
