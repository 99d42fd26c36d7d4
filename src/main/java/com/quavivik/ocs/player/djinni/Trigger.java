/*
 * Bundles one trigger from courseware: what fires it (a condition, a time condition, a case list
 * or a composite expression), the actions it runs and the operands it observes. Every field is
 * final and set once by the constructor. The lists are the caller's own instances, so the object
 * is fixed only in its references and not in its contents. toString prints every field for
 * logging.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Trigger: a condition (or time condition, or cases) and the actions it fires.
 */
public class Trigger {
    /**
     * The id keeps the spelling trigerId in the field, the constructor parameter and the getter,
     * so callers must use that exact name.
     */
    public final String mTrigerId;
    public final TriggerCondition mTriggerConditionInfo;
    public final TimeCondition mTimeConditionInfo;
    /**
     * Actions are held in list order; this class neither sorts nor runs them.
     */
    public final ArrayList<TriggerAction> mActionList;
    public final ArrayList<Case> mCaseListInfo;
    public final CompositeExpression mCompositeExpressionInfo;
    /**
     * Stored by reference like the other lists, so a caller that keeps the list can still change
     * what is observed.
     */
    public final ArrayList<Operand> mObservables;

    public Trigger(
            String trigerId,
            TriggerCondition triggerConditionInfo,
            TimeCondition timeConditionInfo,
            ArrayList<TriggerAction> actionList,
            ArrayList<Case> caseListInfo,
            CompositeExpression compositeExpressionInfo,
            ArrayList<Operand> observables) {
        this.mTrigerId = trigerId;
        this.mTriggerConditionInfo = triggerConditionInfo;
        this.mTimeConditionInfo = timeConditionInfo;
        this.mActionList = actionList;
        this.mCaseListInfo = caseListInfo;
        this.mCompositeExpressionInfo = compositeExpressionInfo;
        this.mObservables = observables;
    }

    public ArrayList<TriggerAction> getActionList() {
        return mActionList;
    }

    public ArrayList<Case> getCaseListInfo() {
        return mCaseListInfo;
    }

    public CompositeExpression getCompositeExpressionInfo() {
        return mCompositeExpressionInfo;
    }

    public ArrayList<Operand> getObservables() {
        return mObservables;
    }

    public TimeCondition getTimeConditionInfo() {
        return mTimeConditionInfo;
    }

    public String getTrigerId() {
        return mTrigerId;
    }

    public TriggerCondition getTriggerConditionInfo() {
        return mTriggerConditionInfo;
    }

    /**
     * String concatenation prints a null field as the word null instead of throwing.
     */
    @Override
    public String toString() {
        return "Trigger{" +
                "mTrigerId=" + mTrigerId +
                ",mTriggerConditionInfo=" + mTriggerConditionInfo +
                ",mTimeConditionInfo=" + mTimeConditionInfo +
                ",mActionList=" + mActionList +
                ",mCaseListInfo=" + mCaseListInfo +
                ",mCompositeExpressionInfo=" + mCompositeExpressionInfo +
                ",mObservables=" + mObservables +
        "}";
    }
}
