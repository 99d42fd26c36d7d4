/*
 * Turns a ShareModel into a WeChat SendMessageToWX request and sends it through
 * TencentAuthHelper's WeChat API, to either the chat (session) scene or the timeline scene.
 * shareToWechat checks that WeChat is installed. If it is, a background task picks one media
 * object, records a matching type string, adds title, description and thumbnail, and the
 * foreground step sends the request. If it is not, the no-client handling runs on the UI thread
 * and the activity is finished. Local image files are exposed to WeChat as FileProvider content
 * URIs with read access granted to its package.
 */
package share.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.BaseShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.share.wx.MiniProgramData;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import app.async.AsyncTasks;
import app.share.ShareManager;
import social.tencent.TencentAuthHelper;

import java.io.File;

public class WechatShare {

    /**
     * 是否是分享给微信好友
     */
    public static boolean isWxFriendScene(int scene) {
         // Delegates to isFriendScene; true only for the session scene.
         return isFriendScene(scene);
    }

    public static String getShareFileUri(Context context, File file) {
        return getFileProviderUri(context, file);
    }

    public static String buildTransactionId(String type) {
        return createTransactionId(type);
    }

    /**
     * Joins the type with the current time in milliseconds, for example "img" and 12345 give
     * "img12345"; a null type gives only the milliseconds.
     */
    public static String createTransactionId(String type) {
        return (type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    /**
     * File -> Uri
     */
    public static String getFileProviderUri(Context context, File file) {
        // Returns null for a null or missing file instead of building a URI.
        if(file == null || !file.exists()) return null;
        // The authority is the app's package name plus ".fileProvider"; getUriForFile needs a
        // FileProvider declared with that authority.
        Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        // Grants read access on this URI to the package com.tencent.mm so WeChat can open the
        // content URI.
        context.grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uriForFile.toString();
    }

    /**
     * Returns true once the background task is started, not when the share succeeds, and false
     * when WeChat is missing.
     */
    public static boolean shareToWechat(final Activity activity, final ShareModel shareModel, final int scene) {
        if (TencentAuthHelper.isWxInstalled(activity)) {
            AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<ShareModel, SendMessageToWX.Req>(shareModel) {
                @Override
                public SendMessageToWX.Req onDoInBackground(ShareModel target) {
                    // Replaces imageUrl with the cached file value, so the image checks below see
                    // that value and the caller's model is changed.
                    target.imageUrl = ShareUtils.cacheUriToFile(activity, target.imageUrl);
                    WXMediaMessage msg = new WXMediaMessage();
                    WXMediaMessage.IMediaObject mediaObject;
                    String shareType = "webpage";
                    boolean isFriendScene = isWxFriendScene(scene);
                    final BaseShareMedia shareMedia = target.shareMedia;
                    // A mini program is sent only to the chat scene; for the timeline,
                    // MiniProgramData falls through to the other branches.
                    if (shareMedia instanceof MiniProgramData && isFriendScene) {
                        MiniProgramData shareData = (MiniProgramData) shareMedia;
                        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                        mediaObject = miniProgramObject;
                        miniProgramObject.webpageUrl = shareData.webpageUrl;
                        miniProgramObject.miniprogramType = shareData.miniProgramType;
                        miniProgramObject.path = shareData.path;
                        miniProgramObject.userName = shareData.userName;
                        shareType = "miniprogram";
                    } else {
                        // Audio is shared as a web page pointing at the audio URL, and shareType
                        // stays "webpage".
                        if (shareMedia instanceof AudioShareMedia) {
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            mediaObject = webpageObject;
                            webpageObject.webpageUrl = ((AudioShareMedia) target.shareMedia).url;
                        } else if (shareMedia instanceof VideoShareMedia) {
                            WXVideoObject videoObject = new WXVideoObject();
                            mediaObject = videoObject;
                            videoObject.videoUrl = ((VideoShareMedia) target.shareMedia).url;
                            // The same URL is used for both the normal and the low-bandwidth
                            // video.
                            videoObject.videoLowBandUrl = ((VideoShareMedia) target.shareMedia).url;
                            shareType = "video";
                        } else if (!TextUtils.isEmpty(target.link)) {
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            mediaObject = webpageObject;
                            webpageObject.webpageUrl = target.link;
                        }
                        else if (TextUtils.isEmpty(target.shareTitle) && TextUtils.isEmpty(target.description) && !TextUtils.isEmpty(target.imageUrl)) {
                            // An absolute local path becomes an image object; any other value is
                            // shared as a web page link to the image.
                            if (ShareUtils.isAbsolutePath(target.imageUrl)) {
                                WXImageObject imageObject = new WXImageObject();
                                mediaObject = imageObject;
                                String shareImageUrl;
                                //hasStoragePermission && NOUGAT
                                if (TencentAuthHelper.hasStoragePermission(activity) && ShareUtils.isNougatOrLater()) {
                                    File shareFile = new File(target.imageUrl);
                                    // A missing file throws IllegalArgumentException inside the
                                    // background task.
                                    if (!shareFile.exists())
                                        throw new IllegalArgumentException("ShareModel.imageUrl error, path don't exist!");
                                    shareImageUrl = getShareFileUri(activity, shareFile);
                                } else {
                                    shareImageUrl = target.imageUrl;
                                }
                                imageObject.imagePath = shareImageUrl;
                                shareType = "img";
                            } else {
                                WXWebpageObject webpageObject = new WXWebpageObject();
                                mediaObject = webpageObject;
                                webpageObject.webpageUrl = target.imageUrl;
                            }
                        } else if (TextUtils.isEmpty(target.shareTitle) || TextUtils.isEmpty(target.description) || TextUtils.isEmpty(target.imageUrl)) {
                            WXTextObject textObject = new WXTextObject();
                            mediaObject = textObject;
                            textObject.text = "";
                            textObject.text = textObject.text + (!TextUtils.isEmpty(target.shareTitle) ? target.shareTitle : ShareManager.appName);
                            if (!TextUtils.isEmpty(target.description)) {
                                textObject.text = textObject.text + " " + target.description + " ";
                            }
                            shareType = "text";
                        } else {
                            // All of title, description and image are present but there is no
                            // link, so the share points at SHARE_HOST_URL.
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            mediaObject = webpageObject;
                            webpageObject.webpageUrl = ShareManager.SHARE_HOST_URL;
                        }
                    }
                    boolean isImage = shareType.equals("img");
                    msg.mediaObject = mediaObject;
                    msg.title = TextUtils.isEmpty(target.shareTitle) ? ShareManager.appName : target.shareTitle;
                    msg.description = target.description;
                    // For the listed object types an empty image is replaced by
                    // ShareManager.shareImagePath, so a thumbnail is still built; text objects get
                    // none.
                    if (TextUtils.isEmpty(target.imageUrl) && (mediaObject instanceof WXWebpageObject || mediaObject instanceof WXVideoObject || mediaObject instanceof WXMusicObject)) {
                        target.imageUrl = ShareManager.shareImagePath;
                    }
                    if (!TextUtils.isEmpty(target.imageUrl)) {
                        // Image shares ask for a 480 by 480 thumbnail, all others for 500 by 500;
                        // the scene flag is passed on to buildThumbnailBytes.
                        int width = isImage ? 480 : 500;
                        int height = isImage ? 480 : 500;
                        msg.thumbData = ShareUtils.buildThumbnailBytes(activity, target, width, height, isFriendScene);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.scene = scene;
                    // The transaction id starts with "miniprogram", "video", "img", "text" or
                    // "webpage", matching the branch taken.
                    req.transaction = buildTransactionId(shareType);
                    req.message = msg;
                    return req;
                }

                @Override
                public void onPostExecuteForeground(SendMessageToWX.Req req) {
                    TencentAuthHelper.getWxApi(activity).sendReq(req);
                }
            });
            return true;
        } else {
            // Runs on the UI thread because handleNoClient and finish act on the activity. Only
            // the session scene maps to CHANNEL_WX_FRIEND; any other scene maps to
            // CHANNEL_WX_CIRCLE.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareChannel channel = scene == SendMessageToWX.Req.WXSceneSession ? ShareChannel.CHANNEL_WX_FRIEND : ShareChannel.CHANNEL_WX_CIRCLE;
                    ShareManager.getInstance(activity).handleNoClient(activity, shareModel, channel);
                    activity.finish();
                }
            });
            return false;
        }
    }

    /**
     * The result of shareToWechat is not passed on.
     */
    public static void shareToWechatTimeline(Activity activity, ShareModel shareModel) {
        shareToWechat(activity, shareModel, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareToWechatFriend(Activity activity, ShareModel shareModel) {
        shareToWechat(activity, shareModel, SendMessageToWX.Req.WXSceneSession);
    }

    public static boolean isFriendScene(int scene) {
        return scene == SendMessageToWX.Req.WXSceneSession;
    }

}
