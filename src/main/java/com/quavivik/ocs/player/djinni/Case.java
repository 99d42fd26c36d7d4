/*
 * Holds one branch of a condition: a CompositeExpression, the TriggerAction list that goes with
 * it, and an else flag. All three are stored as given. The list is the caller's own ArrayList, so
 * changes made through getActionList or by the caller are visible through this Case.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * case
 */
public class Case {
    public final boolean mElseEnabled;
    public final CompositeExpression mCompositeExpressionInfo;
    public final ArrayList<TriggerAction> mActionList;

    public Case(
            boolean elseEnabled,
            CompositeExpression compositeExpressionInfo,
            ArrayList<TriggerAction> actionList) {
        this.mElseEnabled = elseEnabled;
        this.mCompositeExpressionInfo = compositeExpressionInfo;
        this.mActionList = actionList;
    }

    public ArrayList<TriggerAction> getActionList() {
        return mActionList;
    }

    public CompositeExpression getCompositeExpressionInfo() {
        return mCompositeExpressionInfo;
    }

    public boolean getElseEnabled() {
        return mElseEnabled;
    }

    @Override
    public String toString() {
        return "Case{" +
                "mElseEnabled=" + mElseEnabled +
                "," + "mCompositeExpressionInfo=" + mCompositeExpressionInfo +
                "," + "mActionList=" + mActionList +
                "}";
    }
}
