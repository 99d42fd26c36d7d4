/*
 * Error screen for the web browser. It inflates a layout holding an image, a message, a retry
 * button and a close button into itself, styles them from BaseWebBrowserOptions when given, and
 * starts hidden. Callers then show or hide it with setIsVisible, or switch it between error states
 * with updateStatus. Clicks on retry and close go to the single OnFailViewClickListener set
 * through setOnLoadingViewClickListener. The transparent-background and show-action-bar flags are
 * fixed at construction and decide which buttons setIsVisible reveals.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.commbrowser.R;

import app.base.AppConfig;
import app.util.Logger2;

public class FailPage extends LinearLayout {
    /**
     * The layout is inflated with attachToRoot true, so inflate returns the root and this field
     * holds the FailPage itself; hiding it hides the whole page.
     */
    private View mFailView;
    private ImageView mFailImageView;
    private TextView mFailText;
    private Button mRetryButton;
    private ImageView mCloseImageView;
    /**
     * Taken from the options at construction, defaulting to true without options; when true,
     * setIsVisible keeps the close button hidden.
     */
    private Boolean isShowActionBar;
    /**
     * Defaults to false without options; when true the page gets a transparent background and
     * setIsVisible never shows the retry button.
     */
    private Boolean isTransparentBackground;
    private BaseWebBrowserOptions mWebBrowserOptions;

    public ImageView getCloseImageView() {
        return mCloseImageView;
    }

    public Button getRetryButton() {
        return mRetryButton;
    }

    public FailPage(Context context, BaseWebBrowserOptions options) {
        this(context, null, options);
    }

    public FailPage(Context context, AttributeSet attrs, BaseWebBrowserOptions options) {
        this(context, attrs, 0, options);
    }

    public FailPage(Context context, AttributeSet attrs, int defStyleAttr, BaseWebBrowserOptions options) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        mFailView = inflater.inflate(R.layout.web_browser_fail_view, this, true);

        mFailImageView = (ImageView) mFailView.findViewById(R.id.logo_image_view);
        mFailText = (TextView) mFailView.findViewById(R.id.fail_text_view);
        mCloseImageView = (ImageView) mFailView.findViewById(R.id.web_browse_close_button);
        mRetryButton = (Button) mFailView.findViewById(R.id.web_view_retry_button);

        // These are the defaults without options; when options are given, init replaces this retry
        // background and the message text colour set below.
        mRetryButton.setBackgroundResource(R.drawable.wb_retry_button_background);
        mCloseImageView.setImageResource(R.drawable.web_browser_btn_close);
        mFailText.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.web_browser_loadingView_text_color));
        // The retry button starts hidden; only setIsVisible or updateStatus reveal it.
        mRetryButton.setVisibility(View.GONE);

        mWebBrowserOptions = options;
        isTransparentBackground = mWebBrowserOptions != null ? mWebBrowserOptions.isTransparentBackground() : false;
        isShowActionBar = mWebBrowserOptions != null ? mWebBrowserOptions.isShowActionBar() : true;

        // The listener field is read at click time, so it may be set after construction; with no
        // listener the click does nothing.
        mCloseImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFailViewClickListener != null) {
                    mOnFailViewClickListener.onCloseClicked();
                }
            }
        });

        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFailViewClickListener != null) {
                    mOnFailViewClickListener.onRetryClicked();
                }
            }
        });

        // init must run after the option flags above are set, because it reads
        // isTransparentBackground and mWebBrowserOptions.
        init(context);
    }

    public void init(Context context) {
        if (isTransparentBackground)
            mFailView.setBackgroundResource(android.R.color.transparent);

        if (mWebBrowserOptions != null) {
            mRetryButton.setText(mWebBrowserOptions.getLoadFailRetryButtonText());
            mRetryButton.setBackgroundResource(mWebBrowserOptions.getLoadFailRetryButtonImageResourceID());
            mRetryButton.setTextColor(mWebBrowserOptions.getLoadFailRetryButtonTextColor());
            mRetryButton.setTextSize(mWebBrowserOptions.getLoadFailRetryButtonTextSize());

            mFailText.setText(mWebBrowserOptions.getLoadFailText());
            mFailText.setTextColor(mWebBrowserOptions.getLoadFailTextColor());
            mFailText.setTextSize(mWebBrowserOptions.getLoadFailTextSize());
        }

        // Without options the default logo is used; with options the options' image resource
        // replaces it.
        mFailImageView.setImageResource(mWebBrowserOptions != null ? mWebBrowserOptions.getLoadFailImageResourceID() : R.drawable.web_browser_quavivik_logo);

        // A frame animation does not play until started, so an AnimationDrawable given as the
        // image is started here.
        if (mFailImageView.getDrawable() != null && mFailImageView.getDrawable() instanceof AnimationDrawable)
            ((AnimationDrawable) mFailImageView.getDrawable()).start();

        // The page starts hidden whatever the options say.
        mFailView.setVisibility(View.GONE);
    }

    public void setIsVisible(Boolean isVisible) {
        Logger2.debugWithCaller("mfailpage setvisible: " + isVisible);
        mFailView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mFailText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mFailImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Retry shows only when visible and not transparent; for example, isVisible true with a
        // transparent background still leaves it GONE.
        mRetryButton.setVisibility(isVisible && !isTransparentBackground ? View.VISIBLE : View.GONE);
        // Close shows only when the page is visible and the action bar is not shown: isVisible
        // true with isShowActionBar false gives VISIBLE, and every other pair gives GONE.
        mCloseImageView.setVisibility(isShowActionBar || !isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Set through setOnLoadingViewClickListener; while null, both buttons do nothing when clicked.
     */
    public OnFailViewClickListener mOnFailViewClickListener;

    public interface OnFailViewClickListener {
        void onCloseClicked();

        void onRetryClicked();
    }

    public void setOnLoadingViewClickListener(OnFailViewClickListener listener) {
        this.mOnFailViewClickListener = listener;
    }

    /**
     * Applies an error state and message. For STATUS_ERROR and STATUS_FULL_ERROR errorMsg must be
     * non-null because toString is called on it; a non-empty message reaches the final setText,
     * while an empty one leaves a resource string. STATUS_GONE hides the page and ignores
     * errorMsg, and any other status changes nothing.
     */
    public void updateStatus(LoadingStatus status, CharSequence errorMsg) {

        switch (status) {
            case STATUS_ERROR:
                setVisibility(View.VISIBLE);
                mFailImageView.setVisibility(View.VISIBLE);
                mFailText.setVisibility(View.VISIBLE);
                // Placeholder text: an empty message replaces it with the refresh string just
                // below, and a non-empty one with errorMsg at the end.
                mFailText.setText(R.string.web_browser_loading_fail);
                mCloseImageView.setVisibility(View.GONE);
                mRetryButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(errorMsg.toString())) {
                    mFailText.setText(R.string.web_browser_refresh);
                    return;
                }
                break;
            case STATUS_FULL_ERROR:
                setVisibility(View.VISIBLE);
                mFailImageView.setVisibility(View.VISIBLE);
                mFailText.setVisibility(View.VISIBLE);
                mCloseImageView.setVisibility(View.VISIBLE);
                // Unlike STATUS_ERROR, the full-error state shows the close button and relabels
                // the retry button with the refresh string.
                mRetryButton.setText(R.string.web_browser_refresh);
                mRetryButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(errorMsg.toString())) {
                    mFailText.setText(R.string.web_browser_loading_fail);
                    return;
                }
                break;
            case STATUS_GONE:
                setVisibility(View.GONE);
                return;
            default:
                return;
        }
        // Reached only from the two error cases with a non-empty message, overwriting the text set
        // in the switch.
        mFailText.setText(errorMsg);
    }
}
