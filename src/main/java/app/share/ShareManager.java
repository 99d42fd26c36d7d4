/*
 * A process-wide share entry point: getInstance builds one ShareManager, whose constructor stores
 * the app label in appName and copies the app icon to a PNG in the background. The share methods
 * launch DummyActivity with a channel, while the notify and handleNoClient methods pass results to
 * both the deprecated LegacyShareListener and the current ShareListener when each is set. The
 * toast getters return caller-set text when it is non-empty and a string resource otherwise, and
 * displayChannelToast picks one by channel.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.quavivik.share.DummyActivity;
import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;

import app.async.AsyncTasks;
import app.storage.PathUtils;
import app.util.ToastUtils;

import java.io.File;

public class ShareManager {
    public static String appName = "";
    public static ShareManager instance;
    /**
     * Set by the background task in saveShareImage, so it stays null until that task runs.
     */
    public static String shareImagePath;
    public CharSequence qqText;
    public CharSequence wxText;
    public CharSequence weiboText;
    public CharSequence prepareText;
    public CharSequence imgErrorText;
    public CharSequence cancelText;
    public CharSequence failText;
    public CharSequence successText;
    public boolean enabled = true;

    @Deprecated
    public LegacyShareListener legacyListener;

    public ShareListener listener;

    public static String SHARE_HOST_URL = "http://m.portal.example";

    @Deprecated
    public interface LegacyShareListener {
        void onShareStart2(ShareModel shareModel,ShareChannel channel);

        void onShareSuccess2(ShareModel shareModel,ShareChannel channel);

        void onShareFail2(ShareModel shareModel,ShareChannel channel);
    }

    /**
     * Subclasses must handle start, fail, success and cancel; noClientInstalled defaults to the
     * channel toast and can be overridden to replace it.
     */
    public static abstract class ShareListener {
        public abstract void onShareStart(ShareModel shareModel,ShareChannel channel);

        public abstract void onShareFail(ShareModel shareModel,ShareChannel channel);

        public abstract void onShareSuccess(ShareModel shareModel,ShareChannel channel);

        public abstract void onShareCancel(ShareModel shareModel,ShareChannel channel);

        public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel channel) {
            showChannelToast(context, channel);
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the first getInstance call; the label lookup uses the given context's package
     * manager, and the icon copy is only queued here.
     */
    public ShareManager(Context context) {
        //init app name
        appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        saveShareImage(context);
    }

    //显示分享弹窗
    public void showSharePanel(Activity context, ShareModel shareModel , ShareConfig shareConfig, CharSequence title) {
        ShareDialog dialog = new ShareDialog(context,shareModel,shareConfig);
        dialog.setTitle(title);
        // A fresh dialog is built on each call, but show() does nothing if another share panel is
        // already up.
        dialog.show();
    }

    public void showSharePanelWithTitle(Activity activity, ShareModel shareModel, CharSequence title) {
        // A null config is handed straight to the panel view.
        this.showSharePanel(activity, shareModel, null, title);
    }

    //从单例中注销所有的listener
    public void resetListeners() {
        legacyListener = null;
        listener = null;
    }

    //只注销分享回调
    public void clearListener() {
        listener = null;
    }


    /**
     * Each shareTo method only starts DummyActivity with the matching channel; the model is not
     * checked here.
     */
    public void shareToWxFriend(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_WX_FRIEND);
    }

    /**
     * Rejects a null model, or one whose shareMedia is not MiniProgramData, with
     * IllegalArgumentException; valid ones go out on CHANNEL_WX_FRIEND.
     */
    public void shareMiniProgram(Activity context, ShareModel shareModel) {
        if (shareModel != null) {
            if (shareModel.shareMedia instanceof MiniProgramData) {
                DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_WX_FRIEND);
            } else {
                throw new IllegalArgumentException("shareModel.shareMedia should be an instance of MiniProgramData");
            }
        } else {
            throw new IllegalArgumentException("shareModel should not be null");
        }
    }

    public void shareToWxCircle(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_WX_CIRCLE);
    }

    public void shareToWeibo(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
    }

    public void shareToQzone(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_QQ_ZONE);
    }

    public void shareToQq(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_QQ_FRIEND);
    }

    public CharSequence getQqToast(Context context) {
        // Every toast getter follows this pattern: null or zero-length custom text falls back to
        // the matching string resource.
        return TextUtils.isEmpty(qqText) ? context.getString(R.string.share_toast_no_qq) : qqText;
    }

    public CharSequence getWxToast(Context context) {
        return TextUtils.isEmpty(wxText) ? context.getString(R.string.share_toast_no_wx) : wxText;
    }

    public CharSequence getWeiboToast(Context context) {
        return TextUtils.isEmpty(weiboText) ? context.getString(R.string.share_toast_no_weibo) : weiboText;
    }

    public CharSequence getPrepareToast(Context context) {
        return TextUtils.isEmpty(prepareText) ? context.getString(R.string.share_toast_prepare) : prepareText;
    }

    public CharSequence getImgErrorToast(Context context) {
        return TextUtils.isEmpty(imgErrorText) ? context.getString(R.string.share_toast_request_img_error) : imgErrorText;
    }

    public CharSequence getCancelToast(Context context) {
        return TextUtils.isEmpty(cancelText) ? context.getString(R.string.share_result_toast_cancel) : cancelText;
    }

    public CharSequence getFailToast(Context context) {
        return TextUtils.isEmpty(failText) ? context.getString(R.string.share_result_toast_fail) : failText;
    }

    public CharSequence getSuccessToast(Context context) {
        return TextUtils.isEmpty(successText) ? context.getString(R.string.share_result_toast_success) : successText;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Double-checked creation: the first caller's context seeds the singleton, and later contexts
     * are ignored.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * With only the legacy listener set, the channel toast is shown here; when a ShareListener is
     * set, its noClientInstalled handles the toast instead, so the toast appears once. The report
     * is sent in every case.
     */
    public void handleNoClient(Context context, ShareModel shareModel,ShareChannel channel) {
        if (null != legacyListener) {
            if (null == listener) {
                //如果listener没有指定，显示"未安装弹框"
                showChannelToast(context, channel);
            }
            legacyListener.onShareFail2(shareModel,channel);
        }
        if (null != listener) {
            listener.noClientInstalled(context, shareModel,channel);
        }

        ShareReporter.reportShare("10000",shareModel,channel);
    }

    /**
     * In every notify method, legacy callbacks run before the ShareListener ones.
     */
    public void notifySuccess(ShareModel shareModel,ShareChannel channel) {
        if (null != legacyListener) {
            legacyListener.onShareSuccess2(shareModel,channel);
        }

        if (null != listener) {
            listener.onShareSuccess(shareModel,channel);
        }
    }

    public void notifyFail(ShareModel shareModel, ShareChannel channel) {
        if (null != legacyListener) {
            legacyListener.onShareFail2(shareModel,channel);
        }

        if (null != listener) {
            listener.onShareFail(shareModel,channel);
        }
    }

    public void notifyStart(ShareModel shareModel, ShareChannel channel) {
        if (null != legacyListener) {
            legacyListener.onShareStart2(shareModel,channel);
        }

        if (null != listener) {
            listener.onShareStart(shareModel,channel);
        }
    }

    /**
     * LegacyShareListener has no cancel callback, so a cancel reaches it as onShareFail2.
     */
    public void notifyCancel(ShareModel shareModel, ShareChannel channel) {
        if (null != legacyListener) {
            legacyListener.onShareFail2(shareModel,channel);
        }

        if (null != listener) {
            listener.onShareCancel(shareModel,channel);
        }
    }

    public static void showChannelToast(Context context, ShareChannel channel) {
        displayChannelToast(context, channel);
    }

    /**
     * Both QQ channels use qqText and both WX channels use wxText; any other channel returns
     * without a toast. getInstance may create the singleton here if it does not exist yet.
     */
    private static void displayChannelToast(Context context, ShareChannel channel) {
        CharSequence text = null;
        switch (channel) {
            case CHANNEL_QQ_ZONE:
            case CHANNEL_QQ_FRIEND:
                text = ShareManager.getInstance(context).getQqToast(context);
                break;
            case CHANNEL_SINA_WEIBO:
                text = ShareManager.getInstance(context).getWeiboToast(context);
                break;
            case CHANNEL_WX_CIRCLE:
            case CHANNEL_WX_FRIEND:
                text = ShareManager.getInstance(context).getWxToast(context);
                break;
            default:
                return;
        }
        ToastUtils.showSafely(context, text);
    }

    /**
     * The file name is the package name plus "_share.png" under the app files directory. It is
     * written only when missing, so later launches reuse it. The bitmap is recycled after saving,
     * and a missing package is only printed.
     */
    private void saveShareImage(final Context context) {
        AsyncTasks.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    shareImagePath = PathUtils.getAppFilesDir(context) + File.separator + context.getPackageName() + "_share.png";
                    File imageFile = new File(shareImagePath);
                    if (!imageFile.exists()) {
                        Drawable appIcon = context.getPackageManager().getApplicationIcon(context.getPackageName());
                        Bitmap bitmap = ShareUtils.drawableToBitmap(appIcon);

                        ShareUtils.saveBitmapToFile(bitmap, shareImagePath);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
