/*
 * Describes one page as twenty-one values fixed at construction: identity and numbering,
 * background, screen and layout style, a start and end time, play-control switches, and nested
 * lists of slide layers, timers and extended pages. The constructor only assigns, and each getter
 * returns its field directly, so the lists and the map read through the getters are the same
 * objects the caller passed in. Because the extended-page map holds further PageInfo values, a
 * page can contain pages, and both traversal and toString follow that nesting.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page info
 */
public class PageInfo {

    public final String mPageId;
    public final PageType mType;
    public final int mPageNumber;
    public final String mTitle;
    public final BackgroundInfo mBackground;
    public final double mStartTime;
    public final double mEndTime;
    public final String mWhiteboardUrl;
    public final ScreenInfo mScreen;
    public final boolean mIsSeekSliderVisible;
    public final boolean mPipEnable;
    public final boolean mPageForwardEnabled;
    public final boolean mPageBackwardEnabled;
    public final boolean mPlayPauseEnabled;
    public final boolean mRecordLeavingStateEnabled;
    public final boolean mHidePlayControls;
    public final boolean mProhibitSkipPage;
    /**
     * An ArrayList, so the layers keep the order in which they were supplied.
     */
    public final ArrayList<SlideLayerInfo> mSlideListInfo;
    /**
     * Maps a string key to a list of further PageInfo objects; as a HashMap, its iteration order
     * and the order of keys in toString follow hashing, not insertion.
     */
    public final HashMap<String, ArrayList<PageInfo>> mExtendPageMapInfo;
    public final ArrayList<TimerElementInfo> mTimerListInfo;
    public final LayoutAttributes mStyle;

    /**
     * Arguments are assigned one to one with no checks or copying; a null list or map is stored as
     * null, and later changes the caller makes to a passed list or map remain visible through this
     * page because the same reference is kept.
     */
    public PageInfo(
            String pageId,
            PageType type,
            int pageNumber,
            String title,
            BackgroundInfo background,
            double startTime,
            double endTime,
            String whiteboardUrl,
            ScreenInfo screen,
            boolean isSeekSliderVisible,
            boolean pipEnable,
            boolean pageForwardEnabled,
            boolean pageBackwardEnabled,
            boolean playPauseEnabled,
            boolean recordLeavingStateEnabled,
            boolean hidePlayControls,
            boolean prohibitSkipPage,
            ArrayList<SlideLayerInfo> slideListInfo,
            HashMap<String, ArrayList<PageInfo>> extendPageMapInfo,
            ArrayList<TimerElementInfo> timerListInfo,
            LayoutAttributes style) {
        this.mPageId = pageId;
        this.mType = type;
        this.mPageNumber = pageNumber;
        this.mTitle = title;
        this.mBackground = background;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mWhiteboardUrl = whiteboardUrl;
        this.mScreen = screen;
        this.mIsSeekSliderVisible = isSeekSliderVisible;
        this.mPipEnable = pipEnable;
        this.mPageForwardEnabled = pageForwardEnabled;
        this.mPageBackwardEnabled = pageBackwardEnabled;
        this.mPlayPauseEnabled = playPauseEnabled;
        this.mRecordLeavingStateEnabled = recordLeavingStateEnabled;
        this.mHidePlayControls = hidePlayControls;
        this.mProhibitSkipPage = prohibitSkipPage;
        this.mSlideListInfo = slideListInfo;
        this.mExtendPageMapInfo = extendPageMapInfo;
        this.mTimerListInfo = timerListInfo;
        this.mStyle = style;
    }

    public BackgroundInfo getBackground() {
        return mBackground;
    }

    public double getEndTime() {
        return mEndTime;
    }

    /**
     * Returns the stored map itself, so a caller that modifies it changes this page's data; final
     * only fixes the reference, not the map's contents.
     */
    public HashMap<String, ArrayList<PageInfo>> getExtendPageMapInfo() {
        return mExtendPageMapInfo;
    }

    public boolean getHidePlayControls() {
        return mHidePlayControls;
    }

    public boolean getIsSeekSliderVisible() {
        return mIsSeekSliderVisible;
    }

    public boolean getPageBackwardEnabled() {
        return mPageBackwardEnabled;
    }

    public boolean getPageForwardEnabled() {
        return mPageForwardEnabled;
    }

    public String getPageId() {
        return mPageId;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public boolean getPipEnable() {
        return mPipEnable;
    }

    public boolean getPlayPauseEnabled() {
        return mPlayPauseEnabled;
    }

    public boolean getProhibitSkipPage() {
        return mProhibitSkipPage;
    }

    public boolean getRecordLeavingStateEnabled() {
        return mRecordLeavingStateEnabled;
    }

    public ScreenInfo getScreen() {
        return mScreen;
    }

    /**
     * Same reference as was given to the constructor; no copy is made.
     */
    public ArrayList<SlideLayerInfo> getSlideListInfo() {
        return mSlideListInfo;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public ArrayList<TimerElementInfo> getTimerListInfo() {
        return mTimerListInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public PageType getType() {
        return mType;
    }

    public String getWhiteboardUrl() {
        return mWhiteboardUrl;
    }

    /**
     * Builds the text by string concatenation, which calls toString on every nested object; the
     * slide, timer and extended-page collections expand element by element, so each extended
     * PageInfo is printed in full inside its parent and the result grows with the depth of
     * nesting. Null fields print as null.
     */
    @Override
    public String toString() {
        return "PageInfo{" +
                "mPageId=" + mPageId +
                ",mType=" + mType +
                ",mPageNumber=" + mPageNumber +
                ",mTitle=" + mTitle +
                ",mBackground=" + mBackground +
                ",mStartTime=" + mStartTime +
                ",mEndTime=" + mEndTime +
                ",mWhiteboardUrl=" + mWhiteboardUrl +
                ",mScreen=" + mScreen +
                ",mIsSeekSliderVisible=" + mIsSeekSliderVisible +
                ",mPipEnable=" + mPipEnable +
                ",mPageForwardEnabled=" + mPageForwardEnabled +
                ",mPageBackwardEnabled=" + mPageBackwardEnabled +
                ",mPlayPauseEnabled=" + mPlayPauseEnabled +
                ",mRecordLeavingStateEnabled=" + mRecordLeavingStateEnabled +
                ",mHidePlayControls=" + mHidePlayControls +
                ",mProhibitSkipPage=" + mProhibitSkipPage +
                ",mSlideListInfo=" + mSlideListInfo +
                ",mExtendPageMapInfo=" + mExtendPageMapInfo +
                ",mTimerListInfo=" + mTimerListInfo +
                ",mStyle=" + mStyle +
                "}";
    }
}
