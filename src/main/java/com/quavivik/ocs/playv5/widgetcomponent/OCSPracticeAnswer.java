/*
 * Collects the practice results of one courseware, one entry per widget key. Totals are found by
 * summing over the entries. Two answers are equal when their courseware IDs are equal, which lets
 * a list of answers be searched with a probe object that holds only an ID.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OCSPracticeAnswer implements Serializable{
    private String coursewareId;
    private List<OCSPracticeResult> practiceResults;

    public OCSPracticeAnswer(){

    }

    /**
     * Results are matched by widget key, because OCSPracticeResult.equals compares only that key.
     * On a match, the success and total counts are overwritten and the fail count is left as it
     * was. For example, if key "a" holds 2/5 and a new "a" with 3/5 arrives, the entry becomes 3/5
     * and the list size does not change. A null result is not matched and is appended.
     */
    public void addPracticeResults(OCSPracticeResult result){
        if(practiceResults == null){
            practiceResults = new ArrayList<>();
        }
        if(practiceResults != null && practiceResults.size() > 0){
            for(int i=0; i<practiceResults.size(); i++){
                OCSPracticeResult exsitResult = practiceResults.get(i);
                if(exsitResult != null && result != null){
                    if(result.equals(exsitResult)){
                        exsitResult.setSuccessQuestionNum(result.getSuccesQuestionNum());
                        exsitResult.setTotalQuestionNum(result.getTotalQuestionNum());
                        return;
                    }
                }
            }
        }

        practiceResults.add(result);
    }

    /**
     * 移除widgetKey不在列表中的练习
     */
    public void updateAnswerByWidgetKeys(List<String> widgetKeys){
        // practiceResults must be non-null before this is called, because the list is created only
        // in addPracticeResults or setPracticeResults. The iterator's remove is used so that
        // deleting entries during the loop is allowed.
        Iterator<OCSPracticeResult> it = practiceResults.iterator();
        while (it.hasNext()){
            OCSPracticeResult result = it.next();
            if(!widgetKeys.contains(result.getWidgetKey())){
                it.remove();
            }
        }
    }

    /**
     * widgetKey must be non-null, because equals is called on it. When the list is null or empty,
     * the result is false.
     */
    public boolean containsAnswerByWidgetKey(String widgetKey){
        boolean isContain = false;
        if(practiceResults != null && practiceResults.size() > 0){
            for(int i=0; i<practiceResults.size(); i++){
                OCSPracticeResult result = practiceResults.get(i);
                if(result != null){
                    if(widgetKey.equals(result.getWidgetKey())){
                        return true;
                    }
                }
            }
        }
        return isContain;
    }

    /**
     * Sums the success counts and skips null entries. For results of 3/5 and 4/4, this returns 7
     * and getTotalNum returns 9.
     */
    public int getCorrectNum(){

        int correct = 0;
        if(practiceResults != null && practiceResults.size() > 0){
            for(int i=0; i<practiceResults.size(); i++){
                OCSPracticeResult result = practiceResults.get(i);
                if(result != null){

                    correct += result.getSuccesQuestionNum();
                }
            }
        }
        return correct;
    }

    public int getTotalNum(){
        int total = 0;
        if(practiceResults != null && practiceResults.size() > 0){
            for(int i=0; i<practiceResults.size(); i++){
                OCSPracticeResult result = practiceResults.get(i);
                if(result != null){

                    total += result.getTotalQuestionNum();
                }
            }
        }
        return total;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public List<OCSPracticeResult> getPracticeResults() {
        return practiceResults;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public void setPracticeResults(List<OCSPracticeResult> practiceResults) {
        this.practiceResults = practiceResults;
    }

    /**
     * Identity depends only on coursewareId, and two null IDs count as equal. hashCode matches
     * this rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OCSPracticeAnswer that = (OCSPracticeAnswer) o;

        return coursewareId != null ? coursewareId.equals(that.coursewareId) : that.coursewareId == null;

    }

    @Override
    public int hashCode() {
        return coursewareId != null ? coursewareId.hashCode() : 0;
    }
}
