/*
 * Single-line answer box that holds an expected answer, compares the typed text with it in
 * checkAnswer, marks the result with a right or wrong icon at the end of the field and then locks
 * the field. The icons are sized at setup and again in updateSizes, which also redraws the mark
 * once the field has been locked.
 */
package ocs.player.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.ui.OrderedEditText;

import app.evaluation.StringMatcher;
import app.ocs.playback.OcsPlayerUtils;
import app.player.ui.drawable.DrawableFactory;

/**
 * 简答输入框
 */
public class AnswerEditText extends OrderedEditText implements TextView.OnEditorActionListener, AnswerView
{
    /**
     * Set by setExpectedAnswer; checkAnswer and updateSizes call trim on it, so it must be set
     * before either runs on a checked field.
     */
    public String expectedAnswer = null;

    public Drawable rightIcon, wrongIcon;

    public AnswerEditText(Context context)
    {
        super(context);
        initView();
    }

    public final void initView()
    {
        setOnEditorActionListener(this);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        rightIcon = ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_text_right);
        wrongIcon = ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_text_wrong);
        setHint(R.string.ocs_answer_hint);
        setHintTextColor(getResources().getColor(R.color.ocs_exe_edit_hint));
        setTextColor(getResources().getColor(R.color.ocs_exe_option_text));
        updateIconSizes();
    }

    public final void updateIconSizes()
    {
        // setCompoundDrawables draws a drawable only within its bounds, so both icons get a square
        // size here before showResult can use them.
        int size = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_answer_image_right_size));
        rightIcon.setBounds(0, 0, size, size);
        wrongIcon.setBounds(0, 0, size, size);
    }

    @Override
    public void setAlpha(float alpha)
    {
        super.setAlpha(alpha);
        // An alpha of 0 removes the field from layout; any other alpha makes it visible again.
        setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }

    public void setExpectedAnswer(AnswerSource source, Object answerObject)
    {
        // The source argument is not used; the answer object is cast to String, so any other type
        // throws ClassCastException.
        expectedAnswer = (String) answerObject;
    }

    @Override
    public void checkAnswer()
    {
        String resultAnswer = getAnswer();
        // Both sides are trimmed, so leading or trailing spaces never decide the match.
        showResult(StringMatcher.isMatchAny(expectedAnswer.trim(), resultAnswer.trim()));
        clearFocus();
        setEnabled(false);
        setFocusable(false);
        setEnabled(false);
    }

    @Override
    public void setAnswer(String value)
    {
        setText(value);
    }

    public String getAnswer()
    {
        Editable editable = getText();
        return editable != null ? editable.toString() : null;
    }

    public void setEditTextOrder(String orderText)
    {
        setLabel(orderText);
    }

    @Override
    public void updateSizes()
    {
        super.updateSizes();
        setBackgroundDrawable(DrawableFactory.roundedBackground());
        // rightIcon is null until initView loads it, so icon work is skipped before then; a
        // disabled field has already been checked, so its mark is drawn again at the new size.
        if (rightIcon != null)
        {
            updateIconSizes();
            if (!isEnabled())
            {
                String resultAnswer = getAnswer();
                showResult(StringMatcher.isMatchAny(expectedAnswer.trim(),
                    resultAnswer.trim()));
            }
        }
    }

    public void showResult(boolean isRight)
    {
        int margin = OcsPlayerUtils.scaleToPixels(getResources().getDimension(R.dimen.ocs_exe_answer_image_right_margin));
        Drawable[] drawables = getCompoundDrawables();
        // Slot 2 of the compound drawables is the right-hand one; the other three slots are passed
        // back unchanged.
        drawables[2] = isRight ? this.rightIcon : this.wrongIcon;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        setCompoundDrawablePadding(margin);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        {
            OcsPlayerUtils.hideKeyboard(this);
        }
        // Returning false lets the default editor action still run after the keyboard is hidden.
        return false;
    }
}
