/*
 * Holds public fields only; questions is null until set, and exerciseEnable starts false.
 */
package com.quavivik.ocs.playv5.model;

import java.util.List;

/**
 * The answers to a drag and drop exercise, and whether it can still be answered.
 */
public class OCSExerciseResult {
    public String exerciseId;
    public List<OCSQuestionResult> questions;
    public boolean exerciseEnable;
}
