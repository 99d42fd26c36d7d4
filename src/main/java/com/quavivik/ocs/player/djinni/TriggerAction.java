/*
 * Describes one action a trigger runs: its type plus every parameter some action type might need,
 * such as target, story, page, URL, resource, effect, property, playback options, source, value,
 * state, delay and a list of ids. The class stores all of them as given and checks none, so which
 * fields hold meaningful values is up to whoever builds and reads the action. Every field is
 * final. Most fields have a getter, but mLoop and mRepeatCount are read only through their public
 * fields or toString.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Trigger action.
 */
public class TriggerAction {
    public final TriggerActionType mActionType;
    public final String mTargetId;
    public final String mStoryId;
    public final String mPageId;
    public final String mUrl;
    public final String mRes;
    public final String mEffectId;
    public final String mTargetProperty;
    /**
     * mLoop and mRepeatCount have no getter; code that needs them must read these public fields.
     */
    public final boolean mLoop;
    /**
     * A raw int passed through unchanged; this class defines no named values for it.
     */
    public final int mPlayType;
    public final int mRepeatCount;
    public final String mSourceId;
    public final String mSourceProperty;
    public final String mValue;
    public final String mStateName;
    /**
     * Stored as given; nothing here rejects a zero or negative delay.
     */
    public final double mDelayTime;
    /**
     * Kept by reference, so later changes to the caller's list appear here and in toString.
     */
    public final ArrayList<String> mIds;

    public TriggerAction(
            TriggerActionType actionType,
            String targetId,
            String storyId,
            String pageId,
            String url,
            String res,
            String effectId,
            String targetProperty,
            boolean loop,
            int playType,
            int repeatCount,
            String sourceId,
            String sourceProperty,
            String value,
            String stateName,
            double delayTime,
            ArrayList<String> ids) {
        // Each parameter goes to its matching field in order; with seventeen parameters, many of
        // them Strings, two swapped String arguments still compile, so call sites need care.
        this.mActionType = actionType;
        this.mTargetId = targetId;
        this.mStoryId = storyId;
        this.mPageId = pageId;
        this.mUrl = url;
        this.mRes = res;
        this.mEffectId = effectId;
        this.mTargetProperty = targetProperty;
        this.mLoop = loop;
        this.mPlayType = playType;
        this.mRepeatCount = repeatCount;
        this.mSourceId = sourceId;
        this.mSourceProperty = sourceProperty;
        this.mValue = value;
        this.mStateName = stateName;
        this.mDelayTime = delayTime;
        this.mIds = ids;
    }

    public TriggerActionType getActionType() {
        return mActionType;
    }

    public double getDelayTime() {
        return mDelayTime;
    }

    public String getEffectId() {
        return mEffectId;
    }

    public ArrayList<String> getIds() {
        return mIds;
    }

    public String getPageId() {
        return mPageId;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public String getRes() {
        return mRes;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getSourceProperty() {
        return mSourceProperty;
    }

    public String getStateName() {
        return mStateName;
    }

    public String getStoryId() {
        return mStoryId;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getTargetProperty() {
        return mTargetProperty;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, with null values shown as null.
        return "TriggerAction{" +
                "mActionType=" + mActionType +
                ",mTargetId=" + mTargetId +
                ",mStoryId=" + mStoryId +
                ",mPageId=" + mPageId +
                ",mUrl=" + mUrl +
                ",mRes=" + mRes +
                ",mEffectId=" + mEffectId +
                ",mTargetProperty=" + mTargetProperty +
                ",mLoop=" + mLoop +
                ",mPlayType=" + mPlayType +
                ",mRepeatCount=" + mRepeatCount +
                ",mSourceId=" + mSourceId +
                ",mSourceProperty=" + mSourceProperty +
                ",mValue=" + mValue +
                ",mStateName=" + mStateName +
                ",mDelayTime=" + mDelayTime +
                ",mIds=" + mIds +
        "}";
    }
}
