/*
 * Shows a fill-in-the-blank question built from a QuestionElementInfo. The title, optional image,
 * audio and solution come from the first entry of named item lists, and the answer key, split on
 * '|', yields one input per blank. The constructor must build the views before restoreAnswers
 * runs, since restoring needs questionId and the blank inputs. Submitting joins the blanks with
 * '|', grades them against the key, records score and answer in the shared PlayProgress singleton,
 * then locks input and reveals the analysis. A saved answer for the same questionId makes the view
 * open already locked and graded, and a touch lifted outside every leaf view is reported to the
 * callback.
 */
package ocs.element.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerImageActivity;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.evaluation.BitmapDecoder;
import app.evaluation.ScreenAdapter;
import app.evaluation.StringMatcher;
import app.evaluation.TextTimeUtils;
import ocs.PlayerModel;
import ocs.progress.PlayProgress;
import player.ui.RequestResultListener;

/**
 * 填空题
 */
@SuppressLint("ViewConstructor")
public class FillQuestionView extends RelativeLayout {
    public ImageView imageView = null;
    /**
     * Decoded local image, kept so the previous one can be recycled before another is decoded.
     */
    public Bitmap bitmap = null;
    public TextView titleView = null;
    public LinearLayout analysisLayout; // 答案区
    public TextView analysisTitleView; // 解析标题
    public TextView analysisContentView; // 解析内容
    public TextView rightKeyView; // 显示正确答案
    public LinearLayout audioContainer = null;
    public LinearLayout optionsContainer = null;
    public Button submitButton = null;
    public String questionId = null;
    /**
     * Correct answers joined by '|', one segment per blank; it also decides how many inputs are
     * created.
     */
    public String answerKey = null;
    /**
     * Blank inputs in key order; restore and submit index into it by position, and the casts
     * require each entry to be a FillBlankView that also implements Answerable.
     */
    public ArrayList<View> answerViews = new ArrayList<View>();
    /**
     * Set by checkAnswers to the key's segment count and used as the divisor of the per-question
     * score.
     */
    public int itemCount;
    /**
     * Matched blanks counted by checkAnswers; together with itemCount it gives the proportional
     * score.
     */
    public int correctCount;
    public String solutionText;
    public ScrollView scrollView;
    /**
     * Result of the latest hit test, cleared on every intercepted event.
     */
    public boolean touchedInside = false;
    public RequestResultListener callback;
    public Context context;



    public FillQuestionView(Context context, QuestionElementInfo elementInfo, RequestResultListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initViews(elementInfo);
        restoreAnswers();
    }

    /**
     * Joins each blank's text with '|' in input order, so blanks "red", "" and "blue" give
     * "red||blue" and an empty blank keeps its position.
     */
    private String getUserAnswer() {
        String userAnswer = "";
        for (int i = 0; i < answerViews.size(); ++i) {
            FillBlankView blankView = (FillBlankView)answerViews.get(i);
            String answer = blankView.getAnswer();
            if (i > 0) {
                userAnswer += "|";
            }
            userAnswer += answer;
        }		
		
        return userAnswer;
    }

    public final void loadImage(String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Used both after submitting and when a saved answer is restored, so the locked state is the
     * same either way.
     */
    public final void disableAnswers() {
        int count = answerViews.size();
        for (int i = 0; i < count; ++i) {
            ((AnswerItemLayout.Answerable)answerViews.get(i)).lock();
        }

        setEnabled(false);
        submitButton.setEnabled(false);
        submitButton.clearFocus();
        submitButton.setFocusable(false);
    }

    /**
     * The new audio view is added to PlayerModel's shared listener list so the player's listener
     * holds it.
     */
    public final AudioQuestionView createAudioView(AudioElementInfo audioInfo) {
        AudioQuestionView ui = new AudioQuestionView(getContext(), audioInfo, null, null);
        PlayerModel.getInstance().getListener().getListeners().add(ui);
        return ui;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cleared for every event, so only the hit test of the current ACTION_UP decides.
        touchedInside = false;
        int action = ev.getAction();
        float x = ev.getRawX();
        float y = ev.getRawY();		
        // Only a finger lift is tested: if it lands on no leaf view, code 1000 is sent to the
        // callback.
        if (action == MotionEvent.ACTION_UP) {
            hitTestViews(this, x, y);
            if (!touchedInside) {
                callback.onRequestResult(1000, null, null);
            }
        }

        // Returns the default decision, so this method only observes touches rather than
        // intercepting them itself.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Grades position by position: the key is split normally, while the answer is split with limit
     * -1 so trailing empty blanks still count. Each blank that StringMatcher.isMatchAny accepts
     * adds one to correctCount, and any miss makes the result false. Example: key "cat|dog" with
     * answer "cat|" gives ["cat", ""]; if only the first matches, itemCount is 2, correctCount
     * becomes 1 and the method returns false.
     */
    public final boolean checkAnswers(String answerKey, String answer) {
        String[] keys = answerKey.split("\\|");
        itemCount = keys.length;		
        String[] answers = answer.split("\\|", -1);
        int length = answers.length;
        boolean isAllCorrect = length == 0 ? false : true;

        for (int i = 0; i < length; ++i) {
            if (!StringMatcher.isMatchAny(keys[i], answers[i])) {
                isAllCorrect = false;
                continue;
            }
			
			correctCount++;
        }

        return isAllCorrect;
    }

    /**
     * Recursive hit test: view groups are only descended into, never tested themselves, so
     * touchedInside is set only when the point falls inside a leaf view. Each leaf's box is its
     * origin in the window plus its width and height, half-open on the right and bottom edges.
     */
    public final void hitTestViews(ViewGroup view, float x, float y) {
        int count = view.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                hitTestViews((ViewGroup)child, x, y);
            }
            else {
                if (child == null) {
                    continue;
                }

                int[] location = new int[2];
                child.getLocationInWindow(location);
                if ((x >= location[0] && x < location[0] + child.getWidth()) && (y >= location[1] && y < location[1] + child.getHeight())) {
                    touchedInside = true;
                }
            }
        }
    }

    /**
     * Inflates the question layout, reads the id and answer key, then fills the title, image,
     * audio and solution from the first item of each named list; a missing map or list leaves that
     * part untouched.
     */
    public final void initViews(QuestionElementInfo element) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ocs_player_ele_question_fill_layout, null);
        addView(view);
        imageView = (ImageView)view.findViewById(R.id.imgContainer);
        titleView = (TextView)view.findViewById(R.id.txtTitle);
        audioContainer = (LinearLayout)view.findViewById(R.id.audioContainer);
        optionsContainer = (LinearLayout)view.findViewById(R.id.options);
        rightKeyView = (TextView)view.findViewById(R.id.tv_right_key);
        analysisLayout = (LinearLayout)view.findViewById(R.id.analysisLayout);
        analysisTitleView = (TextView)view.findViewById(R.id.analysisTitle);
        analysisContentView = (TextView)view.findViewById(R.id.tvAnalysis);
        scrollView = (ScrollView)view.findViewById(R.id.mainScrollView);
        questionId = element.getQuestionId();
        answerKey = element.getAnswer();
        Map<String, ? extends List<QuestionItemElementInfo>> itemsMap = element.getQuestionItemsMap();
        if (itemsMap != null && itemsMap.size() > 0) {
            List<QuestionItemElementInfo> infos = (List<QuestionItemElementInfo>) itemsMap.get("questionTxt");
            if (infos != null && infos.size() > 0) {
                setupTitle(infos.get(0).getContentOrUrl());
            }

            infos = (List<QuestionItemElementInfo>) itemsMap.get("questionPic");
            if (infos != null && infos.size() > 0) {
                setupImage(infos.get(0).getContentOrUrl());
            }

            infos = (List<QuestionItemElementInfo>) itemsMap.get("questionAudio");
            if (infos != null && infos.size() > 0) {
                setupAudio(infos.get(0).getContentOrUrl());
            }

            infos = (List<QuestionItemElementInfo>) itemsMap.get("questionSolution");
            if (infos != null && infos.size() > 0) {
                solutionText = infos.get(0).getContentOrUrl();
            }
        }

        submitButton = (Button)view.findViewById(R.id.btnSumbit);
        // A stored answer for this id means the question was submitted earlier, so the button
        // shows the submitted state and gets no click handler.
        if (PlayProgress.getInstance().getAnswer(questionId) != null) {
            submitButton.setText("已提交");
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
        }
        else {
            // Submitting happens once, because the button is disabled before anything else runs.
            submitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					submitButton.setText("已提交");
					submitButton.setEnabled(false);
					submitButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
					disableAnswers();
					
					// checkAnswers also sets itemCount and correctCount, which the score line
					// below reads.
					String userAnswer = getUserAnswer();
					boolean checkAnswer = checkAnswers(answerKey, userAnswer);
					PlayerModel.getInstance().playAnswerSound(checkAnswer);
					if (checkAnswer) {
						// 回答正确
						PlayProgress.getInstance().incrementCorrectCount();
					}
					// Adds a share of 100 using integer division; for example, 2 of 3 blanks
					// correct adds 200 / 3 = 66.
					PlayProgress.getInstance().addScore((correctCount * 100) / itemCount);
					
					// The stored answer makes both the submitted-state check and restoreAnswers
					// treat this question as done when it is built again.
					PlayProgress.getInstance().putAnswer(questionId, userAnswer);
					PlayProgress.getInstance().popPendingQuestion();
					
					// Code 1006 is sent only when every blank matched.
					if (checkAnswer) {
						callback.onRequestResult(1006, null, null);
					}
					
					showAnalysis();
					// The scroll waits briefly so the analysis that was just made visible has been
					// laid out before the view jumps to the bottom.
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 200);
				}
			});
        }

        // Runs last because it reads answerKey, which is set above.
        createAnswerInputs();
    }

    /**
     * Reveals the analysis area. It shows the correct answers one per line, so key "a|b" shows "a"
     * and "b" on separate lines, or the ocs_not string when the key is blank. The solution is
     * rendered as HTML with CRLF turned into <br/>, and its title and body are hidden when there
     * is no solution. Any exception is printed and ignored.
     */
    public final void showAnalysis() {
        try {
            analysisLayout.setVisibility(View.VISIBLE);
            if (!TextTimeUtils.isBlank(answerKey)) {
                String rightAnswerString = "";
                String[] answers = answerKey.split("\\|");
                for (int j = 0; j < answers.length; j++) {
                    if (j == 0) {
                        rightAnswerString = answers[j];
                    } else {
                        rightAnswerString += "\n" + answers[j];
                    }
                }

                rightKeyView.setText(rightAnswerString);
            } else {
                rightKeyView.setText(getResources().getString(R.string.ocs_not));
            }
			
			if (!TextUtils.isEmpty(solutionText)) {
				analysisContentView.setText(Html.fromHtml(solutionText.replace("\r\n", "<br/>")));
				analysisTitleView.setVisibility(View.VISIBLE);
				analysisContentView.setVisibility(View.VISIBLE);
			}
			else {
				analysisTitleView.setVisibility(View.GONE);
				analysisContentView.setVisibility(View.GONE);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If PlayProgress holds an answer for this question, each '|' part is written into the blank
     * at the same position, and then input is locked and the analysis shown. This split drops
     * trailing empty parts, so blanks after the last non-empty saved part stay empty.
     */
    public final void restoreAnswers() {
        String answer = PlayProgress.getInstance().getAnswer(questionId);
        if (answer != null) {
            String[] answers = answer.split("\\|");
            int count = answers.length;
            for (int i = 0; i < count; ++i) {
                FillBlankView view = (FillBlankView)answerViews.get(i);
                view.setAnswer(answers[i]);
                // Blanks are numbered here only when the saved answer has more than one part.
                if (count > 1) {
                    view.setEditTextOrder((i + 1) + ".");
                }
            }

            disableAnswers();
            showAnalysis();
        }
    }

    /**
     * A non-blank URL adds one EXPAND-type audio view and shows the container; otherwise the
     * container is hidden.
     */
    public final void setupAudio(String url) {
        if (!TextTimeUtils.isBlank(url)) {
            AudioElementInfo audio = new AudioElementInfo(AudioType.EXPAND, url, false);
            audioContainer.addView(createAudioView(audio));
            audioContainer.setVisibility(View.VISIBLE);
        }
        else {
            audioContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one FillBlankView per key segment, bound to that segment, with 10-pixel top and
     * bottom margins. Labels such as "1." and "2." appear only when there are two or more blanks,
     * and a blank key creates no inputs.
     */
    public final void createAnswerInputs() {
        String[] answers = null;
        if (!TextTimeUtils.isBlank(answerKey)) {
            answers = answerKey.split("\\|");
        }

        if (answers == null) {
            return ;
        }

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(0, 10, 0, 10);
        int count = answers.length;		
        for (int i = 0; i < count; ++i) {
            FillBlankView view = new FillBlankView(getContext());
            view.bind(null, answers[i]);
            if (count > 1) {
                view.setEditTextOrder((i + 1) + ".");
            }
            answerViews.add(view);
            optionsContainer.addView(view, itemParams);
        }
    }

    /**
     * URLs starting with "http" in any letter case go to ImageLoader. Any other value is a path
     * relative to the current item's media folder when there is a current item; it is decoded
     * down-sampled toward a 100 by 75 size scaled for the screen, after any bitmap from an earlier
     * call is recycled. Tapping the image then opens OCSPlayerImageActivity with that path as
     * imgUrl, and a blank URL leaves the image view as inflated.
     */
    public final void setupImage(String url) {
        if (!TextTimeUtils.isBlank(url)) {
			if (url.toLowerCase(Locale.getDefault()).startsWith("http")) {
				loadImage(url);
			}
			else {
				OCSItemEntity itemEntity = PlayerModel.getInstance().getCurrentItem();
				if (itemEntity != null) {
					url = itemEntity.mMediaPath + File.separator + url;
				}                         

				int imgW = ScreenAdapter.getInstance(getContext()).scaleWidth(100);
				int imgH = ScreenAdapter.getInstance(getContext()).scaleHeight(75);			
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				
				bitmap = BitmapDecoder.decodeSampledBitmap(url, imgW, imgH);
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				
				final String path = url;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (! TextUtils.isEmpty(path)) {
							Intent intent = new Intent(context, OCSPlayerImageActivity.class);
							intent.putExtra("imgUrl", path);
							context.startActivity(intent);
						}
					}
				});
			}
        }
    }

    /**
     * Renders the title as HTML with CRLF changed to <br/>; a blank title leaves the view's
     * visibility as it was inflated.
     */
    public final void setupTitle(String title) {
        if (!TextTimeUtils.isBlank(title)) {
            titleView.setText(Html.fromHtml(title.replace("\r\n", "<br/>")));
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
