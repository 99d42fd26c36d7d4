/*
 * Carries a layer's question in one of two forms, an OCS 3 question element or an OCS 5 exercise,
 * each kept as the constructor received it.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Question of a layer: an OCS 3 question or an OCS 5 exercise.
 */
public class OcsQuestionInfo {
    /**
     * Both fields are stored unchecked; nothing in the class requires that exactly one of them is
     * set, so either or both may be null.
     */
    public final QuestionElementInfo mOcs3Info;
    public final ExerciseObjectInfo mOcs5Info;

    public OcsQuestionInfo(
            QuestionElementInfo ocs3Info,
            ExerciseObjectInfo ocs5Info) {
        this.mOcs3Info = ocs3Info;
        this.mOcs5Info = ocs5Info;
    }

    public QuestionElementInfo getOcs3Info() {
        return mOcs3Info;
    }

    public ExerciseObjectInfo getOcs5Info() {
        return mOcs5Info;
    }

    @Override
    public String toString() {
        return "OcsQuestionInfo{" +
                "mOcs3Info=" + mOcs3Info +
                ",mOcs5Info=" + mOcs5Info +
        "}";
    }
}
