/*
 * Shows a tip for a question type the player cannot display, with a pass button. Pressing the
 * button records the question in PlayProgress as answered with full marks, at most once per
 * question id, and then sends request 1006 with {0} to the listener. refresh only resizes the tip
 * text.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;

import ocs.progress.PlayProgress;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;

@SuppressLint("ViewConstructor")
public class NoSupportQuestionView extends LinearLayout implements Refreshable {
    public TextView tipsView;
    public QuestionListener listener;
    public String questionId;
    public String answer;
    public Button passButton;

    public NoSupportQuestionView(Context context,
                                 QuestionElementInfo info, QuestionListener listener) {
        super(context);
        this.listener = listener;
        initViews(info);
    }

    /**
     * 刷新提示文字大小
     */
    @Override
    public void refresh() {
        updateTipsSize();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Alpha 0 sets the view GONE; any other alpha makes it visible again.
        this.setVisibility(alpha == 0 ? GONE : VISIBLE);
    }

    /**
     * 初始化子控件
     */
    public final void initViews(QuestionElementInfo info) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ocs_player_v5_ele_question_no_support_layout, this);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        tipsView = (TextView) view.findViewById(R.id.txtTips);
        passButton = (Button) view.findViewById(R.id.btn_pass_page);
        passButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveResult runs first, so the result is stored before the listener reacts.
                saveResult();
                listener.onRequestResult(1006,
                        new int[]{0}, null);
            }
        });
        // A null info leaves questionId null, and saveResult then records nothing.
        if (info != null) {
            questionId = info.getQuestionId();
            answer = info.getAnswer();
        }
        updateTipsSize();
    }

    public final void saveResult() {
        if (!TextUtils.isEmpty(questionId)) {
            // The stored-answer check stops a second press from adding another 100 points; the
            // answer saved is the question's own expected answer.
            if (PlayProgress.getInstance().getAnswer(questionId) == null) {
                PlayProgress.getInstance().addScore(100);
                PlayProgress.getInstance().incrementCorrectCount();
                PlayProgress.getInstance().popPendingQuestion();
                PlayProgress.getInstance().putAnswer(questionId, answer);
            }

        }
    }

    public final void updateTipsSize() {
        // Uses the raw dimension with no screen scaling.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ocs_exe_text_no_support));
    }
}
