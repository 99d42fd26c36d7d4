/*
 * A Serializable holder of public fields for class, lesson, spoken text and the four scores, with
 * no logic.
 */
package com.quavivik.ocs.playv5.model;

import java.io.Serializable;

/**
 * A speech evaluation result as reported to the app.
 */
public class OcsOralReportModel implements Serializable {
    public String classId;
    public String lessonId;
    public String oralText;
    public float score;
    public float pronunciation;
    public float fluency;
    public float integrity;
}
