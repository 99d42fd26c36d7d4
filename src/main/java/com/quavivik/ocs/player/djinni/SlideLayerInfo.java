/*
 * Describes one layer of a slide: an id, an int index, base-layer, visibility and interaction
 * flags, the list of elements it contains, a summary control, question info and layout style.
 * Values are fixed in the constructor and returned directly by getters, so the element list is the
 * caller's own list. PageInfo holds these in its slide list, making this the level between a page
 * and its elements.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Slide Layer info
 * \n Slide Layer can have option component cells.
 * \n 1. container is subClass of node, it can contain again sub layer.
 * \n 2. component is entity.
 */
public class SlideLayerInfo {
    public final String mSliderId;
    public final int mIndex;
    public final boolean mIsBaseLayer;
    public final boolean mVisible;
    public final boolean mUserInteractionEnabled;
    /**
     * Kept in the order supplied; the reference is stored as given, so a null list stays null.
     */
    public final ArrayList<ElementInfo> mElementListInfo;
    public final SummaryControlElementInfo mSummaryControlInfo;
    public final OcsQuestionInfo mQuestionInfo;
    public final LayoutAttributes mStyle;

    /**
     * No argument is checked; for example, the index is not compared with other layers, and more
     * than one layer may be flagged as the base layer because nothing here tracks the others.
     */
    public SlideLayerInfo(
            String sliderId,
            int index,
            boolean isBaseLayer,
            boolean visible,
            boolean userInteractionEnabled,
            ArrayList<ElementInfo> elementListInfo,
            SummaryControlElementInfo summaryControlInfo,
            OcsQuestionInfo questionInfo,
            LayoutAttributes style) {
        this.mSliderId = sliderId;
        this.mIndex = index;
        this.mIsBaseLayer = isBaseLayer;
        this.mVisible = visible;
        this.mUserInteractionEnabled = userInteractionEnabled;
        this.mElementListInfo = elementListInfo;
        this.mSummaryControlInfo = summaryControlInfo;
        this.mQuestionInfo = questionInfo;
        this.mStyle = style;
    }

    public ArrayList<ElementInfo> getElementListInfo() {
        return mElementListInfo;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean getIsBaseLayer() {
        return mIsBaseLayer;
    }

    public OcsQuestionInfo getQuestionInfo() {
        return mQuestionInfo;
    }

    public String getSliderId() {
        return mSliderId;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public SummaryControlElementInfo getSummaryControlInfo() {
        return mSummaryControlInfo;
    }

    public boolean getUserInteractionEnabled() {
        return mUserInteractionEnabled;
    }

    public boolean getVisible() {
        return mVisible;
    }

    @Override
    public String toString() {
        return "SlideLayerInfo{" +
            "mSliderId=" + mSliderId +
            ",mIndex=" + mIndex +
            ",mIsBaseLayer=" + mIsBaseLayer +
            ",mVisible=" + mVisible +
            ",mUserInteractionEnabled=" + mUserInteractionEnabled +
            ",mElementListInfo=" + mElementListInfo +
            ",mSummaryControlInfo=" + mSummaryControlInfo +
            ",mQuestionInfo=" + mQuestionInfo +
            ",mStyle=" + mStyle +
            "}";
    }
}
