/*
 * Shows a full-screen error panel over the player with a back button, a message, a refresh button
 * and a rotating loading icon, and reports back and refresh taps to one ErrorViewListener. The
 * constructors inflate the layout and size its children for the current orientation, and a
 * configuration change sizes them again. The loadingAnimation field is shared state:
 * startLoadingAnimation will not start a second copy while one runs, showLoading clears it first
 * to force a restart, and stopLoading cancels it and sets it to null. Making the panel visible
 * also asks for focus.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * 播放失败view
 */

public class OCSPlayErrorView extends RelativeLayout implements View.OnClickListener
{
    /**
     * The four view fields are only filled in by initView, so they are null until the constructor
     * has run.
     */
    public ImageView backButton;
    public ImageView loadingView;
    public TextView errorMessageView;
    public Button refreshButton;

    /**
     * Holds the running rotation, or null when nothing is running; the orientation code checks it
     * to decide whether to restart the spin.
     */
    public Animation loadingAnimation;

    public ErrorViewListener listener;
    
    /**
     * Every constructor ends in the three-argument one, so initView runs for code-built and
     * XML-inflated views alike.
     */
    public OCSPlayErrorView(Context context)
    {
        this(context, null);
    }

    public OCSPlayErrorView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public OCSPlayErrorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 停止loading, 并且隐藏
     */
    public void hide()
    {
        // Loading is stopped before the visibility check, so the spinner halts even when the panel
        // itself stays as it is.
        stopLoading();

        // isShown also needs every ancestor to be visible, so while a parent is hidden this
        // panel's own visibility is left unchanged.
        if(isShown()){
            setVisibility(View.GONE);
        }
    }
    
    /**
     * 隐藏返回按钮
     */
    public void hideBackButton(){        
        if(null != backButton){
            backButton.setVisibility(GONE);
        }
    }
    
    /**
     * 停止loading, 并且隐藏loading图标
     */
    public void stopLoading()
    {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            // Setting it to null lets the next startLoadingAnimation build a fresh animation
            // instead of returning early.
            loadingAnimation = null;
        }

        if (loadingView.isShown()) {
            loadingView.clearAnimation();
            // INVISIBLE rather than GONE keeps the icon's space, so the rest of the layout does
            // not move when loading stops.
            loadingView.setVisibility(INVISIBLE);
        }
    }

    public final void initView(Context context)
    {
        // Inflating with this as the root attaches the layout's children straight into this
        // RelativeLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ocs_decrypt_error_view, this);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.ocs_error_view_bg));
        // A clickable view consumes touches, so taps on the empty panel do not reach the player
        // views underneath.
        setClickable(true);

        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
        refreshButton = (Button) rootView.findViewById(R.id.btn_refresh);
        errorMessageView = (TextView) rootView.findViewById(R.id.tv_error_message);

        // Both buttons share this view as their listener, and onClick tells them apart by view id.
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        int orientation = getResources().getConfiguration().orientation;
        // This must follow the findViewById calls, because the sizing code uses all four child
        // views.
        updateLayoutForOrientation(orientation);
    }

    public final void startLoadingAnimation()
    {
        // An animation that has started but not ended is still running, so a second call leaves it
        // alone.
        if (loadingAnimation != null && loadingAnimation.hasStarted() && !loadingAnimation.hasEnded()) {
            return;
        }

        loadingView.clearAnimation();

        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ocs_player_anim_loading_rotate);
        // A linear interpolator keeps the rotation at a steady speed with no easing at the start
        // or end of each turn.
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(loadingAnimation);
    }

    /**
     * 显示错误信息, 并且显示页面
     */
    public void showError(final SpannableStringBuilder errorMessage, final String refreshMessage)
    {
        // Any loading spin is stopped first, so the error text never appears next to a spinning
        // icon.
        stopLoading();

        setErrorMessage(errorMessage);
        setRetryMessage(refreshMessage);
        // This goes through the override below, so the panel also requests focus.
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示错误信息, 并且显示页面
     */
    public void showErrorWithRetry(final SpannableStringBuilder errorMessage, final String refreshMessage, boolean showRetry)
    {
        showError(errorMessage, refreshMessage);

        // showError never touches the refresh button's visibility, so it is set here after the
        // message has been shown.
        refreshButton.setVisibility(showRetry? VISIBLE : GONE);
    }

    /**
     * 显示loading动画
     */
    public void showLoading()
    {
        // Clearing the old animation defeats the early return in startLoadingAnimation, so the
        // rotation always starts again from the beginning.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingAnimation = null;
        }

        // Only the loading icon is made visible here; the panel's own visibility is not changed.
        if(loadingView.getVisibility() != VISIBLE){
            loadingView.setVisibility(VISIBLE);
        }

        startLoadingAnimation();
    }

    public void updateLayoutForOrientation(int orientation)
    {
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the text size from being
        // scaled a second time.
        errorMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(isLandscape ? R.dimen.ocs_text_size_16 : R.dimen.ocs_text_size_14));
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(isLandscape ? R.dimen.ocs_text_size_16 : R.dimen.ocs_text_size_14));

        Drawable drawable = getResources().getDrawable(isLandscape ? R.drawable.ocs_f5_landscape : R.drawable.ocs_f5_vertical);
        refreshButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        refreshButton.setCompoundDrawablePadding(0);

        int buttonPaddingHorizontal = (int) getResources().getDimension(isLandscape ? R.dimen.ocs_decrypt_refresh_btn_left_padding_land : R.dimen.ocs_decrypt_refresh_btn_left_padding);
        int buttonPaddingVertical = (int) getResources().getDimension(isLandscape ? R.dimen.ocs_decrypt_refresh_btn_top_padding_land : R.dimen.ocs_decrypt_refresh_btn_top_padding);
        refreshButton.setPadding(buttonPaddingHorizontal, buttonPaddingVertical, buttonPaddingHorizontal, buttonPaddingVertical);


        backButton.getLayoutParams().width = getResources().getDimensionPixelSize(isLandscape ? R.dimen.ocs_control_exit_size_land : R.dimen.ocs_control_exit_size_port);
        backButton.getLayoutParams().height = getResources().getDimensionPixelSize(isLandscape ? R.dimen.ocs_control_exit_size_land : R.dimen.ocs_control_exit_size_port);

        loadingView.getLayoutParams().width = getResources().getDimensionPixelSize(isLandscape ? R.dimen.ocs_error_loading_view_size_land : R.dimen.ocs_error_loading_view_size_port);
        loadingView.getLayoutParams().height = getResources().getDimensionPixelSize(isLandscape ? R.dimen.ocs_error_loading_view_size_land : R.dimen.ocs_error_loading_view_size_port);

        // The image is set again after the resize so the icon is redrawn at its new size.
        loadingView.setImageResource(R.drawable.ocs_loading);

        // A spin that was running before the resize is restarted through showLoading, which
        // cancels the old animation and builds a new one.
        if (loadingAnimation != null && loadingAnimation.hasStarted() && !loadingAnimation.hasEnded()) {
            showLoading();
        }

        int buttonWidth = (int) getResources().getDimension(isLandscape? R.dimen.ocs_decrypt_refresh_btn_width_land : R.dimen.ocs_decrypt_refresh_btn_width);
        int buttonheight = (int) (isLandscape? getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_height_land) : getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_height));
        ViewGroup.LayoutParams lp = refreshButton.getLayoutParams();
        lp.width = buttonWidth;
        lp.height = buttonheight;

        // setLayoutParams is called so the new width and height take effect through a layout pass.
        refreshButton.setLayoutParams(lp);

    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.iv_back) {
            if(null != listener){
                // Taps are dropped silently while no listener is set.
                listener.onBackClick(view);
            }
        } else if (id == R.id.btn_refresh) {
            if(null != listener){
                listener.onRefreshClick(view);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The same sizing code as at construction runs again with the new orientation.
        updateLayoutForOrientation(newConfig.orientation);
    }

    /**
     * 设置错误提示信息
     */

    public void setErrorMessage(int errorMessage)
    {
        // The int is a string resource id that is resolved through Resources; an id that does not
        // exist throws.
        errorMessageView.setText(getResources().getString(errorMessage));
    }

    public void setErrorMessage(SpannableStringBuilder message)
    {
        errorMessageView.setText(message);
    }

    public void setErrorMessage(String errorMessage)
    {
        errorMessageView.setText(errorMessage);
    }

    /**
     * 设置返回按钮和刷新按钮的点击回调
     */
    public void setOCSPlayErrorListener(ErrorViewListener listener)
    {
        this.listener = listener;
    }

    public void setRetryMessage(int retMessage)
    {
        refreshButton.setText(getResources().getString(retMessage));
    }

    public void setRetryMessage(String retMessage)
    {
        refreshButton.setText(retMessage);
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Every switch to VISIBLE asks for focus, which includes the one made by showError.
            requestFocus();
        }
    }

    public interface ErrorViewListener {
        void onRefreshClick(View view);
        void onBackClick(View view);
    }
}
