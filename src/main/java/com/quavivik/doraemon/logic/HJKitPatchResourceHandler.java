/*
 * Downloads a hot-patch file for a resource, checks it against the server MD5 hash, and describes
 * where the patch lives on disk. onHandleResource is the entry point: it records the resource and
 * patch version in fields, builds a versioned file path under the offline folder, and starts a
 * download only when the version is new or the file is missing. The download callbacks then report
 * status through DoraemonStatusHelper. On a hash match they persist the version through PatchVUtil
 * and send an analytics event via upload. The fields are shared with the asynchronous callbacks,
 * so they must be set before download runs.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.DoraemonStatusHelper;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitPatchAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitPatchResource;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.util.FileUtil;
import com.quavivik.doraemon.util.MD5Util;
import com.quavivik.doraemon.util.PatchVUtil;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Headers;

import app.analytics.Analytics;
import app.base.AppConfig;
import app.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HJKitPatchResourceHandler {

    /**
     * Patch version taken from the latest onHandleResource call; the success callback reads it to
     * persist the installed version.
     */
    private String currentVersion;
    /**
     * Resource reported in every status change and analytics event; callbacks read it when they
     * fire, not when the download started.
     */
    private HJKitResource mHJKitResource;


    /**
     * Returns without any status change when the payload or its URL is null. Otherwise progress is
     * ignored and each outcome is mapped to a DoraemonStatus.
     */
    private void download(final Context context, final HJKitPatchResource model, final String fileSavePath) {

        if (model.getData() == null || model.getData().getUrl() == null)
            return;


        RestVolleyDownload restVolleyDownload = new RestVolleyDownload(context);
        restVolleyDownload
                .url(model.getData().getUrl())
                .download(fileSavePath, new RestVolleyDownload.OnDownloadListener() {
                    @Override
                    public void onDownloadFailure(String url, Exception e, int statusCode, Headers headers) {
                        Logger2.infoWithCaller("download failure, code:" + statusCode);
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOAD_FAILED);
                    }

                    @Override
                    public void onDownloadProgress(String url, long sumSize, long downSize, File file, int statusCode, Headers headers) {
                    }

                    @Override
                    public void onDownloadStart(String url) {
                        Logger2.infoWithCaller("download start:" + model.getData().getUrl() + ",filepath:" + fileSavePath);
                        Logger2.debugTagged("kkkkkkkk","download start:" + model.getData().getUrl() + ",filepath:" + fileSavePath);
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADING);
                    }

                    @Override
                    public void onDownloadSuccess(String url, File file, int statusCode, Headers headers) {
                        Logger2.infoWithCaller("download success, file path:" + file.getPath());
                        Logger2.debugTagged("kkkkkkkk","download success, file path:" + file.getPath());

                        /* 下载成功后，需要校验一次md5 */
                        if (verifyMD5(file, model)) {
                            // The version is saved only after the hash matches, so a corrupt or
                            // failed download leaves the stored version unchanged. The next
                            // onHandleResource then tries again.
                            PatchVUtil.putPatchVersion(context, currentVersion);
                            DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADED);
                            upload(context, "Bi_patch_downloaded", model);
                        }
                    }
                });
    }

    /**
     * Builds offline/type/folderName/version/originalName; for example, name "Fix.jar" with
     * version "3" gives ".../doraemon/<type>/fix/3/Fix.jar".
     */
    private <D extends HJKitResource> String getFileSavePath(Context context, D hjKitResource, String version) {
        return DoraemonConstants.getOfflineFilePath(context)
                + hjKitResource.getHJKitResourceType().toString() + File.separator
                + hjKitResource.getFolderName() + File.separator
                + version + File.separator
                + hjKitResource.getOriginalName();
    }


    /**
     * Fails when hashing throws, because filemd5 stays null, when the computed hash is empty, or
     * when the two strings differ under an exact, case-sensitive comparison.
     */
    private boolean verifyFileMD5(File file, String newMD5) {
        boolean isVerifySuccess = false;
        String filemd5 = null;
        try {
            filemd5 = MD5Util.getFileMD5String(file);
            Logger2.infoWithCaller("md5:" + filemd5 + ",hash:" + newMD5);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(filemd5) && TextUtils.equals(filemd5, newMD5)) {
            // md5 校验通过
            isVerifySuccess = true;
        } else {
            // md5 校验不通过
            isVerifySuccess = false;
        }
        return isVerifySuccess;
    }

    /**
     * Emits VERIFIED or VERIFY_FAILED for every downloaded file before returning the result to the
     * success callback.
     */
    private boolean verifyMD5(File file, HJKitPatchResource model) {
        boolean isVerifySuccess = verifyFileMD5(file, model.getData().getHash());
        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, isVerifySuccess ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
        return isVerifySuccess;
    }

    /**
     * Rebuilds the same "version_lowercasename" path that onHandleResource downloads to, using the
     * resource's own version. It only points at the downloaded file when that version equals the
     * patch version. No file check is made.
     */
    public <D extends HJKitResource> HJKitPatchAssembledResourceModel generateAssembledResource(Context context, D hjKitResource) {
        String filepath = DoraemonConstants.getOfflineFilePath(context) + hjKitResource.getHJKitResourceType().toString() + File.separator + hjKitResource.getVersion() + "_" + hjKitResource.getLowerCaseName();

        HJKitPatchAssembledResourceModel assembledResourceModel = new HJKitPatchAssembledResourceModel();
        assembledResourceModel.setName(hjKitResource.getOriginalName());
        assembledResourceModel.setVersion(hjKitResource.getVersion());
        assembledResourceModel.setPath(filepath);
        Logger2.debugTagged("kkkkkkkk","generateAssembledResource filepath:" + filepath);
        return assembledResourceModel;
    }

    /**
     * Expects model.getData() to be non-null, since its patch version is read before download's
     * own null check.
     */
    public <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource, HJKitPatchResource model) {
        mHJKitResource = hjKitResource;

        String filePath = DoraemonConstants.getOfflineFilePath(context) + hjKitResource.getHJKitResourceType().toString() + File.separator;
        // For example, patch version "3" and resource name "Fix.jar" give
        // ".../doraemon/<type>/3_fix.jar".
        String filePathName = filePath + model.getData().getPatchVersion() + "_" + hjKitResource.getLowerCaseName();
        currentVersion = model.getData().getPatchVersion();

        Logger2.debugTagged("kkkkkkkk","patch path: " + filePath + " pathFileName: " + filePathName + " currentVersion: " + currentVersion + " isExist: " + FileUtil.isFileExist(filePathName));
        // Rejects a computed path that escapes the type folder, such as a patch version containing
        // "..", before anything is written.
        if (!isInsideFolder(filePath, filePathName)) {
            Logger2.infoWithCaller("patch path outside of folder:" + filePathName);
            return;
        }
        // Stored version "3" with incoming "3" and the file present skips the download; incoming
        // "4", or a deleted file, triggers it. A null patch version never downloads.
        if (model.getData().getPatchVersion() != null && (!model.getData().getPatchVersion().equals(PatchVUtil.getPatchVersion(context)) || !FileUtil.isFileExist(filePathName))) {
            download(context, model, filePathName);
        }

    }

    /**
     * Compares canonical paths so that ".." and symlinks are resolved first. The trailing
     * separator stops a sibling like "typeX" from matching the folder "type". Any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends nothing until onHandleResource has set the resource, and also when the model or its
     * data is null. from becomes the event name.
     */
    public void upload(Context mContext ,String from , HJKitPatchResource model){
        if (mHJKitResource != null && model != null && model.getData() != null) {
            HashMap<String, String> properties = new HashMap<>();

            properties.put("app_name", mContext.getString(R.string.app_name));
            properties.put("app_version", DeviceUtils.getVersionCode(mContext) + "." + DeviceUtils.getVersionCode(mContext));
            properties.put("app_channel", AppConfig.getInstance().getChannel());
            properties.put("package_name", mHJKitResource.getLowerCaseName());
            properties.put("package_version", model.getData().getPatchVersion());
            // Always reported as not forced; the patch model carries no force flag.
            properties.put("is_force", "0");
            Analytics.getInstance().trackEventInContext(mContext, from, properties);
        }
    }
}
