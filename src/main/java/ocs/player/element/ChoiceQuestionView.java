/*
 * Builds a choice question page from the question info, then restores a saved answer if one
 * exists. Options become ChoiceItemView rows that report back through onValueChanged. A one-answer
 * question submits on the first choice, while a several-answer question waits for the submit
 * button. submit builds the user's letters from the checked options and compares them with
 * rightOrders. It then records the result in PlayProgress, locks the options and opens the
 * analysis panel. The answer saved in PlayProgress marks the question as answered: it blocks a
 * second submit and drives restoreAnswers when the page is built again.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;
import com.quavivik.ocs.playv5.ui.OCSScrollView;

import app.evaluation.TextTimeUtils;
import app.ocs.evaluate.ui.ImageZoomDialog;
import app.ocs.page.PageManager;
import app.ocs.playback.ImageLoaderUtils;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.ui.drawable.SolidDrawable;
import core.common.html.HtmlRenderer;
import ocs.progress.PlayProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Choice question page (mode 1: one answer, chosen with one tap; mode 3: several answers, then
 * submit). Its options are the "questionOption" items, lettered A, B, C... in order; the question's
 * answer is the letters of the right options joined by "|", e.g. "B" or "A|C", and the user's
 * answer is kept the same way.
 */
@SuppressLint("ViewConstructor")
public class ChoiceQuestionView extends OCSScrollView implements Refreshable, AnswerSource {

    /**
     * Any mode other than this one is treated as one answer.
     */
    public static final int MODE_MULTIPLE = 3;

    public Context context;
    public int pageIndex;
    public QuestionListener listener;
    public String questionId;
    public String answer;
    public boolean multiple;
    public String solution;
    public String titleText;

    public View choiceLayout;
    public TextView titleView;
    public ImageView imageView;
    public ImageZoomDialog imageDialog;
    public RelativeLayout audioContainer;
    public LinearLayout optionsLayout;
    public ViewGroup buttonLayout;
    public Button submitButton;
    public LinearLayout analysisLayout;
    public TextView analysisTitle;
    public TextView analysisText;
    public TextView answerTitle;
    public TextView rightKeyView;

    public List<ChoiceItemView> items = new ArrayList<>();
    /**
     * Holds the trimmed, upper-cased letters from answer; matchAnswer and showAnalysisPanel
     * compare against it.
     */
    public Set<String> rightOrders = new HashSet<>();
    /**
     * Starts at -1 so the first relayout always applies the sizes.
     */
    public float scale = -1;

    public ChoiceQuestionView(Context context, PageInfo page, QuestionElementInfo questionInfo,
                              QuestionListener listener) {
        super(context);
        this.context = context;
        // Page numbers count from 1, and pageIndex counts from 0 for PageManager.
        this.pageIndex = page.getPageNumber() - 1;
        this.listener = listener;
        // The views and items are built first because restoreAnswers looks options up by index in
        // items.
        initViews(questionInfo);
        restoreAnswers();
        setVerticalScrollBarEnabled(false);
    }

    public static String orderOf(int index) {
        return String.valueOf((char) ('A' + index));
    }

    /** The same page layout as the fill-in question: title, image, audio, options, submit, analysis. */
    public final void initViews(QuestionElementInfo info) {
        // Inflated with this view as the root, so the layout's views become its children.
        View itemView = LayoutInflater.from(context).inflate(R.layout.ocs_player_v5_ele_question_fill_layout, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        choiceLayout = itemView.findViewById(R.id.choiceLayout);
        imageView = itemView.findViewById(R.id.imgContainer);
        titleView = itemView.findViewById(R.id.txtTitle);
        audioContainer = itemView.findViewById(R.id.audioContainer);
        optionsLayout = itemView.findViewById(R.id.options);
        rightKeyView = itemView.findViewById(R.id.tv_right_key);
        analysisLayout = itemView.findViewById(R.id.analysisLayout);
        analysisText = itemView.findViewById(R.id.tvAnalysis);
        analysisTitle = itemView.findViewById(R.id.analysisTitle);
        answerTitle = itemView.findViewById(R.id.tv_answer_title);
        buttonLayout = itemView.findViewById(R.id.btnLayout);
        submitButton = itemView.findViewById(R.id.btnSumbit);

        questionId = info.getQuestionId();
        answer = info.getAnswer();
        multiple = info.getMode() == MODE_MULTIPLE;
        if (!TextTimeUtils.isBlank(answer)) {
            // For example, "a| C" gives {"A", "C"}. A blank answer leaves the set empty, so no
            // option is marked right.
            for (String order : answer.split("\\|")) {
                rightOrders.add(order.trim().toUpperCase());
            }
        }

        Map<String, ? extends List<QuestionItemElementInfo>> map = info.getQuestionItemsMap();
        List<QuestionItemElementInfo> options = null;
        if (map != null) {
            // Each part comes from the first item under its key, or null when the key is absent or
            // empty. The title is shown only when text exists.
            titleText = firstContent(map.get("questionTxt"));
            if (titleText != null) {
                titleView.setVisibility(VISIBLE);
            }
            loadImage(firstContent(map.get("questionPic")));
            setAudio(firstContent(map.get("questionAudio")));
            solution = firstContent(map.get("questionSolution"));
            options = map.get("questionOption");
        }
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                QuestionItemElementInfo option = options.get(i);
                // Audio options show no text and play their url through setAudio; every other
                // option shows its content.
                boolean audio = "audio".equals(option.getType());
                ChoiceItemView item = new ChoiceItemView(context, audio ? "" : option.getContentOrUrl(),
                        rightOrders.contains(orderOf(i)), pageIndex);
                if (audio) {
                    item.setAudio(option.getContentOrUrl());
                }
                item.setOrderText(orderOf(i));
                item.bindData(this, i);
                items.add(item);
                optionsLayout.addView(item);
            }
        }

        // Only a several-answer question shows the submit button; a one-answer question submits
        // from onValueChanged.
        buttonLayout.setVisibility(multiple ? VISIBLE : GONE);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        relayout();
    }

    public static String firstContent(List<QuestionItemElementInfo> list) {
        return list != null && list.size() > 0 ? list.get(0).getContentOrUrl() : null;
    }

    public final void loadImage(final String url) {
        // A blank url leaves the image view as the layout set it, with no click handler.
        if (TextTimeUtils.isBlank(url)) {
            return;
        }
        imageView.setVisibility(VISIBLE);
        ImageLoaderUtils.load(url, imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom dialog is made on the first tap and reused after that.
                if (imageDialog == null) {
                    imageDialog = new ImageZoomDialog(context, url);
                }
                imageDialog.show();
            }
        });
    }

    public final void setAudio(String url) {
        if (TextTimeUtils.isBlank(url)) {
            audioContainer.setVisibility(GONE);
            return;
        }
        // The audio view is registered with the page at pageIndex as well as placed in the
        // container.
        EleAudioView audioView = new EleAudioView(context, new AudioElementInfo(AudioType.EXPAND, url, false),
                null, null, listener);
        PageManager.getInstance().getPage(pageIndex).addAudioVideoView(audioView);
        audioContainer.addView(audioView);
        audioContainer.setVisibility(VISIBLE);
    }

    /** An option was chosen: with one answer that is the answer; with several, submit decides. */
    @Override
    public void onValueChanged(Object value, boolean enabled) {
        // Unchecking an option never submits, and neither does any choice on a several-answer
        // question.
        if (enabled && !multiple) {
            submit();
        }
    }

    public final String getUserAnswer() {
        // Joins the letters of the checked options in option order. For example, checks on the
        // first and third options give "A|C".
        StringBuilder userAnswer = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).itemRadio.isChecked()) {
                if (userAnswer.length() > 0) {
                    userAnswer.append("|");
                }
                userAnswer.append(orderOf(i));
            }
        }
        return userAnswer.toString();
    }

    /** Right when exactly the right options are chosen. */
    public final boolean matchAnswer(String userAnswer) {
        // Compared as sets, so order does not count: "C|A" matches a right set of {"A", "C"}. An
        // empty answer is never right, and no answer matches an empty right set.
        Set<String> chosen = new HashSet<>();
        if (!userAnswer.isEmpty()) {
            chosen.addAll(Arrays.asList(userAnswer.split("\\|")));
        }
        return !chosen.isEmpty() && chosen.equals(rightOrders);
    }

    public final void submit() {
        String userAnswer = getUserAnswer();
        // Does nothing when no option is checked or an answer is already saved, so each question
        // is scored only once.
        if (userAnswer.isEmpty() || PlayProgress.getInstance().getAnswer(questionId) != null) {
            return;
        }
        lockOptions();
        boolean correct = matchAnswer(userAnswer);
        if (correct) {
            PlayProgress.getInstance().incrementCorrectCount();
        }
        // Each submit adds 100 when the answer is right and 0 when it is wrong.
        PlayProgress.getInstance().addScore(correct ? 100 : 0);
        PlayProgress.getInstance().putAnswer(questionId, userAnswer);
        PlayProgress.getInstance().popPendingQuestion();
        if (correct) {
            // The 1006 request goes to the listener only for a right answer.
            listener.onRequestResult(1006, null, null);
        }
        showAnalysisPanel();
    }

    public final void lockOptions() {
        for (ChoiceItemView item : items) {
            item.disable();
        }
        submitButton.setEnabled(false);
    }

    /** An answered question shows the answer given, locked, with the analysis. */
    public final void restoreAnswers() {
        String saved = PlayProgress.getInstance().getAnswer(questionId);
        if (saved == null) {
            return;
        }
        lockOptions();
        for (String order : saved.split("\\|")) {
            // The first character of each letter becomes an index, so "C" gives 2. Empty or
            // out-of-range letters are skipped.
            int index = order.isEmpty() ? -1 : order.charAt(0) - 'A';
            if (index >= 0 && index < items.size()) {
                items.get(index).setAnswer(order);
            }
        }
        showAnalysisPanel();
    }

    public final void showAnalysisPanel() {
        analysisLayout.setVisibility(VISIBLE);
        StringBuilder right = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (rightOrders.contains(orderOf(i))) {
                // The right letters are joined with ", ", e.g. "A, C". With no right option, the
                // ocs_not string is shown instead.
                right.append(right.length() > 0 ? ", " : "").append(orderOf(i));
            }
        }
        answerTitle.setText(R.string.ocs_right_key);
        rightKeyView.setText(right.length() > 0 ? right.toString() : getResources().getString(R.string.ocs_not));
        if (!TextTimeUtils.isBlank(solution)) {
            analysisTitle.setText(R.string.ocs_exe_analysis_title);
            // Windows line breaks in the solution become <br/> before rendering.
            HtmlRenderer.getInstance().render(analysisText, solution.replace("\r\n", "<br/>"));
            analysisTitle.setVisibility(VISIBLE);
            analysisText.setVisibility(VISIBLE);
        } else {
            analysisTitle.setVisibility(GONE);
            analysisText.setVisibility(GONE);
        }
    }

    public final void relayout() {
        float newScale = ScreenUtils2.getScale();
        // Returns at once when the screen scale has not changed, so refresh only re-sizes after a
        // change.
        if (scale == newScale) {
            return;
        }
        scale = newScale;
        int paddingLeft = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_padding_left));
        int paddingTop = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_padding_top));
        choiceLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        optionsLayout.setDividerDrawable(new SolidDrawable(OcsPlayerUtils.scaleToPixels(24.0F)));
        if (titleText != null) {
            // Upper-case <P tags become <d, and each closing </P> gets a <br/> after it.
            HtmlRenderer.getInstance().render(titleView, titleText.replace("<P", "<d").replace("</P>", "</d><br/>"));
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_title_text_size)));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_text_size)));
        submitButton.getLayoutParams().width = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_width));
        submitButton.getLayoutParams().height = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_height));
        imageView.getLayoutParams().width = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_image_width));
        // The image height is kept at 3/4 of its width; for example, a width of 400 gives a height
        // of 300.
        imageView.getLayoutParams().height = imageView.getLayoutParams().width * 3 / 4;
    }

    @Override
    public void refresh() {
        // The page is re-sized first, then each option and the zoom dialog are refreshed.
        relayout();
        for (ChoiceItemView item : items) {
            item.refresh();
        }
        if (imageDialog != null) {
            imageDialog.refreshIfModeChanged();
        }
    }
}
