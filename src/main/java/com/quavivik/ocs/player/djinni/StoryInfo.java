/*
 * Ties a story id to two lists, the primary resources and the pages, that form the top level of
 * the data tree, with PrimaryRes and PageInfo beneath them. Both lists are stored and returned as
 * given, so toString prints every page and resource in full.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Story info, output by C++ core.
 */
public class StoryInfo {

    public final String mStoryId;
    public final ArrayList<PrimaryRes> mPrimaryList;
    public final ArrayList<PageInfo> mPageList;

    public StoryInfo(String storyId, ArrayList<PrimaryRes> primaryList, ArrayList<PageInfo> pageList) {
        this.mStoryId = storyId;
        this.mPrimaryList = primaryList;
        this.mPageList = pageList;
    }

    public ArrayList<PageInfo> getPageList() {
        return mPageList;
    }

    public ArrayList<PrimaryRes> getPrimaryList() {
        return mPrimaryList;
    }

    public String getStoryId() {
        return mStoryId;
    }

    @Override
    public String toString() {
        return "StoryInfo{" +
                "mStoryId=" + mStoryId +
                ",mPrimaryList=" + mPrimaryList +
                ",mPageList=" + mPageList +
                "}";
    }
}
