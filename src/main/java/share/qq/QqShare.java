/*
 * Builds the parameter bundles for sharing a ShareModel to a QQ friend or to Qzone and hands them
 * to TencentAuthHelper. Both share methods first call ensureQqInstalled and stop if it returns
 * false. Otherwise they run a background task that caches the image to a local file, fills a
 * Bundle with the model's fields or ShareManager defaults, and then passes that bundle and the
 * caller's IUiListener to TencentAuthHelper on the foreground. The background step writes the
 * cached path back into the model's imageUrl, so the caller's ShareModel is changed by the share.
 */
package share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.BaseShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;

import app.async.AsyncTasks;
import app.share.ShareManager;
import social.tencent.TencentAuthHelper;

import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class QqShare {

    /**
     * Returns true when QQ is present. Otherwise it passes the model and channel to ShareManager's
     * no-client handling, finishes the activity and returns false, so callers must return at once.
     */
    public static boolean ensureQqInstalled(Activity activity, ShareModel target, ShareChannel channel) {
        if (!isQqInstalled(activity)) {
            ShareManager.getInstance(activity).handleNoClient(activity, target, channel);
            activity.finish();
            return false;
        }
        return true;
    }
    /**
     * 判断QQ是否已安装
     */
    public static boolean isQqInstalled(Context context) {
        // A null context counts as not installed instead of throwing.
        if (context == null) return false;
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Any exception from the lookup, including an unknown package, is printed and leaves
            // packageInfo null, which makes the result false.
            packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static void shareToQqFriend(final Activity activity, final ShareModel shareModel, final IUiListener listener) {
        if (!ensureQqInstalled(activity, shareModel, ShareChannel.CHANNEL_QQ_FRIEND)) {
            return;
        }
        // The bundle is built off the UI thread and only used in onPostExecuteForeground.
        AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<ShareModel, Bundle>(shareModel) {
            @Override
            public Bundle onDoInBackground(ShareModel target) {
                Bundle bundle = new Bundle();
                // Later checks in this task, such as isAbsolutePath, see the cached local path,
                // not the caller's original value.
                target.imageUrl = ShareUtils.cacheUriToFile(activity, target.imageUrl);
                // A link that is not a network URL is replaced by ShareManager.SHARE_HOST_URL; a
                // video branch below may still override it.
                String targetUrl = ShareUtils.isNetworkUrl(target.link) ? target.link : ShareManager.SHARE_HOST_URL;
                String title = TextUtils.isEmpty(target.shareTitle) ? ShareManager.appName : target.shareTitle;
                String imageUrl = TextUtils.isEmpty(target.imageUrl) ? ShareManager.shareImagePath : target.imageUrl;
                // reqType starts at 1 and becomes 5 for the image branch or 2 for audio. For media
                // that is neither audio nor video, no req_type key is put and only the common keys
                // below are sent.
                int reqType = 1;
                // The value 5 is chosen only for an image-only model whose cached image is an
                // absolute path; it sends imageLocalUrl and skips the common block below.
                if(ShareUtils.isImageOnlyModel(target) && ShareUtils.isAbsolutePath(target.imageUrl)) {
                    reqType = 5;
                    bundle.putInt("req_type", reqType);
                    bundle.putString("title", title);
                    bundle.putString("targetUrl", targetUrl);
                    bundle.putString("summary", target.description);
                    bundle.putString("imageLocalUrl", target.imageUrl);
                } else {
                    // 音频
                    final BaseShareMedia shareMedia = target.shareMedia;
                    if (shareMedia instanceof AudioShareMedia) {
                        reqType = 2;
                        bundle.putInt("req_type", reqType);
                        bundle.putString("audio_url", ((AudioShareMedia) target.shareMedia).url);
                    } else if (shareMedia instanceof VideoShareMedia) {
                        // 视频
                        bundle.putInt("req_type", 1);
                        // The video URL replaces targetUrl, which the common block then stores
                        // under targetUrl.
                        targetUrl = ((VideoShareMedia) target.shareMedia).url;
                    }
                }
                // For example, an audio model gives reqType 2, so the bundle holds audio_url plus
                // title, targetUrl, summary and imageUrl, where imageUrl falls back to
                // ShareManager.shareImagePath.
                if (reqType != 5) {
                    bundle.putString("title", title);
                    bundle.putString("targetUrl", targetUrl);
                    bundle.putString("summary", target.description);
                    bundle.putString("imageUrl", imageUrl);
                }
                return bundle;
            }

            @Override
            public void onPostExecuteForeground(Bundle bundle) {
                TencentAuthHelper.getHelper(activity).shareToQq(
                        activity,
                        bundle,
                        listener);
            }
        });
    }

    public static void shareToQzone(final Activity activity, final ShareModel shareModel, final IUiListener listener) {
        if (!ensureQqInstalled(activity, shareModel, ShareChannel.CHANNEL_QQ_ZONE)) {
            return;
        }
        AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<ShareModel, Bundle>(shareModel) {
            @Override
            public Bundle onDoInBackground(ShareModel target) {
                Bundle params = new Bundle();
                // Same caching as the friend share; the model's imageUrl now holds the cached
                // value.
                target.imageUrl = ShareUtils.cacheUriToFile(activity, target.imageUrl);
                // Qzone always uses req_type 1, whatever the media type.
                params.putInt("req_type", 1);
                String title = TextUtils.isEmpty(target.shareTitle) ? ShareManager.appName : target.shareTitle;
                params.putString("title", title);
                // An empty description is sent as a single space instead of an empty summary.
                String summary = TextUtils.isEmpty(target.description) ? " " : target.description;
                params.putString("summary", summary);
                String targetUrl;
                // Audio or video media supply the target URL; any other case uses the model's
                // link.
                if (target.shareMedia instanceof AudioShareMedia) {
                    AudioShareMedia media = (AudioShareMedia) target.shareMedia;
                    targetUrl = media.url;
                } else if (target.shareMedia instanceof VideoShareMedia) {
                    VideoShareMedia media = (VideoShareMedia) target.shareMedia;
                    targetUrl = media.url;
                } else {
                    targetUrl = target.link;
                }
                // For a target that is not a network URL: with no title, no description and a
                // network image URL, the image URL becomes the link; in every other case
                // SHARE_HOST_URL is used. Example: empty title and description with a network
                // image URL and a null link shares that image URL.
                if (!ShareUtils.isNetworkUrl(targetUrl)) {
                    if(TextUtils.isEmpty(target.shareTitle) && TextUtils.isEmpty(target.description) && ShareUtils.isNetworkUrl(target.imageUrl)) {
                        targetUrl = target.imageUrl;
                    } else {
                        targetUrl = ShareManager.SHARE_HOST_URL;
                    }
                }
                params.putString("targetUrl", targetUrl);
                // The list always holds exactly one entry, the image or
                // ShareManager.shareImagePath when it is empty.
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(TextUtils.isEmpty(target.imageUrl) ? ShareManager.shareImagePath : target.imageUrl);
                params.putStringArrayList("imageUrl", imageUrls);
                return params;
            }

            @Override
            public void onPostExecuteForeground(Bundle bundle) {
                TencentAuthHelper.getHelper(activity).shareToQzone(
                        activity,
                        bundle,
                        listener);
            }
        });
    }


}
