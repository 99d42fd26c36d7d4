/*
 * Roots a parsed courseware. It holds identity, title and path, duration and media, page count,
 * layout style and player options, plus the collections for chapters, resources, stories, fonts,
 * global variables and pages. Everything is final and stored as passed, so the collections are
 * shared with whoever built the object. mStartStoryId names the starting story, and a lookup in
 * mStoryInfoMap with an id that is absent returns null.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lesson: the root of a parsed courseware.
 */
public class LessonInfo {
    public final String mClassId;
    public final String mLessonId;
    public final String mTitle;
    public final String mLessonPath;
    /**
     * Duration is a double with no range check.
     */
    public final double mDuration;
    public final MediaType mLessonMediaType;
    /**
     * mPageCount is stored separately from mPageList, so nothing here keeps it equal to the list's
     * size.
     */
    public final int mPageCount;
    public final String mMediaUrl;
    public final XmlVersion mLessonXmlVersion;
    public final LayoutAttributes mStyle;
    public final PlayerOptions mPlayerOptions;
    public final ArrayList<ChapterInfo> mChapterList;
    public final ArrayList<ResourceInfo> mResourceList;
    /**
     * A HashMap keyed by strings. Its iteration order is not defined, so no fixed story order
     * follows from walking it.
     */
    public final HashMap<String, StoryInfo> mStoryInfoMap;
    public final String mStartStoryId;
    public final ArrayList<FontInfo> mFontList;
    public final ArrayList<GlobalVariable> mGlobalVariableList;
    /**
     * The version code and version name are both doubles, stored as passed.
     */
    public final double mVersionCode;
    public final double mVersionName;
    public final ArrayList<PageInfo> mPageList;

    /**
     * Twenty positional parameters, with several Strings and doubles side by side. Swapping
     * classId and lessonId, or versionCode and versionName, compiles silently.
     */
    public LessonInfo(
            String classId,
            String lessonId,
            String title,
            String lessonPath,
            double duration,
            MediaType lessonMediaType,
            int pageCount,
            String mediaUrl,
            XmlVersion lessonXmlVersion,
            LayoutAttributes style,
            PlayerOptions playerOptions,
            ArrayList<ChapterInfo> chapterList,
            ArrayList<ResourceInfo> resourceList,
            HashMap<String, StoryInfo> storyInfoMap,
            String startStoryId,
            ArrayList<FontInfo> fontList,
            ArrayList<GlobalVariable> globalVariableList,
            double versionCode,
            double versionName,
            ArrayList<PageInfo> pageList) {
        this.mClassId = classId;
        this.mLessonId = lessonId;
        this.mTitle = title;
        this.mLessonPath = lessonPath;
        this.mDuration = duration;
        this.mLessonMediaType = lessonMediaType;
        this.mPageCount = pageCount;
        this.mMediaUrl = mediaUrl;
        this.mLessonXmlVersion = lessonXmlVersion;
        this.mStyle = style;
        this.mPlayerOptions = playerOptions;
        this.mChapterList = chapterList;
        this.mResourceList = resourceList;
        this.mStoryInfoMap = storyInfoMap;
        this.mStartStoryId = startStoryId;
        this.mFontList = fontList;
        this.mGlobalVariableList = globalVariableList;
        this.mVersionCode = versionCode;
        this.mVersionName = versionName;
        this.mPageList = pageList;
    }

    public ArrayList<FontInfo> getFontList() {
        return mFontList;
    }

    public ArrayList<GlobalVariable> getGlobalVariableList() {
        return mGlobalVariableList;
    }

    public MediaType getLessonMediaType() {
        return mLessonMediaType;
    }

    public XmlVersion getLessonXmlVersion() {
        return mLessonXmlVersion;
    }

    public PlayerOptions getPlayerOptions() {
        return mPlayerOptions;
    }

    public String getStartStoryId() {
        return mStartStoryId;
    }

    /**
     * Returns the live map, so a put or remove by any caller changes this lesson for every other
     * reader.
     */
    public HashMap<String, StoryInfo> getStoryInfoMap() {
        return mStoryInfoMap;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public double getVersionCode() {
        return mVersionCode;
    }

    public double getVersionName() {
        return mVersionName;
    }

    @Override
    public String toString() {
        // Prints every collection in full, including all pages and stories, so the string can be
        // very large for a big lesson.
        return "LessonInfo{" +
                "mClassId=" + mClassId +
                ",mLessonId=" + mLessonId +
                ",mTitle=" + mTitle +
                ",mLessonPath=" + mLessonPath +
                ",mDuration=" + mDuration +
                ",mLessonMediaType=" + mLessonMediaType +
                ",mPageCount=" + mPageCount +
                ",mMediaUrl=" + mMediaUrl +
                ",mLessonXmlVersion=" + mLessonXmlVersion +
                ",mStyle=" + mStyle +
                ",mPlayerOptions=" + mPlayerOptions +
                ",mChapterList=" + mChapterList +
                ",mResourceList=" + mResourceList +
                ",mStoryInfoMap=" + mStoryInfoMap +
                ",mStartStoryId=" + mStartStoryId +
                ",mFontList=" + mFontList +
                ",mGlobalVariableList=" + mGlobalVariableList +
                ",mVersionCode=" + mVersionCode +
                ",mVersionName=" + mVersionName +
                ",mPageList=" + mPageList +
        "}";
    }
}
