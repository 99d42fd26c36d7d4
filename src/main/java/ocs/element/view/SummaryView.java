/*
 * Builds the end-of-lesson summary. Each refresh clears the page, rereads from PlayerModel whether
 * study is completed, saves that flag in preferences, and inflates one of three layouts. Story
 * lessons get the no-question layout, completed lessons get the score layout only when
 * PlayProgress has questions, and any other case gets the incomplete layout with a restudy button.
 * When the lesson is complete or a story lesson, each refresh also sends code 1004 to the
 * callback.
 */
package ocs.element.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.CircleProgressBar;

import app.evaluation.PrefUtils;
import app.evaluation.ViewFactory;
import ocs.PlayerModel;
import ocs.progress.PlayProgress;
import player.ui.RequestResultListener;

/**
 * 课程总结页面
 */
@SuppressLint("ViewConstructor")
public class SummaryView extends RelativeLayout {

	public RequestResultListener callback;
	/**
	 * True for story lessons; fixed at construction, it forces the no-question layout.
	 */
	public boolean isFinished;
	public boolean isComplete;

	public SummaryView(Context context, RequestResultListener callback) {

		super(context);
		this.callback = callback;
		this.isFinished = PlayerModel.getInstance().isStoryLesson();
		PrefUtils.getBoolean(PlayerModel.getInstance().scoreOverKey(), false);
		if((isComplete = PlayerModel.getInstance().isStudyCompleted())){
			PrefUtils.putBoolean(PlayerModel.getInstance().studyCompletedKey(), true);
		}

		refreshSummary();
	}

	public final void refreshSummary() {

		// Clears the previous layout so repeated refreshes do not stack summaries.
		removeAllViews();
		int summaryLayout = R.layout.ocs_player_ele_summary_without_question;
		isComplete = PlayerModel.getInstance().isStudyCompleted();
		PrefUtils.getBoolean(PlayerModel.getInstance().scoreOverKey(), false);
		if (isComplete) {
			PrefUtils.putBoolean(PlayerModel.getInstance().studyCompletedKey(), true);
		}

		if (isComplete || isFinished) {
			callback.onRequestResult(1004, null, null);
		}
		
		if(isFinished){
			summaryLayout = R.layout.ocs_player_ele_summary_without_question;
		}else if (isComplete) {
			summaryLayout = PlayProgress.getInstance().hasQuestions() ? R.layout.ocs_player_ele_summary_page : R.layout.ocs_player_ele_summary_without_question;
		}
		else {
			summaryLayout = R.layout.ocs_player_ele_summary_uncomplete;
		}

		inflateLayout(summaryLayout);
	}

	public final void inflateLayout(int summaryLayout){
		
		View summaryView = ViewFactory.createView(getContext(),summaryLayout);
		bindSummaryView(summaryLayout, summaryView);
		addView(summaryView);
	}

	public void refresh() {

		refreshSummary();
	}

	/**
	 * The ring's maximum is the question count and its progress the correct count, so 3 correct of
	 * 4 fills three quarters. The texts show PlayProgress's score percent and star level.
	 */
	public final void bindPageScore(View aSummaryView) {

		// findViewById
		TextView tvRate = (TextView) aSummaryView.findViewById(R.id.tv_summarypage_rate);
		TextView tvScore = (TextView) aSummaryView.findViewById(R.id.tv_summarypage_score);
		CircleProgressBar scoreBar = (CircleProgressBar) aSummaryView.findViewById(R.id.round_progress_score);
		scoreBar.setMax(PlayProgress.getInstance().getQuestionCount());

		// progress
		int rate = PlayProgress.getInstance().getScorePercent();
		scoreBar.setProgress(PlayProgress.getInstance().getCorrectCount());

		// rate
		tvRate.setText(rate + "%");
		tvScore.setText("" + PlayProgress.getInstance().getStarLevel());
	}

	public final void bindWithoutQuestion(View aSummaryView ) {

		 TextView tvScore = (TextView) aSummaryView.findViewById(R.id.tv_summarypage_score);
		 // Without questions, the score text is fixed at 10.
		 tvScore.setText(String.valueOf(10));
	}

	public final void bindRestudyButton(View aSummaryView) {

		Button btnReStudy = (Button) aSummaryView.findViewById(R.id.btnReStudy);
		btnReStudy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Releasing and then reloading resets the progress store, pending study times are
				// zeroed, and code 1010 is sent to the callback.
				PlayProgress.getInstance().release();
				PlayProgress.getInstance().load();
				PlayerModel.getInstance().setPendingStudyTime(0);
				PlayerModel.getInstance().setPendingUserStudyTime(0);
				callback.onRequestResult(1010, null, null);
			}
		});
	}

	/**
	 * Binds by layout id. The summary container is then looked up in whichever layout was
	 * inflated, stretched to fill and centered.
	 */
	public final void bindSummaryView(int summaryLayout,View summaryView) {

		if (summaryLayout == R.layout.ocs_player_ele_summary_page) {
			
			bindPageScore(summaryView);
		}
		else if (summaryLayout == R.layout.ocs_player_ele_summary_uncomplete) {
			
			bindRestudyButton(summaryView);
		}else if(summaryLayout == R.layout.ocs_player_ele_summary_without_question){
		
			bindWithoutQuestion(summaryView);
		}
		
		LinearLayout llSummaryPageContainer = (LinearLayout) summaryView.findViewById(R.id.ll_summaryPage_container);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER ;
		llSummaryPageContainer.setLayoutParams(lp);
	}




}
