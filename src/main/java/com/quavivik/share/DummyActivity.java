/*
 * Runs one share for a given ShareChannel and ShareModel without showing any UI, reports the
 * outcome to ShareManager and then closes itself. start() packs the pair into intent extras.
 * onCreate prepares the IWBAPI helper and passes the launch intent to onNewIntent. That method
 * either starts the share through shareByChannel or, when the extras are missing, hands the intent
 * to the helper as a Weibo result. The model and channel fields it sets are read later by the QQ
 * and Weibo callbacks and by onResume, each of which notifies ShareManager and calls finish().
 */
package com.quavivik.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quavivik.share.model.ShareModel;

import app.util.Logger2;
import app.util.ToastUtils;
import app.share.ShareReporter;
import app.share.ShareManager;
import share.qq.QqShare;
import share.weibo.WeiboShare;
import share.wechat.WechatShare;
import social.tencent.TencentAuthHelper;
import app.base.social.auth.wx.WxApiHelper;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.common.UiError;
import com.tencent.tauth.IUiListener;

public class DummyActivity extends FragmentActivity
{
    /**
     * Assigned in onCreate before onNewIntent is first called, because both the Weibo share case
     * and the result branch of onNewIntent use it.
     */
    public IWBAPI shareHelper;

    /**
     * Shared by the QQ friend and Qzone cases, so it reports with the channel field rather than a
     * fixed channel; every outcome except onWarning ends in finish().
     */
    public IUiListener qqListener = new IUiListener()
    {
        @Override
        public void onComplete (Object response)
        {
            Logger2.infoTagged("share_debug", "qq onComplete");
            ShareManager.getInstance(DummyActivity.this).notifySuccess(model, channel);
            // Only the success toast depends on isEnabled(); the fail and cancel toasts below are
            // always shown.
            if (ShareManager.getInstance(DummyActivity.this).isEnabled())
            {
                ToastUtils.showSafely(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getSuccessToast(DummyActivity.this));
            }
            finish();
        }

        @Override
        public void onError (com.tencent.tauth.UiError error)
        {
            Logger2.infoTagged("share_debug", "qq onError");
            ShareManager.getInstance(DummyActivity.this).notifyFail(model, channel);
            ToastUtils.showSafely(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getFailToast(DummyActivity.this));
            // An error is also sent to ShareReporter with the same code the Weibo error path uses.
            ShareReporter.reportShare("10003", model, channel);
            finish();
        }

        @Override
        public void onCancel ()
        {
            Logger2.infoTagged("share_debug", "qq onCancel");
            ShareManager.getInstance(DummyActivity.this).notifyCancel(model, channel);
            ToastUtils.showSafely(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getCancelToast(DummyActivity.this));
            finish();
        }

        // Warnings are ignored: nothing is notified and the activity stays open.
        @Override
        public void onWarning (int i)
        {

        }
    };

    /**
     * Wall-clock millis set in onResume and onPause; pauseTime stays 0 until the first pause,
     * which lets onResume skip the first resume.
     */
    public long resumeTime = 0;
    public long pauseTime = 0;

    // no-op callback registered for the WeChat channels
    public WxApiHelper.WxCallback wxCallback = new WxApiHelper.WxCallback()
    {
    };

    /**
     * Given to shareHelper.doResultIntent in onNewIntent. It notifies with CHANNEL_SINA_WEIBO
     * directly, while model is still the one stored when the share began, since an intent without
     * extras leaves the fields unchanged.
     */
    public WbShareCallback weiboListener = new WbShareCallback()
    {
        @Override
        public void onError (UiError weiboError)
        {
            ShareManager.getInstance(DummyActivity.this).notifyFail(model, ShareChannel.CHANNEL_SINA_WEIBO);
            ToastUtils.showSafely(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getFailToast(DummyActivity.this));
            ShareReporter.reportShare("10003", model, channel);
            finish();
        }

        @Override
        public void onCancel ()
        {
            ShareManager.getInstance(DummyActivity.this).notifyCancel(model, ShareChannel.CHANNEL_SINA_WEIBO);
            ToastUtils.showSafely(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getCancelToast(DummyActivity.this));
            finish();
        }

        @Override
        public void onComplete ()
        {
            ShareManager.getInstance(DummyActivity.this).notifySuccess(model, ShareChannel.CHANNEL_SINA_WEIBO);
            if (ShareManager.getInstance(DummyActivity.this).isEnabled())
            {
                ToastUtils.showSafely(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getSuccessToast(DummyActivity.this));
            }
            finish();
        }
    };

    /**
     * Null until onNewIntent gets an intent carrying both extras; later intents without extras
     * keep the previous values.
     */
    public ShareModel model;
    public ShareChannel channel;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start this; the
     * extra keys must match the ones read in onNewIntent.
     */
    public static void start(Context context, ShareModel model, ShareChannel channel)
    {
        Intent i = new Intent(context, DummyActivity.class);

        i.putExtra("bundle_key_share_channel", channel);
        i.putExtra("bundle_key_share_model", model);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);
    }

    /**
     * Every callback exit goes through here, and the 0,0 transition keeps this invisible activity
     * from animating as it closes.
     */
    @Override
    public void finish ()
    {
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//此行要放到setContentView之前
        // Not touchable, so touches go to the window beneath while the share runs.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        TencentAuthHelper.init();
        shareHelper = TencentAuthHelper.getHelper();
        // Android delivers the launching intent through getIntent() rather than onNewIntent, so it
        // is routed here by hand to get the same handling.
        onNewIntent(getIntent());

    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy();
    }

    /**
     * Shows the prepare toast and calls notifyStart, then hands off to the channel's SDK.
     * notifyStart reads the model field, which onNewIntent sets to the same object as the
     * parameter just before the call.
     */
    public final void shareByChannel(ShareChannel channel, ShareModel model)
    {
        if (channel == null || model == null)
        {
            finish();
        }
        ToastUtils.showSafely(DummyActivity.this, ShareManager.getInstance(DummyActivity.this).getPrepareToast(DummyActivity.this));
        ShareManager.getInstance(this).notifyStart(this.model, channel);
        switch (channel)
        {
            case CHANNEL_QQ_FRIEND:
            {
                QqShare.shareToQqFriend(this, model, qqListener);
                break;
            }
            case CHANNEL_QQ_ZONE:
            {
                QqShare.shareToQzone(this, model, qqListener);
                break;
            }
            case CHANNEL_SINA_WEIBO:
            {
                // The Weibo result does not arrive through a listener here; it comes later as a
                // new intent without share extras and is handled in onNewIntent.
                WeiboShare.startShareToWeibo(this, shareHelper, model);
                break;
            }
            case CHANNEL_WX_FRIEND:
            {
                // The registered callback has no overrides, so the outcome for the two WeChat
                // channels is reported only by the pause/resume check in onResume.
                WxApiHelper.register(wxCallback);
                WechatShare.shareToWechatFriend(this, model);
                break;
            }
            case CHANNEL_WX_CIRCLE:
            {
                WxApiHelper.register(wxCallback);
                WechatShare.shareToWechatTimeline(this, model);
                break;
            }
            default:
            {
                // A channel with no case closes at once with no result notification, though
                // notifyStart has already been called.
                finish();
                break;
            }
        }
    }

    @Override
    public void onNewIntent (Intent intent)
    {
        super.onNewIntent(intent);
        ShareChannel channel = null;
        ShareModel shareModel = null;
        if (intent != null)
        {
            channel = (ShareChannel) intent.getSerializableExtra("bundle_key_share_channel");
            shareModel = (ShareModel) intent.getSerializableExtra("bundle_key_share_model");
        }
        // Example: the intent from start() has both extras and starts a share; an intent missing
        // either extra is treated as a Weibo result.
        if (shareModel == null || channel == null)
        {
            shareHelper.doResultIntent(intent, weiboListener);
        }
        else
        {
            this.model = shareModel;
            this.channel = channel;

            shareByChannel(channel, shareModel);
        }
    }

    @Override
    public void onPause ()
    {
        super.onPause();
        pauseTime = System.currentTimeMillis();
    }

    @Override
    public void onResume ()
    {
        super.onResume();
        resumeTime = System.currentTimeMillis();

        // Example: pauseTime 1000 and resumeTime 5000 give 1000 - 5000 = -4000 < 0, so success is
        // notified and the activity finishes; on the first resume pauseTime is still 0 and nothing
        // happens.
        Logger2.infoTagged("share_debug", "pauseTime: " + pauseTime + ", resumeTime : " + resumeTime);
        // coming back after having been paused counts as a successful share
        if (pauseTime > 0 && (pauseTime - resumeTime) < 0)
        {
            Logger2.infoTagged("share_debug", "shareSuccess-->onResume");
            ShareManager.getInstance(DummyActivity.this).notifySuccess(model, channel);
            finish();
        }
    }
}
