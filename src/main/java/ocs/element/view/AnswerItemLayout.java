/*
 * Base layout shared by answer option views, with two callback interfaces: one reports an option's
 * checked change, the other fills in an answer and locks input.
 */
package ocs.element.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 所有答案选项的基类
 */
public class AnswerItemLayout extends RelativeLayout {
    public AnswerItemLayout(Context context) {
        super(context);
    }

    public static interface AnswerListener {
        public void onAnswerChanged(Object sender, boolean checked);
    }

    /**
     * 答案可回答的辅助接口
     */
    public static interface Answerable {
        public void setAnswer(String answer);
        public void lock();
    }
}
