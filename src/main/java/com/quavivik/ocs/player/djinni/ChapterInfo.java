/*
 * Describes one chapter: its number, title, start and end times as doubles, and the pages it
 * contains. Values are stored without checks, so nothing here ensures that startTime is not after
 * endTime or that pageList is non-null.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * 章节
 */
public class ChapterInfo {
    public final int mNumber;
    public final double mStartTime;
    public final double mEndTime;
    public final String mTitle;
    /**
     * This is the same ArrayList the constructor received, and getPageList returns it uncopied, so
     * edits to it change this chapter's pages.
     */
    public final ArrayList<PageInfo> mPageList;

    public ChapterInfo(
            int number,
            double startTime,
            double endTime,
            String title,
            ArrayList<PageInfo> pageList) {
        this.mNumber = number;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mTitle = title;
        this.mPageList = pageList;
    }

    /**
     * @return 结束时间
     */
    public double getEndTime() {
        return mEndTime;
    }

    /**
     * @return 章节编号
     */
    public int getNumber() {
        return mNumber;
    }

    /**
     * @return 页面列表
     */
    public ArrayList<PageInfo> getPageList() {
        return mPageList;
    }

    /**
     * @return 开始时间
     */
    public double getStartTime() {
        return mStartTime;
    }

    /**
     * @return 标题
     */
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        // The page list prints through ArrayList.toString, which calls each PageInfo's own
        // toString, so a long chapter yields a long string.
        return "ChapterInfo{" +
                "mNumber=" + mNumber +
                "," + "mStartTime=" + mStartTime +
                "," + "mEndTime=" + mEndTime +
                "," + "mTitle=" + mTitle +
                "," + "mPageList=" + mPageList +
                "}";
    }
}
