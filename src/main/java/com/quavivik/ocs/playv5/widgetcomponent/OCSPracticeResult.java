/*
 * Holds one widget's practice result, as parsed from the JSON a widget sends: question counts and
 * the owning courseware ID. Two results are equal when their widget keys are equal, which is how
 * OCSPracticeAnswer decides whether a result replaces an earlier entry.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import java.io.Serializable;

public class OCSPracticeResult implements Serializable {

    private String widgetKey;
    private int successQuestionNum;
    private int failQuestionNum;
    private int totalQuestionNum;
    private String coursewareId;

    public OCSPracticeResult(){

    }

    /**
     * Counts and courseware ID are ignored here, so results from different coursewares that share
     * a widget key are treated as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OCSPracticeResult result = (OCSPracticeResult) o;

        return widgetKey != null ? widgetKey.equals(result.widgetKey) : result.widgetKey == null;

    }

    @Override
    public int hashCode() {
        return widgetKey != null ? widgetKey.hashCode() : 0;
    }

    /**
     * Returns the ID that OCSPracticeWidgetAdapter uses to find or create the answer entry for
     * this result's courseware.
     */
    public String getCourseWareId() {
        return coursewareId;
    }

    public int getFailQuestionNum() {
        return failQuestionNum;
    }

    public int getSuccesQuestionNum() {
        return successQuestionNum;
    }

    public int getTotalQuestionNum() {
        return totalQuestionNum;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public void setCourseWareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setFailQuestionNum(int failQuestionNum) {
        this.failQuestionNum = failQuestionNum;
    }

    public void setSuccessQuestionNum(int successQuestionNum) {
        this.successQuestionNum = successQuestionNum;
    }

    public void setTotalQuestionNum(int totalQuestionNum) {
        this.totalQuestionNum = totalQuestionNum;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }
}
