/*
 * Shows a popup window with a horizontal row of share targets (WeChat, WeChat Moments, Weibo, QQ,
 * QQ Zone) plus a save button, laid out according to a shareStyle string. The constructor stores
 * context, showTitle and shareStyle, then initView inflates the layout and binds its views through
 * ButterKnife. initView also hides or fills the title row and sets the body margins for the style.
 * Each button click is forwarded to the ShareActionListener when one is set. setShareListener also
 * registers a ShareManager callback that dismisses the hosting dialogFragment after a successful
 * share and shows a toast when the target app is missing.
 */
package com.dorvoto.xyjpclass.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;
import com.mitalia.player.R;

import app.browser.StatusBarUtils;
import app.share.ShareManager;

public class NewSharePopup extends PopupWindow {

    @Bind(R.id.weChatBtn)
    public View weChatBtn;
    @Bind(R.id.weChatMomentBtn)
    public View weChatMomentBtn;
    @Bind(R.id.weiboBtn)
    public View weiboBtn;
    @Bind(R.id.qqBtn)
    public View qqBtn;
    @Bind(R.id.qzoneBtn)
    public View qzoneBtn;
    @Bind(R.id.save)
    public View save;

    @Bind(R.id.rl_title)
    public View rl_title;

    @Bind(R.id.iv_title)
    public TextView tv_title;
    @Bind(R.id.tv_share_qzone)
    public TextView tv_qzone_new_share_popup;
    @Bind(R.id.tv_share_wechat)
    public TextView tv_wx_new_share_popup;
    @Bind(R.id.tv_share_moments)
    public TextView tv_moment_new_share_popup;
    @Bind(R.id.tv_share_qq)
    public TextView tv_qq_new_share_popup;
    @Bind(R.id.tv_share_weibo)
    public TextView tv_weibo_new_share_popup;
    @Bind(R.id.tv_save)
    public TextView tv_save_new_share_popup;

    @Bind(R.id.ll_container)
    public LinearLayout ll_container;
    @Bind(R.id.hl_share_body)
    public HorizontalScrollView hl_share_body;
    @Bind(R.id.v_shadow_share_pop)
    public View v_shadow_share_pop;


    /**
     * Both showTitle and title are read only by initView, which runs from the constructor; later
     * assignments do not update rl_title or tv_title.
     */
    public boolean showTitle = true;
    public String title;

    /**
     * contentView is the inflated layout root passed to setContentView and to ButterKnife.bind.
     */
    public View contentView;
    public Context context;
    public ShareActionListener shareListener;
    /**
     * Set by the caller when the popup is tied to a DialogFragment; onShareSuccess dismisses it if
     * non-null.
     */
    public DialogFragment dialogFragment;

    /**
     * Returns the popup's dialogFragment field; the anonymous ShareManager listener reads it at
     * callback time, so a fragment set after registration is still seen.
     */
    public static DialogFragment getDialogFragment(NewSharePopup newSharePopup) {
        return newSharePopup.dialogFragment;
    }
    /**
     * Compared in adjustBodyMargins: only "student_id_card" selects the compact margins and
     * shadow, and any other string the default ones. A null style passed to the constructor throws
     * a NullPointerException there.
     */
    public String shareStyle = "default";

    /**
     * One callback per button; which share actually happens is up to the implementer.
     */
    public interface ShareActionListener {
        void onWechatClick();

        void onWechatMomentClick();

        void onWeiboClick();

        void onQqClick();

        void onQqZoneClick();

        void onSaveClick();
    }

    /**
     * Fields are assigned before initView because initView and adjustBodyMargins read context,
     * showTitle and shareStyle.
     */
    public NewSharePopup(Context context, boolean showTitle, String shareStyle) {
        super(context);
        this.context = context;
        this.showTitle = showTitle;
        this.shareStyle = shareStyle;
        initView();
    }

    public final void initView() {
        // Inflated with no parent, so the window's size comes from setWidth and setHeight below:
        // full width, with height wrapped to the content.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_new_share_popupwindow, null);
        setContentView(contentView);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Binding must precede every use of the annotated fields below; before it they are null.
        ButterKnife.bind(this, contentView);
        if (!showTitle) {
            rl_title.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }
        }

        adjustBodyMargins();

        // Gives the window a non-null background; the no-argument BitmapDrawable draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        // With outside touch and focus both off, the popup takes no key focus and is not dismissed
        // by touches outside it, so the caller must dismiss it.
        setOutsideTouchable(false);
        setFocusable(false);

    }

    /**
     * The top and bottom margins of the scrolling share row depend on shareStyle.
     * "student_id_card" gives 11dp over 10dp and also calls showShadow; anything else gives 18dp
     * over 16dp. dp2px turns each value into pixels for this context.
     */
    public final void adjustBodyMargins() {
        int topMargin;
        int bottomMargin;
        if (shareStyle.equals("student_id_card")) {
            topMargin = StatusBarUtils.dp2px(context,11);
            bottomMargin = StatusBarUtils.dp2px(context,10);
            showShadow();
        } else {
            topMargin = StatusBarUtils.dp2px(context,18);
            bottomMargin = StatusBarUtils.dp2px(context,16);
        }
        // getLayoutParams has static type ViewGroup.LayoutParams, so this constructor copies only
        // width and height. Any other margins, weight or gravity the layout gave hl_share_body are
        // dropped, and the left and right margins become 0.
        LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(hl_share_body.getLayoutParams());
        marginParams.setMargins(0, topMargin, 0, bottomMargin);
        hl_share_body.setLayoutParams(marginParams);

    }

    /**
     * Each click method does nothing while shareListener is null, for example before
     * setShareListener is called.
     */
    @OnClick(R.id.weChatBtn)
    public void clickWechat() {
        if (shareListener != null) {
            shareListener.onWechatClick();
        }
    }

    @OnClick(R.id.weChatMomentBtn)
    public void clickWechatMoment() {
        if (shareListener != null) {
            shareListener.onWechatMomentClick();
        }
    }

    @OnClick(R.id.weiboBtn)
    public void clickWeibo() {
        if (shareListener != null) {
            shareListener.onWeiboClick();
        }
    }

    @OnClick(R.id.qqBtn)
    public void clickQq() {
        if (shareListener != null) {
            shareListener.onQqClick();
        }
    }

    @OnClick(R.id.qzoneBtn)
    public void clickQqZone() {
        if (shareListener != null) {
            shareListener.onQqZoneClick();
        }
    }

    @OnClick(R.id.save)
    public void clickSave() {
        if (shareListener != null) {
            shareListener.onSaveClick();
        }
    }

    public void setContainerBackgroundColor(int color){
        ll_container.setBackgroundColor(color);
    }

    /**
     * Makes the shadow visible and pushes ll_container down 6dp inside its FrameLayout parent. The
     * copied params keep only width and height, so earlier margins and gravity on ll_container are
     * replaced. It runs during construction for the student_id_card style.
     */
    public void showShadow() {
        v_shadow_share_pop.setVisibility(View.VISIBLE);
        int topMargin = StatusBarUtils.dp2px(context,6);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ll_container.getLayoutParams());
        params.setMargins(0, topMargin, 0, 0);
        ll_container.setLayoutParams(params);
    }

    /**
     * Hands a new listener to the ShareManager instance for this context; only success and
     * missing-client events do anything, while start, cancel and fail are ignored.
     */
    public void registerShareCallback() {
        ShareManager.getInstance(context).setListener(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                // dismissAllowingStateLoss still dismisses, instead of throwing, if the host has
                // already saved its state.
                if (getDialogFragment(NewSharePopup.this) != null) {
                    getDialogFragment(NewSharePopup.this).dismissAllowingStateLoss();
                }
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
            }

            @Override
            public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel) {
                int msgId;
                // Both WeChat channels share one message and both QQ channels another; for
                // example, CHANNEL_QQ_ZONE falls through to check_in_share_no_qq. Any other
                // channel returns with no toast.
                switch (shareChannel) {
                    case CHANNEL_WX_FRIEND:
                    case CHANNEL_WX_CIRCLE:
                        msgId = R.string.check_in_share_no_wechat;
                        break;
                    case CHANNEL_SINA_WEIBO:
                        msgId = R.string.check_in_share_no_weibo;
                        break;
                    case CHANNEL_QQ_FRIEND:
                    case CHANNEL_QQ_ZONE:
                        msgId = R.string.check_in_share_no_qq;
                        break;
                    default:
                        return;
                }
                Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Storing the listener and registering the ShareManager callback happen together, so every
     * call installs a fresh callback.
     */
    public void setShareListener(ShareActionListener shareListener) {
        this.shareListener = shareListener;
        registerShareCallback();
    }

    /**
     * Applies one color to all six button labels; tv_title keeps its own color.
     */
    public void setShareTextColor(int color) {
        tv_qzone_new_share_popup.setTextColor(color);
        tv_qq_new_share_popup.setTextColor(color);
        tv_save_new_share_popup.setTextColor(color);
        tv_weibo_new_share_popup.setTextColor(color);
        tv_wx_new_share_popup.setTextColor(color);
        tv_moment_new_share_popup.setTextColor(color);
    }

}
