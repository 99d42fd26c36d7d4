/*
 * Pairs a list of Expression items with an op string. The op text is stored as is, with no check
 * against a fixed set. The list is the caller's own and is returned by getExpressionListInfo
 * without a copy.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * 组合表达式
 */
public class CompositeExpression {
    public final ArrayList<Expression> mExpressionListInfo;
    public final String mOp;

    public CompositeExpression(
            ArrayList<Expression> expressionListInfo,
            String op) {
        this.mExpressionListInfo = expressionListInfo;
        this.mOp = op;
    }

    public ArrayList<Expression> getExpressionListInfo() {
        return mExpressionListInfo;
    }

    public String getOp() {
        return mOp;
    }

    @Override
    public String toString() {
        return "CompositeExpression{" +
                "mExpressionListInfo=" + mExpressionListInfo +
                "," + "mOp=" + mOp +
                "}";
    }
}
