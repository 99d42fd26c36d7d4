/*
 * Makes an edit text show a clear icon in its right compound drawable slot while it has focus and
 * holds text, and empties the text when a touch is released over that icon. It registers itself as
 * its own focus listener and text watcher, so other code should pass its focus listener to
 * setOuterFocusListener, which is called after the icon is updated.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.quavivik.ocs.player.R;

import app.ocs.playback.DimensionUtils;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher
{
    public Drawable clearIcon;
    public OnFocusChangeListener outerFocusListener;
    public boolean focused;

    public ClearEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOuterFocusListener(OnFocusChangeListener outerFocusListener)
    {
        this.outerFocusListener = outerFocusListener;
    }

    public final void initView()
    {
        // Index 2 is the right drawable; one set in layout is kept, otherwise a default is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (null == clearIcon)
        {
            clearIcon = getResources().getDrawable(R.drawable.ocs_barrage_delete_selector);
        }
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 10.0F));

        // Hidden at start; only focus together with non-empty text shows it.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        focused = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);

        if (null != outerFocusListener)
        {
            outerFocusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Text changes while unfocused leave the icon as it is, e.g. a value set in code before
        // the user taps the field shows no icon.
        if (focused)
        {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    public void setClearIconVisible(boolean visible)
    {
        Drawable clearIcon = visible ? this.clearIcon : null;
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            Drawable drawable = getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (null != drawable)
            {
                // The hit strip runs from the start of the icon area to the inner edge of the
                // right padding: width 300, total right padding 80 and right padding 20 accept x
                // between 220 and 280. The event still goes to the base class afterwards.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable)
                {
                    // Clearing fires onTextChanged, which hides the icon while focused.
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
