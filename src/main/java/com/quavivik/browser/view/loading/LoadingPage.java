/*
 * Loading screen for the web browser, inflated into itself from a layout with an image, a text and
 * a round progress layout. The constructor sets default text, reads BaseWebBrowserOptions and
 * calls init. init picks which indicator shows and applies the options' image and text styling.
 * setIsVisible then toggles the whole page.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.commbrowser.R;

import app.base.AppConfig;

public class LoadingPage extends LinearLayout {
    private View mLoadingView;
    private ImageView mLoadingImageView;
    private TextView mLoadingText;
    private RelativeLayout mLoadingRound;
    /**
     * Defaults to false without options and is not changed after construction.
     */
    private Boolean isTransparentBackground;
    private BaseWebBrowserOptions mWebBrowserOptions;

    public LoadingPage(Context context, BaseWebBrowserOptions options) {
        this(context, null, options);
    }

    public LoadingPage(Context context, AttributeSet attrs, BaseWebBrowserOptions options) {
        this(context, attrs, 0, options);
    }

    public LoadingPage(Context context, AttributeSet attrs, int defStyleAttr, BaseWebBrowserOptions options) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflater returns this view, so mLoadingView is the
        // LoadingPage itself.
        mLoadingView = inflater.inflate(R.layout.web_browser_loading_view, this, true);

        mLoadingImageView = (ImageView) mLoadingView.findViewById(R.id.logo_image_view);
        mLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text_view);
        mLoadingRound = (RelativeLayout) mLoadingView.findViewById(R.id.loading_round_progress_layout);
        mLoadingText.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.web_browser_loadingView_text_color));
        mLoadingText.setText(R.string.web_browser_loading);

        mWebBrowserOptions = options;
        isTransparentBackground = mWebBrowserOptions != null ? mWebBrowserOptions.isTransparentBackground() : false;

        init();
    }

    public void init() {
        if (isTransparentBackground)
            mLoadingView.setBackgroundResource(android.R.color.transparent);

        // The two indicators are exclusive: a transparent background shows only the round progress
        // layout, otherwise only the text and image show.
        mLoadingText.setVisibility(isTransparentBackground ? GONE : VISIBLE);
        mLoadingImageView.setVisibility(isTransparentBackground ? GONE : VISIBLE);
        mLoadingRound.setVisibility(isTransparentBackground ? VISIBLE : GONE);

        // Without options, the constructor's default text and colour and the layout's own image
        // stay in place.
        if (mWebBrowserOptions != null) {
            mLoadingImageView.setImageResource(mWebBrowserOptions.getLoadingImageResourceID());

            // An AnimationDrawable plays only once started, so a frame animation given as the
            // loading image is started here.
            if (mLoadingImageView.getDrawable() != null && mLoadingImageView.getDrawable() instanceof AnimationDrawable)
                ((AnimationDrawable) mLoadingImageView.getDrawable()).start();

            mLoadingText.setText(mWebBrowserOptions.getLoadingText());
            mLoadingText.setTextColor(mWebBrowserOptions.getLoadingTextColor());
            mLoadingText.setTextSize(mWebBrowserOptions.getLoadingTextSize());
        }
    }

    /**
     * init leaves the page's own visibility untouched, unlike FailPage.init, so this is what hides
     * it.
     */
    public void setIsVisible(Boolean isVisible) {
        mLoadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
