/*
 * Queues lesson downloads for the current owner, hands them to SliceDownloadManager, keeps their
 * progress and status in DownloadDatabase, and moves finished packages through unzip and decode.
 * scheduleTask starts the head of pendingTasks, while runningTasks holds fewer than
 * maxConcurrentTasks entries, and routes it by status to requeueTask, decodeTask, addDownloadTask
 * or resumeTask. Downloader events arrive through downloadCallback, are merged into rows on a
 * background thread and come back through notifyInfo. notifyInfo dequeues tasks whose status is
 * 193, 196, 303, 305 or 306, and each removal schedules the next task.
 */
package app.download2;

import android.content.ContentValues;
import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.trunk.HJFile;
import com.quavivik.trunk.TrunkFileUtils;

import app.OcsAppManager;
import app.async.AsyncJob;
import app.async.AsyncTasks;
import app.async.TaskRunner;
import app.download.Matcher2;
import app.download.Validator;
import app.db.query.Query2;
import app.db.query.QueryBuilder;
import app.db.where.Conditions;
import app.network.NetworkListener;
import app.network.NetworkMonitor;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.UrlUtils;
import app.slice.parse.SliceFileParser;
import app.storage.PathUtils;
import app.util.CollectionUtils;
import app.util.FileUtils2;
import app.util.Logger2;
import app.util.NetworkUtils;
import app.util.ParseUtils;
import app.util.StringUtils;
import download.listener.DownloadListener2;
import download.listener.SliceDownloadManager;
import ocs.report.OcsStats;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * OCS下载管理类
 */
public class OCSDownloadManager2 extends DownloadEventDispatcher {

    /**
     * TAG
     */
    private static final String TAG = "OCSDownloadManager";

    /**
     * 匿名用户
     */
    private static String defaultOwner = DownloadQueries.defaultUserId;

    /**
     * 最大并发任务数
     */
    private int maxConcurrentTasks = 1;

    /**
     * 持有者id/用户id
     */
    private String ownerId = defaultOwner;

    /**
     * access_token，同userId一起作为身份认证凭据
     */
    private String accessToken = "";

    /**
     * 下载存储目录
     */
    private String downloadStoreDir;

    /**
     * 数据库查询类
     */
    DownloadDatabase downloadDb;

    /**
     * 是否已经压缩包损坏纠正操作过
     */
    private boolean recovered = false;

    /**
     * 最少开始下载的网络条件
     */
    private int minFreeSpace = 1;

    /**
     * 私有网络监听列表
     */
    private List<NetworkListener> networkListeners = new ArrayList<NetworkListener>();

    /**
     * 待下载列表
     */
    private List<OCSDownloadInfo> pendingTasks = new CopyOnWriteArrayList<OCSDownloadInfo>();

    /**
     * 正在下载列表
     */
    private ConcurrentHashMap<Long, OCSDownloadInfo> runningTasks = new ConcurrentHashMap<Long, OCSDownloadInfo>();

    /**
     * 队列操作同步块
     */
    private Object taskLock = new Object();

    public OCSDownloadManager2() {
        // A stored download_store_dir preference wins; an empty or missing one falls back to the
        // directory from PathUtils.
        downloadStoreDir = PreferenceHelper.getInstance(OcsAppManager.getInstance().getContext()).getString("download_store_dir",
                "");
        if (TextUtils.isEmpty(downloadStoreDir)) {
            downloadStoreDir = PathUtils.getDownloadStoreDir(OcsAppManager.getInstance().getContext());
        }

        downloadDb = new DownloadDatabase(OcsAppManager.getInstance().getContext());
        // The downloader may run up to five groups at once, while this manager's own queue is
        // limited separately by maxConcurrentTasks.
        SliceDownloadManager.getInstance().setMaxActiveGroups(5);

        // networkCallback and downloadCallback are field initializers, which run before this
        // constructor body, so both are non-null when registered here.
        SliceDownloadManager.getInstance().setEventListener(downloadCallback);
        NetworkMonitor.getInstance().addListener(networkCallback);
    }

    /**
     * 网络监听
     */
    private NetworkListener networkCallback = new NetworkListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            // Every network change first runs restoreIfAllowed, then forwards the same NetworkInfo
            // to each private listener.
            restoreIfAllowed();

            for (NetworkListener listener : networkListeners) {
                listener.onNetworkChanged(networkInfo);
            }
        }
    };

    /**
     * 下载事件监听
     */
    private DownloadListener2 downloadCallback = new DownloadListener2() {
        @Override
        public void onListLoaded(final DownloadInfo[] groupInfos) {
            Logger2.debug(TAG, "onDownloadProgress ... "
                    + (CollectionUtils.isEmpty(groupInfos) ? "" : "  groupId: " + groupInfos[0].getPlusInfo1() + "  status:" + groupInfos[0].getStatus()));
            AsyncTasks.executeAsync(new AsyncJob<DownloadInfo[], OCSDownloadInfo[]>(groupInfos) {
                @Override
                public OCSDownloadInfo[] onDoInBackground(DownloadInfo[] input) {
                    // Each group's plusInfo1 is used as a download id, and an IN condition sized
                    // to the array matches all of them in one query.
                    int length = input.length;
                    String[] downloadIdArray = new String[length];
                    for (int index = 0; index < length; index++) {
                        downloadIdArray[index] = input[index].getPlusInfo1();
                    }

                    Query2 query = new Query2();
                    QueryBuilder wherePart = new QueryBuilder();
                    wherePart.addArray("download_id", Conditions.inCondition(length), downloadIdArray);
                    query.setWhere(wherePart);

                    OCSDownloadInfo[] downloadInfos = downloadDb.queryByFilter(query);
                    return downloadInfos;
                }

                @Override
                public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
                    // Only a non-empty result is dispatched, on the foreground thread.
                    if (!CollectionUtils.isEmpty(infos)) {
                        notifyInfos(infos);
                    }
                }
            });
        }

        @Override
        public void onTaskUpdated(final DownloadInfo groupInfo) {
            Logger2.debug(TAG, "onUpdateDownloadStatus ... " + "id: " + groupInfo.getPlusInfo1() + "  status:" + groupInfo.getStatus() + "  downloadedBytes:" + groupInfo.getDownloadedBytes() +
                    "  totalBytes:" + groupInfo.getTotalBytes());
            // Status 196 is also logged at error level with the HTTP status and URL.
            if (groupInfo.getStatus() == 196) {
                Logger2.error(TAG, "onUpdateDownloadStatus ... "
                        + "id: " + groupInfo.getPlusInfo1() + "  status:" + groupInfo.getStatus() + "  httpStatus:" + groupInfo.getHttpStatus() +
                        "  downloadUrl:" + groupInfo.getTaskUrl());
            }

            TaskRunner.executeAsync(new AsyncJob<Object, OCSDownloadInfo[]>(null) {
                @Override
                public OCSDownloadInfo[] onDoInBackground(Object input) {
                    Query2 query = new Query2();
                    QueryBuilder wherePart = new QueryBuilder();
                    // Rows are matched by download_id against the group's plusInfo1, so rows of
                    // several owners for one download are all updated.
                    wherePart.addString("download_id", Conditions.equalCondition(), groupInfo.getPlusInfo1());
                    query.setWhere(wherePart);

                    OCSDownloadInfo[] downloadInfos = downloadDb.queryByFilter(query);
                    if (!CollectionUtils.isEmpty(downloadInfos)) {
                        for (OCSDownloadInfo info : downloadInfos) {
                            // The group's status, error code, HTTP status and byte counts are
                            // copied onto each row before notifyStatus reports it, and updateAll
                            // then writes all rows back.
                            info.setDownloadStatus(groupInfo.getStatus());
                            info.setErrorCode(groupInfo.getErrorCode());
                            info.setHttpStatus(groupInfo.getHttpStatus());
                            info.setDownloadedSize(groupInfo.getDownloadedBytes());
                            info.setFileSize(groupInfo.getTotalBytes());
                            notifyStatus(info);
                        }

                        downloadDb.updateAll(downloadInfos);
                        return downloadInfos;
                    }
                    // With no matching row, null reaches the foreground step, and findActiveTask
                    // returns null for it.
                    return null;
                }

                @Override
                public void onPostExecuteForeground(OCSDownloadInfo[] input) {
                    // Only the first row belonging to the current owner or to the default owner is
                    // acted on.
                    OCSDownloadInfo task = findActiveTask(input);
                    if (null != task) {
                        int downloadStatus = task.getDownloadStatus();
                        // For status 197 a slice download is marked 305 at once; any other gets
                        // its downloaded size set to its file size, so requeueTask sends it to
                        // DiskSpaceCheckTask instead of dequeuing it.
                        if (downloadStatus == 197) {
                            if (isComplete(task)) {
                                updateTaskStatus(task, 305, 0);
                            } else {
                                Logger2.debug(TAG, "onUpdateStatusComplete:" + task.getLessonName());
                                task.setDownloadedSize(task.getFileSize());
                                requeueTask(task);
                            }
                        } else if (downloadStatus > 190) {
                            // Other statuses above 190 go through notifyInfo, which may dequeue
                            // the task and start the next.
                            notifyInfo(task);
                        }
                    }
                }
            });
        }

        @Override
        public void onProgress(final long id, final long downloadedSize, final long fileSize) {
            // Progress only writes downloaded_size, file_size and modify_time for the row with
            // this download_id, on a background thread, and sends no notification.
            TaskRunner.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    ContentValues values = new ContentValues();
                    values.put("downloaded_size", downloadedSize);
                    values.put("file_size", fileSize);
                    values.put("modify_time", System.currentTimeMillis());

                    Query2 query = new Query2();
                    QueryBuilder wherePart = new QueryBuilder();
                    wherePart.addLong("download_id", Conditions.equalCondition(), id);
                    query.setWhere(wherePart);

                    downloadDb.updateByFilter(values, query);
                }
            });
        }
    };

    /**
     * 获取对应的info
     *
     * @param infos
     * @return
     */
    private OCSDownloadInfo findActiveTask(OCSDownloadInfo[] infos) {
        // An empty ownerId matches no row, so null is returned.
        if (CollectionUtils.isEmpty(infos)) {
            return null;
        }
        for (OCSDownloadInfo item : infos) {
            if (!TextUtils.isEmpty(ownerId) && (ownerId.equals(item.getUserId()) || defaultOwner.equals(item.getUserId()))) {
                return item;
            }
        }
        return null;
    }

    /**
     * 是否为分片下载
     *
     * @param info
     */
    private boolean isComplete(OCSDownloadInfo info) {
        // Returns whether the info is a slice download; callers use it to pick the per-slice path.
        return info.isSliceDownload();
    }

    /**
     * 判断是否需要解密
     *
     * @param info - 一条下载信息
     * @return true - 要解密<br/>false - 不解密
     */
    private static boolean shouldDecode(OCSDownloadInfo info) {
        int type = 0;
        boolean ret = true;
        try {
            // The media type comes from index.xml beside the download; if parsing throws, type
            // stays 0 and decoding is requested.
            type = MediaTypeParser.parseMediaType(FileUtils2.getDirectory(info.getFilePath()) + "/index.xml");
        } catch (Exception e) {
            // 暂时忽略
            e.printStackTrace();
        }
        // Only type 5 turns decoding off.
        if (type == 5) {
            ret = false;
        }
        return ret;
    }

    /**
     * 解码文件
     *
     * @param context      - 上下文
     * @param uid          - 用户ID
     * @param token        - 用户access token
     * @param indexFile    - index.dat文件
     * @param targetFile   - 解码后的目标文件
     * @param downloadInfo - 下载信息
     * @return ret
     */
    private int decodeFile(final Context context, final String uid, final String token, File indexFile, File targetFile, OCSDownloadInfo downloadInfo) {
        int ret = 0;
        // Error 12 is returned for a missing index file or info before the HJFile layer is used.
        if (indexFile == null || !indexFile.exists() || downloadInfo == null) {
            return 12;
        }

        HJFile api = HJFile.getInstance();
        String mount = TrunkFileUtils.getTrunkFile(uid);
        // Integer.parseInt runs outside the try, so a non-numeric uid throws to the caller instead
        // of becoming -1.
        ret = api.validateLessonId(mount, Integer.parseInt(uid), (int) downloadInfo.getLessonId());

        // A nonzero validation code is returned as it is, and decode is not called.
        if (ret != 0) {
            return ret;
        }

        try {
            ret = api.decode(context, ParseUtils.longToString(downloadInfo.getLessonId()), uid, token, indexFile.getPath(), targetFile.getPath(), mount,
                    shouldDecode(downloadInfo));
            if (ret == 0) {
                // A zero result without a target file is still returned as 0 but keeps index.dat;
                // the index is deleted only once the target exists.
                if (targetFile.exists() == false) {
                    return ret;
                }
                indexFile.delete();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Any exception thrown by decode becomes -1.
            ret = -1;
        }

        return ret;
    }

    /**
     * 处理重复数据
     */
    private OCSDownloadInfo[] removeDuplicateInfos(OCSDownloadInfo[] downloadInfos) {
        // LinkedHashMap keeps the lessons in the order they first appear in the input.
        Map<String, List<OCSDownloadInfo>> lessons = new LinkedHashMap<String, List<OCSDownloadInfo>>();
        for (OCSDownloadInfo download : downloadInfos) {
            // The id part is always 0, so rows group by class and lesson only; classId 12 and
            // lessonId 34 give the key 0_12_34.
            String key = makeKey(0, download.getClassId(), download.getLessonId());
            if (lessons.containsKey(key)) {
                lessons.get(key).add(download);
                continue;
            }
            List<OCSDownloadInfo> group = new ArrayList<OCSDownloadInfo>();
            group.add(download);
            lessons.put(key, group);
        }
        List<OCSDownloadInfo> infoList = new ArrayList<OCSDownloadInfo>();
        for (List<OCSDownloadInfo> group : lessons.values()) {
            OCSDownloadInfo info = group.get(0);
            // The first row whose owner is not the default owner wins; a group holding only
            // default-owner rows keeps its first row.
            for (OCSDownloadInfo item : group) {
                if (!defaultOwner.equals(item.getUserId())) {
                    // 只有一个登录用户下载这个课件包
                    info = item;
                    break;
                }
            }
            infoList.add(info);
        }

        OCSDownloadInfo[] result = new OCSDownloadInfo[infoList.size()];
        infoList.toArray(result);
        return result;
    }

    /**
     * 获取进入文件的url
     *
     * @param sliceInfo
     * @param fileUrl
     * @return
     */
    String buildSliceUrl(SliceDownloadInfo sliceInfo, String fileUrl) {
        // The part of the remote URL after the host and the character that follows it becomes a
        // relative path, appended to fileUrl with no separator added; a host followed by /a/b.ts
        // gives a/b.ts.
        String remoteUrl = sliceInfo.getUrl();
        String sliceUrl = "";
        try {
            String host = new URL(sliceInfo.getUrl()).getHost();
            String relativePath = remoteUrl.substring(remoteUrl.indexOf(host) + host.length() + 1);
            // A relative path with a .. segment leaves the empty string as the result, as does a
            // malformed URL.
            if (!hasParentSegment(relativePath)) {
                sliceUrl = fileUrl + relativePath;
            } else {
                Logger2.error(TAG, "invalid slice path: " + remoteUrl);
            }
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        }
        return sliceUrl;
    }

    /**
     * 相对路径中是否含有上级目录（..）
     *
     * @param relativePath
     * @return
     */
    private static boolean hasParentSegment(String relativePath) {
        // Splits on both forward and back slashes, so a/../b and a\..\b both yield a .. segment
        // and return true, while a name like a..b does not.
        for (String segment : relativePath.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据id、classId、lessonId生成key
     *
     * @param id
     * @param classId
     * @param lessonId
     * @return
     */
    private String makeKey(long id, long classId, long lessonId) {
        return id + "_" + classId + "_" + lessonId;
    }

    /**
     * 查询当前用户的任务并逐个暂停
     */
    private void restoreTasks() {
        TaskRunner.executeAsync(new AsyncJob<Void, OCSDownloadInfo[]>(null) {
            @Override
            public OCSDownloadInfo[] onDoInBackground(Void nothing) {
                // All stored tasks of the current owner are read in the background, and each is
                // then passed to pauseSmartly on the foreground.
                return DownloadQueries.queryTasksByOwner(downloadDb, ownerId);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] input) {
                if (!CollectionUtils.isEmpty(input)) {
                    for (final OCSDownloadInfo info : input) {
                        pauseSmartly(info);
                    }
                }
            }
        });
    }

    /**
     * 暂停下载
     */
    private void pauseTasks(final Query2 query, final Callback2 callback) {
        TaskRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // One filter drives the read, the status write and the removal, so the rows read
                // here are the ones set to 193.
                final OCSDownloadInfo[] infos = downloadDb.queryByFilter(query);
                if (!CollectionUtils.isEmpty(infos)) {
                    final ContentValues values = new ContentValues();
                    values.put("download_status", 193);
                    downloadDb.updateByFilter(values, query);

                    List<String> downloadIds = new ArrayList<String>();
                    for (final OCSDownloadInfo info : infos) {
                        info.setDownloadStatus(193);
                        // Rows with a download id are refreshed in the downloader as one batch;
                        // rows without one are notified one by one, and notifyInfo dequeues them
                        // because 193 is a final status.
                        if (info.getDownloadId() > 0) {
                            downloadIds.add(ParseUtils.longToString(info.getDownloadId()));
                        } else {
                            notifyInfo(info);
                        }
                        Logger2.debug(TAG, "pauseEvent ---- " + String.format("%d,%s,%s", info.getId(), info.getClassName(), info.getLessonName()));
                    }

                    if (downloadIds.size() > 0) {
                        final Query2 f = DownloadQueries.filterByGroupIds(downloadIds);
                        // The downloader refresh is posted to handler instead of running on this
                        // background thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SliceDownloadManager.getInstance().queryAndRefreshGroups(f);
                            }
                        });
                    }
                    // Removing the paused rows from both queues also schedules the next pending
                    // task.
                    removeTasks(infos);
                }

                // The callback runs even when nothing matched, and it receives the empty or null
                // query result.
                if (callback != null) {
                    callback.onResult(infos);
                }
            }
        });
    }

    /**
     * 暂停任务
     */
    @Deprecated
    public void pauseSmartly(final OCSDownloadInfo info) {
        Logger2.info(TAG, "pauseSmartly........");
        TaskRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Waiting tasks are paused through pauseTasks by row id. For the rest, error
                // states become 303 and paused states 306, any other status is kept, and the row
                // is saved, dequeued and notified.
                if (DownloadStatus.isWaitingState(info.getDownloadStatus())) {
                    Query2 f = DownloadQueries.filterById(ParseUtils.longToString(info.getId()));
                    pauseTasks(f, null);
                } else {
                    if (DownloadStatus.isErrorState(info.getDownloadStatus())) {
                        info.setDownloadStatus(303);
                    } else if (DownloadStatus.isPausedState(info.getDownloadStatus())) {
                        info.setDownloadStatus(306);
                    }
                    downloadDb.updateInfo(info);

                    removeTaskById(info.getId());
                    notifyInfo(info);
                }
            }
        });
    }

    /**
     * 添加并开始下载
     */
    private void addDownloadTask(final OCSDownloadInfo info) {
        if (info == null) {
            return;
        }

        // For slice downloads the slice list is fetched and parsed, and SliceLoadCallback turns it
        // into downloader tasks; a URL that is not remote is resolved first.
        if (isComplete(info)) {
            String sliceFile = info.getDownloadUrl();
            if (!UrlUtils.isRemoteUrl(sliceFile)) {
                sliceFile = OcsUrlUtils.resolveUrl(sliceFile);
            }
            SliceFileParser.downloadSliceFile(sliceFile, new SliceLoadCallback(this, info));
        } else {
            // A download that is not a slice download becomes one downloader task, and its group
            // id is the row id.
            final SliceDownloadInfo sliceInfo = new SliceDownloadInfo();
            sliceInfo.setGroupId(info.getId());
            sliceInfo.setUrl(info.getDownloadUrl());
            sliceInfo.setFileName(StringUtils.fileNameFromUrl(info.getDownloadUrl()));
            sliceInfo.setFilePath(info.getFilePath());

            SliceDownloadManager.getInstance().addTask(sliceInfo, new Matcher2<SliceDownloadInfo>() {
                @Override
                public boolean accept(int frameworkErrorCode, SliceDownloadInfo[] items) {
                    if (frameworkErrorCode == 0) {
                        Log.d(TAG, "Single slice onAddFinished ... ");
                        //将对应的downloadId存入数据库，用于 OCSDownloadManager2- downloadCallback onUpdateDownloadStatus()
                        TaskRunner.executeAsync(new AsyncJob<SliceDownloadInfo[], OCSDownloadInfo>(items) {
                            @Override
                            public OCSDownloadInfo onDoInBackground(SliceDownloadInfo[] infos) {
                                for (SliceDownloadInfo sliceInfo : infos) {
                                    // The stored download id is the group id of the matching
                                    // slice, which equals the row id.
                                    if (sliceInfo.getGroupId() == info.getId()) {
                                        info.setDownloadId(sliceInfo.getGroupId());
                                        break;
                                    }
                                }
                                downloadDb.updateInfo(info);
                                return info;
                            }

                            @Override
                            public void onPostExecuteForeground(OCSDownloadInfo info) {
                                //添加成功
                                info.setDownloadStatus(190);
                                // Status 190 is set on the foreground, only after the database
                                // write.
                                notifyInfo(info);
                            }
                        });
                        return true;
                    } else {
                        // 任务添加失败
                        info.setDownloadStatus(196);
                        // On failure the framework code is kept as the error code, and notifyInfo
                        // then dequeues the task because 196 is final.
                        info.setErrorCode(frameworkErrorCode);
                        notifyInfo(info);
                        return true;
                    }
                }
            });
        }
    }

    /**
     * 这里做了两件事：1. 事件统计。2. 课件包下载报错的上报
     *
     * @param info
     */
    private void notifyStatus(final OCSDownloadInfo info) {
        Logger2.debug(TAG, "---------notifyUpdateStatus:" + info.getDownloadStatus());
        int downloadStatus = info.getDownloadStatus();

        // 统计ocs下载任务及状态
        OcsStats.reportDownload(info);

        long lessonId = info.getLessonId();
        String lessonName = info.getLessonName();
        long classId = info.getClassId();
        int errorCode = info.getErrorCode();
        String ip = "";
        String hostName = "";
        // Every call reports the status, error code, downloaded size and a 1 or 0 slice flag,
        // besides reportDownload above.
        OcsStats.onOcsStatusChanged("ocs_download", lessonId, lessonName, String.valueOf(classId), String.valueOf(downloadStatus), String.valueOf(errorCode),
                String.valueOf(info.getDownloadedSize()), String.valueOf(info.isSliceDownload() ? 1 : 0));

        // 异网报错
        if (downloadStatus == 196) {
            try {
                URL url = new URL(info.getDownloadUrl());
                // Only for status 196, the download host is resolved to fill ip and hostName; a
                // malformed URL or a failed lookup leaves them empty, and the event is still sent.
                InetAddress address = InetAddress.getByName(url.getHost()); // 得到远程地址
                if (address == null) {
                    hostName = "";
                } else {
                    ip = address.getHostAddress();
                    hostName = address.getHostName();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            String[] keys = {"lessonId", "ip", "errorInfo"};
            String[] values = {
                    String.valueOf(lessonId),
                    ip,
                    "url: " + info.getDownloadUrl() + " ,hostname: " + hostName + " ,downloadsize: " + info.getDownloadedSize() + " " + ",httpcode: " + info
                            .getHttpStatus() + " ,errorcode: " + info.getDownloadStatus()};

            OcsStats.reportEvent("ocs_download_error", keys, values);

        }
    }

    /**
     * 添加并开始解码
     */
    void decodeTask(final OCSDownloadInfo info) {
        // Status 304, and any status below 302, only dequeues the task, which starts the next one.
        if (info.getDownloadStatus() == 304) {
            removeTaskById(info.getId());
            return;
        }

        if (info.getDownloadStatus() < 302) {
            removeTaskById(info.getId());
            return;
        }

        AsyncTasks.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 304 is recorded before any work, so a second decodeTask for this info returns at
                // once.
                updateTaskStatus(info, 304, 0);

                // 版本为5的课件包不需要解码
                if (info.getLessonVersion() == 5) {
                    updateTaskStatus(info, 305, 0);
                    return;
                }

                // A nonzero permission code ends the task as 306 with that code as its error.
                int code = TrunkFileUtils.checkPermission(OcsAppManager.getInstance().getContext(), info.getLessonId(), ownerId, accessToken);
                Logger2.info(TAG, "code:" + code);
                if (code != 0) {
                    updateTaskStatus(info, 306, code);
                    return;
                }

                // index.dat is decoded into index.hjmp3 in the same directory as the download.
                File indexDatFile = new File(FileUtils2.getDirectory(info.getFilePath()), "index.dat");
                File indexFile = new File(FileUtils2.getDirectory(info.getFilePath()), "index.hjmp3");

                // If index.dat is missing the task is marked as failed (306) so it leaves the
                // queue.
                if (!indexDatFile.exists()) {
                    updateTaskStatus(info, 306, 12);
                    return;
                }

                int ret = decodeFile(OcsAppManager.getInstance().getContext(), ownerId, accessToken, indexDatFile, indexFile, info);
                // A zero result marks 305; any other result becomes the error code of status 306.
                if (ret == 0) {
                    updateTaskStatus(info, 305, 0);

                } else {
                    info.setDownloadStatus(306);
                    updateTaskStatus(info, 306, ret);
                }
            }
        });
    }

    /**
     * Sets the status and error code on the info, writes them with its HTTP status into the row
     * with the same _id, then notifies, so a final status also dequeues the task.
     */
    void updateTaskStatus(OCSDownloadInfo info, int downloadStatus, int errorCode) {
        info.setDownloadStatus(downloadStatus);
        info.setErrorCode(errorCode);

        final ContentValues values = new ContentValues();
        values.put("_id", info.getId());
        values.put("download_status", info.getDownloadStatus());
        values.put("error_code", info.getErrorCode());
        values.put("http_status", info.getHttpStatus());
        downloadDb.updateValues(values);

        notifyInfo(info);
    }

    /**
     * 恢复下载，此时从下载器中恢复任务
     */
    private void resumeTask(final OCSDownloadInfo info) {
        Logger2.debug(TAG, "processResumeDownloadEvent:" + info.getLessonId());
        // When the network type is below minFreeSpace nothing happens, and the task stays in
        // runningTasks.
        if (NetworkUtils.getNetworkType(OcsAppManager.getInstance().getContext()) < minFreeSpace) {
            return;
        }

        // Without a download id the stored rows are fetched again before deciding; with one, the
        // downloader is asked to refresh that group.
        if (info.getDownloadId() <= 0) {
            fetchTasks(info.getClassId(), info.getLessonId(), new Validator<OCSDownloadInfo>() {
                @Override
                public boolean accept(int code, OCSDownloadInfo[] input) {
                    // With no stored row the given info is added; a row without a download id
                    // is added, otherwise its group is queried.
                    if (CollectionUtils.isEmpty(input)) {
                        addDownloadTask(info);
                    } else if (input[0].getDownloadId() <= 0) {
                        addDownloadTask(input[0]);
                    } else {
                        SliceDownloadManager.getInstance().queryGroupById(input[0].getDownloadId());
                        notifyInfo(input[0]);
                    }
                    return true;
                }
            });
        } else {
            SliceDownloadManager.getInstance().queryGroupById(info.getDownloadId());
            notifyInfo(info);
        }
    }

    /**
     * 重新入队
     */
    private void requeueTask(OCSDownloadInfo info) {
        // 301 means DiskSpaceCheckTask has already started for this row, so the task is only
        // dequeued.
        if (info.getDownloadStatus() == 301) {
            removeTaskById(info.getId());
            return;
        }

        // An incomplete download with a status below 197 is dequeued; anything else, such as 1000
        // of 1000 bytes, goes to DiskSpaceCheckTask on a background thread.
        if (info.getDownloadedSize() < info.getFileSize() && info.getDownloadStatus() < 197) {
            removeTaskById(info.getId());

        } else {
            AsyncTasks.runOnBackground(new DiskSpaceCheckTask(this, info));
        }
    }

    public void fetchTasks(final long classId, final long lessonId, final Validator<OCSDownloadInfo> callback) {
        AsyncTasks.executeAsync(new AsyncJob<Object, OCSDownloadInfo[]>(null) {
            @Override
            public OCSDownloadInfo[] onDoInBackground(Object input) {
                // initOnce runs before the query so its migrations and repairs apply, and
                // duplicates are removed on the foreground before the callback sees the rows.
                initOnce();
                return DownloadQueries.queryByClassAndLesson(downloadDb, classId, lessonId, ownerId);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] input) {
                if (callback != null) {
                    callback.accept(0, removeDuplicateInfos(input));
                }
            }
        });
    }

    /**
     * 如果是终结状态，移除掉对应的任务
     *
     * @param info
     */
    private void removeIfFinalState(OCSDownloadInfo info) {
        // Statuses 193, 306, 303, 305 and 196 end a task; any other status keeps it queued.
        if (info.getDownloadStatus() == 193
                || info.getDownloadStatus() == 306
                || info.getDownloadStatus() == 303
                || info.getDownloadStatus() == 305
                || info.getDownloadStatus() == 196) {
            removeTaskById(info.getId());
        }
    }

    /**
     * 从队列中删除任务，如果需要则启动下一个任务
     *
     * @param id
     */
    private void removeTaskById(long id) {
        // Removal from both collections and the scheduling run under taskLock, so other removals
        // cannot interleave with them.
        synchronized (taskLock) {
            // Scanning from the end, only the last pending entry with this id is removed.
            for (int index = pendingTasks.size() - 1; index >= 0; index--) {
                if (pendingTasks.get(index).getId() == id) {
                    pendingTasks.remove(index);
                    break;
                }
            }
            runningTasks.remove(id);
            // scheduleTask runs even when the id was in neither collection.
            scheduleTask();
        }
    }

    /**
     * 删除任务，如果需要则启动下个任务
     *
     * @param infos
     */
    private void removeTasks(OCSDownloadInfo[] infos) {
        // A null array returns without scheduling; otherwise every id is removed from both
        // collections before scheduleTask runs once.
        if (infos == null) {
            return;
        }
        Logger2.info(TAG, "removeTask start");
        synchronized (taskLock) {
            for (OCSDownloadInfo info : infos) {
                for (int index = pendingTasks.size() - 1; index >= 0; index--) {
                    if (pendingTasks.get(index).getId() == info.getId()) {
                        Logger2.info(TAG, "ocsdownloadinfo id:" + info.getId());
                        pendingTasks.remove(index);
                        break;
                    }
                }
                runningTasks.remove(info.getId());
            }
            Logger2.debug(TAG, "removeTask end:" + runningTasks.size());
            scheduleTask();
        }
    }

    /**
     * 启动一个任务
     */
    private void scheduleTask() {
        Logger2.debug(TAG, "scheduleTask:" + runningTasks.size() + "::" + pendingTasks.size());
        // The head of pendingTasks is not removed when started; it stays there until it is removed
        // by id.
        if (pendingTasks.isEmpty()) {
            return;
        }

        if (runningTasks.size() < maxConcurrentTasks) {
            final OCSDownloadInfo task = pendingTasks.get(0);
            // The task counts as running before its dispatch is posted, so a second call sees the
            // limit already taken.
            runningTasks.put(task.getId(), task);

            // On handler, 197, 303 and 300 go to requeueTask and 306 and 307 to decodeTask; a row
            // with no download id and no bytes is added fresh when the network type allows; a full
            // download that is not a slice download is requeued; anything else is resumed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (task.getDownloadStatus() == 197
                            || task.getDownloadStatus() == 303
                            || task.getDownloadStatus() == 300) {
                        requeueTask(task);
                        return;
                    }

                    if (task.getDownloadStatus() == 306 || task.getDownloadStatus() == 307) {
                        decodeTask(task);
                        return;
                    }

                    if (task.getDownloadId() <= 0 && task.getDownloadedSize() <= 0) {
                        if (NetworkUtils.getNetworkType(OcsAppManager.getInstance().getContext()) < minFreeSpace) {
                            return;
                        }
                        addDownloadTask(task);
                        return;
                    }

                    // 如果压缩包完整性校验通过，而数据库 isComplete=0, 则强制插入解压缩队列
                    if (task.getDownloadedSize() == task.getFileSize() && task.getFileSize() > 0) {
                        // A full slice download is left untouched here.
                        if (!isComplete(task)) {
                            requeueTask(task);
                        }
                    } else {
                        resumeTask(task);
                    }
                }
            });
        } else {
            // When the limit is reached, the downloader is asked to refresh the group whose id is
            // the last pending row's id.
            SliceDownloadManager.getInstance().queryGroupById(pendingTasks.get(pendingTasks.size() - 1).getId());
        }
    }

    /**
     * 初始化
     */
    private void initOnce() {
        // The recovered flag makes the pause, migrations and repairs run once per manager
        // instance.
        if (!recovered) {
            // 暂停下载队列
            SliceDownloadManager.getInstance().pauseAllGroups();

            // app 升级后需要转换数据库
            DownloadQueries.migrateSchema(downloadDb);

            // 处理upgrade时的数据
            DownloadQueries.migrateLegacyData(downloadDb);

            // 修复数据
            DownloadQueries.repairRecords(downloadDb);
            OCSDownloadInfo[] infos = downloadDb.queryAll();
            if (!CollectionUtils.isEmpty(infos)) {
                for (OCSDownloadInfo info : infos) {
                    // Rows whose downloaded size equals a positive file size are marked 305 only
                    // when they are slice downloads, and all rows are then written back.
                    if (info.getDownloadedSize() == info.getFileSize() && info.getFileSize() > 0) {
                        if (isComplete(info)) {
                            info.setDownloadStatus(305);
                        }
                    }
                }

                downloadDb.updateAll(infos);
            }
        }

        recovered = true;
    }

    /**
     * 统一方法，主要是一条非状态进度的下载信息
     *
     * @param info
     */
    @Override
    public void notifyInfo(OCSDownloadInfo info) {
        // The superclass dispatch runs first; then statuses above 197 or below 1 are reported too,
        // and a final status dequeues the task.
        super.notifyInfo(info);

        // 分发状态变化通知
        if (info.getDownloadStatus() > 197 || info.getDownloadStatus() < 1) {
            notifyStatus(info);
        }

        removeIfFinalState(info);
    }

    private void restoreIfAllowed() {
        // restoreTasks, which pauses the owner's tasks, runs only when no network is available or
        // the network type is below minFreeSpace.
        if (!NetworkUtils.isNetworkAvailable(OcsAppManager.getInstance().getContext())
                || NetworkUtils.getNetworkType(OcsAppManager.getInstance().getContext()) < minFreeSpace) {
            restoreTasks();
        }
    }
}
