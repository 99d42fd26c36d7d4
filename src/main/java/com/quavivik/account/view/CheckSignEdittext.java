/*
 * Combines a ClearEditText for a verification code with a button that asks a listener for a new
 * code, plus a Handler-driven countdown that disables that button while it runs. startCountdown
 * posts message 10003. Each handled message lowers secondsLeft, shows it on the disabled button
 * and posts itself again one second later, until the count reaches zero; the button is then
 * restored and the counter reset. counting stays true while messages are still being posted again.
 */
package com.quavivik.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavivik.account.R;

import account.sdk.AccountStyle;

/**
 * <pre>
 * <p>
 * 验证码输入框
 * <p>
 * </pre>
 */
@SuppressLint("HandlerLeak")
public class CheckSignEdittext extends FrameLayout {

    public int secondsLeft = 61;
    /**
     * 验证码输入框
     */
    public ClearEditText editText;
    /**
     * 验证码获取按钮
     */
    public Button codeButton;
    /**
     * 60s获取间隔
     */
    public boolean counting;
    public CheckSignListener listener;
    public Handler handler;

    public CheckSignEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10003) {
                    // The decrement comes first, so from 61 the button first shows 60; the 61st
                    // message, about 60 seconds after the first, brings it to 0 and the else
                    // branch runs.
                    --secondsLeft;
                    codeButton.setTextColor(getResources().getColor(R.color.login_def_text_hint_color));
                    codeButton.setEnabled(false);
                    codeButton.setText(secondsLeft + getResources().getString(R.string.countdown));
                    Message echoMsg = handler.obtainMessage(10003);
                    if (secondsLeft > 0) {
                        handler.sendMessageDelayed(echoMsg, 1000L);
                        counting = true;
                    } else {
                        // Reset to 61 so the next startCountdown begins again at 60.
                        secondsLeft = 61;
                        codeButton.setTextColor(AccountStyle.buttonColorPressed);
                        codeButton.setEnabled(true);
                        codeButton.setText(getResources().getString(R.string.get_dynamic_code));
                        counting = false;
                    }
                }
                super.handleMessage(msg);
            }
        };
        initView();
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void resetCountdown() {
        // Setting 1 makes the next handled message drop the count to 0, so a running countdown
        // ends at its next tick; if none is running, the next startCountdown ends at once.
        secondsLeft = 1;
    }

    /**
     * 初始化view
     */
    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hj_check_sign_input, this);
        editText = view.findViewById(R.id.check_sign_edittext);
        codeButton = view.findViewById(R.id.check_sign_bt);
        codeButton.setTextColor(AccountStyle.buttonColorPressed);
        codeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old code is cleared before the listener is asked for a new one; this click
                // does not start the countdown, so the caller has to call startCountdown.
                editText.setText("");
                if (listener != null) {
                    listener.onCodeRequest();
                }
            }
        });
    }

    public void startCountdown() {
        Message msg = handler.obtainMessage(10003);
        handler.sendMessage(msg);
    }

    public void setListener(CheckSignListener listener) {
        this.listener = listener;
    }


    public interface CheckSignListener {
        /**
         * 请求验证码回调
         */
        void onCodeRequest();
    }


}
