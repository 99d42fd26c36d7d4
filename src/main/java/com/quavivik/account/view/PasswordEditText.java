/*
 * Wraps a ClearEditText password field with a show/hide toggle and a forgot-password link, and
 * handles clicks for both in its own onClick. The toggle switches between masked and visible input
 * type, keeps the cursor at the end, swaps the icon and reapplies the rule_password character
 * rule. The forgot link, hidden right after inflation, sends a login_find_password analytics event
 * and calls the ForgetListener. Callers reach the inner views through the getters, for instance to
 * make the forgot link visible.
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
import android.widget.TextView;

import com.quavivik.account.R;

import account.bi.BiEventBuilder;

/**
 * <pre>
 * <p>
 * 密码输入框
 * <p>
 * </pre>
 */
public class PasswordEditText extends FrameLayout implements View.OnClickListener {
    /**
     * 密码输入框
     */
    public ClearEditText editText;
    /**
     * 忘记密码按钮
     */
    public TextView forgetView;
    public ForgetListener forgetListener;
    /**
     * 密码是否可见
     */
    public boolean passwordVisible= false;
    public ImageView toggleView;
    public int showIcon = R.drawable.icon_show_password;
    public int hideIcon = R.drawable.icon_hide_password;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化view
     */
    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hj_password_input, this);
        editText = view.findViewById(R.id.password_edittext);
        toggleView = view.findViewById(R.id.password_show_bt);
        forgetView = view.findViewById(R.id.password_input_forget);
        // Hidden by default; a caller must show it through getForgetView for the forgot flow to be
        // reachable.
        forgetView.setVisibility(View.GONE);
        toggleView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 设置图标
     * @param showResId 显示密码图标
     * @param hideResId 隐藏密码图标
     */
    public void setIcons(int showResId, int hideResId) {
        // Both ids must be positive to replace the pair; either way the hide icon is applied,
        // matching the masked default where passwordVisible is false.
        if (showResId > 0 && hideResId > 0) {
            showIcon = showResId;
            hideIcon = hideResId;
        }
        if (toggleView != null) {
            toggleView.setImageResource(hideIcon);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getForgetView() {
        return forgetView;
    }

    public ImageView getPasswordVisibleControlBtn() {
        return toggleView;
    }

    /**
     * Goes through the inner ClearEditText, so its clear button and left drawable update just as
     * they do for typed text.
     */
    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public Editable getText() {
        return editText.getText();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id, since this single method is the click listener for both the
        // toggle and the forgot link.
        if (view.getId() == R.id.password_show_bt) {
            if (passwordVisible) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // After each change of input type the cursor is put back at the end of the text.
                editText.setSelection(editText.getText().length());
                toggleView.setImageResource(hideIcon);
                toggleView.setPadding(0, 0, 0, 0);
                passwordVisible = false;
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                editText.setSelection(editText.getText().length());
                toggleView.setImageResource(showIcon);
                toggleView.setPadding(0, 0, 0, 0);
                passwordVisible = true;
            }
            // setInputType installs a key listener of its own, so this runs after it in either
            // branch to keep typing limited to the characters in the rule_password string.
            editText.setKeyListener(DigitsKeyListener.getInstance(getContext().getString(R.string.rule_password)));
        } else if (view.getId() == R.id.password_input_forget) {
            // With no listener set, a tap on the forgot link does nothing, and no analytics event
            // is sent either.
            if (forgetListener != null) {
                BiEventBuilder bi = BiEventBuilder.getInstance();
                bi.start(getContext(), "login_find_password");
                bi.send();
                forgetListener.onForgetClick();
            }
        }
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setListener(ForgetListener listener) {
        forgetListener = listener;
    }


    public interface ForgetListener {
        void onForgetClick();
    }
}
