/*
 * A full-size overlay that shows one centred child at a time: either a question alert with two
 * buttons or a note holding text or an image. Each show method removes the previous child, makes
 * the overlay visible, scales the new child to the screen and sets the cancel flags. Taps on the
 * overlay background hide it only when canceledOnTouchOutside is set. Hiding through setVisibility
 * also starts or cancels the auto-hide of a StudyCompleteView if that is the current child.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import ocs.PlayerModel;
import app.ocs.page.PlayerController;
import app.ocs.playback.ScreenUtils2;
import app.ocs.evaluate.ui.MessageView;
import app.ocs.evaluate.ui.QuestionAlertView;
import app.ocs.evaluate.ui.StudyCompleteView;
import ocs.progress.PlayProgress;

public class OCSAlertView extends RelativeLayout implements View.OnClickListener {
    /**
     * The child now shown; playScaleAnimation and setVisibility act on it.
     */
    public View currentView;
    /**
     * Set true only by showNote; dismissIfCancelable checks it.
     */
    public boolean cancelable;
    /**
     * Checked by onClick on the overlay background; true for notes and false for the alert.
     */
    public boolean canceledOnTouchOutside;
    public OnButtonClickListener onButtonClickListener;
    /**
     * Built once, on the first showAlert, and reused afterwards.
     */
    public QuestionAlertView alertDialog;
    public MessageView noteView;
    public StudyCompleteView transitionView;

    public OCSAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * A current index of 2 selects the first set of texts, and any other index selects the second
     * set. The index is reset to 0 afterwards. Because showAlert builds the dialog only while it
     * is null, the texts chosen the first time are kept.
     */
    public final void buildAlertDialog() {
        String message;
        String leftButtonText = null;
        String rightButtonText = null;
        if (PlayProgress.getInstance().getCurrentIndex() == 2) {
            message = getResources().getString(R.string.ocs_widget_msg);
            leftButtonText = getResources().getString(R.string.ocs_widget_left);
            rightButtonText = getResources().getString(R.string.ocs_widget_right);
        } else {
            message = getResources().getString(R.string.ocs_msg_start_question);
            leftButtonText = getResources().getString(R.string.ocs_label_start);
            rightButtonText = getResources().getString(R.string.ocs_label_continue_study);
        }

        PlayProgress.getInstance().setCurrentIndex(0);

        alertDialog = new QuestionAlertView(getContext());
        alertDialog.setMessage(message);
        alertDialog.setMessageTextSize(15);
        alertDialog.configureLeftButton(leftButtonText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                // Playback resumes only when the current page is unanswered and no seek is in
                // progress.
                if (!PlayerModel.getInstance().isCurrentPageAnswered() && !PlayerController.getInstance().isSeeking()) {
                    PlayerController.getInstance().start();
                }
                // The outer listener is optional and runs after the overlay is hidden.
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick(v);
                }
            }
        });
        alertDialog.configureRightButton(rightButtonText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick(v);
                }
            }
        });

    }

    public final void initView() {
        this.setBackgroundResource(R.color.ocs_alert_dialog_bg);
        // Lets taps that land on the overlay outside its child reach onClick.
        this.setOnClickListener(this);
    }

    public void dismissIfCancelable() {
        if (cancelable) {
            setVisibility(View.GONE);
        }
    }


    public void hideCurrentView() {
        // A visible transitionView only refreshes its text sizes; otherwise the current child is
        // scaled again.
        if (transitionView != null && transitionView.getVisibility() == VISIBLE) {
            transitionView.updateTextSizes();
        } else {
            playScaleAnimation();
        }
    }

    public void playScaleAnimation() {
        if (currentView != null) {
            ScreenUtils2.getInstance();
            // Scales against a 1920-pixel design width; for example, a 1280-pixel-wide screen
            // gives about 0.667.
            float scale = ScreenUtils2.getScreenWidth(getContext()) / 1920f;
            ObjectAnimator listenScaleX = ObjectAnimator.ofFloat(currentView, "scaleX", 0, scale);
            ObjectAnimator listenScaleY = ObjectAnimator.ofFloat(currentView, "scaleY", 0, scale);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(listenScaleX, listenScaleY);
            // With a 1 ms duration the child jumps from 0 to the target scale almost at once.
            animatorSet.setDuration(1);
            animatorSet.start();
        }
    }

    public void showNote(String uri, int format) {
        if (noteView == null) {
            noteView = new MessageView(getContext());
        }
        // Format 1 shows the string as text and format 2 loads it as an image URL; any other value
        // keeps what the reused noteView showed before.
        if (format == 1) {
            noteView.setMessage(uri);
        } else if (format == 2) {
            noteView.setImageUrl(uri);
        }
        // Removing the children keeps only one of them attached at a time.
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.ocs_note_margin);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ocs_note_margin);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(noteView, layoutParams);
        setVisibility(View.VISIBLE);
        currentView = noteView;
        playScaleAnimation();
        // Notes can be dismissed both by a background tap and by dismissIfCancelable.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void showAlert() {
        if (alertDialog == null) {
            buildAlertDialog();
        }
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(alertDialog, layoutParams);
        setVisibility(View.VISIBLE);
        currentView = alertDialog;
        playScaleAnimation();
        // The alert stays up until one of its buttons is pressed.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (canceledOnTouchOutside) {
            setVisibility(GONE);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The visibility change is applied first; only a StudyCompleteView child then gets its
        // auto-hide scheduled on VISIBLE or cancelled on GONE.
        super.setVisibility(visibility);
        if (currentView != null && currentView instanceof StudyCompleteView) {
            if (visibility == VISIBLE) {
                ((StudyCompleteView) currentView).scheduleAutoHide();
            } else if (visibility == GONE) {
                ((StudyCompleteView) currentView).cancelAutoHide();
            }
        }
    }

    public interface OnButtonClickListener {
        void onClick(View view);
    }
}
