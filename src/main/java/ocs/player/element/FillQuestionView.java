/*
 * Renders a fill-in-the-blank question inside a scrolling container. initViews inflates the
 * layout, reads the question's text, picture, audio and solution from its item map, builds one
 * AnswerEditText per '|'-separated part of the expected answer, and wires the submit button. The
 * constructor then restores any answer already stored in PlayProgress under questionId and locks
 * the fields. Sizes are applied in relayout, which does work only when the screen scale changes,
 * and refresh re-runs it. On submit the typed parts are joined, matched, scored and saved, and the
 * analysis panel is shown.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.ui.OCSScrollView;

import core.common.html.HtmlParser;
import ocs.PlayerModel;
import app.evaluation.BitmapDecoder;
import app.evaluation.StringMatcher;
import app.evaluation.TextTimeUtils;
import ocs.progress.PlayProgress;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.ocs.evaluate.ui.ImageZoomDialog;
import app.ocs.page.PageManager;
import app.player.task.BackgroundTask;
import app.ocs.playback.ImageLoaderUtils;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;
import app.player.ui.drawable.SolidDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class FillQuestionView extends OCSScrollView implements Refreshable {
    //是否含有图片
    public boolean hasImage;

    //所在页面的索引
    public int pageIndex;

    /**
     * Shows the question picture; when a local image is loaded, its height is derived from its
     * width at a 100:75 ratio.
     */
    public ImageView imageView = null;

    /**
     * Created on the first click of a local image and reused afterwards; refresh asks it to update
     * when the display mode changed.
     */
    public ImageZoomDialog imageDialog;

    /**
     * Decoded local image; it is recycled before a new one is decoded, so only one is held at a
     * time.
     */
    public Bitmap bitmap = null;

    /**
     * Raw question text; showTitle only stores it, and relayout writes it into titleView as HTML
     * or plain text depending on the player version.
     */
    public String titleText;
    public TextView titleView = null;

    //正确答案
    public TextView rightKeyView = null;

    public RelativeLayout audioContainer = null;

    public LinearLayout optionsLayout = null;

    //提交按钮
    public Button submitButton = null;
    //提交按钮的布局
    public ViewGroup buttonLayout = null;

    /**
     * Key under which PlayProgress stores this question's answer; a stored value makes the
     * question count as answered.
     */
    public String questionId = null;;


    //试题答案
    public String answer = null;

    /**
     * One AnswerEditText per blank, in answer order; getUserAnswer, lockOptions and restoreAnswers
     * all index it by blank position. It is initialised before the constructor body runs, so
     * initViews can fill it.
     */
    public ArrayList<View> answerViews = new ArrayList<>();
    public Context context;
    /**
     * Running count of correct blanks; matchAnswer adds to it and nothing resets it, so the score
     * assumes a single submission.
     */
    public int correctCount;
    /**
     * Number of parts in the expected answer, set by matchAnswer and used as the divisor for the
     * score.
     */
    public int itemCount;

    public View choiceLayout;

    public LinearLayout analysisLayout;
    public TextView analysisText;
    public TextView analysisTitle;
    public TextView answerTitle;

    public QuestionListener listener;
    public GestureDetectorCompat gestureDetector;
    public boolean touchHit = false;//是否点中了可用的子控件
    /**
     * Solution text from the question map; the analysis panel shows it only when it is non-empty.
     */
    public String solution;

    public FillQuestionView(Context context,PageInfo page,
                            QuestionElementInfo questionInfo, QuestionListener listener){
        super(context);
        this.context = context;
        // Page numbers start at 1, so pageIndex is zero-based; restoreAnswers must follow
        // initViews because it fills the fields that addOptionViews creates there.
        pageIndex = page.getPageNumber() - 1;
        this.listener = listener;
        initViews(questionInfo);

        restoreAnswers();

        // tapListener is a field initialised before the constructor body runs, so it already
        // exists here.
        gestureDetector = new GestureDetectorCompat(context, tapListener);

        setVerticalScrollBarEnabled(false);
    }


    /**
     * Starts at -1, so the first relayout call always sees a different scale and performs a full
     * layout pass.
     */
    public float scale = -1L;

    /**
     * 重新定位和设置元素
     */
    public final void relayout() {
        // Every size below is recomputed only when ScreenUtils2 reports a new scale; repeated
        // calls at the same scale do nothing.
        float newScale = ScreenUtils2.getScale();
        if (scale != newScale) {
            float oldScale = scale;
            scale = newScale;
            int paddingLeft = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_padding_left));
            int paddingTop = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_padding_top));;

            choiceLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

            optionsLayout.setDividerDrawable(new SolidDrawable(OcsPlayerUtils.scaleToPixels(24.0F)));

            // In version-three mode the title is parsed as HTML in the background; otherwise it is
            // set as plain text with a scaled size.
            if (PlayerModel.getInstance().isVersionThree()) {
                if (titleText != null) {
                    setHtmlText(titleView, titleText);
                }
            } else {
                titleView.setText(titleText);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_title_text_size)));
            }

            analysisTitle.setText(getResources().getString(R.string.ocs_exe_analysis_title));
            analysisTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_text_size)));

            //已作答时显示解析
            if (PlayProgress.getInstance().getAnswer(questionId) != null) {
                showAnalysisPanel();
            }

            answerTitle.setText(getResources().getString(R.string.ocs_right_key));
            answerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_answer_text_size)));


            imageView.getLayoutParams().width = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_image_width));
            imageView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ocs_exe_image_bg));

            submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.getInstance().scaleValue(getResources().getDimension(R.dimen.ocs_exe_submit_btn_text_size)));
            submitButton.getLayoutParams().width = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_width));
            submitButton.getLayoutParams().height = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_height));
            submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_text_size)));

            MarginLayoutParams lp = (MarginLayoutParams) optionsLayout.getLayoutParams();
            lp.setMargins(0, OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin)),
                    OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_right_margin)),
                    0);

            MarginLayoutParams lp1 = (MarginLayoutParams) audioContainer.getLayoutParams();
            lp1.topMargin = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_audio_top_margin));

            MarginLayoutParams lp_image = (MarginLayoutParams) imageView.getLayoutParams();
            lp_image.topMargin = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin));

            MarginLayoutParams lp2 = (MarginLayoutParams) buttonLayout.getLayoutParams();
            lp2.topMargin = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_top_margin));

            //设置正确答案的位置
            MarginLayoutParams lp3 = (MarginLayoutParams) rightKeyView.getLayoutParams();
            lp3.topMargin = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_right_key_top_margin));

            //解析标题
            MarginLayoutParams lp5 = (MarginLayoutParams) analysisTitle.getLayoutParams();
            lp5.topMargin = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_top_margin));

            //解析正文
            MarginLayoutParams lp6 = (MarginLayoutParams) analysisText.getLayoutParams();
            lp6.topMargin = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_right_key_top_margin));

            //试题图片
            if(hasImage) {
                int maxWidth = OcsPlayerUtils.scaleToPixels(100);
                int maxHeight = OcsPlayerUtils.scaleToPixels(75);
                // Keeps the picture at 100:75, the same ratio loadImage uses; for example, a width
                // of 200 px gives a height of 150 px.
                imageView.getLayoutParams().height = (int) (imageView.getLayoutParams().width * maxHeight * 1.0f / maxWidth);
            }

            //按缩放比例调整平移
            float factor = oldScale > 0 ? scale / oldScale : scale;
            // On the first pass oldScale is -1, so factor is the new scale itself; later, going
            // from scale 1.0 to 1.5 gives factor 1.5, and a translation of 40 px becomes 60 px.
            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);
        }
    }


    @Override
    public void refresh() {
        // relayout returns early if the scale is unchanged, while the zoom dialog is checked on
        // every refresh.
        relayout();
        if (imageDialog != null) {
            imageDialog.refreshIfModeChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // touchHit is cleared for every event and recomputed only on ACTION_DOWN, by walking the
        // child tree at the raw screen position.
        touchHit = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            checkTouchTarget(this, event.getRawX(), event.getRawY());
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event before the scroll view handles it, so taps are
        // detected without blocking scrolling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (!touchHit) {//这里没有点击到子控件
                // When hideKeyboard returns false, the listener gets request 1000 with null
                // arguments; either way, focus then moves to the scroll view's content so no
                // answer field keeps it.
                if (!OcsPlayerUtils.hideKeyboard(FillQuestionView.this)) {
                    listener.onRequestResult(1000, null, null);
                }
                ViewGroup scrollViewChild = (ViewGroup) FillQuestionView.this.getChildAt(0);
                scrollViewChild.setFocusable(true);
                scrollViewChild.setFocusableInTouchMode(true);
                scrollViewChild.requestFocus();
            }
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (!touchHit) {
                // A double tap that did not land on an enabled child sends request 1002 to the
                // listener.
                listener.onRequestResult(1002, null, null);
            }
            return super.onDoubleTap(event);
        }

    };

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Alpha 0 sets the view GONE so it takes no layout space; any other alpha makes it visible
        // again.
        this.setVisibility(alpha == 0 ? GONE : VISIBLE);
    }


    /**
     * 创建音频控件
     */
    public final EleAudioView createAudioView(AudioElementInfo info) {
        EleAudioView audioView = new EleAudioView(context, info, null, null, listener);
        // The audio view is registered with the page at pageIndex as well as returned to the
        // caller.
        PageManager.getInstance().getPage(pageIndex).addAudioVideoView(audioView);
        return audioView;
    }

    public final void loadImage(final String imagePath) {
        // A blank path leaves the image view untouched and hasImage false.
        if (TextTimeUtils.isBlank(imagePath)) {
            return;
        }

        // The case-insensitive 'http' prefix also matches https; remote images go to
        // ImageLoaderUtils and set neither hasImage nor a zoom click handler.
        if (imagePath.toLowerCase(Locale.getDefault()).startsWith("http")) {
            loadImageUrl(imagePath);

        } else {

            String path = imagePath;
            OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
            if (item != null) {
                // Relative paths are resolved against the current item's media folder; with no
                // current item the path is used unchanged.
                path = item.mMediaPath + File.separator + imagePath;
            }

            //按比例计算图片宽高
            int reqWidth = OcsPlayerUtils.scaleToPixels(100);
            int reqHeight = OcsPlayerUtils.scaleToPixels(75);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }

            hasImage = true;
            // Decoding is sampled toward the scaled 100 by 75 target rather than the full image
            // size.
            bitmap = BitmapDecoder.decodeSampledBitmap(path,reqWidth,reqHeight);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(VISIBLE);
            //设置比例
            imageView.getLayoutParams().height = (int) (imageView.getLayoutParams().width * reqHeight * 1.0f / reqWidth);

            final String zoomPath = path;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(zoomPath)) {
                        // The dialog is built once for zoomPath and shown again on later clicks.
                        if (imageDialog == null) {
                            imageDialog = new ImageZoomDialog(context, zoomPath);
                        }
                        imageDialog.show();
                    }
                }
            });
        }
    }

    public final void loadImageUrl(String url) {
        ImageLoaderUtils.load(url, imageView);
    }

    public final void showTitle(String title) {
        // Blank titles are ignored; otherwise the text is only stored and made visible here, and
        // relayout writes it into titleView.
        if (TextTimeUtils.isBlank(title)) {
            return;
        }
        titleText = title;
        titleView.setVisibility(VISIBLE);
    }

    /**
     * 初始化子控件
     */
    public final void initViews(QuestionElementInfo info) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout as the scroll view's single child, which
        // the tap listener later fetches with getChildAt(0).
        View itemView = inflater.inflate(R.layout.ocs_player_v5_ele_question_fill_layout, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        choiceLayout = itemView.findViewById(R.id.choiceLayout);
        setFitsSystemWindows(true);
        imageView = (ImageView) itemView.findViewById(R.id.imgContainer);
        titleView = (TextView) itemView.findViewById(R.id.txtTitle);
        audioContainer = (RelativeLayout) itemView.findViewById(R.id.audioContainer);
        optionsLayout = (LinearLayout) itemView.findViewById(R.id.options);
        this.rightKeyView = (TextView) itemView.findViewById(R.id.tv_right_key);

        analysisLayout = (LinearLayout) itemView.findViewById(R.id.analysisLayout);
        analysisText = (TextView) itemView.findViewById(R.id.tvAnalysis);
        analysisTitle = (TextView) itemView.findViewById(R.id.analysisTitle);
        answerTitle = (TextView) itemView.findViewById(R.id.tv_answer_title);

        questionId = info.getQuestionId();
        answer = info.getAnswer();


        // Each map key holds a list of items, and only the first item of each list is used.
        Map<String, ? extends List<QuestionItemElementInfo>> map = info.getQuestionItemsMap();
        if (map != null && map.size() > 0) {
            List<QuestionItemElementInfo> infoList;

            //题目文本
            infoList = map.get("questionTxt");
            if (infoList != null && infoList.size() > 0) {
                showTitle(infoList.get(0).getContentOrUrl());
            }
            //题目图片
            infoList = map.get("questionPic");
            if (infoList != null && infoList.size() > 0) {
                loadImage(infoList.get(0).getContentOrUrl());
            }

            //题目声音
            infoList = map.get("questionAudio");
            if (infoList != null && infoList.size() > 0) {
                setAudio(infoList.get(0).getContentOrUrl());
            }

            //题目解析
            infoList = map.get("questionSolution");
            if (infoList != null && infoList.size() > 0) {
                this.solution = infoList.get(0).getContentOrUrl();
            }
        }

        buttonLayout = (ViewGroup) itemView.findViewById(R.id.btnLayout);
        submitButton = (Button) itemView.findViewById(R.id.btnSumbit);
        //已作答过则显示已提交
        if (PlayProgress.getInstance().getAnswer(questionId) != null) {
            submitButton.setText("已提交");
            submitButton.setEnabled(false);
        } else {
            submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled first so a second click cannot submit again;
                    // lockOptions then has each field check itself.
                    submitButton.setText("已提交");
                    submitButton.setEnabled(false);
                    lockOptions();//锁定选中的答案

                    final String userAnswer = getUserAnswer();
                    // matchAnswer must run before addScore because it sets itemCount and
                    // correctCount.
                    boolean isCorrect = matchAnswer(answer, userAnswer);//判断对错
                    PlayerModel.getInstance().playAnswerSound(isCorrect);
                    if (isCorrect) {
                        PlayProgress.getInstance().incrementCorrectCount();
                    }
                    // Integer score out of 100: with 3 blanks and 2 correct, 2 * 100 / 3 gives 66.
                    PlayProgress.getInstance().addScore(correctCount * 100 / itemCount);//得分
                    // Storing the answer makes later relayout calls, and new views for this
                    // question, treat it as answered.
                    PlayProgress.getInstance().putAnswer(questionId, userAnswer);//缓存答案
                    PlayProgress.getInstance().popPendingQuestion();
                    if (isCorrect) {
                        // Request 1006 is sent only when every blank matched.
                        listener.onRequestResult(1006, null, null);
                    }
                    showAnalysisPanel();
                    // 延时滑动到底部
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 200 ms delay lets the newly shown analysis panel be laid out
                            // before scrolling to the bottom.
                            FillQuestionView.this.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 200);
                }
            });
        }

        // The fields must exist before relayout and before restoreAnswers runs in the constructor.
        addOptionViews();
        relayout();//重新定位和设置元素
    }

    /**
     * Joins each field's text with '|' in blank order and keeps empty parts; fields 'a', '' and
     * 'c' give 'a||c'.
     */
    private String getUserAnswer() {
        String answer = "";
        for (int i = 0; i < answerViews.size(); i++) {
            AnswerEditText editText = (AnswerEditText) answerViews.get(i);
            String itemAnswer = editText.getAnswer();
            if (i > 0) {
                answer += "|";
            }
            answer += itemAnswer;
        }

        return answer;
    }

    /**
     * The expected answer is split without a limit, so trailing empty parts are dropped. The user
     * answer is split with -1, so empty blanks stay as empty strings. There is one user entry per
     * field, and addOptionViews built one field per expected part. Each position is checked with
     * StringMatcher.isMatchAny: a match adds to correctCount, and any mismatch makes the whole
     * result false.
     */
    public final boolean matchAnswer(String answer, String userAnswer) {
        boolean isCorrect;
        String[] answerItems = answer.split("\\|");
        itemCount = answerItems.length;

        String[] userAnswerItems = userAnswer.split("\\|", -1);
        int count = userAnswerItems.length;
        isCorrect = count != 0;

        for (int i = 0; i < count; i++) {
            if (!StringMatcher.isMatchAny(answerItems[i], userAnswerItems[i])) {
                isCorrect = false;
            } else {
                correctCount++;
            }
        }
        return isCorrect;
    }

    /**
     * 显示html 文本
     */
    public final void setHtmlText(final TextView textView, String content) {
        // Uppercase paragraph tags become <d> elements followed by a line break, and newlines
        // become <br/>; '<P>a</P>b\nc' becomes '<d>a</d><br/>b<br/>c'. Parsing runs in a
        // BackgroundTask, and the text is set in onSuccess only if the result is a Spanned.
        final String html = content.replace("<P", "<d")
                .replace("</P>", "</d><br/>")
                .replace("\r\n", "<br/>")
                .replace("\n", "<br/>");
        new BackgroundTask() {
            @Override
            public Spanned doInBackground() {
                return new HtmlParser().parse(html);
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (result instanceof Spanned) {
                    final Spanned spannedText = (Spanned) result;
                    textView.setText(spannedText, TextView.BufferType.SPANNABLE);
                }
            }
        }.execute();
    }


    public final void showAnalysisPanel() {
        // Called after submit, and from relayout when an answer is stored. Any exception is
        // printed and swallowed, which can leave the panel partly filled.
        try {
            analysisLayout.setVisibility(VISIBLE);
            ((RelativeLayout.LayoutParams) analysisLayout.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.ocs_exe_analysis_top_margin);
            String correctOption = "";
            if (!TextTimeUtils.isBlank(answer)) {
                // Expected parts are listed one per line, so 'cat|dog' shows as 'cat' and 'dog' on
                // two lines; a blank answer shows the ocs_not string instead.
                String[] answerItems = answer.split("\\|");
                for (int i = 0; i < answerItems.length; i++) {
                    if (i == 0) {
                        correctOption = answerItems[i];
                    } else {
                        correctOption += "\n" + answerItems[i];
                    }
                }
            } else {
                correctOption = getResources().getString(R.string.ocs_not);
            }

            if (PlayerModel.getInstance().isVersionThree()) {
                setHtmlText(rightKeyView, correctOption);
            } else {
                //显示正确答案
                rightKeyView.setText(correctOption);
                rightKeyView.setTextSize(TypedValue.COMPLEX_UNIT_PX,OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_answer_text_size)));
            }

            if (!TextUtils.isEmpty(solution)) {

                // Windows line breaks become <br/> before either branch below sets the text.
                String solutionHtml = solution.replace("\r\n", "<br/>");

                if (PlayerModel.getInstance().isVersionThree()) {
                    setHtmlText(analysisText, solutionHtml);
                } else {
                    analysisText.setText(solutionHtml);
                    analysisText.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_answer_text_size)));
                }

                analysisTitle.setVisibility(VISIBLE);
                analysisText.setVisibility(VISIBLE);

            } else {
                // With no solution, the analysis title and text are hidden, but the correct answer
                // is still set above.
                analysisTitle.setVisibility(GONE);
                analysisText.setVisibility(GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public final void lockOptions() {
        // Each field checks itself against its expected part through AnswerInput.checkAnswer; then
        // this view and the submit button are disabled, and the button drops focus.
        for (int i = 0, size = answerViews.size(); i < size; i++) {
            AnswerInput answerInput = (AnswerInput) answerViews.get(i);
            answerInput.checkAnswer();
        }

        this.setEnabled(false);
        submitButton.setEnabled(false);
        submitButton.clearFocus();
        submitButton.setFocusable(false);
    }

    public final void addOptionViews() {
        String[] answerItems = null;
        // A blank answer creates no fields. Otherwise each '|' part becomes one AnswerEditText,
        // given that part as its expected answer and a 1-based order label, so 'a|b|c' yields
        // fields 1, 2 and 3.
        if (!TextTimeUtils.isBlank(answer)) {
            answerItems = answer.split("\\|");
        }

        if (answerItems == null) {
            return;
        }

        int count = answerItems.length;
        for (int i = 0; i < count; i++) {
            AnswerEditText editText = new AnswerEditText(getContext());
            editText.setExpectedAnswer(null, answerItems[i]);
            editText.setEditTextOrder(String.valueOf(i + 1));
            answerViews.add(editText);
            optionsLayout.addView(editText);
        }
    }

    public final void checkTouchTarget(ViewGroup viewGroup, float rawX, float rawY) {
        // Walks the child tree depth-first and sets touchHit when a visible, enabled leaf view
        // contains the point, comparing raw screen coordinates with getLocationInWindow. Each
        // call, nested ones included, starts by clearing touchHit, and a hit stops only the scan
        // of the current group.
        touchHit = false;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                checkTouchTarget((ViewGroup) child, rawX, rawY);
            } else {
                if (child == null) {
                    continue;
                }

                if (child.getVisibility() == View.VISIBLE) {
                    if (child.isEnabled()) {
                        int[] loc = new int[2];
                        child.getLocationInWindow(loc);
                        if (rawX >= loc[0] && rawX < loc[0] + child.getWidth() &&
                                rawY >= loc[1] && rawY < loc[1] + child.getHeight()) {
                            touchHit = true;
                            if (child instanceof AnswerEditText) {
                                // Touching an answer field also sends request 1000 with {0} to the
                                // listener.
                                listener.onRequestResult(1000, new int[]{0}, null);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public final void setAudio(String url) {
        // A non-blank URL adds an expandable audio view registered with the page; otherwise the
        // container is hidden.
        if (!TextTimeUtils.isBlank(url)) {
            AudioElementInfo audioElementInfo = new AudioElementInfo(AudioType.EXPAND, url, false);
            EleAudioView audioView = createAudioView(audioElementInfo);
            audioContainer.addView(audioView);
            audioContainer.setVisibility(View.VISIBLE);
        } else {
            audioContainer.setVisibility(View.GONE);
        }
    }


    public final void restoreAnswers() {
        // The stored answer is split without a limit, so trailing empty parts are dropped: 'a|b|'
        // restores 'a' and 'b' and leaves a third field empty. Fields are filled by position and
        // then locked, so a restored question cannot be edited.
        String answer = PlayProgress.getInstance().getAnswer(questionId);
        if (answer != null) {
            String[] results = answer.split("\\|");
            int length = results.length;
            for (int i = 0; i < length; i++) {
                AnswerEditText editText = (AnswerEditText) answerViews.get(i);
                editText.setAnswer(results[i]);

                //设置编号，如 填空题 1、空格一  2、空格2 等
                if(length>1) {
                    editText.setEditTextOrder(String.valueOf(i + 1));
                }
            }

            lockOptions();
        }
    }
}
