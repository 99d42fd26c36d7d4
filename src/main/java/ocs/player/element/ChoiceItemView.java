/*
 * Shows one option of a choice question: a radio-style button with the option text, an order
 * label, right and wrong markers and, optionally, an embedded audio player. Checking the button
 * reveals the right marker when the option was built as correct and the wrong marker otherwise. It
 * then reports the bound index and the enabled state to the answer source set by bindData.
 * updateStyle sizes every part from scaled dimension resources and shows the text as HTML for
 * version-three content and as plain text otherwise; refresh reruns it.
 */
package ocs.player.element;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;

import app.evaluation.TextTimeUtils;
import core.common.html.HtmlRenderer;
import app.player.listener.Refreshable;
import app.ocs.page.PageManager;
import app.ocs.playback.OcsPlayerUtils;
import app.player.ui.drawable.DrawableFactory;
import ocs.PlayerModel;

public class ChoiceItemView extends OptionItemView implements AnswerView, Refreshable {

    public String optionText;

    public TextView orderText;

    public ViewGroup itemLayout = null;

    /**
     * Used as the page index when an audio view is registered with the page manager.
     */
    public int itemIndex;

    /**
     * Set by setAudio and read by updateStyle, so a restyle keeps the audio background and
     * padding.
     */
    public boolean audioMode;

    // Font scale
    public float textScale;

    public ChoiceItemView(Context context, String optionText, boolean right, int itemIndex) {
        super(context);

        // selected records whether this option is the correct one.
        selected = right;
        this.optionText = optionText;
        this.itemIndex = itemIndex;

        initView();
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ocs_player_v5_ele_question_choice_item, this);

        this.setGravity(15);

        itemRadio = rootView.findViewById(R.id.txtOption);
        // On each check change, the icons are updated first and the answer source is notified
        // second.
        itemRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateIcons(isChecked);
                notifyChoiceChanged();
            }
        });
        itemRadio.setGravity(Gravity.CENTER_VERTICAL);

        rightImage = rootView.findViewById(R.id.imgRight);

        // Marker shown when a wrong option is chosen
        checkIcon = rootView.findViewById(R.id.imgWrong);
        checkIcon.setVisibility(INVISIBLE);

        // Both markers start hidden; updateIcons only ever shows them.
        rightImage.setVisibility(INVISIBLE);

        itemLayout = rootView.findViewById(R.id.player_item_layout);

        orderText = rootView.findViewById(R.id.orderText);

        // textScale is read before updateStyle, which uses it to rescale spans.
        textScale = OcsPlayerUtils.getScaleFactor();

        updateStyle();
    }

    public void bindData(AnswerSource source, Object data) {
        // data must be an Integer; any other type throws ClassCastException.
        index = (Integer) data;
        item = source;
    }

    public final void notifyChoiceChanged() {
        // Sends the index with the radio's enabled flag; nothing is sent before bindData sets the
        // source.
        boolean enabled = itemRadio.isEnabled();
        if (item != null) {
            item.onValueChanged(index, enabled);
        }
    }

    public final void updateIcons(boolean isChecked) {
        boolean enabled = itemRadio.isEnabled();
        // Only a check shows a marker, and unchecking hides neither. Submission is switched only
        // while the radio is enabled: on for a correct option, off for a wrong one.
        if (isChecked) {
            if (selected) {
                if (enabled) {
                    setSubmitEnabled(true);
                }
                rightImage.setVisibility(VISIBLE);
            } else {
                if (enabled) {
                    setSubmitEnabled(false);
                }
                checkIcon.setVisibility(VISIBLE);
            }
        }
    }

    public final EleAudioView createAudioView(AudioElementInfo info) {
        EleAudioView eleAudioView = new EleAudioView(getContext(), info,
                null, null, null);

        // The audio view is registered with the page at itemIndex before it is returned.
        PageManager.getInstance().getPage(itemIndex)
                .addAudioVideoView(eleAudioView);

        return eleAudioView;
    }

    /**
     * Disables the option and its order label so that it can no longer be selected.
     */
    @Override
    public void disable() {
        setEnabled(false);

        itemRadio.setEnabled(false);
        itemRadio.setFocusable(false);

        orderText.setEnabled(false);
        orderText.setFocusable(false);

        orderText.setTextColor(getResources().getColor(R.color.ocs_exe_option_text));
    }

    public void setAudio(String url) {
        // A blank url only clears audioMode and changes nothing on screen.
        if (!TextTimeUtils.isBlank(url)) {
            audioMode = true;

            AudioElementInfo info = new AudioElementInfo(AudioType.MIN, url, false);
            // The audio player takes the place of the order label. Background and padding match
            // updateStyle's audio branch, so later restyles keep them.
            itemLayout.addView(createAudioView(info));

            orderText.setVisibility(View.GONE);

            itemRadio.setBackgroundDrawable(DrawableFactory.buttonBackground());

            int padding = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_text_padding_left_audio));
            itemRadio.setPadding(padding, 0, padding, 0);
        } else {
            audioMode = false;
        }
    }

    public final void updateStyle() {
        if (audioMode) {
            itemRadio.setBackgroundDrawable(DrawableFactory.buttonBackground());
            int padding = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_text_padding_left_audio));
            itemRadio.setPadding(padding, 0, padding, 0);
        } else {
            itemRadio.setBackgroundDrawable(DrawableFactory.pressableBackground());
            int padding = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_text_padding_left));
            itemRadio.setPadding(padding, 0, padding, 0);
        }

        // Every size below is scaled from a dimension resource, so each updateStyle call resizes
        // the parts for the current scale.
        itemLayout.getLayoutParams().width = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_audio_width));

        int orderwidth = OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_order_text_width));
        orderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_order_text_size)));
        orderText.getLayoutParams().width = orderwidth;
        orderText.getLayoutParams().height = orderwidth;
        ((RelativeLayout.LayoutParams) orderText.getLayoutParams()).leftMargin =
                OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_order_text_margin));

        int rw = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_answer_image_right_size));
        rightImage.getLayoutParams().width = rw;
        rightImage.getLayoutParams().height = rw;
        checkIcon.getLayoutParams().width = rw;
        checkIcon.getLayoutParams().height = rw;
        int rm = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_answer_image_right_margin));
        ((RelativeLayout.LayoutParams) rightImage.getLayoutParams()).rightMargin = rm;
        ((RelativeLayout.LayoutParams) checkIcon.getLayoutParams()).rightMargin = rm;

        // Selector height of the options
        int textWidth = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_text_bg_height));
        itemRadio.setMinimumHeight(textWidth);

        // For version-three content, text already on the radio is only rescaled; otherwise the
        // option text is rendered as HTML.
        if (PlayerModel.getInstance().isVersionThree()) {
            if (!TextUtils.isEmpty(itemRadio.getText())) {
                OcsPlayerUtils.scaleSpans(itemRadio, textScale);
            } else {
                // Example: "<P>A</P>" becomes "<d>A</d><br/>". optionText is overwritten, so later
                // calls keep the rewritten form.
                optionText = optionText.replace("<P", "<d").replace("</P>", "</d><br/>");
                HtmlRenderer.getInstance().render(itemRadio, optionText);
            }
        } else {
            // Outside version three, the text is set as plain text at a scaled fixed size.
            itemRadio.setText(optionText);
            itemRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, OcsPlayerUtils.scaleToPixels(getResources().getDimensionPixelSize(R.dimen.ocs_exe_option_text_size)));
        }
    }

    public void setOrderText(String itemText) {
        orderText.setText(itemText);
        orderText.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.ocs_exe_ordertext_bg_selector));

        orderText.setTextColor(getResources().getColor(
                R.color.ocs_text_white));
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Alpha 0 means GONE and any other alpha means VISIBLE.
        setVisibility(alpha == 0 ? GONE : VISIBLE);
    }

    @Override
    public void setAnswer(String answer) {
        // The answer string is not read. Checking the radio runs the change listener, which shows
        // a marker and notifies the source while the radio is still enabled; only then is this
        // view disabled.
        itemRadio.setChecked(true);
        setEnabled(false);
    }

    @Override
    public void refresh() {
        // updateStyle runs with the previous textScale; the new factor is stored afterwards and
        // used by the next restyle.
        updateStyle();
        textScale = OcsPlayerUtils.getScaleFactor();
    }
}
