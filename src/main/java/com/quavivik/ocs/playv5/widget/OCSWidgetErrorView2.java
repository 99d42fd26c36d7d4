/*
 * Builds an error card with an icon, a message, a back button and a retry button, centred in a
 * RelativeLayout parent. Callers attach their own click listeners and choose the text and the
 * icon. The view has only a context constructor, so it is built in code.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

public class OCSWidgetErrorView2 extends LinearLayout {
    public RelativeLayout backStudyButton;
    public RelativeLayout retryButton;
    public TextView errorTextView;
    public ImageView tipIcon;

    public OCSWidgetErrorView2(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        // Inflating with this as the root puts the layout's children inside this LinearLayout, so
        // the lookups below search the card itself.
        View root = LinearLayout.inflate(getContext(), R.layout.ocs_widget_error_view, this);
        backStudyButton = (RelativeLayout) root.findViewById(R.id.btnBackStudy);
        retryButton = (RelativeLayout) root.findViewById(R.id.btnRetry);
        errorTextView = (TextView) root.findViewById(R.id.tvErrorMsg);
        tipIcon = root.findViewById(R.id.tip_icon);
        // Wrap-content params with CENTER_IN_PARENT only take effect when the parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(layoutParams);
    }

    public void setBackStudyOnClickListener(OnClickListener onClickListener) {
        // The null checks cover ids that the inflated layout does not contain, so a missing view
        // leaves the call with no effect.
        if(backStudyButton != null){
            backStudyButton.setOnClickListener(onClickListener);
        }
    }

    public void setRetryOnClickListener(OnClickListener onClickListener) {
        if(retryButton != null){
            retryButton.setOnClickListener(onClickListener);
        }
    }

    public void setErrorText(String text) {
        if(errorTextView != null){
            errorTextView.setText(text);
        }
    }

    public void setErrorText(int resId) {
        if(errorTextView != null){
            // This overload passes a string resource id straight to TextView, which resolves it.
            errorTextView.setText(resId);
        }
    }

    public void setImageUrl(boolean isNetError) {
        // true picks the network-error image and false picks the load-failure image.
        if(isNetError){
            tipIcon.setImageResource(R.drawable.net_error_widget);
        }else{
            tipIcon.setImageResource(R.drawable.load_widget_fail);
        }
        // CENTER_INSIDE scales a large image down to fit but never enlarges a small one.
        tipIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
