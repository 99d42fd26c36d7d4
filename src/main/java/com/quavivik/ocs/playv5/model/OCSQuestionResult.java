/*
 * Holds public fields only and is unset by default: isCorrect starts at 0, which by its own
 * comment reads as wrong.
 */
package com.quavivik.ocs.playv5.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to one question of a drag and drop exercise.
 */
public class OCSQuestionResult {
    /** 接收区id */
    public String questionId;
    /** 拖入的元素 */
    public List<String> items;
    /** 1 正确, 0 错误 */
    public int isCorrect;
    public List<ArrayList<String>> corrects;
}
