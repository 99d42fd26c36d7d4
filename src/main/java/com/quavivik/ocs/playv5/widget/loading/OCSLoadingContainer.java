/*
 * Handles touch input for the loading layer: it consumes the first press of every gesture, and on
 * a confirmed single tap it tells the registered listener so that taps are passed on as a request
 * instead of reaching the views beneath.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavivik.ocs.playv5.base.BaseRelativeLayout;

import app.player.listener.QuestionListener;

/**
 * @Description: 加载点击控制层
 */
public class OCSLoadingContainer extends BaseRelativeLayout{
    public QuestionListener notifyCommand;

    public OCSLoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean handleDoubleTap(MotionEvent e) {
        return super.handleDoubleTap(e);
    }

    @Override
    public boolean handleDown(MotionEvent e) {
        // 屏蔽触摸下去
        return true;
    }

    @Override
    public boolean handleSingleTapConfirmed(MotionEvent e) {
        // With no listener set, a single tap is still consumed but nothing is reported; the call
        // passes code 1000 and two nulls.
        if (notifyCommand != null) {
            notifyCommand.onRequestResult(1000, null, null);
        }
        return super.handleSingleTapUp(e);
    }

    public void setNotifyCommand(QuestionListener notifyCommand) {
        this.notifyCommand = notifyCommand;
    }
}
