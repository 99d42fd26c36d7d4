/*
 * text and the four scores have no setter here, so an object built with new has text null and
 * every score 0. key, recordFileKey, autoPlay and showReference are set through their setters.
 */
package com.quavivik.ocs.playv5.model;

/**
 * A speech evaluation: the scores the evaluation server answers, and where the player keeps it
 * (the element's cache key and the recording's file key).
 */
public class OCSEvaluationData {
    private String text;
    private float score;
    private float pronunciation;
    private float fluency;
    private float integrity;
    private String key;
    private String recordFileKey;
    private boolean autoPlay;
    private boolean showReference;

    public String getText() {
        return text;
    }

    public float getScore() {
        return score;
    }

    /**
     * Returns pronunciation; callers must use the getter's name as spelled.
     */
    public float getPronuciation() {
        return pronunciation;
    }

    public float getFluency() {
        return fluency;
    }

    public float getIntegrity() {
        return integrity;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRecordFileKey() {
        return recordFileKey;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isShowReference() {
        return showReference;
    }

    public void setRecordFileKey(String recordFileKey) {
        this.recordFileKey = recordFileKey;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShowReference(boolean showReference) {
        this.showReference = showReference;
    }
}
