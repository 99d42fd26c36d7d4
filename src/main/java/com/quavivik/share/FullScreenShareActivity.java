/*
 * Shows a full-screen page of five channel item views for a ShareModel passed in the intent, with
 * an optional ShareConfig deciding which items appear. onCreate looks up the views and reads both
 * extras. It finishes if the model is missing or can't be read, fills null text fields with empty
 * strings, and then calls bindChannels to hand the model to every item. The back button, the back
 * key and a right swipe all leave through exitWithAnimation.
 */
package com.quavivik.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

import app.share.SwipeDetector;
import social.tencent.TencentAuthHelper;

public class FullScreenShareActivity extends FragmentActivity implements View.OnClickListener
{
    public QQShareItemView qqFriendItem;
    public WXFriendShareItemView wxFriendItem;
    public WXCircleShareItemView wxCircleItem;
    public QZoneShareItemView qzoneItem;
    public WeiboShareItemView weiboItem;

    public ShareModel shareData;

    public ShareConfig shareConfig;

    @Override
    public boolean dispatchTouchEvent (MotionEvent event)
    {
        // Every touch goes to the swipe detector before normal dispatch, so a swipe is caught even
        // when it starts on an item view; the detector's return value does not change what is
        // returned.
        itemListener.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick (View v)
    {
        // In the code here, only the back button is registered with this listener; any other view
        // only sets a transition and does not finish.
        if (v.getId() == R.id.hjs_left_back_btn)
        {
            exitWithAnimation();
        }
        else
        {
            overridePendingTransition(R.anim.push_left_in, R.anim.nothing);
        }
    }
    public final void bindChannels()
    {
        // Without a config the items keep their layout visibility; getChannelConfig returns a
        // fresh ChannelConfig instead of null, so each field read has an object to read.
        if (shareConfig != null)
        {
            wxFriendItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            wxCircleItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? View.VISIBLE : View.GONE);

            qqFriendItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            qzoneItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? View.VISIBLE : View.GONE);
            weiboItem.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? View.VISIBLE : View.GONE);
        }

        // The model is given to all five items, whether or not they are shown.
        wxFriendItem.setShareModel(shareData);
        wxCircleItem.setShareModel(shareData);
        qqFriendItem.setShareModel(shareData);
        qzoneItem.setShareModel(shareData);
        weiboItem.setShareModel(shareData);

    }

    public final void exitWithAnimation ()
    {
        // overridePendingTransition is called right after finish so that the slide-out applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//此行要放到setContentView之前
        setContentView(R.layout.activity_hjshare);
        TencentAuthHelper.init();

        qqFriendItem = (QQShareItemView) findViewById(R.id.item_qq_friend);
        qzoneItem = (QZoneShareItemView) findViewById(R.id.item_qq_zone);
        weiboItem = (WeiboShareItemView) findViewById(R.id.item_sina_weibo);
        wxFriendItem = (WXFriendShareItemView) findViewById(R.id.item_wx_friend);
        wxCircleItem = (WXCircleShareItemView) findViewById(R.id.item_wx_circle);

        // A failed cast or read of the extras closes the page instead of crashing; a missing
        // config is allowed and stays null.
        try
        {
            shareData = (ShareModel) getIntent().getSerializableExtra("extra_share_data");
            shareConfig = (ShareConfig) getIntent().getSerializableExtra("extra_share_config");

            if (shareData == null)
            {
                finish();
                return;
            }
        }
        catch (Exception ex)
        {
            finish();
            return;
        }

        // A null link, description or title is replaced with an empty string before the model
        // reaches the item views.
        if (shareData.link == null)
        {
            shareData.link = "";
        }

        if (shareData.description == null)
        {
            shareData.description = "";
        }

        if (shareData.shareTitle == null)
        {
            shareData.shareTitle = "";
        }


        findViewById(R.id.hjs_left_back_btn).setOnClickListener(this);
        bindChannels();

    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        // The back key takes the same animated exit and is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent (Intent intent)
    {
        super.onNewIntent(intent);
    }


    /**
     * A right swipe exits like the back button; a left swipe only runs the detector's default.
     */
    public SwipeDetector itemListener = new SwipeDetector()
    {
        @Override
        public void onSwipeLeft ()
        {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight ()
        {
            super.onSwipeRight();
            exitWithAnimation();
        }
    };
}
