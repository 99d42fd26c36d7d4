/*
 * Inflates a panel with an optional title, a cancel view and five channel items, and starts a
 * share through ShareManager when an item is tapped. The click handlers read the activity and
 * model fields at tap time, so setShareParams must be called before the first tap. Each channel
 * tap also fires the same CancelListener that the cancel view fires. setShareConfig and
 * setShareTitle only change what is shown.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

import app.share.ShareManager;

public class SharePanelView extends LinearLayout
{
    public WXFriendShareItemView wxFriendView;

    public WXCircleShareItemView wxCircleView;

    public WeiboShareItemView weiboView;

    public QQShareItemView qqFriendView;

    public QZoneShareItemView qzoneView;

    public View cancelView;

    public TextView titleView;

    public CancelListener cancelListener;

    public Activity activity;

    public ShareModel shareModel;

    /**
     * Only stores the pair; calling it again changes what later taps share.
     */
    public void setShareParams(Activity activity, ShareModel shareModel)
    {
        this.activity = activity;
        this.shareModel = shareModel;
    }

    public SharePanelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot set to true adds the layout's views to this LinearLayout, so
        // the findViewById calls below search them.
        inflater.inflate(R.layout.share_panel_view, this, true);

        titleView = (TextView)findViewById(R.id.share_title);
        // The title starts hidden until setShareTitle gives it text.
        titleView.setVisibility(GONE);

        cancelView = findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set, tapping the cancel view does nothing.
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });

        wxFriendView = (WXFriendShareItemView)findViewById(R.id.item_wx_friend);
        wxCircleView = (WXCircleShareItemView)findViewById(R.id.item_wx_circle);
        weiboView = (WeiboShareItemView)findViewById(R.id.item_sina_weibo);
        qqFriendView = (QQShareItemView)findViewById(R.id.item_qq_friend);
        qzoneView = (QZoneShareItemView)findViewById(R.id.item_qq_zone);
        ViewGroup extraItem = (ViewGroup) findViewById(R.id.item_extra_view);

        wxFriendView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareManager.getInstance(activity).shareToWxFriend(activity, shareModel);

                // For every channel except Weibo, the listener fires after the share call.
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });

        wxCircleView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareManager.getInstance(activity).shareToWxCircle(activity, shareModel);

                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });

        weiboView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // For Weibo the listener fires before shareToWeibo rather than after it.
                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }

                ShareManager.getInstance(activity).shareToWeibo(activity, shareModel);
            }
        });

        qqFriendView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareManager.getInstance(activity).shareToQq(activity, shareModel);

                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });

        qzoneView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareManager.getInstance(activity).shareToQzone(activity, shareModel);

                if (cancelListener != null)
                {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Fired by the cancel view and after each channel tap, so an implementation can't tell the two
     * apart.
     */
    public interface CancelListener
    {
        void onCancel();
    }

    /**
     * GONE rather than INVISIBLE, so the space of the cancel view is freed.
     */
    public void setCancelVisible(boolean isVisible)
    {
        cancelView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setOnCancelListener(CancelListener listener)
    {
        this.cancelListener = listener;
    }

    /**
     * A null config leaves every item's current visibility as it is.
     */
    public void setShareConfig(ShareConfig shareConfig)
    {
        if (shareConfig != null)
        {
            wxFriendView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            wxCircleView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? View.VISIBLE : View.GONE);

            qqFriendView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            qzoneView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? View.VISIBLE : View.GONE);
            weiboView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Any id above 0 is taken as a string resource; 0 or a negative value hides the title, e.g. 0
     * gives GONE with the old text kept.
     */
    public void setShareTitle(int titleId)
    {
        titleView.setVisibility(titleId > 0 ? VISIBLE : GONE);
        if (titleId > 0)
        {
            titleView.setText(titleId);
        }
    }

    public void setShareTitle(CharSequence title)
    {
        // Null or empty text hides the title, but the text is still set.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        titleView.setText(title);
    }
}
