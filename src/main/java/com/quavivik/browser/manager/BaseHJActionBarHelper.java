/*
 * Fills the browser action bar from navigator data sent over the JS bridge, wiring each shown
 * button or text to call the JS method named by the item's action name with an empty argument.
 * clear resets the share and both action buttons. setNewAction routes the first group to the share
 * button, either as a single action or as a dropdown via setMoreJSAction, and the first item of
 * the second and third groups to the two action buttons. setOneJSAction picks, per item, a remote
 * image, a bundled drawable, or the item's title as text.
 */
package com.quavivik.browser.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.util.HJImageUtil;
import com.quavivik.browser.view.ActionBarDropdownList;
import com.quavivik.browser.view.PopupList;
import com.quavivik.commbrowser.R;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import app.bridge.JsCallListener;
import app.bridge.JsBridge;
import app.util.DensityUtil;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * @className ：BaseHJActionBarHelper.java
 */
public class BaseHJActionBarHelper {
    
    public static final String HTTP = "http";

    public static final String PREFIX = "web_browser_";

    /**
     * Hides both action buttons and drops every click listener; the share button becomes GONE when
     * the data holds any items and INVISIBLE otherwise, so it still takes its space. A null data
     * object or null list counts as zero items.
     */
    public static void clear(NavigatorActionData navigatorActionData, ImageView btnShare, ImageView btnAction1,
            ImageView btnAction2) {
        int items = 0;
        if (navigatorActionData != null) {
            if (navigatorActionData.getNewActionList() != null) {
                items += navigatorActionData.getNewActionList().size();
            }

            if (navigatorActionData.getNavigatorInfoList() != null) {
                items += navigatorActionData.getNavigatorInfoList().size();
            }
        }

        btnShare.setVisibility(items > 0 ? View.GONE : View.INVISIBLE);
        btnAction1.setVisibility(View.GONE);
        btnAction2.setVisibility(View.GONE);

        btnShare.setOnClickListener(null);
        btnAction1.setOnClickListener(null);
        btnAction2.setOnClickListener(null);
    }

    /**
     * Returns 0 for any name other than the two exact ones, which callers read as "no bundled
     * icon"; item must not be null.
     */
    public static int getLocalDrawables(String item) {
        int drawables = 0;
        if (item.equals("web_browser_share")) {
            drawables = R.drawable.web_browser_share;
        } else if (item.equals("web_browser_menu")) {
            drawables = R.drawable.web_browser_menu;
        }
        return drawables;
    }

    /**
     * Replaces btnMore's icon and tint; each tap builds a fresh dropdown over the same list.
     */
    public static void setMoreJSAction(final Activity activity, final JsCallListener jsCallback,
            final List<NavigatorInfo> finalActionItems, final View parent, final int iconColor,
            final ImageView btnMore) {

        btnMore.setImageResource(R.drawable.web_broswer_more_white);
        HJImageUtil.setImageColor(btnMore, iconColor);

        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * create an actionBar dropdown list
                 */
                PopupList popupList = new ActionBarDropdownList(activity);
                popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Ignores a position past the end of the list instead of throwing.
                        if (finalActionItems.size() > position) {
                            JsBridge.callOriginalJSMethod(jsCallback, finalActionItems.get(position).getActionName(),
                                    "");
                        }
                    }
                });

                popupList.setData(finalActionItems);

                // Anchors the dropdown at the top-right of parent, offset 56dp horizontally.
                popupList.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(56.0F), 0);
            }
        });
    }

    /**
     * newActionList must hold at least one group and the first must be non-null. Example: group
     * sizes [2, 1] show a dropdown of two items on the share button and hide the action text, then
     * give btnAction1 the single item; btnAction2 is untouched. An empty first group leaves the
     * share button as it was.
     */
    public static void setNewAction(ActionBarActivity activity, JsCallListener jsCallback,
            ActionBarOptions actionBarOption, View parent, int iconColor, ImageView btnShare, ImageView btnAction1,
            ImageView btnAction2, List<List<NavigatorInfo>> newActionList) {

        List<NavigatorInfo> firstActionList = newActionList.get(0);

        if (firstActionList.size() == 1) {
            setOneJSAction(activity, jsCallback, firstActionList.get(0), actionBarOption, iconColor, btnShare,
                    activity.getHJActionBar().getActionText());
        } else if (firstActionList.size() > 1) {
            btnShare.setVisibility(View.VISIBLE);
            activity.getHJActionBar().getActionText().setVisibility(View.GONE);
            setMoreJSAction(activity, jsCallback, firstActionList, parent, iconColor, btnShare);
        }

        if (newActionList.size() >= 2) {

            List<NavigatorInfo> secondActionList = newActionList.get(1);
            if (secondActionList != null && secondActionList.size() > 0) {
                setOneJSAction(activity, jsCallback, secondActionList.get(0), actionBarOption, iconColor, btnAction1,
                        null);
            }

            if (newActionList.size() >= 3) {

                List<NavigatorInfo> thirdActionList = newActionList.get(2);
                if (thirdActionList != null && thirdActionList.size() > 0) {
                    setOneJSAction(activity, jsCallback, thirdActionList.get(0), actionBarOption, iconColor, btnAction2,
                            null);
                }

            }
        }

    }

    /**
     * A null item leaves every view unchanged.
     */
    public static void setOneJSAction(final ActionBarActivity context, final JsCallListener jsCallback,
            final NavigatorInfo navigatorInfo, final ActionBarOptions actionBarOption, final int iconColor,
            final ImageView button, TextView action) {

        if (navigatorInfo == null) {
            return;
        }

        final String ajaxUrl = navigatorInfo.getIcon();

        final View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JsBridge.callOriginalJSMethod(jsCallback, navigatorInfo.getActionName(), "");
            }
        };

        if (ajaxUrl != null) {
            // Any icon string containing "http" anywhere is treated as a remote image URL.
            if (ajaxUrl.contains(HTTP)) {

                ImageLoader.getInstance().displayImage(ajaxUrl, button);

                // The button is shown and clickable before the image arrives; a later load failure
                // hides it again.
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(onClickListener);

                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.imageScaleType(ImageScaleType.NONE);
                DisplayImageOptions option = builder.build();

                // On completion the button is shown, rewired and given the loaded bitmap directly.
                ImageLoader.getInstance().displayImage(ajaxUrl, button, option, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        button.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(onClickListener);
                        button.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

            } else {

                int drawables = 0;

                // Example: "share" becomes "web_browser_share" and maps to its drawable, while
                // "web_browser_menu" is looked up unchanged.
                if (ajaxUrl.startsWith(PREFIX)) {
                    drawables = getLocalDrawables(ajaxUrl);
                } else {
                    drawables = getLocalDrawables(PREFIX + ajaxUrl);
                }

                // With no bundled icon, the title goes into the activity's own action text, not
                // the action parameter, coloured with the options' icon colour rather than
                // iconColor; an empty title shows nothing.
                if (drawables == 0) {
                    String actionName = navigatorInfo.getTitle();
                    if (!TextUtils.isEmpty(actionName)) {
                        TextView textView = context.getHJActionBar().getActionText();
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(actionName);
                        textView.setTextColor(actionBarOption.getIconColor());
                        textView.setOnClickListener(onClickListener);
                        
                    }
                } else {
                    button.setImageResource(drawables);
                    button.setVisibility(View.VISIBLE);
                    HJImageUtil.setImageColor(button, iconColor);
                    button.setOnClickListener(onClickListener);
                }
            }
        } else {

            // Without an icon the title is shown only when a TextView is passed; the second and
            // third actions pass null, so such items stay hidden there.
            if (!TextUtils.isEmpty(navigatorInfo.getTitle()) && action != null) {
                String actionName = navigatorInfo.getTitle();
                action.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                action.setText(actionName);
                action.setTextColor(actionBarOption.getIconColor());
                action.setOnClickListener(onClickListener);
            }

        }
    }

}
