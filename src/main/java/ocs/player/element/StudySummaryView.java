/*
 * Builds one centered summary panel for a study session from PlayerModel, PlayProgress and stored
 * preferences. rebuildView() decides completion: already completed, or passed with at least 80
 * percent on practice data before the summary page is recorded as seen. It writes that result back
 * to the model, records flags in preferences, may notify the listener and then calls
 * buildLayout(). The panel shows an icon, either an unfinished notice or a score, a rate when
 * practice data exists, and a restart button. Its click resets progress only when the study is not
 * completed. Visibility is tracked in shown, and alpha changes switch visibility.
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
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeAnswer;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeResult;

import java.util.List;

import ocs.PlayerModel;
import app.evaluation.PrefUtils;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.ocs.playback.DimensionUtils;
import app.ocs.playback.ScreenUtils2;
import ocs.progress.PlayProgress;

public class StudySummaryView extends RelativeLayout implements Refreshable
{
    /**
     * Set by rebuildView(); the restart click reads it when pressed, so it reflects the last
     * rebuild.
     */
    private boolean completed;

    /**
     * Root of the latest panel and target of the scale animation; null until buildLayout() runs.
     */
    private LinearLayout contentLayout;

    /**
     * Raw pixel size in the icon's layout params, before the panel's scale animation is applied.
     */
    private int summaryWidth = 447;
    private int summaryHeight = 292;

    private QuestionListener listener;

    /**
     * True while the last reported visibility was VISIBLE; rebuildView() uses it to record the
     * summary page as seen.
     */
    private boolean shown;

    /**
     * Fills its parent; the listener may be null, because every call to it in this class is
     * guarded.
     */
    public StudySummaryView(Context context, QuestionListener listener)
    {
        super(context);

        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        this.listener = listener;
    }

    /**
     * Returns a rate view only when hasPracticeResults() holds, and null otherwise so
     * buildLayout() leaves it out; the highlight starts right after the label, at the space before
     * the percent.
     */
    private TextView getRateTextView()
    {
        if (hasPracticeResults())
        {
            TextView rateTextView = new TextView(getContext());
            rateTextView.setTextColor(Color.parseColor("#333333"));
            rateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            String rateText = getResources().getString(R.string.ocs_study_rate_five);
            String msg = rateText + " " + PlayProgress.getInstance().getScorePercent() + " %";
            setHighlightText(rateTextView, msg, rateText.length(), msg.length());
            return rateTextView;
        } else
        {
            return null;
        }
    }

    private TextView getRestartBtn()
    {
        TextView restartTextView = new TextView(getContext());
        restartTextView.setTextColor(Color.parseColor("#333333"));
        restartTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        restartTextView.setText(R.string.ocs_restart_study_five);
        restartTextView.setBackgroundResource(R.drawable.ocs_bg_restart_five);
        restartTextView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A completed study keeps its progress and only notifies; the third argument tells
                // the listener whether a reset happened.
                if (!completed)
                {
                    PlayProgress.getInstance().reset();
                    PlayProgress.getInstance().release();
                    PlayProgress.getInstance().load();
                    PlayerModel.getInstance().setPendingStudyTime(0);
                    PlayerModel.getInstance().setPendingUserStudyTime(0);
                }

                if (listener != null)
                    listener.onRequestResult(1010, null, !completed);
            }
        });
        return restartTextView;
    }

    /**
     * The score shown is always the fixed text 10, highlighted from the end of the label.
     */
    private TextView getScoreTextView()
    {
        TextView scoreTextView = new TextView(getContext());
        scoreTextView.setTextColor(Color.parseColor("#333333"));
        scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        String scoreText = getResources().getString(R.string.ocs_study_score_five);
        String msg = scoreText + " " + "10";
        setHighlightText(scoreTextView, msg, scoreText.length(), msg.length());
        return scoreTextView;
    }

    private TextView getUnCompleteNoticeTextView()
    {
        TextView unCompleteNoticeTextView = new TextView(getContext());
        unCompleteNoticeTextView.setTextColor(Color.parseColor("#333333"));
        unCompleteNoticeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        unCompleteNoticeTextView.setText(R.string.ocs_study_uncomplete_time);
        return unCompleteNoticeTextView;
    }

    @Override
    public void refresh()
    {
        playScaleAnimation();
    }

    /**
     * Returns false as soon as any practice result has zero total, success and fail counts.
     * Otherwise it is true only when question count plus total number is positive. Example: counts
     * 0 and 3 with no all-zero result give size 3 and true; one all-zero result gives false
     * whatever the counts.
     */
    public boolean hasPracticeResults()
    {
        int questionCount = PlayProgress.getInstance().getQuestionCount();
        int size = questionCount + PlayProgress.getInstance().getTotalNum();
        // 结合题目数量和做题结果,共同判断是否有做题数据
        List<OCSPracticeAnswer> practices = PlayProgress.getInstance().getPracticeAnswers();
        int length = practices.size();
        for (int i = 0; i < length; i++)
        {
            OCSPracticeAnswer practice = practices.get(i);
            for (int j = 0; j < practice.getPracticeResults().size(); j++)
            {
                OCSPracticeResult result = practice.getPracticeResults().get(j);
                if (result.getTotalQuestionNum() == 0
                        && result.getSuccesQuestionNum() == 0
                        && result.getFailQuestionNum() == 0)
                    return false;
            }
        }
        return size > 0;
    }

    /**
     * Passing needs practice data, the summary page not yet recorded as seen, and a score percent
     * of at least 80, so 79 fails and 80 passes; once the page is recorded, this stays false.
     */
    public boolean isPassed()
    {
        return hasPracticeResults()
                && !PrefUtils.getBoolean(
                PlayerModel.getInstance().summaryPageKey(), false)
                && PlayProgress.getInstance().getScorePercent() >= 80;
    }

    /**
     * finishedByUser suppresses request 1031 when the rebuild happens while the view is shown.
     */
    public final void rebuildView(boolean finishedByUser)
    {
        removeAllViews();

        // Completion only grows here: an earlier completion stays, and a pass upgrades it.
        // isPassed() is read before the seen flag below is written, so the rebuild that first
        // records the page can still count a pass.
        completed = PlayerModel.getInstance().isStudyCompleted() || isPassed();

        PlayerModel.getInstance().setStudyCompleted(completed);

        // While the view is visible, the summary page is marked as seen, so later rebuilds cannot
        // pass through isPassed().
        if (shown)
        {
            PrefUtils.putBoolean(
                    PlayerModel.getInstance().summaryPageKey(), true);

            if (listener != null && !finishedByUser)
                listener.onRequestResult(1031, null, null);
        }

        if (completed)
            PrefUtils.putBoolean(PlayerModel.getInstance().studyCompletedKey(),
                    true);

        // Children were removed at the top, so the new panel replaces the old one.
        buildLayout(completed);

    }

    /**
     * Rebuild first so the animation targets the new contentLayout.
     */
    public void updateAndAnimate(boolean finishedByUser)
    {
        rebuildView(finishedByUser);

        playScaleAnimation();
    }

    public final void setHighlightText(TextView scoreTextView, String msg, int start, int end)
    {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(msg);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#49B849")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        scoreTextView.setText(spannable);

    }

    /**
     * The target scale is 0.7 times the fit scale, rounded to one decimal; a fit scale of 1.2
     * gives 0.84, then round(8.4) = 8, so 0.8. The 1 ms duration makes it a jump.
     */
    public void playScaleAnimation()
    {
        if (contentLayout != null)
        {
            ScreenUtils2.getInstance();
            float s = 0.7f * ScreenUtils2.getFitScale();

            s = Math.round(s * 10.0f) / 10.0f;
            ObjectAnimator o1 = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0, s);
            ObjectAnimator o2 = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0, s);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(o1, o2);
            set.setDuration(1);
            set.start();
        }
    }

    /**
     * Stacks the icon (finished or unfinished by the argument) and then, only when not completed,
     * the notice. Next comes a horizontal row with the rate and, when completed, the score. The
     * restart button comes last, and the column is centered in this view.
     */
    public final void buildLayout(boolean completed)
    {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(completed ? R.drawable.ocs_summary_finished
                : R.drawable.ocs_summary_unfinished);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        contentLayout.addView(imageView, new LinearLayout.LayoutParams(summaryWidth, summaryHeight));

        if (!completed)
        {
            TextView restartNote = getUnCompleteNoticeTextView();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);

            contentLayout.addView(restartNote, layoutParams);
        }

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView rateTextView = getRateTextView();
        if (rateTextView != null)
        {
            linearLayout.addView(rateTextView);
        }

        if (completed)
        {
            TextView scoreTextView = getScoreTextView();
            if (scoreTextView != null)
            {
                // A left padding of 20 dp separates the score from a rate already in the row.
                if (linearLayout.getChildCount() > 0)
                {
                    scoreTextView.setPadding(DimensionUtils.dip2px(getContext(), 20), 0, 0, 0);
                }
                linearLayout.addView(scoreTextView);
            }
        }

        // The row is added only when it holds the rate, the score, or both.
        if (linearLayout.getChildCount() > 0)
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DimensionUtils.dip2px(getContext(), 5), 0, 0);

            contentLayout.addView(linearLayout, layoutParams);
        }

        // The restart button is always added, 14 dp below the previous item.
        TextView restartBtnTextView = getRestartBtn();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DimensionUtils.dip2px(getContext(), 14), 0, 0);

        contentLayout.addView(restartBtnTextView, layoutParams);

        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_IN_PARENT);

        addView(contentLayout, contentParams);
    }

    /**
     * changedView may be this view or an ancestor; only the reported visibility is stored.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        this.shown = visibility == VISIBLE;
    }

    /**
     * Alpha 0 sets GONE and any other value VISIBLE, which also updates shown through
     * onVisibilityChanged().
     */
    @Override
    public void setAlpha(float alpha)
    {
        super.setAlpha(alpha);

        setVisibility(alpha == 0.0f ? GONE : VISIBLE);
    }
}
