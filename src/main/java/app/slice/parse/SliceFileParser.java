/*
 * Turns a downloaded slice resource file into a list of SliceDownloadInfo entries. Each text line
 * is "url,size[,extra]". Relative URLs are prefixed with the MEDIA host, and lines with fewer than
 * two fields are skipped. The file is deleted after it is parsed. downloadSliceFile downloads
 * asynchronously and hands off to parseSliceFileAsync. downloadSlices downloads synchronously and
 * calls parseSliceFile, which also rewrites absolute URLs onto the current file host. On download
 * failure the async path delivers an empty list, while the sync path reports an error, switches
 * hosts and returns null.
 */
package app.slice.parse;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Headers;

import app.OcsAppManager;
import app.async.AsyncTasks;
import app.async.TaskRunner;
import app.storage.PathUtils;
import app.util.FileUtils2;
import app.util.StringUtils;
import app.util.UrlUtils;
import ocs.HostManager;
import app.ocs.playback.OcsUrlUtils;
import app.util2.ErrorCode20002;
import app.util2.ReportClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SliceFileParser {

    /**
     * Reads and parses on a background task, then delivers the list to the callback on that same
     * task's thread, not on the caller's thread.
     */
    public static void parseSliceFileAsync(final String filePath, final ParseCallback<SliceDownloadInfo> callback) {
        TaskRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                List<SliceDownloadInfo> downloadInfos = new ArrayList<>();
                InputStreamReader read = null;
                BufferedReader bufferedReader = null;
                try {
                    File file = new File(filePath);
                    // A missing path, or a directory, yields an empty list, which is still
                    // delivered.
                    if (file.exists() && file.isFile()) {
                        read = new InputStreamReader(new FileInputStream(file));
                        bufferedReader = new BufferedReader(read);
                        String lineTxt;
                        while ((lineTxt = bufferedReader.readLine()) != null) {
                            // A line "a/b.ts,1024,md5x" splits into three fields; a URL containing
                            // a comma would be cut at that comma.
                            String[] strArr = lineTxt.split(",");
                            //如果资源文件中的地址为非完整地址
                            String url = strArr[0];
                            // Here absolute URLs are kept unchanged; only parseSliceFile swaps
                            // their host.
                            if (!UrlUtils.isHttpUrl(url)) {
                                //根据地址类型重写生成资源文件地址
                                url = OcsUrlUtils.getHostBase(HostType.MEDIA) + strArr[0];
                            }
                            // Two fields give an empty third value. One field, including an empty
                            // line, which splits into [""], is skipped.
                            SliceDownloadInfo info;
                            if (strArr.length > 2) {
                                info  = new SliceDownloadInfo(url, Long.valueOf(strArr[1]), strArr[2]);
                            } else if (strArr.length > 1){
                                info  = new SliceDownloadInfo(url, Long.valueOf(strArr[1]),"");
                            } else {
                                continue;
                            }
                            downloadInfos.add(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (read != null) {
                            read.close();
                        }
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                android.util.Log.d("SliceFileParse", "Parse resource file time:" + (System.currentTimeMillis() - startTime));
                callback.onParsed(downloadInfos);

                // The file is deleted in a separate background task scheduled only after the
                // callback returns, so the callback can still read it.
                AsyncTasks.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        //删除资源文件
                        FileUtils2.deletePath(filePath);
                    }
                });
            }
        });
    }

    /**
     * 下载并解析资源文件
     */
    @Deprecated
    public static void downloadSliceFile(String url, final ParseCallback<SliceDownloadInfo> callback) {
        //获取用户配置的资源文件下载路径
        String dir = PreferenceHelper.getInstance(OcsAppManager.getInstance().getContext()).getString("download_store_dir", "");
        //如果配置路径为空，取默认路径
        if (TextUtils.isEmpty(dir)) {
            // Used when the user has not stored a "download_store_dir" preference.
            dir = PathUtils.getDefaultDownloadDir(OcsAppManager.getInstance().getContext());
        }
        //获取下载地址中的资源文件名称
        String fileName = StringUtils.fileNameFromUrl(url);
        //根据存储路径和资源文件名生成下载文件的完整路径
        String filePath = new StringBuilder(dir).append("/").append(fileName).toString();
        //如果资源文件已存在，删除文件
        if (new File(filePath).exists()) {
            // Deletes a leftover copy so the download writes a fresh file at the same path.
            FileUtils2.deletePath(filePath);
        }

        RestVolleyDownload.download(OcsAppManager.getInstance().getContext(), url, filePath, new RestVolleyDownload.OnDownloadListener() {
            @Override
            public void onDownloadStart(String s) {

            }

            @Override
            public void onDownloadProgress(String s, long l, long l1, File file, int i, Headers headers) {

            }

            @Override
            public void onDownloadSuccess(String s, File file, int i, Headers headers) {
                Log.d("SliceFileParse","Slice file download success !!!");
                // On success parsing moves to a background thread; on failure the callback
                // receives an empty list.
                parseSliceFileAsync(file.getPath(), callback);
            }

            @Override
            public void onDownloadFailure(String s, Exception e, int i, Headers headers) {
                Log.d("SliceFileParse","Slice file download fail:" + e.getMessage() + "  url:" + s+"  httpCode:"+i);
                // No host switch or error report happens on this path, unlike in downloadSlices.
                callback.onParsed(new ArrayList<SliceDownloadInfo>());
            }
        });
    }

    /**
     * Same line format and skipping rules as parseSliceFileAsync, but run on the caller's thread,
     * with the file deleted in the finally block even when reading fails.
     */
    public static List<SliceDownloadInfo> parseSliceFile(final String filePath) {
        long startTime = System.currentTimeMillis();
        List<SliceDownloadInfo> downloadInfos = new ArrayList<>();
        InputStreamReader read = null;
        BufferedReader bufferedReader = null;
        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                read = new InputStreamReader(new FileInputStream(file));
                bufferedReader = new BufferedReader(read);
                String lineTxt;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    String[] strArr = lineTxt.split(",");
                    //如果资源文件中的地址为非完整地址
                    String url;
                    if (!UrlUtils.isHttpUrl(strArr[0])) {
                        //根据地址类型重写生成资源文件地址
                        url = OcsUrlUtils.getHostBase(HostType.MEDIA) + strArr[0];
                    } else {
                        // Absolute URLs on the first entry of hjFileHosts are moved to the host
                        // HostManager currently selects; other hosts pass through unchanged.
                        url = strArr[0].replace(HostManager.hjFileHosts[0], HostManager.getInstance().getHjFileHost());
                    }
                    SliceDownloadInfo info;
                    if (strArr.length > 2) {
                        info  = new SliceDownloadInfo(url, Long.valueOf(strArr[1]), strArr[2]);
                    } else if (strArr.length > 1){
                        info  = new SliceDownloadInfo(url, Long.valueOf(strArr[1]),"");
                    } else {
                        continue;
                    }
                    downloadInfos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (read != null) {
                    read.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //删除资源文件
            FileUtils2.deletePath(filePath);
        }
        // Returns an empty list, never null, when the file is missing or the first line fails.
        android.util.Log.d("SliceFileParse", "Parse resource file time:" + (System.currentTimeMillis() - startTime));
        return downloadInfos;
    }

    /**
     * 下载并解析资源文件
     * 这里直接走同步接口
     */
    public static List<SliceDownloadInfo> downloadSlices(long lessonID,String url) {
        //获取用户配置的资源文件下载路径
        String dir = PreferenceHelper.getInstance(OcsAppManager.getInstance().getContext()).getString("download_store_dir", "");
        //如果配置路径为空，取默认路径
        if (TextUtils.isEmpty(dir)) {
            // Must match the directory used by downloadSliceFile, since both build the path the
            // same way.
            dir = PathUtils.getDefaultDownloadDir(OcsAppManager.getInstance().getContext());
        }
        //获取下载地址中的资源文件名称
        String fileName = StringUtils.fileNameFromUrl(url);
        //根据存储路径和资源文件名生成下载文件的完整路径
        String filePath = new StringBuilder(dir).append("/").append(fileName).toString();
        //如果资源文件已存在，删除文件
        if (new File(filePath).exists()) {
            FileUtils2.deletePath(filePath);
        }

        // Blocks until the download ends, so this must not be called on the main thread.
        RestVolleyDownload.DownloadResponse response = RestVolleyDownload.syncDownload(OcsAppManager.getInstance().getContext(), url, filePath);

        // Only 2xx codes count as success; for example 204 is parsed and 304 falls through. A null
        // response takes the failure path too.
        if (response!=null && response.httpCode>=200 && response.httpCode<300) {
            return parseSliceFile(response.downloadFile.getPath());
        }
        // Each failure is reported under the lesson ID with error code 20002, and the host that
        // served url is switched away from for later requests.
        ReportClient.getInstance().reportContent(lessonID+"",ErrorCode20002.getCode(),"");
        HostManager.getInstance().switchHost(HostManager.getOrigin(url));
        // Null marks a download failure, apart from an empty list, which means the file parsed to
        // nothing.
        return null;
    }

    /**
     * Receives the parsed entries; the list is never null, and on failure it is empty.
     */
    public interface ParseCallback<Data> {
        void onParsed(List<Data> infos);
    }
}
