/*
 * Configures one drag-and-drop exercise: its id, four flags, the ids of the submit, reset and redo
 * buttons and of their triggers, the questions, the exercise-level triggers and the candidate
 * inputs. All fourteen constructor arguments are taken strictly by position. Several neighbouring
 * parameters share a type, so swapping two String ids or two booleans still compiles. Nothing is
 * checked or copied, and the three lists stay shared with whoever built the object.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * 拖拽元素
 */
public class DragdropExerciseInfo {
    public final String mExerciseId;
    public final boolean mPlaceErrorRebound;
    public final boolean mPlaceOverflowRebound;
    public final boolean mSubmitAllowSkipPage;
    public final boolean mSubmitRedoDisable;
    /**
     * Button ids and trigger ids come in matching submit, reset and redo pairs, with the three
     * button ids passed before the three trigger ids.
     */
    public final String mSubmitButtonId;
    public final String mResetButtonId;
    public final String mRedoButtonId;
    public final String mSubmitTriggerId;
    public final String mResetTriggerId;
    public final String mRedoTriggerId;
    /**
     * Each question is a DragdropExerciseQuestionInfo that carries its own trigger list and submit
     * trigger id, separate from the ones held here.
     */
    public final ArrayList<DragdropExerciseQuestionInfo> mQuestionList;
    public final ArrayList<Trigger> mTriggerList;
    /**
     * Plain strings with no link to the question list inside this class; nothing here ties them to
     * any question's correct inputs.
     */
    public final ArrayList<String> mCandidateInputList;

    public DragdropExerciseInfo(
            String exerciseId,
            boolean placeErrorRebound,
            boolean placeOverflowRebound,
            boolean submitAllowSkipPage,
            boolean submitRedoDisable,
            String submitButtonId,
            String resetButtonId,
            String redoButtonId,
            String submitTriggerId,
            String resetTriggerId,
            String redoTriggerId,
            ArrayList<DragdropExerciseQuestionInfo> questionList,
            ArrayList<Trigger> triggerList,
            ArrayList<String> candidateInputList) {
        this.mExerciseId = exerciseId;
        this.mPlaceErrorRebound = placeErrorRebound;
        this.mPlaceOverflowRebound = placeOverflowRebound;
        this.mSubmitAllowSkipPage = submitAllowSkipPage;
        this.mSubmitRedoDisable = submitRedoDisable;
        this.mSubmitButtonId = submitButtonId;
        this.mResetButtonId = resetButtonId;
        this.mRedoButtonId = redoButtonId;
        this.mSubmitTriggerId = submitTriggerId;
        this.mResetTriggerId = resetTriggerId;
        this.mRedoTriggerId = redoTriggerId;
        this.mQuestionList = questionList;
        this.mTriggerList = triggerList;
        this.mCandidateInputList = candidateInputList;
    }

    /**
     * Getters appear in alphabetical order rather than field order, and each one returns its field
     * directly, lists included.
     */
    public ArrayList<String> getCandidateInputList() {
        return mCandidateInputList;
    }

    public String getExerciseId() {
        return mExerciseId;
    }

    public boolean getPlaceErrorRebound() {
        return mPlaceErrorRebound;
    }

    public boolean getPlaceOverflowRebound() {
        return mPlaceOverflowRebound;
    }

    public ArrayList<DragdropExerciseQuestionInfo> getQuestionList() {
        return mQuestionList;
    }

    public String getRedoButtonId() {
        return mRedoButtonId;
    }

    public String getRedoTriggerId() {
        return mRedoTriggerId;
    }

    public String getResetButtonId() {
        return mResetButtonId;
    }

    public String getResetTriggerId() {
        return mResetTriggerId;
    }

    public boolean getSubmitAllowSkipPage() {
        return mSubmitAllowSkipPage;
    }

    public String getSubmitButtonId() {
        return mSubmitButtonId;
    }

    public boolean getSubmitRedoDisable() {
        return mSubmitRedoDisable;
    }

    public String getSubmitTriggerId() {
        return mSubmitTriggerId;
    }

    public ArrayList<Trigger> getTriggerList() {
        return mTriggerList;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, so large question or trigger lists make the
        // string long.
        return "DragdropExerciseInfo{" +
                "mExerciseId=" + mExerciseId +
                "," + "mPlaceErrorRebound=" + mPlaceErrorRebound +
                "," + "mPlaceOverflowRebound=" + mPlaceOverflowRebound +
                "," + "mSubmitAllowSkipPage=" + mSubmitAllowSkipPage +
                "," + "mSubmitRedoDisable=" + mSubmitRedoDisable +
                "," + "mSubmitButtonId=" + mSubmitButtonId +
                "," + "mResetButtonId=" + mResetButtonId +
                "," + "mRedoButtonId=" + mRedoButtonId +
                "," + "mSubmitTriggerId=" + mSubmitTriggerId +
                "," + "mResetTriggerId=" + mResetTriggerId +
                "," + "mRedoTriggerId=" + mRedoTriggerId +
                "," + "mQuestionList=" + mQuestionList +
                "," + "mTriggerList=" + mTriggerList +
                "," + "mCandidateInputList=" + mCandidateInputList +
                "}";
    }
}
