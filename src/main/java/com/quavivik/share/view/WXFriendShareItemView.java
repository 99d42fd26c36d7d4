/*
 * Share tile for WeChat friends. When the layout sets no title or icon, it falls back to its own
 * string and drawable, and on click it passes the bound ShareModel to the ShareManager's WeChat
 * friend route.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.R;
import com.quavivik.share.model.ShareModel;

import app.share.ShareManager;

public class WXFriendShareItemView extends ShareItemView {

    public WXFriendShareItemView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDefaultTitle(TextView titleView) {
        titleView.setText(R.string.share_title_wx_friend_default);
    }

    @Override
    public void setDefaultIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.xml_hjs_btn_weixin_friend);
    }

    /**
     * Called only from the base class click listener, after a model has been set.
     */
    @Override public void share(Activity activity, ShareModel sm) {
        ShareManager.getInstance(activity).shareToWxFriend(activity, sm);
    }
}
