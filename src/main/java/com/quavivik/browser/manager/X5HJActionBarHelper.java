/*
 * Applies browser options and JavaScript navigator data to the activity's action bar, and carries
 * out the back action. initX5ActionBar colours the title, background and back icon, then fills the
 * three right-hand icons through setAppSettingAction. setJSControlActionItem later resets those
 * slots and either reapplies the page options or lays out the JS items through the base-class
 * helpers. The share icon reuses the rightmost slot, and a one-element flag array set by the
 * screenshot callback blocks repeated taps. back chooses between sending the press to JS, a
 * registered callback, history navigation and finishing the activity.
 */
package com.quavivik.browser.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ActionBarIconOptions;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.util.BaseWebBrowserShareUtils;
import com.quavivik.browser.util.HJImageUtil;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;
import com.quavivik.x5browser.R;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import java.util.List;

/**
 * js 操作带来的 ActionBar 修改
 */
public class X5HJActionBarHelper extends BaseHJActionBarHelper {

    /**
     * Each right-side slot is shown only when the icon options carry a click listener for it. An
     * unused rightmost slot becomes INVISIBLE and keeps its space, while unused second and third
     * slots become GONE. Nothing is touched when the options have no ActionBarOptions. When share
     * is enabled, the rightmost slot is then taken over by the share icon, replacing any app
     * action set above.
     */
    public static void setAppSettingAction(final ActionBarActivity activity, final String currentUrl, final BaseWebBrowserOptions options) {
        ActionBarOptions actionBarOptions = options.getActionBarOptions();
        ActionBarIconOptions actionBarIconOptions = options.getActionBarIconOptions();

        if (actionBarOptions == null) {
            return;
        }

        int iconColor = actionBarOptions.getIconColor();

        // 最右侧（设置）
        ImageView actionImageView = activity.getHJActionBar().getActionIcon();
        if (actionBarIconOptions != null && actionBarIconOptions.getActionOnClickListener() != null) {
            actionImageView.setImageResource(actionBarIconOptions.getActionID());
            actionImageView.setOnClickListener(actionBarIconOptions.getActionOnClickListener());
            HJImageUtil.setImageColor(actionImageView, iconColor);
            actionImageView.setVisibility(View.VISIBLE);
        } else {
            actionImageView.setVisibility(View.INVISIBLE);
        }

        // 右起第二个ICON
        ImageView secondActionImageView = activity.getHJActionBar().getActionIcon2();
        if (actionBarIconOptions != null && actionBarIconOptions.getSecondActionOnClickListener() != null) {
            secondActionImageView.setImageResource(actionBarIconOptions.getSecondActionID());
            secondActionImageView.setOnClickListener(actionBarIconOptions.getSecondActionOnClickListener());
            HJImageUtil.setImageColor(secondActionImageView, iconColor);
            secondActionImageView.setVisibility(View.VISIBLE);
        } else {
            secondActionImageView.setVisibility(View.GONE);
        }
        // 右起第三个ICON
        ImageView thirdActionImageView = activity.getHJActionBar().getActionIcon3();
        if (actionBarIconOptions != null && actionBarIconOptions.getThirdActionOnClickListener() != null) {
            thirdActionImageView.setImageResource(actionBarIconOptions.getThirdActionID());
            thirdActionImageView.setOnClickListener(actionBarIconOptions.getThirdActionOnClickListener());
            HJImageUtil.setImageColor(thirdActionImageView, iconColor);
            thirdActionImageView.setVisibility(View.VISIBLE);
        } else {
            thirdActionImageView.setVisibility(View.GONE);
        }

        if (options.isShowShareMenu()) {
            setShareAction(activity, currentUrl, iconColor, actionImageView);
        }
    }

    /**
     * Installs only the click handler; the icon's image, tint and visibility are left to the
     * caller, and the shared URL is always currentUrl as passed. The one-element array lets the
     * anonymous callbacks change the flag, so taps between onScreenShotStart and
     * onScreenShotFinish are ignored. Without a network a toast is shown and nothing is shared.
     */
    public static void setShareAction(final Activity activity, final String currentUrl, ImageView actionImageView) {
        final boolean[] mIsScreenShotSharing = {false};
        actionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsScreenShotSharing[0]) {
                    final String url = currentUrl;
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showSafely(activity, "没有网络，请检查网络设置");
                        return;
                    }

                    /***********截屏分享部分*************/
                    BaseWebBrowserShareUtils.handleScreenShot(activity, url, new BaseWebBrowserShareUtils.ShareScreenShotCallback() {
                        @Override
                        public void onScreenShotFinish() {
                            mIsScreenShotSharing[0] = false;
                        }

                        @Override
                        public void onScreenShotStart() {
                            mIsScreenShotSharing[0] = true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Besides the click handler, this sets the share drawable, tint and visibility. At tap time it
     * prefers the URL loaded in an X5HJWebViewActivity's WebView, so a page reached after setup
     * shares its own address. Otherwise currentUrl from setup time is used.
     */
    private static void setShareAction(final ActionBarActivity activity, final String currentUrl, int iconColor, ImageView actionImageView) {
        final boolean[] mIsScreenShotSharing = {false};
        actionImageView.setVisibility(View.VISIBLE);
        actionImageView.setImageResource(R.drawable.web_browser_share);
        HJImageUtil.setImageColor(actionImageView, iconColor);
        actionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsScreenShotSharing[0]) {
                    String url = currentUrl;
                    if (activity instanceof X5HJWebViewActivity) {
                        if (((X5HJWebViewActivity) activity).getWebView() != null) {
                            // 使用 WebView 当前页面的 url
                            url = ((X5HJWebViewActivity) activity).getWebView().getUrl();
                        }
                    }
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        ToastUtils.showSafely(activity, "没有网络，请检查网络设置");
                        return;
                    }

                    /***********截屏分享部分*************/
                    BaseWebBrowserShareUtils.handleScreenShot(activity, url, new BaseWebBrowserShareUtils.ShareScreenShotCallback() {
                        @Override
                        public void onScreenShotFinish() {
                            mIsScreenShotSharing[0] = false;
                        }

                        @Override
                        public void onScreenShotStart() {
                            mIsScreenShotSharing[0] = true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Order of precedence: with isPassBack the press goes to the page as onBackPressed and nothing
     * else happens; webView must then implement JsCallListener or the cast fails. Otherwise the
     * page options' BackPressedCallback, or else the SDK-wide one, consumes the press by returning
     * true.
     */
    public void back(Context context, WebView webView, X5WebBrowserOptions options) {
        if (options != null && options.isPassBack()) {
            JsBridge.callOriginalJSMethod((JsCallListener) webView, "onBackPressed", "");
            return;
        }

        X5HJWebBrowserSDK.BackPressedCallback backPressedCallback;
        if (options != null && options.getBackPressedCallback() != null) {
            backPressedCallback = options.getBackPressedCallback();
        } else {
            backPressedCallback = X5HJWebBrowserSDK.getInstance().getBackPressedCallback();
        }

        boolean isGoBack = true;
        if (backPressedCallback != null) {
            isGoBack = !backPressedCallback.onBackPressed(webView);
        }

        // Trailing history entries equal to the current URL are counted so that repeated copies
        // are skipped in one step. History [A, B, B] on B gives count 2, and goBackOrForward(-2)
        // lands on A. If every entry matches, as in [B, B], the activity is finished. If the last
        // entry differs, a plain goBack is used.
        if (isGoBack) {
            int count = 0;
            String tmpUrl = webView != null ? webView.getUrl() : null;
            if (webView != null && webView.canGoBack()) {
                WebBackForwardList currentList = webView.copyBackForwardList();
                if (currentList != null && currentList.getCurrentIndex() > 0) {
                    // 统计历史末尾与当前页面 url 相同的记录数
                    for (int i = currentList.getSize() - 1; i >= 0; i--) {
                        WebHistoryItem item = currentList.getItemAtIndex(i);
                        String itemUrl = null;
                        if (item != null) {
                            itemUrl = item.getUrl();
                        }
                        if (!TextUtils.equals(itemUrl, tmpUrl)) {
                            break;
                        }
                        count++;
                    }

                    if (count > 0) {
                        if (count == currentList.getSize()) {
                            // Finishing needs an Activity context; with any other context the
                            // press is left unhandled.
                            if (context == null || !(context instanceof Activity)) {
                                return;
                            }
                            ((Activity) context).finish();
                        } else {
                            webView.goBackOrForward(-count);
                        }
                    } else {
                        webView.goBack();
                    }
                }
            } else {
                // Reached when webView is null or has no history to go back to, so the screen is
                // closed.
                if (context == null || !(context instanceof Activity)) {
                    return;
                }
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Falls back to the SDK-wide ActionBarOptions for colours when the page sets none;
     * setAppSettingAction still reads the page options and skips the right icons in that case.
     * options must be non-null. When isShowActionBar is false nothing is changed.
     * isBackButtonBeCloseStatus is read on each tap to choose between finishing and running back.
     */
    public void initX5ActionBar(final ActionBarActivity activity, final WebView webView, final X5WebBrowserOptions options) {
        ActionBarOptions actionBarOptions = options.getActionBarOptions();
        if (actionBarOptions == null) {
            actionBarOptions = X5HJWebBrowserSDK.getInstance().getActionBarOptions();
        }

        if (options.isShowActionBar()) {
            setAppSettingAction(activity, webView != null ? webView.getUrl() : "", options);

            activity.getHJActionBar().getTitleText().setTextColor(actionBarOptions.getTitleColor());
            activity.getHJActionBar().getTitleText().setVisibility(View.VISIBLE);
            activity.getHJActionBar().getRoot().setBackgroundColor(actionBarOptions.getBackgroundColor());
            HJImageUtil.setImageColor(activity.getHJActionBar().getBackIcon(), actionBarOptions.getIconColor());
            activity.getHJActionBar().getBackIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.isBackButtonBeCloseStatus()) {
                        activity.finish();
                    } else {
                        back(activity, webView, options);
                    }
                }
            });
        }
    }

    /**
     * The three icon slots are reset through clear and the text button is hidden first, so items
     * from an earlier page never remain. With no JS data the page options are reapplied. The newer
     * newActions list takes priority over the older navigator list and goes whole to setNewAction.
     * A single older item goes to setOneJSAction with the text button. Two or more show the
     * rightmost icon and hide the text button before setMoreJSAction fills them.
     */
    public void setJSControlActionItem(ActionBarActivity activity, JsCallListener jsFragment, NavigatorActionData actionData,
                                       BaseWebBrowserOptions options, String url, View customTitleView) {
        if (activity == null) {
            return;
        }

        ActionBarOptions actionBarOptions = options.getActionBarOptions();

        // 最右侧（设置）
        ImageView actionImageView = activity.getHJActionBar().getActionIcon();
        // 右起第二个位置的 ICON
        ImageView secondActionImageView = activity.getHJActionBar().getActionIcon2();
        // 右起第三个位置的 ICON
        ImageView thirdActionImageView = activity.getHJActionBar().getActionIcon3();
        // 文字按钮
        TextView moreActionTextView = activity.getHJActionBar().getActionText();

        clear(actionData, actionImageView, secondActionImageView, thirdActionImageView);
        if (moreActionTextView != null) {
            moreActionTextView.setVisibility(View.GONE);
            moreActionTextView.setOnClickListener(null);
        }

        if (actionBarOptions == null) {
            actionBarOptions = X5HJWebBrowserSDK.getInstance().getActionBarOptions();
        }
        // The icon colour comes from the resolved options, so the SDK-wide colour applies when the
        // page sets none.
        int iconColor = actionBarOptions.getIconColor();

        if (actionData == null) {
            // 没有 JS 传入的设置时，使用上级页面传入的设置
            setAppSettingAction(activity, url, options);

            if (options.isShowShareMenu()) {
                setShareAction(activity, url, iconColor, actionImageView);
            }
        } else {
            // 右侧 item
            List<NavigatorInfo> navigatorInfoList = actionData.getNavigatorInfoList();
            // 新版控制 ActionBar 的入口
            List<List<NavigatorInfo>> newActions = actionData.getNewActionList();

            // 新版控制
            if (newActions != null && newActions.size() > 0) {
                setNewAction(activity, jsFragment, actionBarOptions, customTitleView, iconColor, actionImageView, secondActionImageView, thirdActionImageView, newActions);
                return;
            }

            // A missing or empty older list leaves every slot as clear left it.
            if (navigatorInfoList == null) {
                return;
            }
            if (navigatorInfoList.size() == 0) {
                return;
            }
            if (navigatorInfoList.size() == 1) {
                // 判断是否只显示一个
                setOneJSAction(activity, jsFragment, navigatorInfoList.get(0), actionBarOptions, iconColor, actionImageView, activity.getHJActionBar().getActionText());
            } else if (navigatorInfoList.size() > 1) {
                // 判断是否出现更多
                actionImageView.setVisibility(View.VISIBLE);
                activity.getHJActionBar().getActionText().setVisibility(View.GONE);
                setMoreJSAction(activity, jsFragment, navigatorInfoList, customTitleView, iconColor, actionImageView);
            }
        }
    }
}
