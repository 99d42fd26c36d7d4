/*
 * Wraps a ClearEditText password field with an eye icon that toggles between masked and visible
 * text. Each tap switches the input type, moves the cursor to the end, swaps the icon and flips
 * passwordVisible. It then reapplies the allowed-character rule from the rule_password string and
 * sends a signup_mobile_password analytics event with the new state. The icon shows only while the
 * field has text.
 */
package com.quavivik.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import com.quavivik.account.R;

import account.bi.BiEventBuilder;

public class NewPasswordEditText extends FrameLayout {
    /**
     * 密码输入框
     */
    public ClearEditText editText;
    public ImageView toggleView;
    public int showIcon = R.drawable.icon_show_password;
    public int hideIcon = R.drawable.icon_hide_password;
    public boolean passwordVisible = false;

    public NewPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化view
     */
    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.new_password_input, this);
        editText = view.findViewById(R.id.new_password_edittext);
        toggleView = view.findViewById(R.id.new_password_show_bt);

        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    // After each change of input type the cursor is put back at the end of the
                    // text.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editText.setSelection(editText.getText().length());
                    toggleView.setImageResource(hideIcon);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    editText.setSelection(editText.getText().length());
                    toggleView.setImageResource(showIcon);
                }
                toggleView.setPadding(0, 0, 0, 0);
                passwordVisible = !passwordVisible;
                // setInputType installs a key listener of its own, so this is reapplied afterwards
                // to keep typing limited to the characters in the rule_password string.
                editText.setKeyListener(DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password)));
                BiEventBuilder bi = BiEventBuilder.getInstance();
                bi.start(getContext(), "signup_mobile_password");
                // Reads passwordVisible after the flip above, so it reports the state the field is
                // now in.
                bi.addParam("status", passwordVisible ? "visible" : "invisible");
                bi.send();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hidden when the field is empty and shown as soon as one character is typed;
                // before any typing, visibility comes from the layout.
                toggleView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setIcons(int showResId, int hideResId) {
        // Both ids must be positive to replace the pair; otherwise the old icons stay, but the
        // hide icon is still applied, matching the masked default state.
        if (showResId > 0 && hideResId > 0) {
            showIcon = showResId;
            hideIcon = hideResId;
        }
        if (toggleView != null) {
            toggleView.setImageResource(hideIcon);
        }
    }

    public final void setHint(@StringRes int resId) {
        editText.setHint(resId);
    }

    public final void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * Passes straight to the inner field; the next toggle tap replaces this type with its own.
     */
    public void setInputType(int type) {
        editText.setInputType(type);
    }
}
