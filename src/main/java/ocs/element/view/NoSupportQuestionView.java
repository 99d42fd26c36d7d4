/*
 * Placeholder for a question type the player cannot display: it fills its parent and offers a
 * single pass button. Pressing the button credits the question as fully correct in PlayProgress,
 * once per question id, and then on every press sends code 1006 with {0} to the callback.
 */
package ocs.element.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;

import ocs.player.page.PageView;
import ocs.progress.PlayProgress;
import player.ui.RequestResultListener;

/**
 * 不支持的题目类型
 */
@SuppressLint("ViewConstructor")
public class NoSupportQuestionView extends RelativeLayout {

	public String questionId;
	public String answerKey;
	public Button passButton;
	public RequestResultListener callback;

	public NoSupportQuestionView(Context context, QuestionElementInfo elementInfo, RequestResultListener callback) {
		
		super(context);
		this.callback = callback;
		bindInfo(elementInfo);
	}
	
	/**
	 * Fills the parent, anchored at the top-left corner of the page.
	 */
	private  LayoutParams getLocalLayoutParams() {

		return PageView.createPositionedLayoutParams(0, 0, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	public final void bindInfo(QuestionElementInfo elementInfo) {

		setLayoutParams(getLocalLayoutParams());
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this view as the root, so the layout is attached directly to it.
		View view = inflater.inflate(R.layout.ocs_player_ele_question_no_support_layout, this);
		passButton = (Button) view.findViewById(R.id.btn_pass_page);
		passButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				recordAndSubmit();
				callback.onRequestResult(1006,new int[]{0},null);
			}
		});
				
		// A null element leaves questionId null, and recordAndSubmit then records nothing.
		if (elementInfo != null) {
			
			questionId = elementInfo.getQuestionId();
			answerKey = elementInfo.getAnswer();
		}
	}

	/**
	 * Records only for a non-empty id that has no stored answer: adds a full 100 score and one
	 * correct count, pops the pending question, and stores the key as the answer so later presses
	 * add nothing.
	 */
	public final void recordAndSubmit() {
		
		if (!TextUtils.isEmpty(questionId) && PlayProgress.getInstance().getAnswer(questionId) == null) {
			PlayProgress.getInstance().addScore(100);
			PlayProgress.getInstance().incrementCorrectCount();
			PlayProgress.getInstance().popPendingQuestion();
			
			PlayProgress.getInstance().putAnswer(questionId, answerKey);
		}
	}
	


}
