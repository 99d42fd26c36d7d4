/*
 * Shows a centred loading indicator: a spinning progress image inside a horizontal row that starts
 * hidden. showMessage makes the row visible, hides the text label and starts the rotation. hide
 * and hideProgressView cancel the rotation and discard it, then hide the views. The
 * rotateAnimation field is shared by these methods and is the only record of whether a spin is
 * running, so startRotateAnimation creates a new one after it has been cleared.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import ocs.player.view.overlay.OverlayListener;

public class OCSPlayerLoadingView extends LinearLayout implements OverlayListener {

    public Animation rotateAnimation;
    public ImageView progressView;
    public TextView loadingText;

    public OCSPlayerLoadingView(Context context) {
        this(context, null);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化视图
     */
    public final void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the lookups below search this view's own subtree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ocs_player_loading_view, this);
        setVisibility(View.GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // RelativeLayout parameters with CENTER_IN_PARENT centre the indicator when its parent is
        // a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        loadingText = (TextView) rootView.findViewById(R.id.tv_loading);
        progressView = (ImageView) rootView.findViewById(R.id.progress);
        // Being clickable lets this view absorb taps inside its bounds while it is visible, so
        // they do not fall through to the content below.
        setClickable(true);
    }

    @Override
    @TargetApi(16)
    public void showMessage(String message) {
        // Calling this again while the view is visible only resets the child views and keeps the
        // current spin, because startRotateAnimation does nothing while an animation is running.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        progressView.setImageResource(R.drawable.ocs_loading);
        progressView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        startRotateAnimation();
        // Clears any earlier click listener but keeps the view clickable, so taps are still
        // absorbed.
        setOnClickListener(null);
    }

    /**
     * 隐藏进度组件
     */
    public final void hideProgressView() {
        if (null != rotateAnimation) {
            rotateAnimation.cancel();
            // Setting the field to null makes the next startRotateAnimation load a new animation
            // rather than reuse the cancelled one.
            rotateAnimation = null;
        }
        // isShown is false when any ancestor is hidden, so in that case the image keeps its
        // animation and visibility.
        if (progressView.isShown()) {
            progressView.clearAnimation();
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        hideProgressView();
        if (isShown()) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only an animation that has already started is restarted. The same Animation object is
        // run again on the image after the screen is rotated.
        if (rotateAnimation != null && progressView != null && rotateAnimation.hasStarted()) {
            // 横竖屏切换时停止旋转动画
            rotateAnimation.cancel();
            progressView.clearAnimation();
            progressView.startAnimation(rotateAnimation);
        }
    }

    /**
     * 开始旋转动画
     */
    public final void startRotateAnimation() {
        // A new animation is loaded when none exists, when the current one has not started, or
        // when it has ended. A running animation is left alone, so repeated calls do not restart
        // the spin.
        if (null == rotateAnimation || !rotateAnimation.hasStarted() || rotateAnimation.hasEnded()) {
            progressView.clearAnimation();
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ocs_player_anim_loading_rotate);
            // The linear interpolator keeps the rotation speed constant, so the loop has no
            // visible easing at each cycle boundary.
            rotateAnimation.setInterpolator(new LinearInterpolator());
            progressView.startAnimation(rotateAnimation);
        }
    }
}
