/*
 * A text answer option shown as a radio button, with optional short audio clips added to its row.
 * The constructor records correctness, inflates the layout, then renders the HTML content into the
 * button. A check change shows the right or wrong mark, plays the answer sound only while the
 * button is enabled, and then reports the index and enabled state to the listener given by bind.
 * lock greys out and disables the option.
 */
package ocs.element.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;

import core.common.html.HtmlParser;
import ocs.PlayerModel;
import app.evaluation.TextTimeUtils;
import app.evaluation.ViewFactory;

/**
 * @desc 选项选择视图  类ABC
 */
@android.annotation.SuppressLint("ViewConstructor")
public class ChoiceOptionView extends BaseOptionView implements AnswerItemLayout.Answerable {
    public LinearLayout container = null;

    public ChoiceOptionView(Context context, String imageUrl, boolean correct) {
        super(context);
        // Correctness is stored before initView; the check listener reads it only later, when the
        // button changes.
        this.correct = correct;
        initView();
        setContent(imageUrl);
    }

    @Override
    public void lock() {
        setEnabled(false);
        optionButton.setTextColor(Color.LTGRAY);
        optionButton.setEnabled(false);
        optionButton.setFocusable(false);
    }

    /**
     * 单个音频
     *
     * @param info AudioInfo
     */
    public final AudioQuestionView createAudioView(AudioElementInfo info) {
        // Passes null layout attributes and effects, so the clip gets no position or effects of
        // its own. It is registered in the player model's listener list so that starting another
        // clip can notify it.
        AudioQuestionView audioView = new AudioQuestionView(getContext(), info, null, null);
        PlayerModel.getInstance().getListener().getListeners().add(audioView);
        return audioView;
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ocs_player_ele_question_choice_item, null);
        addView(view);
        optionButton = (RadioButton) view.findViewById(R.id.txtOption);
        // Fires on both check and uncheck. showResult ignores an uncheck, but the listener is
        // notified either way.
        optionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showResult(isChecked);
                notifyListener();
            }
        });
        rightIcon = (ImageView) view.findViewById(R.id.imgRight);
        wrongIcon = (ImageView) view.findViewById(R.id.imgWrong);
        // INVISIBLE rather than GONE, so the marks keep their space and the row does not shift
        // when a result appears.
        wrongIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
        container = (LinearLayout) view.findViewById(R.id.player_item_layout);
    }

    public void bind(AnswerListener listener, Object tag) {
        // The tag must be an Integer index, or the cast throws ClassCastException.
        this.index = (Integer) tag;
        this.listener = listener;
    }

    public final void notifyListener() {
        boolean enabled = optionButton.isEnabled();
        if (listener != null) {
            listener.onAnswerChanged(index, enabled);
        }
    }

    public final void showResult(boolean checked) {
        boolean enabled = optionButton.isEnabled();
        if (checked) {
            ImageView img;
            if (correct) {
                img = rightIcon;
                // The sound plays only while the button is enabled, so checking a locked option
                // just shows the mark.
                if (enabled) {
                    recordAnswer(true);
                }
                ViewFactory.setDrawableRes(optionButton, R.drawable.ocs_btn_qu_choose_right);
            } else {
                if (enabled) {
                    recordAnswer(false);
                }
                img = wrongIcon;
                ViewFactory.setDrawableRes(optionButton, R.drawable.ocs_btn_qu_choose_wrong);
            }
            img.setVisibility(View.VISIBLE);
        }
    }

    public void addAudio(String url) {
        // Blank URLs add nothing. Each clip is created in MIN mode, so it appears as the compact
        // animated button.
        if (!TextTimeUtils.isBlank(url)) {
            AudioElementInfo info = new AudioElementInfo(AudioType.MIN, url, false);
            AudioQuestionView audioView = createAudioView(info);
            container.addView(audioView);
        }
    }

    public final void setContent(String optionContent) {
        // Content that is empty, or blank once HTML is stripped, leaves the button text unchanged.
        if (!TextUtils.isEmpty(optionContent) && !TextTimeUtils.isBlank(TextTimeUtils.stripHtml(TextTimeUtils.trimOrNull(optionContent)))) {
            optionButton.setGravity(Gravity.CENTER_VERTICAL);
            // Upper-case <P tags become <d before parsing, and CRLF becomes a line break. For
            // example, "A<P>x</P>\r\nB" becomes "A<d>x</d><br/>B"; lower-case <p> is left as is.
            optionContent = optionContent.replace("<P", "<d").replace("</P>", "</d>");
            HtmlParser parser = new HtmlParser();
            optionButton.setText(parser.parse(optionContent.replaceAll("\r\n", "<br/>")));
        }
    }

    @Override
    public void setAnswer(String answer) {
        // Only the outer layout is disabled and the button stays enabled, so this check still
        // plays the answer sound and reports enabled true.
        optionButton.setChecked(true);
        setEnabled(false);
    }
}
