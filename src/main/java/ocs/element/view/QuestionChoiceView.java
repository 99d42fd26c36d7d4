/*
 * Builds a choice question from the item map of QuestionElementInfo, lettering options A, B, ...
 * by position and parsing the answer key into a set of upper-case letters. Options report checks
 * back through onAnswerChanged; single mode submits on the first check, while MODE_MULTIPLE waits
 * for the submit button. submit scores only once per questionId through PlayProgress, stores the
 * checked letters joined by "|", locks the options and shows the key; restoreAnswers replays a
 * stored answer into the options during construction.
 */
package ocs.element.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.evaluation.TextTimeUtils;
import ocs.PlayerModel;
import ocs.progress.PlayProgress;
import player.ui.RequestResultListener;

/**
 * The older pages' choice question: title, optional audio, options A, B, ... (text or picture).
 * Mode 1 takes one tap as the answer; mode 3 lets several options be chosen and then submitted.
 * The answer key lists the right letters separated by "|". An answered question opens locked.
 */
@SuppressLint("ViewConstructor")
public class QuestionChoiceView extends RelativeLayout implements AnswerItemLayout.AnswerListener {
    /**
     * Only this mode value counts as multiple; every other mode behaves as a single tap answer.
     */
    public static final int MODE_MULTIPLE = 3;

    public RequestResultListener callback;
    public String questionId;
    /**
     * Trimmed, upper-cased letters from the key, e.g. "a| C" gives {A, C}; duplicates collapse.
     */
    public Set<String> rightOrders = new HashSet<>();
    public boolean multiple;
    public List<BaseOptionView> options = new ArrayList<>();
    public LinearLayout content;
    public TextView titleView;
    public LinearLayout optionsContainer;
    public Button submitButton;
    public TextView rightKeyView;
    /**
     * True while restoreAnswers checks saved options, so those checks do not trigger a submit.
     */
    public boolean restoring;

    public QuestionChoiceView(Context context, QuestionElementInfo info, RequestResultListener callback) {
        super(context);
        this.callback = callback;
        questionId = info.getQuestionId();
        multiple = info.getMode() == MODE_MULTIPLE;
        // A blank key leaves rightOrders empty; then no option is marked correct and no submit
        // scores as correct, because a non-empty answer set never equals an empty one.
        if (!TextTimeUtils.isBlank(info.getAnswer())) {
            for (String order : info.getAnswer().split("\\|")) {
                rightOrders.add(order.trim().toUpperCase());
            }
        }
        initViews(info);
        // Must follow initViews, since restoring indexes into the filled options list.
        restoreAnswers();
    }

    /**
     * Index to letter by char offset from 'A': 0 gives "A", 2 gives "C".
     */
    public static String orderOf(int index) {
        return String.valueOf((char) ('A' + index));
    }

    public final void initViews(QuestionElementInfo info) {
        ScrollView scrollView = new ScrollView(getContext());
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(getContext());
        titleView.setVisibility(GONE);
        content.addView(titleView);
        optionsContainer = new LinearLayout(getContext());
        optionsContainer.setOrientation(LinearLayout.VERTICAL);

        // The title and audio use only the first entry of their lists; "questionOption" supplies
        // one option per entry, in order.
        Map<String, ? extends List<QuestionItemElementInfo>> itemsMap = info.getQuestionItemsMap();
        List<QuestionItemElementInfo> optionInfos = null;
        if (itemsMap != null) {
            String title = firstContent(itemsMap.get("questionTxt"));
            if (!TextTimeUtils.isBlank(title)) {
                // Only "\r\n" becomes a br here, so a lone "\n" in the title still folds into a
                // space.
                titleView.setText(Html.fromHtml(title.replace("\r\n", "<br/>")));
                titleView.setVisibility(VISIBLE);
            }
            String audio = firstContent(itemsMap.get("questionAudio"));
            if (!TextTimeUtils.isBlank(audio)) {
                AudioQuestionView audioView = new AudioQuestionView(getContext(),
                        new AudioElementInfo(AudioType.EXPAND, audio, false), null, null);
                // Added to the model's listener list so the audio view receives player events.
                PlayerModel.getInstance().getListener().getListeners().add(audioView);
                content.addView(audioView);
            }
            optionInfos = itemsMap.get("questionOption");
        }
        // Added after the title and audio so the options sit below them.
        content.addView(optionsContainer);
        if (optionInfos != null) {
            for (int i = 0; i < optionInfos.size(); i++) {
                QuestionItemElementInfo optionInfo = optionInfos.get(i);
                // Correctness is by position: the i-th option is correct when its letter is in the
                // key.
                boolean correct = rightOrders.contains(orderOf(i));
                BaseOptionView option;
                // Types "pic" and "image" become picture options; every other type is a text
                // option, and "audio" ones also get audio from the same content-or-url string.
                if ("pic".equals(optionInfo.getType()) || "image".equals(optionInfo.getType())) {
                    ImageOptionView imageOption = new ImageOptionView(getContext(), optionInfo.getContentOrUrl(), correct);
                    imageOption.bind(this, i);
                    option = imageOption;
                } else {
                    ChoiceOptionView choiceOption = new ChoiceOptionView(getContext(), optionInfo.getContentOrUrl(), correct);
                    choiceOption.bind(this, i);
                    if ("audio".equals(optionInfo.getType())) {
                        choiceOption.addAudio(optionInfo.getContentOrUrl());
                    }
                    option = choiceOption;
                }
                options.add(option);
                optionsContainer.addView(option);
            }
        }

        submitButton = new Button(getContext());
        submitButton.setText(R.string.ocs_submit);
        // Hidden in single mode, where the first check already submits.
        submitButton.setVisibility(multiple ? VISIBLE : GONE);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        content.addView(submitButton);
        rightKeyView = new TextView(getContext());
        rightKeyView.setVisibility(GONE);
        content.addView(rightKeyView);
    }

    public static String firstContent(List<QuestionItemElementInfo> list) {
        // The first item's content or url, or null when the list is null or empty.
        return list != null && list.size() > 0 ? list.get(0).getContentOrUrl() : null;
    }

    /** An option was chosen: with one answer that is the answer; with several, submit decides. */
    @Override
    public void onAnswerChanged(Object sender, boolean checked) {
        // Unchecking never submits, and in multiple mode only the button does.
        if (checked && !multiple && !restoring) {
            submit();
        }
    }

    /**
     * Letters of the checked options in index order, e.g. B and D checked gives "B|D"; with none
     * checked the result is empty.
     */
    public final String getUserAnswer() {
        StringBuilder userAnswer = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).optionButton.isChecked()) {
                if (userAnswer.length() > 0) {
                    userAnswer.append("|");
                }
                userAnswer.append(orderOf(i));
            }
        }
        return userAnswer.toString();
    }

    public final void submit() {
        String userAnswer = getUserAnswer();
        // With nothing checked, or an answer already stored for this question, it returns before
        // locking, so the first stored answer is the one that counts.
        if (userAnswer.isEmpty() || PlayProgress.getInstance().getAnswer(questionId) != null) {
            return;
        }
        lockOptions();
        // Compared as sets: "B|D" gives {B, D}, which equals a key of {D, B} and is correct; {B}
        // against {B, D} is wrong.
        boolean correct = new HashSet<>(Arrays.asList(userAnswer.split("\\|"))).equals(rightOrders);
        if (multiple) {
            // The answer sound is played here only in multiple mode.
            PlayerModel.getInstance().playAnswerSound(correct);
        }
        if (correct) {
            PlayProgress.getInstance().incrementCorrectCount();
        }
        // All or nothing: 100 for a correct answer, 0 otherwise.
        PlayProgress.getInstance().addScore(correct ? 100 : 0);
        PlayProgress.getInstance().putAnswer(questionId, userAnswer);
        // Runs on every first submit, right or wrong.
        PlayProgress.getInstance().popPendingQuestion();
        if (correct) {
            // Only a correct answer reaches the callback, with code 1006 and no data.
            callback.onRequestResult(1006, null, null);
        }
        showRightKey();
    }

    public final void lockOptions() {
        // Every option must implement AnswerItemLayout.Answerable, or the cast throws.
        for (BaseOptionView option : options) {
            ((AnswerItemLayout.Answerable) option).lock();
        }
        submitButton.setEnabled(false);
    }

    /** An answered question shows the answer given, locked, with the right letters. */
    public final void restoreAnswers() {
        String saved = PlayProgress.getInstance().getAnswer(questionId);
        if (saved == null) {
            return;
        }
        // Set before setAnswer, so the checks it causes reach onAnswerChanged with restoring true
        // and do not submit a second time.
        restoring = true;
        for (String order : saved.split("\\|")) {
            // Only the first character of each saved letter is used; a letter outside the options,
            // such as "E" with four options, is skipped.
            int index = order.isEmpty() ? -1 : order.charAt(0) - 'A';
            if (index >= 0 && index < options.size()) {
                ((AnswerItemLayout.Answerable) options.get(index)).setAnswer(order);
            }
        }
        restoring = false;
        // Locks and shows the key even when no saved letter matched an option.
        lockOptions();
        showRightKey();
    }

    public final void showRightKey() {
        StringBuilder right = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            if (rightOrders.contains(orderOf(i))) {
                // A key of {A, C} over four options shows "A, C"; key letters past the last option
                // are left out.
                right.append(right.length() > 0 ? ", " : "").append(orderOf(i));
            }
        }
        // When no option letter is in the key, the ocs_not string is shown instead.
        rightKeyView.setText(right.length() > 0 ? right.toString() : getResources().getString(R.string.ocs_not));
        rightKeyView.setVisibility(VISIBLE);
    }
}
