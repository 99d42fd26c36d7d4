/*
 * Builds a Weibo multi-message from a ShareModel and sends it through a caller-supplied IWBAPI.
 * shareToSinaWeibo returns early for a null or finishing activity, or shows a toast and finishes
 * the activity when Weibo is not installed. Otherwise a background job fills in a web page part,
 * an optional text part and an optional image part. The foreground step then calls shareMessage,
 * and any Throwable there is reported to ShareManager and ShareReporter before the activity is
 * finished. startShareToWeibo only adds a trace log before delegating.
 */
package share.weibo;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.ShareModel;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import app.async.AsyncJob;
import app.async.AsyncTasks;
import app.share.ShareManager;
import app.share.ShareReporter;
import app.util.Logger2;
import app.util.ToastUtils;

import com.sina.weibo.sdk.openapi.IWBAPI;

import java.util.UUID;

public class WeiboShare {

    public static WebpageObject createWebpageObject(final Activity activity, final ShareModel target) {
        return buildWebpageObject(activity, target);
    }

    /**
     * Returns null when the model has neither a link nor share media, so the message then has no
     * web page part.
     */
    public static WebpageObject buildWebpageObject(final Activity activity, final ShareModel target) {
        WebpageObject mediaObject = null;
        if (!TextUtils.isEmpty(target.link) || target.shareMedia != null) {
            mediaObject = new WebpageObject();
            mediaObject.identify = UUID.randomUUID().toString();
            mediaObject.title = target.shareTitle;
            mediaObject.description = target.description;
            mediaObject.defaultText = target.shareTitle + " " + target.description;
            // Writes the default image into the model itself. The image check in shareToSinaWeibo
            // skips that exact path, so a default image is never sent as an ImageObject.
            if(TextUtils.isEmpty(target.imageUrl)) {
                target.imageUrl = ShareManager.shareImagePath;
            }
            // The thumbnail is requested at 240 by 240.
            mediaObject.thumbData = ShareUtils.getThumbnailBytes(activity, target, 240, 240);
            // A share media URL takes precedence over the link whenever media is set.
            mediaObject.actionUrl = target.shareMedia == null ? target.link : target.shareMedia.url;
        }
        return mediaObject;
    }

    public static void shareToSinaWeibo(final Activity activity, final IWBAPI api, final ShareModel shareModel) {
        if (activity == null || activity.isFinishing()) return;
        if (!ShareUtils.isWeiboInstalled(activity)) {
            Toast.makeText(activity, R.string.share_toast_no_weibo, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        // Uses AsyncJob via executeAsync; message building runs in onDoInBackground and sending in
        // onPostExecuteForeground.
        AsyncTasks.executeAsync(new AsyncJob<ShareModel, WeiboMultiMessage>(shareModel) {
            @Override
            public WeiboMultiMessage onDoInBackground(ShareModel target) {
                Logger2.infoTagged("share_trace", "shareToSinaWeibo prepare task start");
                try {
                    // Waits 800 ms before building the message; an exception from the sleep is
                    // printed and ignored.
                    Thread.sleep(800);
                } catch (Exception e){e.printStackTrace();}
                // Caching happens before createWebpageObject, so the thumbnail and the image check
                // below use the cached value.
                target.imageUrl = ShareUtils.cacheUriToFile(activity, target.imageUrl);
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                //WebpageObject：图文消息
                WebpageObject mediaObject = createWebpageObject(activity, target);
                weiboMessage.mediaObject = mediaObject;

                //文字消息
                if(!TextUtils.isEmpty(target.shareTitle) && !TextUtils.isEmpty(target.description)) {
                    TextObject weiboObject = new TextObject();
                    weiboObject.identify = UUID.randomUUID().toString();
                    weiboObject.title = target.shareTitle;
                    weiboObject.description = target.description;
                    if(!TextUtils.isEmpty(target.link)) {
                        weiboObject.actionUrl = target.link;
                    }
                    weiboObject.text = target.shareTitle + " " + target.description + " ";
                    weiboMessage.textObject = weiboObject;
                }

                //图片消息
                if(!TextUtils.isEmpty(target.imageUrl) && !target.imageUrl.equals(ShareManager.shareImagePath) && ShareUtils.isWeiboInstalled(activity)) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.identify = UUID.randomUUID().toString();
                    imageObject.title = TextUtils.isEmpty(target.shareTitle) ? "" : target.shareTitle;
                    imageObject.description = TextUtils.isEmpty(target.description) ? "" : target.description;
                    imageObject.actionUrl = target.link;
                    imageObject.setImageData(
                            ShareUtils.loadImageResized(
                                    activity,
                                    target.imageUrl,
                                    1024,
                                    1024));
                    weiboMessage.imageObject = imageObject;
                }
                Logger2.infoTagged("share_trace", "shareToSinaWeibo prepare task end");
                return weiboMessage;
            }

            @Override
            public void onPostExecuteForeground(WeiboMultiMessage weiboMessage) {
                // Catches Throwable, not just Exception, so any failure from shareMessage leads to
                // the failure notice, toast, report and finish below.
                try {
                    Logger2.infoTagged("share_trace", "shareToSinaWeibo share start");
                    api.shareMessage(activity, weiboMessage, true);
                    Logger2.infoTagged("share_trace", "shareToSinaWeibo share end");
                } catch (Throwable t) {
                    ShareManager.getInstance(activity).notifyFail(shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
                    ToastUtils.showSafely(activity, ShareManager.getInstance(activity).getFailToast(activity));
                    // Reports the code "10003" together with the throwable's text.
                    ShareReporter.reportRaw("10003", t.toString());
                    activity.finish();
                }
            }
        });
    }

    public static void startShareToWeibo(final Activity activity, final IWBAPI api, final ShareModel shareModel) {
        Logger2.infoTagged("share_trace", "shareToSinaWeibo start");
        shareToSinaWeibo(activity, api, shareModel);
    }

}
