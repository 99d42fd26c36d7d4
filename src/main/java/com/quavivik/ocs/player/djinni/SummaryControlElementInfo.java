/*
 * Holds a summary control's id, a show flag, two group id strings and a layout style, assigned
 * once in the constructor. The two group ids are only stored; nothing here links them to group
 * data, and each getter returns its field unchanged.
 */
package com.quavivik.ocs.player.djinni;

public class SummaryControlElementInfo {

    public final String mSummaryId;
    public final boolean mIsShow;
    public final String mIsLearnGroupId;
    public final String mUnlearnGroupId;
    public final LayoutAttributes mStyle;

    /**
     * Arguments are stored without checks, so null ids or a null style are kept and print as null
     * in toString.
     */
    public SummaryControlElementInfo(
        String summaryId,
        boolean isShow,
        String isLearnGroupId,
        String unlearnGroupId,
        LayoutAttributes style
    ) {
        this.mSummaryId = summaryId;
        this.mIsShow = isShow;
        this.mIsLearnGroupId = isLearnGroupId;
        this.mUnlearnGroupId = unlearnGroupId;
        this.mStyle = style;
    }

    public String getIsLearnGroupId() {
        return mIsLearnGroupId;
    }

    public boolean getIsShow() {
        return mIsShow;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public String getSummaryId() {
        return mSummaryId;
    }

    public String getUnlearnGroupId() {
        return mUnlearnGroupId;
    }

    @Override
    public String toString() {
        return "SummaryControlElementInfo{" +
                "mSummaryId=" + mSummaryId +
                ",mIsShow=" + mIsShow +
                ",mIsLearnGroupId=" + mIsLearnGroupId +
                ",mUnlearnGroupId=" + mUnlearnGroupId +
                ",mStyle=" + mStyle +
                "}";
    }
}
