/*
 * Pairs the event type that fires a trigger with a flag for hiding the firing element afterwards;
 * both are set once in the constructor.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Trigger condition.
 */
public class TriggerCondition {
    /**
     * Holds one of the TriggerConditionType values; a null is stored without a check and prints as
     * null.
     */
    public final TriggerConditionType mConditionType;
    /**
     * Hide the element that fired the trigger once the condition is met.
     */
    public final boolean mHideAfterClicked;

    public TriggerCondition(
            TriggerConditionType conditionType,
            boolean hideAfterClicked) {
        this.mConditionType = conditionType;
        this.mHideAfterClicked = hideAfterClicked;
    }

    public TriggerConditionType getConditionType() {
        return mConditionType;
    }

    public boolean getHideAfterClicked() {
        return mHideAfterClicked;
    }

    @Override
    public String toString() {
        return "TriggerCondition{" +
                "mConditionType=" + mConditionType +
                ",mHideAfterClicked=" + mHideAfterClicked +
        "}";
    }
}
