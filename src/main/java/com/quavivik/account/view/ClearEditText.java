/*
 * Extends EditText to show a clear button on the right while text is present, and empties the
 * field when that button is tapped. The constructor captures the right, left and top compound
 * drawables set in XML, using a built-in delete icon when no right one is set. It also registers
 * the view as its own TextWatcher, so each text change and focus change calls updateDrawables to
 * choose what to show. Losing focus hides the clear button, and a non-empty field shows the top
 * drawable in the left slot in place of the left drawable.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quavivik.account.R;

/**
 * 带清除输入文字按钮的edittext
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements TextWatcher {

    /**
     * 要显示的清除按钮
     */
    public Drawable clearDrawable;
    public Drawable leftDrawable;
    public Drawable topDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    /**
     * 初始化清除按钮及左、上方的drawable
     */
    public final void initDrawables() {
        // Index 2 of getCompoundDrawables is the right drawable; bounds are set here because
        // setCompoundDrawables, used in updateDrawables, draws with the bounds a drawable already
        // has.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.hj_account_btn_delete);
        }

        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        leftDrawable = getCompoundDrawables()[0];
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }
        topDrawable = getCompoundDrawables()[1];
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        }
        // Starts with no clear button and the left drawable, keeping the bottom drawable as it is.
        updateDrawables(false, false);
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    /**
     * 更新输入框drawable
     *
     * @param useClear 是否使用自带的删除按钮
     * @param useTop   是否使用top的drawable
     */
    public void updateDrawables(boolean useClear, boolean useTop) {
        Drawable leftDrawable = null;
        Drawable rightDwable = null;

        if (useTop) {
            leftDrawable = topDrawable;
        } else {
            leftDrawable = this.leftDrawable;
        }

        if (useClear) {
            rightDwable = clearDrawable;
        }

        // The top slot always gets null, so topDrawable only ever appears on the left; index 3,
        // the bottom drawable, is passed through unchanged.
        setCompoundDrawables(leftDrawable, null, rightDwable, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            boolean isEditEmpty = getText().toString().length() > 0;
            updateDrawables(isEditEmpty, getText().toString().length() > 0);
        } else {
            updateDrawables(false, getText().toString().length() > 0);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isEditEmpty = s.toString().length() > 0;
        updateDrawables(isEditEmpty, isEditEmpty);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // A tap counts as on the clear button when its x lies strictly between the start
                // of the right padding area, which includes the drawable, and the plain right
                // padding; e.g. width 300, total right padding 60 and padding 10 accept x from 240
                // to 290.
                boolean tappedX = event.getX() > (getWidth() - getTotalPaddingRight()) && event.getX() < (getWidth() - getPaddingRight());
                if (tappedX) {
                    // Clearing fires onTextChanged, which hides the clear button, and the touch
                    // still reaches super below for normal EditText handling.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);

    }
}
