/*
 * Carries a user's learning state for one lesson as a Serializable bean that OCSItemEntity keeps
 * in mUserPlayData: answers, score, correct count and rate, exit page and time, a completion flag,
 * played segments and study times. Each field has a plain getter and setter, except the segment
 * list, whose setter also adjusts the last entry. Numbers default to 0, and strings and the list
 * default to null.
 */
package com.quavivik.ocs.player.entity;

import com.quavivik.ocs.playv5.model.StoryHistory;

import java.io.Serializable;
import java.util.List;

public class OCSUserPlayDataDto implements Serializable {
    private String mUserAnswer;//用于存储用户答案
    private String mWidgetAnswer;//用于存储组件预置的答案
    private int mExitTimeInMills;//退出时间
    private int mUserScore;//用户分数
    private int mCorrectQuestionCount;//用户做对的题目数量
    private int mExitPageNO;//退出时页码数
    private boolean mIsStudyCompleted;//播放器是否需要添加学习完成标志
    private List<StoryHistory> mStoryHistories;//播放器记录的播放的时间段
    private int mTotalStudyTime;//课程总时长
    private int mUserStudyTime;//用户学习时间
    private int mCorrectRate;//用户学习正确率


    public int getCorrectQuestionCount() {
        return mCorrectQuestionCount;
    }

    public int getCorrectRate() {
        return mCorrectRate;
    }

    public int getExitPageNO() {
        return mExitPageNO;
    }

    public int getExitTimeInMills() {
        return mExitTimeInMills;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it reach this object.
     */
    public List<StoryHistory> getStoryHistories() {
        return mStoryHistories;
    }

    public int getTotalStudyTime() {
        return mTotalStudyTime;
    }

    public String getUserAnswer() {
        return mUserAnswer;
    }

    public int getUserScore() {
        return mUserScore;
    }

    public int getUserStudyTime() {
        return mUserStudyTime;
    }

    public String getWidgetAnswer() {
        return mWidgetAnswer;
    }

    public boolean isStudyCompleted() {
        return mIsStudyCompleted;
    }

    /************************** setter method  *************************/


    public void setCorrectQuestionCount(int correctCount) {
        this.mCorrectQuestionCount = correctCount;
    }

    public void setCorrectRate(int correctRate) {
        this.mCorrectRate = correctRate;
    }

    public void setExitPageNO(int exitPageNo) {
        this.mExitPageNO = exitPageNo;
    }

    public void setExitTimeInMills(int exitTimeInMills) {
        this.mExitTimeInMills = exitTimeInMills;
    }

    public void setIsStudyCompleted(boolean isStudyCompleted) {
        this.mIsStudyCompleted = isStudyCompleted;
    }

    /**
     * Stores the list by reference and overwrites the time of its last entry with mediaDuration,
     * so the caller's StoryHistory object changes too. For stories [a, b] and mediaDuration 90000,
     * b.time becomes 90000. An empty list is stored untouched, and a null list throws a
     * NullPointerException at size().
     */
    public void setStoryHistories(List<StoryHistory> stories, long mediaDuration) {
        this.mStoryHistories = stories;
        if (stories.size() > 0)
        stories.get(stories.size() - 1).time = mediaDuration;
    }

    public void setTotalStudyTime(int totalStudyTime) {
        this.mTotalStudyTime = totalStudyTime;
    }

    public void setUserAnswer(String userAnswer) {
        this.mUserAnswer = userAnswer;
    }


    public void setUserScore(int userScore) {
        this.mUserScore = userScore;
    }

    public void setUserStudyTime(int userStudyTime) {
        this.mUserStudyTime = userStudyTime;
    }

    public void setWidgetAnswer(String widgetAnswer) {
        this.mWidgetAnswer = widgetAnswer;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OCSUserPlayDataDto{");
        sb.append("mUserAnswer='").append(mUserAnswer).append('\'');
        sb.append(", mExitTimeInMills=").append(mExitTimeInMills);
        sb.append(", mUserScore=").append(mUserScore);
        sb.append(", mCorrectQuestionCount=").append(mCorrectQuestionCount);
        sb.append(", mExitPageNO=").append(mExitPageNO);
        sb.append(", mIsStudyCompleted=").append(mIsStudyCompleted);
        // The list is printed under the label mStoryHistory, with null written out instead of
        // calling toString on it.
        sb.append(", mStoryHistory=").append(mStoryHistories == null ? "null" : mStoryHistories.toString());
        sb.append(", mTotalStudyTime=").append(mTotalStudyTime);
        sb.append(", mUserStudyTime=").append(mUserStudyTime);
        sb.append(", mWidgetAnswer=").append(mWidgetAnswer);
        sb.append(", mCorrectRate=").append(mCorrectRate);
        sb.append('}');
        return sb.toString();
    }
}
