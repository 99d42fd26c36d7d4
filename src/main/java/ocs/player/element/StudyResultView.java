/*
 * Builds a centered result panel for a study session from the PlayerModel and PlayProgress
 * singletons. It has two forms: a finished panel with an icon, a score and sometimes a rate, or an
 * unfinished panel with an icon, a notice and a restart button. refreshView() clears the children,
 * reads completion, stores the completed flag, may notify the listener, and builds one panel,
 * which it keeps in contentView. playScaleAnimation() then scales that panel to the screen fit
 * scale; refresh() and refreshAndAnimate() both reach it. Setting alpha also switches visibility,
 * and turning visible records in preferences that the summary page was shown.
 */
package ocs.player.element;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;

import ocs.PlayerModel;
import app.evaluation.PrefUtils;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.ocs.playback.ScreenUtils2;
import ocs.progress.PlayProgress;

public class StudyResultView extends RelativeLayout implements Refreshable
{
    /**
     * Icon size in pixels, used for the image in both panels.
     */
    private int iconWidth;
    private int iconHeight;

    /**
     * Last completion state read from PlayerModel in refreshView().
     */
    private boolean completed = false;

    /**
     * When true, refreshView() shows the finished panel without a rate and notifies the listener,
     * whatever the completion state.
     */
    private boolean showRestart;

    /**
     * Root of the panel built most recently; the scale animation targets it, so the animation does
     * nothing until a build method has run.
     */
    private View contentView;

    /**
     * Created by buildFinishedView() and buildUnfinishedView(); the helpers that add rows need the
     * matching build to have created the layout first.
     */
    private LinearLayout finishedLayout;
    private LinearLayout unfinishedLayout;

    /**
     * Receives request codes 1004 and 1010; it must be non-null when refreshView() notifies it or
     * the restart button is clicked.
     */
    private QuestionListener listener;

    /**
     * Adds a rate row to finishedLayout: label, space, score percent and " %", with the span from
     * index 5 to the end highlighted; a percent of 85 makes the text end in "85 %".
     */
    private void getRateTextView()
    {
        TextView rateTextView = new TextView(getContext());
        rateTextView.setTextColor(Color.parseColor("#333333"));
        rateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        String msg = getResources().getString(R.string.ocs_study_rate) + " " + PlayProgress.getInstance().getScorePercent() + " %";
        setHighlightText(rateTextView, msg, 5, msg.length());

        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);

        finishedLayout.addView(rateTextView, layoutParams);
    }

    /**
     * Adds the restart button to unfinishedLayout, below the notice.
     */
    private void getRestartBtn()
    {
        TextView restartTextView = new TextView(getContext());
        restartTextView.setTextColor(Color.parseColor("#333333"));
        restartTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_7));
        restartTextView.setText(R.string.ocs_restart_study);
        restartTextView.setBackgroundResource(R.drawable.ocs_bg_restart);
        restartTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is reset, released, then loaded again in that order, and the pending
                // study times are zeroed, all before the listener gets request 1010.
                PlayProgress.getInstance().reset();
                PlayProgress.getInstance().release();
                PlayProgress.getInstance().load();

                PlayerModel.getInstance().setPendingStudyTime(0);
                PlayerModel.getInstance().setPendingUserStudyTime(0);

                listener.onRequestResult(1010, null, null);
            }
        });

        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_reStudy_margin_note), 0, 0);

        unfinishedLayout.addView(restartTextView, layoutParams);
    }

    /**
     * Adds a score row to finishedLayout; the score is the star level when there are questions and
     * the literal 10 otherwise, highlighted from index 4 to the end.
     */
    private void getScoreTextView() {
        TextView scoreTextView = new TextView(getContext());
        scoreTextView.setTextColor(Color.parseColor("#333333"));
        scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        String score = "10";
        if (PlayProgress.getInstance().hasQuestions()) {
            score = PlayProgress.getInstance().getStarLevel() + "";
        }
        String msg = getResources().getString(R.string.ocs_study_score) + " " + score;
        setHighlightText(scoreTextView, msg, 4, msg.length());
        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);

        finishedLayout.addView(scoreTextView, layoutParams);
    }

    /**
     * Adds the fixed unfinished notice to unfinishedLayout.
     */
    private void getUnCompleteNoticeTextView() {
        TextView unCompleteNoticeTextView = new TextView(getContext());
        unCompleteNoticeTextView.setTextColor(Color.parseColor("#333333"));
        unCompleteNoticeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ocs_text_size_9));
        unCompleteNoticeTextView.setText(R.string.ocs_study_uncomplete_time);
        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);

        unfinishedLayout.addView(unCompleteNoticeTextView, layoutParams);
    }

    /**
     * Only replays the scale animation on the panel already built; it does not rebuild.
     */
    @Override
    public void refresh() {
        playScaleAnimation();
    }

    /**
     * Creates a new vertical, horizontally centered column holding the finished icon and the score
     * row. A rate row is added only when the progress has questions and hasRate is true. The
     * column is centered in this view and becomes contentView. Call it after removeAllViews(), as
     * refreshView() does, or the old panel stays beside the new one.
     */
    public final void buildFinishedView(boolean hasRate) {
        finishedLayout = new LinearLayout(getContext());
        finishedLayout.setOrientation(LinearLayout.VERTICAL);
        finishedLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ocs_summary_finished);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        finishedLayout.addView(imageView, layoutParams);

        getScoreTextView();

        if (PlayProgress.getInstance().hasQuestions() && hasRate){
            getRateTextView();
        }

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(finishedLayout, contentParams);

        contentView = finishedLayout;
    }

    /**
     * Rebuilds the panel from current state. If showRestart is set, it shows the finished panel
     * without a rate. Otherwise an incomplete study gets the unfinished panel. A completed one
     * gets the finished panel, with a rate row only when the score percent is non-zero. For
     * example, a completed study at 0 percent shows just the icon and the score.
     */
    public final void refreshView() {
        removeAllViews();

        completed = PlayerModel.getInstance().isStudyCompleted();

        // Completion is stored in preferences under the model's study-completed key.
        if (completed)
            PrefUtils.putBoolean(PlayerModel.getInstance().studyCompletedKey(),
                    true);

        // The listener hears 1004 whenever a finished panel is about to be built.
        if (completed || showRestart)
            listener.onRequestResult(1004, null, null);

        if (showRestart)
            buildFinishedView(false);
        else {
            if (!completed) {
                buildUnfinishedView();
            } else {
                buildFinishedView(PlayProgress.getInstance().getScorePercent() != 0);
            }

        }
    }

    /**
     * Rebuild first so contentView points at the new panel before the animation targets it.
     */
    public void refreshAndAnimate() {
        refreshView();
        playScaleAnimation();
    }

    /**
     * Colors the characters of msg from start up to end, with end exclusive, using one foreground
     * span; both indexes must lie within msg or setSpan throws.
     */
    public final void setHighlightText(TextView scoreTextView, String msg, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(msg);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#49B849")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        scoreTextView.setText(spannable);
    }


    /**
     * Animates scaleX and scaleY of contentView from 0 to the screen fit scale over 1 ms, so the
     * panel jumps to its fitted size instead of visibly growing.
     */
    public void playScaleAnimation() {
        if (contentView != null) {
            ScreenUtils2.getInstance();
            float s = ScreenUtils2.getFitScale();

            ObjectAnimator o1 = ObjectAnimator.ofFloat(contentView, "scaleX", 0, s);
            ObjectAnimator o2 = ObjectAnimator.ofFloat(contentView, "scaleY", 0, s);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(o1, o2);
            set.setDuration(1);
            set.start();
        }
    }

    /**
     * Same structure as the finished panel, but with the unfinished icon, the notice text and then
     * the restart button; the column becomes contentView.
     */
    public final void buildUnfinishedView() {
        unfinishedLayout = new LinearLayout(getContext());
        unfinishedLayout.setOrientation(LinearLayout.VERTICAL);
        unfinishedLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ocs_summary_unfinished);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        unfinishedLayout.addView(imageView, layoutParams);

        getUnCompleteNoticeTextView();
        getRestartBtn();

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(unfinishedLayout, contentParams);

        contentView = unfinishedLayout;
    }

    /**
     * Whenever VISIBLE is reported, marks the summary page as shown in preferences.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE)
        {
            PrefUtils.putBoolean(PlayerModel.getInstance().summaryPageKey(),
                    true);
        }
    }

    /**
     * Fully transparent hides the view as GONE so it takes no layout space; any other alpha makes
     * it VISIBLE, which can trigger onVisibilityChanged().
     */
    @Override
    public void setAlpha(float alpha)
    {
        super.setAlpha(alpha);

        setVisibility(alpha == 0.0f ? GONE : VISIBLE);
    }

    protected StudyResultView(Context context)
    {
        super(context);
    }
}
