/*
 * Pairs an operator string with an ordered operand list. The list is kept by reference, so changes
 * made through getOperandListInfo reach every holder.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Expression: an operator over operands.
 */
public class Expression {
    public final String mOp;
    public final ArrayList<Operand> mOperandListInfo;

    public Expression(
            String op,
            ArrayList<Operand> operandListInfo) {
        // Nothing here checks the operator or the number of operands.
        this.mOp = op;
        this.mOperandListInfo = operandListInfo;
    }

    public String getOp() {
        return mOp;
    }

    public ArrayList<Operand> getOperandListInfo() {
        return mOperandListInfo;
    }

    @Override
    public String toString() {
        return "Expression{" +
                "mOp=" + mOp +
                ",mOperandListInfo=" + mOperandListInfo +
        "}";
    }
}
