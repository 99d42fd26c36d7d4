/*
 * A single-line text blank whose expected answer arrives through bind. Pressing Enter hides the
 * soft keyboard. lock compares the typed text with the expected answer using StringMatcher, shows
 * the right or wrong mark, and makes the field read-only. setAnswer only fills in text and does
 * not grade it.
 */
package ocs.element.view;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.ui.OrderedEditText;

import app.evaluation.StringMatcher;

/**
 * @desc 填空视图
 */
public class FillBlankView extends AnswerItemLayout implements TextView.OnEditorActionListener, AnswerItemLayout.Answerable {
    public OrderedEditText editText = null;
    public ImageView wrongIcon = null;
    public ImageView rightIcon = null;
    public String answer = null;

    public FillBlankView(Context context) {
        super(context);
        initView();
    }

    public final void hideKeyboard(IBinder token) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void lock() {
        String receive = getAnswer();
        // bind must run before lock, because the expected answer is trimmed here; both sides are
        // trimmed before matching.
        boolean correct = StringMatcher.isMatchAny(answer.trim(), receive.trim());
        showResult(correct);
        // Focus is cleared before the field is disabled, so it gives up focus while still
        // editable.
        editText.clearFocus();
        setEnabled(false);
        editText.setFocusable(false);
        editText.setEnabled(false);
    }

    public void showResult(boolean correct) {
        (correct ? rightIcon : wrongIcon).setVisibility(View.VISIBLE);
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ocs_player_ele_question_fill_item, null);
        addView(view);
        editText = (OrderedEditText) view.findViewById(R.id.myTxt);
        editText.setOnEditorActionListener(this);
        editText.setSingleLine(true);
        rightIcon = (ImageView) view.findViewById(R.id.imgRight);
        wrongIcon = (ImageView) view.findViewById(R.id.imgWrong);
        // GONE rather than INVISIBLE, so the marks take no space until showResult reveals one.
        wrongIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
    }

    public void bind(AnswerListener listener, Object tag) {
        // The listener is ignored; the tag carries the expected answer string.
        this.answer = (String) tag;
    }

    public String getAnswer() {
        Editable text = editText.getText();
        return text != null ? text.toString() : null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only key events for Enter hide the keyboard; editor actions with a null event do
        // nothing. Returning false leaves the default action handling in place.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            hideKeyboard(v.getApplicationWindowToken());
        }
        return false;
    }

    @Override
    public void setAnswer(String answer) {
        editText.setText(answer);
    }

    /**
     * Passes the order text to OrderedEditText as its label.
     */
    public void setEditTextOrder(String order) {
        this.editText.setLabel(order);
    }
}
