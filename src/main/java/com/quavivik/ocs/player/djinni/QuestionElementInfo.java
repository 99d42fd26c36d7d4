/*
 * Holds one question's data: its id, a short mode code, a languages string, a float score, a
 * random flag, answer and solution texts, and a map from string keys to lists of question items.
 * The constructor assigns each value and the getters return them directly, so the item map and its
 * lists are shared with whoever built the object.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionElementInfo {

    public final String mQuestionId;
    public final short mMode;
    public final String mLangs;
    public final float mScore;
    public final boolean mIsRandom;
    public final String mAnswer;
    public final String mSolution;
    /**
     * Keyed by string in a HashMap, so key order when iterating or printing follows hashing rather
     * than insertion, while each value list keeps the order it was built in.
     */
    public final HashMap<String, ArrayList<QuestionItemElementInfo>> mQuestionItemsMap;

    public QuestionElementInfo(
            String questionId,
            short mode,
            String langs,
            float score,
            boolean isRandom,
            String answer,
            String solution,
            HashMap<String, ArrayList<QuestionItemElementInfo>> questionItemsMap) {
        this.mQuestionId = questionId;
        this.mMode = mode;
        this.mLangs = langs;
        this.mScore = score;
        this.mIsRandom = isRandom;
        this.mAnswer = answer;
        this.mSolution = solution;
        this.mQuestionItemsMap = questionItemsMap;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public boolean getIsRandom() {
        return mIsRandom;
    }

    public String getLangs() {
        return mLangs;
    }

    public short getMode() {
        return mMode;
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    public HashMap<String, ArrayList<QuestionItemElementInfo>> getQuestionItemsMap() {
        return mQuestionItemsMap;
    }

    public float getScore() {
        return mScore;
    }

    public String getSolution() {
        return mSolution;
    }

    /**
     * The items map prints through HashMap and ArrayList toString, which print each
     * QuestionItemElementInfo with its own toString.
     */
    @Override
    public String toString() {
        return "QuestionElementInfo{" +
                "mQuestionId=" + mQuestionId +
                ",mMode=" + mMode +
                ",mLangs=" + mLangs +
                ",mScore=" + mScore +
                ",mIsRandom=" + mIsRandom +
                ",mAnswer=" + mAnswer +
                ",mSolution=" + mSolution +
                ",mQuestionItemsMap=" + mQuestionItemsMap +
                "}";
    }


}
