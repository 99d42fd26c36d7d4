/*
 * Holds one drag-and-drop question: a sorted flag for the input elements, a submit trigger id, the
 * alignment, padding and spacing for input elements, an accept element id, the correct input lists
 * and the question's own triggers. Values are stored by reference with no checks, so null lists or
 * blank ids pass through unchanged.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * 拖拽元素问题
 */
public class DragdropExerciseQuestionInfo {
    public final boolean mIsInputElementSorted;
    public final String mSubmitTriggerId;
    /**
     * Holds one of CENTER_LAYOUT, HORIZONTAL_LAYOUT or VERTICAL_LAYOUT, or null, since the
     * constructor does not check it.
     */
    public final DragdropInputAlignment mInputElementAlignment;
    /**
     * Padding and spacing stay raw strings; nothing here parses them into numbers or units.
     */
    public final String mInputElementPadding;
    public final String mInputElementSpacing;
    public final String mAcceptElementId;
    /**
     * Holds a list of lists of strings: for example, [[a, b], [c]] makes
     * getCorrectInputElementList().size() return 2. Both the outer and the inner lists are the
     * caller's own, not copies.
     */
    public final ArrayList<ArrayList<String>> mCorrectInputElementList;
    public final ArrayList<Trigger> mTriggerList;

    public DragdropExerciseQuestionInfo(
            boolean isInputElementSorted,
            String submitTriggerId,
            DragdropInputAlignment inputElementAlignment,
            String inputElementPadding,
            String inputElementSpacing,
            String acceptElementId,
            ArrayList<ArrayList<String>> correctInputElementList,
            ArrayList<Trigger> triggerList) {
        this.mIsInputElementSorted = isInputElementSorted;
        this.mSubmitTriggerId = submitTriggerId;
        this.mInputElementAlignment = inputElementAlignment;
        this.mInputElementPadding = inputElementPadding;
        this.mInputElementSpacing = inputElementSpacing;
        this.mAcceptElementId = acceptElementId;
        this.mCorrectInputElementList = correctInputElementList;
        this.mTriggerList = triggerList;
    }

    public String getAcceptElementId() {
        return mAcceptElementId;
    }

    public ArrayList<ArrayList<String>> getCorrectInputElementList() {
        return mCorrectInputElementList;
    }

    public DragdropInputAlignment getInputElementAlignment() {
        return mInputElementAlignment;
    }

    public String getInputElementPadding() {
        return mInputElementPadding;
    }

    public String getInputElementSpacing() {
        return mInputElementSpacing;
    }

    public boolean getIsInputElementSorted() {
        return mIsInputElementSorted;
    }

    public String getSubmitTriggerId() {
        return mSubmitTriggerId;
    }

    public ArrayList<Trigger> getTriggerList() {
        return mTriggerList;
    }

    @Override
    public String toString() {
        return "DragdropExerciseQuestionInfo{" +
                "mIsInputElementSorted=" + mIsInputElementSorted +
                "," + "mSubmitTriggerId=" + mSubmitTriggerId +
                "," + "mInputElementAlignment=" + mInputElementAlignment +
                "," + "mInputElementPadding=" + mInputElementPadding +
                "," + "mInputElementSpacing=" + mInputElementSpacing +
                "," + "mAcceptElementId=" + mAcceptElementId +
                "," + "mCorrectInputElementList=" + mCorrectInputElementList +
                "," + "mTriggerList=" + mTriggerList +
                "}";
    }
}
