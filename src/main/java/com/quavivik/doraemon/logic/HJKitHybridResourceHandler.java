/*
 * Downloads, verifies and unpacks hybrid offline packages, and decides which installed copy,
 * downloaded or bundled, the app should load. onHandleResource derives the zip and unpack paths
 * from the offline folder, the resource name and the server version. It then starts an
 * asynchronous download whose callbacks chain MD5 verification and unzip, reporting each stage to
 * DoraemonStatusHelper. A successful unzip records the new version and the type data in
 * preferences. generateAssembledResource later reads those to choose between the data folder and
 * the assets, falling back once to the bundled version when no package config can be read.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.base.AppConfig;
import app.util.FileUtils2;
import app.util.Logger2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.DoraemonStatusHelper;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.AssetUtils;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.MD5Util;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.doraemon.util.UnZipProcessor;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Headers;

import java.io.File;
import java.io.IOException;

public class HJKitHybridResourceHandler implements IHandleResourceStrategy<HJKitHybridAssembledResourceModel> {

    public static final String UTF_8 = "UTF-8";

    /**
     * Caps how many times generateAssembledResource may fall back to the bundled version on one
     * handler instance.
     */
    public static final int MAX_COUNT = 1;
    /**
     * Set by onHandleResource and read by the download and unzip callbacks when they fire, so
     * those callbacks report status for whichever resource was passed most recently.
     */
    private HJKitResource mHJKitResource;
    /**
     * Counts fallbacks and is never reset, so after the first fallback a later missing config
     * returns an empty model instead of retrying.
     */
    private int mCount = 0;

    @Override
    public <D extends HJKitResource> void onHandleResource(Context context, D resource, HJResourceUpdateModel model) {

        mHJKitResource = resource;

        String offlineFilePath = DoraemonConstants.getOfflineFilePath(context);
        String hybridFilePath = offlineFilePath + resource.getHJKitResourceType().toString() + File.separator;
        // Example: the zip goes to <offline>/<type>/<name>.zip and unpacks under
        // <offline>/<type>/<name>/<version>/, with name in lower case.
        String filePath = hybridFilePath + resource.getLowerCaseName() + ".zip";
        String unzipPath = hybridFilePath + resource.getLowerCaseName() + File.separator + model.getVersion() + File.separator;
        String version = model.getVersion();
        // The server-supplied version is part of the unpack path. A version whose .. segments
        // resolve outside the type folder is therefore refused and reported as DOWNLOAD_FAILED
        // without any network call.
        if (!isInsideFolder(new File(hybridFilePath), new File(unzipPath))) {
            Logger2.infoWithCaller("invalid unzip path:" + unzipPath);
            DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOAD_FAILED);
            return;
        }
        // 实际下载动作
        download(context, model, filePath, unzipPath, version);
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator is appended so
     * that /a/hybrid does not count as containing /a/hybrid2/x. An IOException while resolving
     * counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    @Override
    public <D extends HJKitResource> HJKitHybridAssembledResourceModel generateAssembledResource(Context mContext, D resource) {

        HJKitHybridPackageConfig mPackageConfig = null;
        String resourcePath = "";
        String prefix = "";
        // The stored type picks the source: asset reads the bundled copy and data reads the
        // downloaded copy. Any other value, including the empty default, leaves the package config
        // null and so triggers the fallback below.
        String currentResourceType = PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).getString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), "");
        if (TextUtils.equals(currentResourceType, "asset")) {
            prefix = "asset://";
            resourcePath = getCurrentAssetResourcePath(mContext, resource);
            mPackageConfig = getAssetHJKitHybridPackageConfig(mContext, resourcePath);

        } else if (TextUtils.equals(currentResourceType, "data")) {
            prefix = "data:/";
            resourcePath = getCurrentResourcePath(mContext, resource);
            mPackageConfig = getHJKitHybridPackageConfig(resourcePath);
            // Records the version of the data folder being loaded, before it is known whether that
            // folder's config could be read.
            PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).putString(PathUtil.getPreferenceKeyOfDataDataFolderHistory(resource), resource.getVersion());
        }
        String mainPagePath;
        String baseLocalPath;
        String mainOnlineUrl = "";
        HJKitHybridAssembledResourceModel mHJKitHybridAssembledResourceModel = new HJKitHybridAssembledResourceModel();
        //如果文件包不存在，回退到内置包
        if (mPackageConfig == null && mCount < MAX_COUNT) {
            String defaultVersion = getDefaultVersion(mContext, resource);
            PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).putString(PathUtil.getPreferenceKeyOfCurrentVersion(resource), defaultVersion);
            PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).putString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), "asset");
            resource.setVersion(defaultVersion);
            mCount++;
            //如果文件和内置包都不存在，且未回退过，尝试回退一次
            return generateAssembledResource(mContext, resource);
        } else if (mPackageConfig != null) {
            mHJKitHybridAssembledResourceModel.setHJKitHybridPackageConfig(mPackageConfig);
            mainPagePath = prefix + resourcePath + File.separator + mPackageConfig.getMainFileName();
            baseLocalPath = prefix + resourcePath + File.separator;
            // The model was created above, so this reads the model class's initial base online
            // URL; mainOnlineUrl stays empty when that is null.
            if (mHJKitHybridAssembledResourceModel.getBaseOnlineUrl() != null) {
                mainOnlineUrl = mHJKitHybridAssembledResourceModel.getBaseOnlineUrl() + mPackageConfig.getMainFileName();
            } else {
                Logger2.infoWithCaller("config is null or base online url is null.");
            }
            mHJKitHybridAssembledResourceModel.setMainPagePath(mainPagePath);
            mHJKitHybridAssembledResourceModel.setBaseLocalPath(baseLocalPath);
            mHJKitHybridAssembledResourceModel.setMainOnlineUrl(mainOnlineUrl);
            Logger2.infoWithCaller("generate Assembled Resource, path:" + mainPagePath);
        }

        return mHJKitHybridAssembledResourceModel;
    }


    /**
     * Reads mmpconfig.json from the asset folder; malformed JSON is logged and yields null.
     */
    @Nullable
    private HJKitHybridPackageConfig getAssetHJKitHybridPackageConfig(Context mContext, String resourcePath) {
        HJKitHybridPackageConfig mHJKitHybridPackageConfig = null;
        Gson mGson = new Gson();
        try {

            String configFilePath = resourcePath + File.separator + "mmpconfig.json";
            String configString = AssetUtils.getStringFromAssets(mContext, configFilePath);
            mHJKitHybridPackageConfig = mGson.fromJson(configString, HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();
        }
        return mHJKitHybridPackageConfig;
    }

    @Nullable
    private HJKitHybridPackageConfig getHJKitHybridPackageConfig(String resourcePath) {
        HJKitHybridPackageConfig mHJKitHybridPackageConfig = null;
        Gson mGson = new Gson();
        try {
            String configString = getConfigString(resourcePath);
            mHJKitHybridPackageConfig = mGson.fromJson(configString, HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException jsonSyntaxException) {
            jsonSyntaxException.printStackTrace();

        }
        return mHJKitHybridPackageConfig;
    }

    private String getConfigString(String resourcePath) {
        String configFilePath = resourcePath + File.separator + "mmpconfig.json";
        // String.valueOf turns a null read result into the text null, which Gson parses to a null
        // config instead of throwing.
        return String.valueOf(FileUtils2.readFileToString(configFilePath, UTF_8));
    }

    private String getDefaultVersion(Context mContext, HJKitResource resource) {
        String v = DoraemonSDK.getDefaultResourceVersion(mContext, resource);
        if (v == null) {
            return "";
        }
        return v;
    }

    private String getCurrentAssetResourcePath(Context mContext, HJKitResource resource) {
        String resourcePath = "doraemon" + File.separator + resource.getHJKitResourceType().getName() + File.separator
                + resource.getLowerCaseName() + File.separator + resource.getVersion();
        String[] list = AssetUtils.getFileListFromAssets(mContext, resourcePath);
        if (list == null || list.length <= 0) {
            return "";
        }
        return resourcePath;
    }

    /**
     * Returns an empty path when the version folder is missing or has no entries, so the config
     * read that follows finds nothing and the fallback runs.
     */
    private String getCurrentResourcePath(Context mContext, HJKitResource resource) {
        File resourceFile = new File(DoraemonConstants.getOfflineFilePath(mContext)
                + resource.getHJKitResourceType().getName() + File.separator + resource.getLowerCaseName()
                + File.separator + resource.getVersion());
        if (!resourceFile.exists()) {
            return "";
        }
        if (resourceFile.listFiles() == null || resourceFile.listFiles().length <= 0) {
            return "";
        }
        return resourceFile.getPath();
    }

    /**
     * Callbacks run asynchronously. Status moves to DOWNLOADING, then to DOWNLOADED or
     * DOWNLOAD_FAILED, and after a download succeeds to VERIFIED or VERIFY_FAILED; only a verified
     * file goes on to unzip.
     */
    private void download(final Context context, final HJResourceUpdateModel model, final String filePath, final String unzipPath, final String version) {
        new RestVolleyDownload(context)
                .url(model.getDownloadUrl())
                .download(filePath, new RestVolleyDownload.OnDownloadListener() {

                    @Override
                    public void onDownloadProgress(String url, long downloadedBytes, long totalBytes,
                                                   File targetFile, int statusCode, Headers headers) {
                        // Do nothing
                    }

                    @Override
                    public void onDownloadFailure(String url, Exception exception, int statusCode, Headers headers) {
                        Logger2.infoWithCaller("download failure, code:" + statusCode + ", exception: " + exception);
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOAD_FAILED);
                    }

                    @Override
                    public void onDownloadSuccess(String url, File targetFile, int statusCode, Headers headers) {
                        Logger2.infoWithCaller("download success, file path:" + targetFile.getPath());
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADED);
                        boolean verifyMD5Result = verifyMD5(targetFile, model);
                        if (verifyMD5Result) {
                            unZip(context, model, targetFile, unzipPath, filePath, version);
                        }
                    }

                    @Override
                    public void onDownloadStart(String url) {
                        Logger2.infoWithCaller("download start:" + model.getDownloadUrl() + ",filepath:" + filePath);
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADING);
                    }
                });
    }

    private boolean verifyMD5(File targetFile, HJResourceUpdateModel requestModel) {
        boolean checkResult = verifyFileMD5(targetFile, requestModel.getHash());
        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, checkResult ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
        return checkResult;
    }


    /**
     * An unreadable file or an empty digest fails the check, as does any difference from the
     * expected hash, because TextUtils.equals compares case-sensitively.
     */
    private boolean verifyFileMD5(File file, String MD5) {
        String md5 = null;
        try {
            md5 = MD5Util.getFileMD5String(file);
            Logger2.infoWithCaller("md5:" + md5 + ",hash:" + MD5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(md5)) {
            return false;
        } else {
            return TextUtils.equals(md5, MD5);
        }


    }


    private void unZip(final Context context, final HJResourceUpdateModel model, final File targetFile, final String unzipPath, final String filePath, final String version) {
        UnZipProcessor.unZip(targetFile, unzipPath, new UnZipProcessor.Callback() {
            @Override
            public void onUnZipComplete(String s) {
                // The zip is deleted on every completion, success or failure, so a failed unzip
                // needs a fresh download.
                FileUtils2.deletePath(filePath);
                // The callback's string names the folder created under unzipPath, and that folder
                // must exist and be non-empty to count as success. Every other outcome reaches
                // UNZIP_FAILED and leaves the stored version unchanged.
                if (!TextUtils.isEmpty(s)) {
                    File unzipFile = new File(unzipPath + s);
                    if (unzipFile.exists() && unzipFile.listFiles().length > 0) {
                        Logger2.infoWithCaller("unzip success,filepath:" + unzipPath);
                        BIUtil.upload(context, "Bi_offlinepackage_downloaded", model);
                        // Preferences change only after the unpacked folder is confirmed, so
                        // generateAssembledResource keeps loading the previous copy until then.
                        PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).putString(PathUtil.getPreferenceKeyOfCurrentVersion(mHJKitResource), model.getVersion());
                        PreferenceHelper.getInstance(AppConfig.getInstance().getAppContext()).putString(PathUtil.getPreferenceKeyOfCurrentVersionType(mHJKitResource), "data");
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.UNZIPPED);
                        return;
                    } else {
                        Logger2.infoWithCaller("unzip file do not exist");
                    }
                } else {
                    Logger2.infoWithCaller("unzip failure");
                }
                DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.UNZIP_FAILED);
            }
        });
    }

}
