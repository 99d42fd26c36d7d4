/*
 * Coordinates courseware downloads from enqueue to a usable local copy, keeping one database
 * record per task in step with an in-memory queue. addTasks stores new records and enqueues them.
 * scheduleTask then moves the head task into activePool and picks the next step from its status:
 * verify and start a transfer, resume one, unzip, or decode. Byte transfer is left to
 * SliceDownloadManager, whose events come back through downloadListener and are copied onto the
 * records by download_id. Every status change goes through notifyInfo, which frees the queue slot
 * for final statuses and so lets the next queued task run.
 */
package app.download2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.trunk.HJFile;
import com.quavivik.trunk.TrunkFileUtils;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.mitalia.makerx.ocs.decrypt.model.ResourceModel;

import app.courseware.decrypt.OcsDecryptManager;
import app.util2.ErrorCode20001;
import app.util2.ErrorCode20003;
import app.util2.ReportClient;
import app.OcsAppManager;
import app.async.AsyncJob;
import app.async.TaskRunner;
import app.db.query.Query2;
import app.db.query.QueryBuilder;
import app.db.where.Conditions;
import app.storage.PathUtils;
import app.storage.StorageUtils;
import app.util.CollectionUtils;
import app.util.FileUtils2;
import app.util.Logger2;
import app.util.NetworkUtils;
import app.util.ParseUtils;
import app.util.StringUtils;
import app.util.UrlUtils;
import app.base.AppConfig;
import app.network.NetworkListener;
import app.network.NetworkMonitor;
import app.download.Notifier.Filter;
import app.download.Notifier.Matcher2;
import app.ocs.notify.callback.ResultListener;
import ocs.HostManager;
import ocs.PlayerModel;
import app.slice.parse.SliceFileParser;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.player.slice.download.DebugSwitch;
import download.listener.DownloadListener2;
import download.listener.SliceDownloadManager;
import ocs.report.OcsStats;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide manager reached through getInstance. It extends DownloadEventDispatcher, whose
 * notifyInfo and handler it uses to post results and callbacks.
 */
public class OCSDownloadManager extends DownloadEventDispatcher {
    public static OCSDownloadManager instance;

    /**
     * Static copy taken from DownloadQueries when the class loads. setDefaultUserId replaces only
     * this copy. mergeTasks and pickActiveUserTask compare task owners against it.
     */
    public static String defaultUserId = DownloadQueries.defaultUserId;

    /**
     * Root folder for downloads. The constructor reads it from the "download_store_dir" preference
     * and falls back to PathUtils' default directory when that preference is empty.
     */
    public String storeDir;
    // 为 2 时下载路径中包含用户 id
    public int pathMode = 1;
    // 最大下载任务并发数
    public int maxConcurrentTasks = 1;
    /**
     * Owner stamped onto every task in addTasks. It is also used to build paths, filter queries
     * and choose which record drives the UI; it starts equal to defaultUserId.
     */
    public String currentUserId;
    /**
     * Signature passed to the permission check and the decoder in processDecodeEvent. This is
     * separate from the per-task sign that verifyCourseware and startDownload use.
     */
    public String userSign = "";
    /**
     * Single store for task records. Background runnables read and write it, and the listener
     * callbacks too.
     */
    public DownloadDatabase database;

    /**
     * Set by initTaskState so that the one-time status reset runs only on the first call.
     */
    public boolean initialized = false;

    // 允许下载的最低网络类型
    public int minNetworkLevel = 1;

    /**
     * Extra listeners that receive every network change after checkNetworkPermission has run.
     */
    public List<NetworkListener> networkListeners = new ArrayList<NetworkListener>();

    /**
     * Pending and running tasks in arrival order, with no duplicate ids. scheduleTask always looks
     * at index 0, and a task stays here until one of the remove methods takes it out.
     */
    public List<OCSDownloadInfo> taskQueue = new CopyOnWriteArrayList<OCSDownloadInfo>();
    /**
     * Tasks that scheduleTask has dispatched, keyed by record id. While its size is below
     * maxConcurrentTasks, scheduleTask may start the queue head.
     */
    public ConcurrentHashMap<Long, OCSDownloadInfo> activePool = new ConcurrentHashMap<Long, OCSDownloadInfo>();
    /**
     * Guards the compound search-then-modify steps on taskQueue and activePool, together with the
     * scheduleTask call that follows them.
     */
    public Object queueLock = new Object();

    /**
     * When true, addTasks inserts and enqueues every task without checking the database for
     * lessons already present.
     */
    public boolean autoStart = true;

    /**
     * networkChangeListener and downloadListener are field initializers, so they already exist
     * when this body registers them.
     */
    public OCSDownloadManager() {
        currentUserId = defaultUserId;

        // An empty preference, or a missing one, leads to the default download directory from
        // PathUtils.
        storeDir = PreferenceHelper.getInstance(
                OcsAppManager.getInstance().getContext()).getString(
                "download_store_dir", "");

        if (TextUtils.isEmpty(storeDir)) {
            storeDir = PathUtils.getDefaultDownloadDir(OcsAppManager
                    .getInstance().getContext());
        }
        database = new DownloadDatabase(OcsAppManager.getInstance()
                .getContext());

        // Up to 5 slice groups may run at once inside SliceDownloadManager. Group progress and
        // status come back through downloadListener.
        SliceDownloadManager.getInstance().setMaxActiveGroups(5);
        SliceDownloadManager.getInstance().setEventListener(downloadListener);

        // From now on, network changes may pause all waiting tasks through checkNetworkPermission.
        NetworkMonitor.getInstance().addListener(networkChangeListener);

    }

    /**
     * Lazy singleton with double-checked locking on the class object, so concurrent first callers
     * share one construction.
     */
    public static OCSDownloadManager getInstance() {
        if (instance == null) {
            synchronized (OCSDownloadManager.class) {
                if (instance == null) {
                    instance = new OCSDownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * On every connectivity change it first pauses work if the network is now below
     * minNetworkLevel, then forwards the event to networkListeners.
     */
    public NetworkListener networkChangeListener = new NetworkListener() {

        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            checkNetworkPermission();

            for (NetworkListener listener : networkListeners) {
                listener.onNetworkChanged(networkInfo);
            }
        }
    };

    /**
     * Does its work on a background thread and returns at once; a null or empty array does
     * nothing. Each task is prepared (sign, owner, times, status, path), stored, reported to
     * callback on the handler thread, and enqueued. With autoStart off, lessons already stored are
     * marked rather than added again.
     */
    public void addTasks(final Matcher2<OCSDownloadInfo> callback,
                         final OCSDownloadInfo... tasks) {
        if (tasks == null || tasks.length == 0) {
            return;
        }

        // The database and path creation below touch storage, so the whole add runs off the
        // caller's thread.
        TaskRunner.runOnBackground(new Runnable() {

            @Override
            public void run() {
                logEvent("add run");
                String[] downloadIds = new String[tasks.length];
                List<OCSDownloadInfo> newTasks = new ArrayList<OCSDownloadInfo>();
                for (int i = 0; i < tasks.length; i++) {

                    downloadIds[i] = String.valueOf(tasks[i].getLessonId());

                    OCSDownloadInfo task = tasks[i];

                    // The sign lookup runs before setUserId below, so it still sees the caller's
                    // user id for the task.
                    if (TextUtils.isEmpty(task.getUserSign())) {
                        task.setUserSign(OcsAppManager.getInstance().playerInitializer
                                .getUserSign(task.getUserId(), task.getTenantId(),
                                        task.getLessonId()));
                    }

                    // Every added task is re-owned by the current user, whatever userId the caller
                    // set.
                    task.setUserId(currentUserId);

                    task.setAddTime(System.currentTimeMillis());
                    task.setModifyTime(System.currentTimeMillis());
                    // With no usable network the task is stored as 193, the code verifyTask also
                    // uses for the paused state. enqueueTasks then skips queueing it.
                    task.setDownloadStatus(isNetworkReady() ? 190
                            : 193);

                    // The path is fixed here, before insertion, so the stored record already holds
                    // the directory and, for non-sliced tasks, the file name.
                    task.setFilePath(buildDownloadPath(currentUserId, task));

                }
                int code = 0;
                // This branch filters duplicates by lesson id against stored records. For example,
                // if tasks hold lessons 20 and 21 and lesson 20 is already stored, only lesson 21
                // is inserted and queued. The task for 20 gets error 16 and status -1, and the
                // callback receives code 6 with both tasks.
                if (!autoStart) {

                    // 过滤重复数据
                    final OCSDownloadInfo[] downloadInfos = database
                            .queryByLessonIds(downloadIds);

                    // A null or empty result means nothing matches, so every task counts as new
                    // and code stays 0.
                    if (downloadInfos != null && downloadInfos.length > 0) {
                        code = 6;
                        for (int j = 0; j < tasks.length; j++) {
                            boolean isFound = false;
                            long lessonId = tasks[j].getLessonId();
                            for (OCSDownloadInfo ocsDownloadInfo : downloadInfos) {
                                if (lessonId == ocsDownloadInfo.getLessonId()) {
                                    isFound = true;
                                }
                            }
                            if (!isFound) {
                                newTasks.add(tasks[j]);
                            } else {
                                // Rejected duplicates stay in the array given to the callback, so
                                // callers can see which lessons were skipped.
                                tasks[j].setErrorCode(16);
                                tasks[j].setDownloadStatus(-1);
                            }
                        }
                    } else {
                        newTasks.addAll(Arrays.asList(tasks));
                    }

                    if (newTasks.size() > 0) {
                        database.insertAll(newTasks.toArray(new OCSDownloadInfo[newTasks.size()]));
                    }

                    // The callback always gets the full input array, even when some or all tasks
                    // were filtered out.
                    postAddCallback(callback, code, tasks);

                    if (newTasks.size() > 0) {
                        enqueueTasks(newTasks.toArray(new OCSDownloadInfo[newTasks.size()]));
                    }
                } else {
                    // With autoStart on, all tasks are inserted and queued, duplicates included,
                    // and code is always 0.
                    database.insertAll(tasks);
                    // 回调
                    postAddCallback(callback, code, tasks);

                    enqueueTasks(tasks);
                }
            }
        });
    }

    /**
     * Single-task form of addTasks, with the arguments in the other order.
     */
    public void addTask(final OCSDownloadInfo task,
                        final Matcher2<OCSDownloadInfo> callback) {
        addTasks(callback, task);
    }

    /**
     * Hands the result to callback on the handler's thread; with a null callback nothing is
     * posted.
     */
    public final void postAddCallback(final Matcher2<OCSDownloadInfo> callback, final int code,
                                      final OCSDownloadInfo[] taskArrs) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.accept(code, taskArrs);
                }
            });
        }
    }

    /**
     * Tasks are queued only while the network is ready, yet every task is passed to notifyInfo.
     * Since notifyInfo releases status 193, a task added offline is announced but never queued.
     */
    public final void enqueueTasks(OCSDownloadInfo... taskArrs) {
        for (OCSDownloadInfo task : taskArrs) {
            if (isNetworkReady()) {
                addTaskToQueue(task);
            }
            notifyInfo(task);

        }
    }

    /**
     * Runs in the background: finds the current user's waiting tasks, drops them from the queue,
     * then marks each one paused in the database and in the slice manager.
     */
    public final void pauseAllDownloadingTasks() {

        TaskRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                logEvent("pauseAllDownloadingItemsNew");
                OCSDownloadInfo[] downloadInfos = DownloadQueries.queryWaitingByUser(database, currentUserId);
                if (!CollectionUtils.isEmpty(downloadInfos)) {
                    // Removing them first lets the reschedule inside removeTasksSilently run
                    // before the status writes. pauseTasksByQuery then marks each record 193 and
                    // refreshes its slice group.
                    removeTasksSilently(downloadInfos);
                    for (OCSDownloadInfo downloadInfo : downloadInfos) {
                        Query2 filter = DownloadQueries.filterById(ParseUtils.longToString(downloadInfo.getId()));
                        pauseTasksByQuery(filter);
                    }
                }
            }
        });

    }

    /**
     * Appends the task unless a task with the same id is already queued, then tries to dispatch
     * the queue head. The lock covers both steps.
     */
    public final void addTaskToQueue(final OCSDownloadInfo task) {
        logEvent("id = " + (task.getId()) + " addTask");
        if (task == null) {
            return;
        }

        synchronized (queueLock) {
            int targetPosition = findTaskIndex(task);
            if (targetPosition == -1) { // 队列中不存在task
                taskQueue.add(task);
            }

            scheduleTask();
        }
    }

    /**
     * Starts at most one task per call, and only while activePool has room; the dispatched task
     * stays at the queue head. Its status and sizes choose the route. 197, 303 and 300 go to
     * unzip, and 306 and 307 to decode. A task that already has a download id or bytes is resumed,
     * or unzipped if complete; a fresh task is verified.
     */
    public final void scheduleTask() {

        logEvent("scheduleTask:" + activePool.size() + "::" + taskQueue.size());
        if (taskQueue.isEmpty()) {
            return;
        }

        // With the default maxConcurrentTasks of 1, a second task waits until removeTask frees the
        // pool. removeTask is reached through removeInvalidTask when a status such as 193, 196,
        // 303, 305 or 306 is posted.
        if (activePool.size() < maxConcurrentTasks) {
            final OCSDownloadInfo task = taskQueue.get(0);
            activePool.put(task.getId(), task);

            // Statuses that go straight to unzip work, without another transfer.
            if (task.getDownloadStatus() == 197
                    || task.getDownloadStatus() == 303
                    || task.getDownloadStatus() == 300) {
                processUnzipAndDecodeEvent(task);

            } else if (task.getDownloadStatus() == 306
                    || task.getDownloadStatus() == 307) {
                // Earlier transfer work exists: a group id was recorded, or bytes were written.
                processDecodeEvent(task);
            } else if (task.getDownloadId() > 0
                    || task.getDownloadedSize() > 0) {
                // For example, downloadedSize 5000 and fileSize 5000 count as complete. With
                // fileSize 0 the check fails, so a size-less record is resumed rather than
                // unzipped.
                if (task.getDownloadedSize() == task.getFileSize()
                        && task.getFileSize() > 0) {
                    // A complete sliced task has no archive to unzip, so it returns here and stays
                    // in activePool.
                    if (isSliced(task)) {
                        return;
                    }
                    processUnzipAndDecodeEvent(task);
                    return;
                }

                // Partial data: ask the slice manager to pick up the existing group again.
                processResumeDownloadEvent(task);
            } else {
                // Never-started task: authorize and fetch its URL, then start the transfer.
                verifyTask(task);
            }
        } else {
            // The pool is full, so the slice manager is queried for the group of the last queued
            // task, using its record id.
            OCSDownloadInfo lastTask = taskQueue.get(taskQueue.size() - 1);
            SliceDownloadManager.getInstance().queryGroupById(lastTask.getId());

        }
    }

    /**
     * Runs the authorization for a new task, then the local prerequisite checks, and only then
     * startDownload. Each failure stores and announces status 196, or 193 when offline. Through
     * notifyInfo that also frees the queue slot.
     */
    public final void verifyTask(final OCSDownloadInfo task) {
        logEvent("id = " + (task.getId()) + " verify");
        if (!isNetworkReady()) {
            // 没有网络，将下载项置为暂停状态
            task.setDownloadStatus(193);
            database.updateInfo(task);
            notifyInfo(task);
            return;
        }
        // verifyCourseware may rewrite downloadUrl, lessonName, userSign and the slicing flag, and
        // the write below saves those changes.
        if (!verifyCourseware(task)) {
            logEvent("id = " + (task.getId()) + " verify run false");
            task.setDownloadStatus(196);
            task.setErrorCode(12);
            database.updateInfo(task);
            notifyInfo(task);
            return;
        }

        database.updateInfo(task);
        // checkUrl is true, so a task whose URL is not http is also refused here.
        if (checkTaskPrerequisites(true, task)) {
            // 请求成功 开启下载任务

            startDownload(task);

        }
        logEvent("id = " + (task.getId()) + " verify run down");

    }

    /**
     * On first use, it stops every slice group and resets statuses left over from earlier runs
     * through the DownloadQueries bulk updates. It then marks fully downloaded sliced records 305,
     * the status the slice branch of onTaskUpdated also uses for a finished group, and saves every
     * record.
     */
    public final void initTaskState() {
        // 用于初始化之前没有下载完成的任务状态
        if (!initialized) {
            // Groups are paused before records are rewritten, so no slice event can overwrite the
            // reset statuses.
            SliceDownloadManager.getInstance().pauseAllGroups();
            DownloadQueries.markStatusAs193(database);
            DownloadQueries.markStatusAs306(database);
            DownloadQueries.markStatusAs303(database);
            // The loaded records include the rows just changed by the three bulk updates.
            OCSDownloadInfo[] tasks = database.queryAll();
            if (!CollectionUtils.isEmpty(tasks)) {
                for (OCSDownloadInfo task : tasks) {
                    // Only sliced records are promoted. A complete non-sliced record keeps its
                    // reset status so the archive still gets unzipped.
                    if (task.getDownloadedSize() == task.getFileSize() && task.getFileSize() > 0) {
                        if (isSliced(task)) {
                            task.setDownloadStatus(305);
                        }

                    }
                }
                database.updateAll(tasks);
            }
        }
        // Set even when there were no records, so later calls skip the reset.
        initialized = true;
    }

    public final int findTaskIndex(OCSDownloadInfo task) {
        if (task == null) {
            return -1;
        }

        return findQueueIndex(task.getId());
    }

    /**
     * Linear search by record id. Returns the first matching index, or -1 when the queue is empty
     * or holds no such id.
     */
    public final int findQueueIndex(long id) {
        if (!taskQueue.isEmpty()) {
            int queueSize = taskQueue.size();
            for (int i = 0; i < queueSize; i++) {
                if (taskQueue.get(i).getId() == id) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 构建下载路径
     */
    public final String buildDownloadPath(String userId, OCSDownloadInfo task) {
        // With no stored path it builds storeDir, an optional "userId/", then
        // "/classId/lessonId/". For storeDir "/d/", classId 10 and lessonId 20 in pathMode 1, that
        // gives "/d//10/20/". A non-sliced task then gets the URL's file name, such as
        // "/d//10/20/a.zip". Sliced tasks keep only the directory.
        StringBuilder builder;
        if (TextUtils.isEmpty(task.getFilePath())) {
            builder = new StringBuilder(storeDir);
            // 根据用户id动态建立同一课程的文件结构
            if (pathMode == 2) {
                // Only in pathMode 2 does each user get a separate tree for the same lesson.
                builder.append(userId);
                builder.append("/");
            }

            builder.append("/");
            // 在不和用户id关联和用户id相连两种情况下，当前都有classId
            builder.append(task.getClassId());
            builder.append("/");
            builder.append(task.getLessonId());
            builder.append("/");
        } else {
            // An existing path is taken as the base as it stands. The file name below is still
            // appended for non-sliced tasks.
            builder = new StringBuilder(task.getFilePath());
        }

        // The directory and its .nomedia marker are created before any file name is added.
        ensureStoreDir(builder.toString());

        if (!isSliced(task)) {
            builder.append(StringUtils.fileNameFromUrl(task.getDownloadUrl()));
        }

        String path = builder.toString();
        // The parent of the final path is created under the class lock, so concurrent builds do
        // not race on mkdir.
        File parentDir = new File(path).getParentFile();
        if (parentDir != null) {
            synchronized (OCSDownloadManager.class) {
                FileUtils2.createDir(parentDir);
            }

        }

        return path;
    }

    /**
     * The task's own flag decides the route. Sliced tasks keep a directory in filePath and
     * non-sliced tasks keep an archive file.
     */
    public final boolean isSliced(OCSDownloadInfo task) {
        return task.isSliceDownload();
    }

    /**
     * 切片文件的本地存储路径：本地目录加上切片地址中主机名之后的部分
     */
    public final String buildSliceLocalPath(SliceDownloadInfo sliceInfo, String localDir) {

        // Returns an empty string when the URL cannot be parsed or when the result would fall
        // outside localDir.
        String localPath = "";
        String webUrl = sliceInfo.getTaskUrl();

        String host;
        try {
            host = new URL(sliceInfo.getTaskUrl()).getHost();
            // Skips everything up to and including the host and the next character (the slash).
            // For a URL whose path after the host is a/b/c.ts and localDir "/x/10/20/", the
            // candidate is "/x/10/20/a/b/c.ts".
            String candidate = localDir + webUrl.substring(webUrl.indexOf(host) + host.length() + 1);
            // A URL path with ".." segments could resolve above localDir; such a candidate is
            // dropped and the empty string is kept.
            if (isInsideDir(localDir, candidate)) {
                localPath = candidate;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return localPath;
    }

    /**
     * Compares canonical forms so that "." and ".." segments are resolved before the prefix test.
     * An IOException from canonicalization counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator makes "/x/10" reject "/x/100/f" while still accepting
            // "/x/10/f".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Joins the three numbers with underscores, so id 7, class 10 and lesson 20 give "7_10_20".
     * mergeTasks groups records on this key.
     */
    public final String buildTaskKey(long id, long classId, long lessonId) {
        return id + "_" + classId + "_" + lessonId;
    }

    /**
     * Creates the directory tree if needed, then an empty .nomedia file inside it; a failure to
     * create that file is only printed.
     */
    public final void ensureStoreDir(String dir) {
        File downloadDir = new File(dir);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        // 把.nomedia文件屏蔽掉
        File nomedia = new File(dir + "/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only tasks[0] is checked for network, mounted storage and free space, and only it is marked
     * on failure. Error codes are 2, 8 and 9, with status 196. With checkUrl set, the first task
     * whose URL is not http is marked with error 10. Returns true only when every check passes.
     */
    public final boolean checkTaskPrerequisites(boolean checkUrl,
                                                OCSDownloadInfo... tasks) {
        if (tasks == null || tasks.length <= 0) {
            return false;
        }

        // Checks that a network is available, without checking its type against minNetworkLevel.
        if (!NetworkUtils.isNetworkAvailable(OcsAppManager.getInstance()
                .getContext())) {
            tasks[0].setDownloadStatus(196);
            tasks[0].setErrorCode(2);
            database.updateInfo(tasks[0]);
            notifyInfo(tasks[0]);
            return false;
        } else if (!StorageUtils.isExternalStorageMounted()) {
            tasks[0].setDownloadStatus(196);
            tasks[0].setErrorCode(8);
            database.updateInfo(tasks[0]);
            notifyInfo(tasks[0]);
            return false;
        } else if (tasks[0].getFilePath() != null
                && StorageUtils.isLowSpace(new File(tasks[0].getFilePath())
                .getParent())) {
            tasks[0].setDownloadStatus(196);
            tasks[0].setErrorCode(9);
            database.updateInfo(tasks[0]);
            notifyInfo(tasks[0]);
            return false;
        } else if (checkUrl) {
            // Collects the tasks whose URL fails the http test. The name "validTasks" covers the
            // rejected ones.
            List<OCSDownloadInfo> validTasks = new ArrayList<OCSDownloadInfo>();
            for (OCSDownloadInfo task : tasks) {
                if (UrlUtils.isHttpUrl(task.getDownloadUrl())) {
                    continue;
                }

                validTasks.add(task);
            }

            // Every URL passed, so the tasks may start.
            if (validTasks.isEmpty()) {
                return true;
            }

            OCSDownloadInfo[] infos = new OCSDownloadInfo[validTasks.size()];

            validTasks.toArray(infos);
            // For example, with tasks A(http) and B(non-http), B gets status 196 and error 10, and
            // A is left unchanged.
            infos[0].setDownloadStatus(196);
            infos[0].setErrorCode(10);
            database.updateInfo(infos[0]);
            notifyInfo(infos[0]);
            return false;
        }

        return true;
    }

    /**
     * Turns a verified task into slice-manager work. A sliced task has its playlist parsed into
     * slice entries sharing the task id as group id. A non-sliced task becomes one entry that
     * writes to the task's file. Each success callback records the task id as downloadId, which
     * later links slice events back to this record.
     */
    public final void startDownload(OCSDownloadInfo task) {
        if (task == null) {
            return;
        }

        if (isSliced(task)) {

            String downloadUrl = task.getDownloadUrl();
            // A relative playlist path is turned into a full URL by OcsUrlUtils before it is
            // fetched.
            if (!app.ocs.playback.UrlUtils.isRemoteUrl(downloadUrl)) {
                downloadUrl = OcsUrlUtils.resolveUrl(downloadUrl);
            }

            // The query string "?X-Tenant-ID=<tenant>&X-User-Sign=<URL-encoded sign>" goes on the
            // playlist fetch and on every slice URL below.
            StringBuffer param = new StringBuffer();
            try {
                param.append("?X-Tenant-ID=");
                param.append(task.getTenantId());
                param.append("&X-User-Sign=");
                param.append(URLEncoder.encode(task.getUserSign(), "UTF-8"));

            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }

            // The lesson id and the full playlist URL go to SliceFileParser, which returns the
            // slice entries.
            List<SliceDownloadInfo> qdownloadInfos = SliceFileParser.downloadSlices(task.getLessonId(),
                    downloadUrl + param);
            if (qdownloadInfos != null && qdownloadInfos.size() > 0) {
                final SliceDownloadInfo[] infos = new SliceDownloadInfo[qdownloadInfos
                        .size()];

                long taskId = task.getId();

                String localDir = task.getFilePath();

                for (int i = 0; i < qdownloadInfos.size(); i++) {
                    SliceDownloadInfo sliceInfo = qdownloadInfos.get(i);
                    // Every slice shares the task id as group id, so slice events can be matched
                    // back to this record.
                    sliceInfo.setGroupId(taskId);// 切片属性
                    String fileName = StringUtils.fileNameFromUrl(sliceInfo
                            .getTaskUrl());
                    sliceInfo.setFileName(fileName);

                    // The local path is worked out from the slice URL before the query string is
                    // added, so no query text reaches the file name.
                    String lacalPath = buildSliceLocalPath(sliceInfo, localDir);
                    sliceInfo.setFilePath(lacalPath);

                    sliceInfo.setTaskUrl(sliceInfo.getTaskUrl() + param);

                    infos[i] = sliceInfo;
                }

                // The callback runs once for the whole batch, and a nonzero code marks the task
                // 196 with that code.
                SliceDownloadManager.getInstance().addTasks(
                        new Matcher2<SliceDownloadInfo>() {

                            @Override
                            public boolean accept(int code,
                                                  SliceDownloadInfo[] t) {
                                if (code == 0) {
                                    // 成功
                                    Log.d("OCSDownloadManager",
                                            "All slices onAddFinished ... ");

                                    // The group id is read from the first slice; every slice was
                                    // given the same one above.
                                    long downloadId = t[0].getGroupId();
                                    OCSDownloadInfo downloadInfo = database
                                            .queryById(downloadId);
                                    if (downloadInfo != null) {
                                        // downloadId is set to the group id, which is the task's
                                        // own id. downloadListener matches records on the
                                        // download_id column, and the remove paths use downloadId
                                        // > 0 to see that a transfer exists.
                                        downloadInfo.setDownloadId(downloadId);
                                        database.updateInfo(downloadInfo);
                                    }

                                } else {
                                    task.setDownloadStatus(196);
                                    task.setErrorCode(code);
                                    database.updateInfo(task);
                                    notifyInfo(task);
                                }
                                return true;
                            }
                        }, infos);
            } else {
                // An empty or missing slice list fails the task with error 15.
                task.setDownloadStatus(196);
                task.setErrorCode(15);
                database.updateInfo(task);
                notifyInfo(task);
            }

        } else {
            // A non-sliced task becomes a single entry whose group id is the task id, so it
            // follows the same event path as slices.
            final SliceDownloadInfo downloadInfo = new SliceDownloadInfo();
            downloadInfo.setGroupId(task.getId());// 切片属性
            downloadInfo.setTaskUrl(task.getDownloadUrl());
            String fileName = StringUtils.fileNameFromUrl(task
                    .getDownloadUrl());
            downloadInfo.setFileName(fileName);
            // The path is rebuilt and stored on the task before it is copied into the entry, so
            // both hold the same path.
            task.setFilePath(buildDownloadPath(currentUserId, task));
            downloadInfo.setFilePath(task.getFilePath());
            SliceDownloadManager.getInstance().addTask(downloadInfo,
                    new Matcher2<SliceDownloadInfo>() {

                        @Override
                        public boolean accept(int code, SliceDownloadInfo[] t) {
                            if (code == 0) {
                                // 成功
                                Log.d("OCSDownloadManager",
                                        "Single slice onAddFinished ... ");

                                // Only the entry whose group id equals the task id gives the
                                // download id. If none matches, the record is saved without one.
                                for (SliceDownloadInfo sliceDownloadInfo : t) {
                                    if (sliceDownloadInfo.getGroupId() == task
                                            .getId()) {
                                        task.setDownloadId(sliceDownloadInfo
                                                .getGroupId());
                                        break;
                                    }
                                }
                                database.updateInfo(task);

                            } else {
                                // On failure this branch marks and announces the task but does not
                                // save it to the database.
                                task.setDownloadStatus(196);
                                task.setErrorCode(code);
                                notifyInfo(task);
                            }
                            return true;
                        }
                    });

        }
    }

    /**
     * Sets every matching record to 193 in one bulk write and then updates the in-memory copies.
     * Records with a download id have their slice group refreshed on the handler thread. Records
     * without one are announced directly through notifyInfo, which also removes them from the
     * queue.
     */
    public final void pauseTasksByQuery(Query2 filter) {
        OCSDownloadInfo[] tasks = database.queryByFilter(filter);
        if (!CollectionUtils.isEmpty(tasks)) {
            final ContentValues values = new ContentValues();
            // The bulk write goes before the loop, so the database holds the paused status even if
            // a notification below fails.
            values.put("download_status", 193);
            database.updateByFilter(values, filter);

            // Group ids are collected as strings because filterByGroupIds takes a list of strings.
            final List<String> groupIds = new ArrayList<String>();
            for (OCSDownloadInfo downloadInfo : tasks) {
                downloadInfo.setDownloadStatus(193);
                // A download id above zero means startDownload registered a group for this record.
                if (downloadInfo.getDownloadId() > 0) {
                    groupIds.add(ParseUtils.longToString(downloadInfo.getDownloadId()));
                } else {
                    logEvent("pasueEventSync notifyUpdateStatus");
                    notifyInfo(downloadInfo);
                }

                Logger2.debugTagged("OCSDownloadManager",
                        "pauseEvent ---- "
                                + String.format(
                        "%d,%s,%s",
                        downloadInfo.getId(),
                        downloadInfo.getClassName(),
                        downloadInfo.getLessonName()));
            }

            // Group refreshes run only when some group ids were collected.
            if (groupIds.size() > 0) {
                final Query2 groupFilter = DownloadQueries.filterByGroupIds(groupIds);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SliceDownloadManager.getInstance().queryAndRefreshGroups(groupFilter);
                    }
                });
            }
        }
    }

    /**
     * Resumes a task that already has transfer state by asking the slice manager to query its
     * group again. Too slow a network makes it return without doing anything.
     */
    public final void processResumeDownloadEvent(OCSDownloadInfo task) {
        logEvent("processResumeDownloadEvent");
        Logger2.debugTagged("OCSDownloadManager",
                "processResumeDownloadEvent:" + task.getLessonId());
        int currentNetworkType = NetworkUtils.getNetworkType(OcsAppManager
                .getInstance().getContext());
        // Uses the same type ranking as isNetworkReady; for example, with minNetworkLevel 1, type
        // 0 stops the resume.
        if (currentNetworkType < minNetworkLevel) {
            return;
        }

        // Without a download id, the stored records for the same class and lesson are used. If
        // there are none, the task is verified from the start.
        if (task.getDownloadId() <= 0) {
            // 没有下载 id 时按课程和课时重新加载任务
            OCSDownloadInfo[] tasks = loadTasksInRange(task.getClassId(), task.getLessonId());
            if (CollectionUtils.isEmpty(tasks)) {
                verifyTask(task);
                return;
            }

            // The first merged record's download id is used, even though it is not taken from the
            // task passed in.
            SliceDownloadManager.getInstance().queryGroupById(tasks[0].getDownloadId());

        } else {

            SliceDownloadManager.getInstance().queryGroupById(task.getDownloadId());
        }

    }

    /**
     * Ignores empty ids. Note that it changes the static value shared by every instance.
     */
    public void setDefaultUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            OCSDownloadManager.defaultUserId = userId;
        }
    }

    /**
     * Same as queryTasks for one id, so the record is deleted too.
     */
    public void queryTask(long id, final Filter<OCSDownloadInfo> callback) {
        queryTasks(callback, id);
    }

    /**
     * Deletes tasks despite the name. In the background it loads the records for ids and drops
     * them from the queue and pool. It then deletes their slice groups and, in that callback,
     * removes the rows, player data and files. The callback gets code 0 with the deleted records,
     * or code 1 with null if none were found. Finally the queue is rescheduled.
     */
    public void queryTasks(final Filter<OCSDownloadInfo> callback, final long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }

        TaskRunner.runOnBackground(new Runnable() {

            @Override
            public void run() {
                String[] strIds = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    strIds[i] = ParseUtils.longToString(ids[i]);
                }

                // Builds an IN clause on _id with one placeholder per id; for ids {4, 9} the
                // values are "4" and "9".
                Query2 filter = new Query2();
                QueryBuilder where = new QueryBuilder();
                where.addArray("_id",
                        Conditions.inCondition(ids.length), strIds);
                filter.setWhere(where);
                final OCSDownloadInfo[] tasks = database.queryByFilter(filter);

                // They leave the queue before their groups are deleted, so scheduleTask cannot
                // start them again in between.
                removeTasksWithLog(tasks);
                // The cleanup runs inside the deleteGroups callback, so rows and files are removed
                // only after the slice manager has answered.
                SliceDownloadManager.getInstance().deleteGroups(
                        new Filter<Object>() {

                            @Override
                            public boolean accept(int code, Object[] t) {

                                TaskRunner.runOnBackground(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The rows are deleted by the original numeric ids,
                                        // including ids that matched no record.
                                        database.deleteByIds(ids);
                                        for (OCSDownloadInfo task : tasks) {
                                            // Per-lesson player data for the current user is
                                            // cleared as well, keyed by the lesson id as a string.
                                            PlayerModel.getInstance().clearUserDataFor(currentUserId, task.getLessonId()+"");
                                            //删除文件
                                            if (task.getDownloadId() > 0) {
                                                // Only records with a download id have files to
                                                // remove. For non-sliced records filePath is the
                                                // archive, so its parent directory is deleted.
                                                if (!isSliced(task)) {
                                                    File file = new File(
                                                            task.getFilePath());// 文件的路径
                                                    cleanDirectoryAsync(file
                                                            .getParent());
                                                } else {
                                                    // For sliced records filePath is already the lesson
                                                    // directory, so it is deleted itself.
                                                    File file = new File(
                                                            task.getFilePath());// 文件的路径
                                                    cleanDirectoryAsync(file
                                                            .getPath());
                                                }

                                            }

                                        }

                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The callback is posted to the handler thread, so
                                                // it runs there, not on this background thread.
                                                if (!CollectionUtils.isEmpty(tasks)) {
                                                    if (callback != null) {
                                                        callback.accept(0, tasks);
                                                    }
                                                } else {
                                                    if (callback != null) {
                                                        callback.accept(1, null);
                                                    }
                                                }

                                            }
                                        });

                                        // The removals above freed queue and pool slots, so the
                                        // next waiting task can start.
                                        scheduleTask();

                                    }
                                });
                                return false;
                            }
                        }, ids);

            }
        });

    }

    /**
     * Removes each task's last queue occurrence and its pool entry under the lock, with logging.
     * Unlike removeTasksSilently it does not reschedule, which queryTasks does itself after
     * deleting.
     */
    public final void removeTasksWithLog(OCSDownloadInfo[] tasks) {
        if (tasks == null) {
            return;
        }
        Logger2.infoTagged("OCSDownloadManager", "removeTask start");
        synchronized (queueLock) {
            for (OCSDownloadInfo task : tasks) {
                int targetPosition;
                // Searches from the end, and the break stops after one match per task.
                targetPosition = taskQueue.size() - 1;
                for (; targetPosition >= 0; targetPosition--) {
                    if (taskQueue.get(targetPosition).getId() == task.getId()) {
                        // 队列中存在task
                        Logger2.infoTagged("OCSDownloadManager",
                                "ocsdownloadinfo id:" + task.getId());
                        logEvent("removeTask ocsdownloadinfo id =  "
                                + task.getId());
                        taskQueue.remove(targetPosition);
                        break;
                    }
                }
                // The pool entry is removed even when the task was not in the queue.
                activePool.remove(task.getId());
            }
            Logger2.debugTagged("OCSDownloadManager",
                    "removeTask end:" + activePool.size());
            logEvent("removeTask mTaskQueue size =  " + taskQueue.size());
        }
    }

    /**
     * Deletes the path on a background thread and returns at once; the caller is not told when the
     * deletion finishes.
     */
    public final void cleanDirectoryAsync(final String dir) {
        TaskRunner.runOnBackground(new Runnable() {

            @Override
            public void run() {
                FileUtils2.deletePath(dir);
            }
        });

    }

    // 按任务 key 合并重复任务，优先保留非默认用户的任务
    public final OCSDownloadInfo[] mergeTasks(OCSDownloadInfo[] tasks) {
        // A LinkedHashMap keeps the groups in first-seen order, so the output keeps the order of
        // the query result.
        Map<String, List<OCSDownloadInfo>> groups = new LinkedHashMap<String, List<OCSDownloadInfo>>();
        for (OCSDownloadInfo task : tasks) {
            String key = buildTaskKey(task.getId(), task.getClassId(), task.getLessonId());
            if (groups.containsKey(key)) {
                groups.get(key).add(task);
            } else {
                List<OCSDownloadInfo> group = new ArrayList<OCSDownloadInfo>();
                group.add(task);
                groups.put(key, group);
            }
        }
        List<OCSDownloadInfo> merged = new ArrayList<OCSDownloadInfo>();
        // Within each group the first record owned by anyone other than defaultUserId wins; if
        // none exists the group's first record is kept. For example, [default-owned A, user-owned
        // B] yields B.
        for (List<OCSDownloadInfo> group : groups.values()) {
            OCSDownloadInfo picked = group.get(0);
            for (OCSDownloadInfo task : group) {
                if (!defaultUserId.equals(task.getUserId())) {
                    picked = task;
                    break;
                }
            }
            merged.add(picked);
        }
        OCSDownloadInfo[] result = new OCSDownloadInfo[merged.size()];
        merged.toArray(result);
        return result;
    }

    /**
     * Loads records for a class and lesson on a background job. It runs the one-time status reset
     * first, then gives the merged array to callback on the foreground with code 0.
     */
    public void loadTasks(final long classId, final long lessonId,
                          final ResultListener<OCSDownloadInfo> callback) {
        TaskRunner.executeAsync(new AsyncJob<Object, OCSDownloadInfo[]>(null) {

            @Override
            public OCSDownloadInfo[] onDoInBackground(Object o) {
                // The reset runs before the query, so the caller sees corrected statuses after a
                // restart.
                initTaskState();
                return DownloadQueries.queryByClassAndLesson(database, classId, lessonId, currentUserId);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] tasks) {
                if (callback != null) {
                    callback.accept(0, mergeTasks(tasks));
                }
            }
        });
    }

    /**
     * Synchronous form of loadTasks for callers already on a worker thread, such as
     * processResumeDownloadEvent.
     */
    public final OCSDownloadInfo[] loadTasksInRange(long classId, long lessonId) {
        initTaskState();
        return mergeTasks(DownloadQueries.queryByClassAndLesson(database, classId, lessonId, currentUserId));
    }

    /**
     * Frees one task's slot: drops its last queue occurrence and its pool entry, then dispatches
     * the next head. All of it runs under queueLock.
     */
    public final void removeTask(long id) {
        logEvent("id = " + id + " removeTask");
        synchronized (queueLock) {
            for (int i = taskQueue.size() - 1; i >= 0; i--) {
                if (taskQueue.get(i).getId() == id) { // 队列中存在task
                    taskQueue.remove(i);
                    break;
                }
            }

            activePool.remove(id);

            scheduleTask();
        }
    }

    /**
     * Same removal as removeTasksWithLog without the info logs. It calls scheduleTask once after
     * all tasks are removed.
     */
    public final void removeTasksSilently(OCSDownloadInfo[] tasks) {
        if (tasks == null) {
            return;
        }

        synchronized (queueLock) {
            for (OCSDownloadInfo task : tasks) {
                int targetPosition;
                targetPosition = taskQueue.size() - 1;
                for (; targetPosition >= 0; targetPosition--) {
                    if (taskQueue.get(targetPosition).getId() == task.getId()) {
                        // 队列中存在task
                        logEvent("removeTask ocsdownloadinfo id =  "
                                + task.getId());
                        taskQueue.remove(targetPosition);
                        break;
                    }
                }

                activePool.remove(task.getId());
            }

            logEvent("removeTask mTaskQueue size =  " + taskQueue.size() + " mActivePool ="
                    + activePool.size());

            scheduleTask();
        }
    }

    /**
     * Unzips a finished non-sliced archive into its own folder on a background thread, then hands
     * off to decoding. Marks 301 on start, 302 on success, and 303 on failure with error 8, 9 or
     * 11. If the status check fails, the task is just removed from the queue.
     */
    public final void processUnzipAndDecodeEvent(final OCSDownloadInfo task) {
        logEvent("id = " + (task.getId()) + " processUnzipAndDecodeEvent");
        // Entry needs a status other than 301 and either a complete byte count or a status of 197
        // or above. For example, 4000 of 5000 bytes at status 193 is sent to removeTask.
        if (task.getDownloadStatus() != 301
                && (task.getDownloadedSize() >= task.getFileSize() || task
                .getDownloadStatus() >= 197)) {

            TaskRunner.runOnBackground(new Runnable() {

                @Override
                public void run() {
                    // 301 is stored first, so a second call on the same task fails the check above
                    // and does not unzip twice.
                    updateTaskStatus(task, 301, 0);

                    // Free space is measured where the archive is, since it is extracted next to
                    // itself.
                    long freeSpaceSize = StorageUtils.getFreeSpaceAt(FileUtils2.getParentDirPath(task.getFilePath())); // 可用磁盘空间

                    long fileTotalSize = ZipUtils.getUncompressedSize(task
                            .getFilePath()); // 课件需要的磁盘空间

                    int code = 0;
                    if (!StorageUtils.isExternalStorageMounted()) {
                        code = 8;
                        updateTaskStatus(task, 303, code);
                        return;
                    }

                    // A zero or negative uncompressed size skips extraction and ends with error
                    // 11.
                    if (fileTotalSize > 0) {
                        // Needs more than twice the uncompressed size free. For example, 500 free
                        // and 200 needed leaves 100 and goes ahead; 500 free and 300 needed leaves
                        // -100 and fails with 9.
                        long lastFreeSpaceSize = freeSpaceSize - fileTotalSize
                                * 2;

                        if (lastFreeSpaceSize <= 0) { // 磁盘空间不够
                            code = 9;
                            updateTaskStatus(task, 303, code);
                            return;
                        }

                        String zipFilePath = task.getFilePath(); // 压缩包的路径
                        // Files go into the archive's own directory, where processDecodeEvent then
                        // looks for index.dat, index.hjmp3 and index.xml.
                        String destDir = FileUtils2.getParentDirPath(zipFilePath); // 解压至压缩包所在目录
                        try {
                            ZipUtils.unzip(zipFilePath, destDir);

                            // 更新压缩包状态,进入解码阶段
                            updateTaskStatus(task, 302, code);

                            // 开始解码
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    processDecodeEvent(task);
                                }
                            });

                            // Returning here skips the error-11 status set below, which is reached
                            // only after an exception or when the size is not positive.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    // 解压出现异常或解压后大小无效
                    code = 11;

                    // 进入解压失败状态
                    updateTaskStatus(task, 303, code);
                }
            });
        } else {
            // Ineligible tasks only give up their queue slot; their status is not changed.
            removeTask(task.getId());
        }
    }

    /**
     * Finishes a task from status 302 or above, on a background thread. Encrypted lessons (version
     * 5) go straight to 305. Others are set to 304, checked for permission, and then have
     * index.dat decoded with the help of index.hjmp3. The end status is 305 on success, or 306
     * with the failing code.
     */
    public final void processDecodeEvent(final OCSDownloadInfo task) {
        logEvent("id = " + (task.getId()) + " processDecodeEvent");

        // Status 304 or anything below 302 is refused and only the queue slot is freed. This keeps
        // a paused or half-downloaded task out of decoding.
        if (task.getDownloadStatus() != 304
                && task.getDownloadStatus() >= 302) {
            // 下载完成状态才能进行解码，不能从暂停状态，直接进入到解码状态

            TaskRunner.runOnBackground(new Runnable() {

                @Override
                public void run() {

                    // Version 5 lessons skip the permission check and decoding entirely.
                    if (task.getLessonVersion() == 5) {
                        // 是加密课件
                        updateTaskStatus(task, 305, 0);
                    } else {
                        // 进入解码阶段
                        updateTaskStatus(task, 304, 0);

                        final String userId = currentUserId; // 用户id
                        final String userSign = OCSDownloadManager.this.userSign; // 用户签名
                        final Context context = OcsAppManager.getInstance()
                                .getContext();

                        // A nonzero code from this check becomes the task's error code with status
                        // 306.
                        int code = TrunkFileUtils.checkPermission(context,
                                task.getLessonId(), userId, userSign); // 加入权限判断,
                        Logger2.infoTagged("OCSDownloadManager", "code:" + code);
                        if (code != 0) {
                            // 权限失败
                            updateTaskStatus(task, 306, code);
                            return;
                        }

                        // 解码索引文件
                        final File indexDat = new File(FileUtils2.getParentDirPath(task.getFilePath()), "index.dat");
                        // Both files sit in the archive's directory; index.hjmp3 is the second
                        // file passed to the decoder.
                        final File indexMp3 = new File(FileUtils2.getParentDirPath(task.getFilePath()), "index.hjmp3");

                        // Without index.dat there is nothing to decode, so the task fails with
                        // code 12.
                        if (!indexDat.exists()) {
                            updateTaskStatus(task, 306, 12);
                            return;
                        }

                        // Decoding runs synchronously on this background thread, so any slow call
                        // blocks only the worker.
                        code = decodeCourseware(context, userId, userSign,
                                indexDat, indexMp3, task);

                        if (code == 0) {
                            updateTaskStatus(task, 305, 0);
                        } else {
                            task.setDownloadStatus(306);
                            updateTaskStatus(task, 306, code);
                        }

                    }
                }
            });
        } else {
            removeTask(task.getId());
        }
    }

    /**
     * Returns 12 when the input file or task is missing, or any nonzero code from the lesson
     * check. Otherwise it returns the decoder's code, or 12 if decoding throws. The user id must
     * be numeric and the lesson id is narrowed to int.
     */
    public final int decodeCourseware(Context context, String userId, String userSign,
                                      File indexDat, File indexMp3, OCSDownloadInfo task) {
        if (indexDat == null || !indexDat.exists() || task == null) {
            // 解码的缓存文件不存在
            return 12;
        }

        HJFile hjFile = HJFile.getInstance();

        // The same trunk file path is passed to both the lesson check and the decoder.
        String filePath = TrunkFileUtils.getTrunkFile(userId);

        // The lesson is checked against the trunk file before any decoding; a nonzero code is
        // returned unchanged.
        int code = hjFile.validateLessonId(filePath, Integer.parseInt(userId),
                (int) task.getLessonId());

        if (code != 0) {
            return code;
        }

        try {
            // The last argument comes from checkIndexXml and is false only when index.xml gives
            // media type 5.
            code = hjFile.decode(context, ParseUtils.longToString(task.getLessonId()),
                    userId, userSign, indexDat.getPath(), indexMp3.getPath(), filePath,
                    checkIndexXml(task));

            // The encoded index.dat is deleted only if decoding succeeded and index.hjmp3 exists.
            if (code == 0 && indexMp3.exists()) {
                indexDat.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 12;
        }

        return code;
    }

    /**
     * Reads index.xml next to the task file. Returns false only when the parsed media type is 5; a
     * parse failure keeps type 0 and returns true.
     */
    public static boolean checkIndexXml(OCSDownloadInfo task) {
        int mediaType = 0;

        try {
            String mediaFilePath = FileUtils2.getParentDirPath(task.getFilePath()) + "/index.xml";
            mediaType = MediaTypeParser.parseMediaType(mediaFilePath);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a parsed type of 2 returns true and a type of 5 returns false.
        return mediaType != 5;
    }

    /**
     * Ready means some network is available and its type is at least minNetworkLevel.
     * checkNetworkPermission pauses on the exact opposite condition.
     */
    public final boolean isNetworkReady() {
        return NetworkUtils.isNetworkAvailable(OcsAppManager
                .getInstance().getContext())
                && NetworkUtils.getNetworkType(OcsAppManager
                .getInstance().getContext()) >= minNetworkLevel;
    }

    /**
     * Pauses all waiting tasks of the current user when the network is missing or below
     * minNetworkLevel; otherwise it does nothing.
     */
    public final void checkNetworkPermission() {
        logEvent("checkNetworkPermission");

        if (!NetworkUtils.isNetworkAvailable(OcsAppManager
                .getInstance().getContext())
                || NetworkUtils.getNetworkType(OcsAppManager
                .getInstance().getContext()) < minNetworkLevel) {
            pauseAllDownloadingTasks();
        }
    }

    /**
     * Bridges SliceDownloadManager events back to the records. getPlusInfo1 carries the group id,
     * which is compared with the download_id column. List loads only notify, progress only writes
     * sizes, and status updates save all fields and continue a finished download to unzip or
     * completion.
     */
    public download.listener.DownloadListener2 downloadListener = new download.listener.DownloadListener2() {

        // Looks up every record whose download_id is among the loaded entries' group ids, in the
        // background. Matching records are then passed to notifyInfos on the foreground.
        @Override
        public void onListLoaded(final DownloadInfo[] infos) {
            Logger2.debugTagged("OCSDownloadManager",
                    "onDownloadProgress ... " + (CollectionUtils.isEmpty(infos) ? "" :
                            "  groupId: " + infos[0].getPlusInfo1() + "  status:" + infos[0].getStatus()));

            TaskRunner.executeAsync(new AsyncJob<DownloadInfo[], OCSDownloadInfo[]>(infos) {

                @Override
                public OCSDownloadInfo[] onDoInBackground(DownloadInfo[] infos) {
                    // infos is assumed non-null here; the check above covers only the log text.
                    int size = infos.length;
                    String[] groupIds = new String[size];
                    for (int i = 0; i < size; i++) {
                        groupIds[i] = infos[i].getPlusInfo1();
                    }
                    Query2 filter = new Query2();
                    QueryBuilder where = new QueryBuilder();
                    where.addArray("download_id",
                            Conditions.inCondition(size),
                            groupIds);
                    filter.setWhere(where);

                    OCSDownloadInfo[] tasks = database.queryByFilter(filter);
                    return tasks;
                }

                @Override
                public void onPostExecuteForeground(OCSDownloadInfo[] ts) {
                    if (!CollectionUtils.isEmpty(ts)) {
                        notifyInfos(ts);
                    }
                }
            });

        }

        // Handles one status change. A status of 196 is logged and reported, and may trigger a
        // host switch. In the background the entry's status, error, HTTP code and sizes are copied
        // to all matching records, which are reported and saved. The record for the current or
        // default user then decides the next step.
        @Override
        public void onTaskUpdated(final DownloadInfo downloadInfo) {
            Logger2.debugTagged("OCSDownloadManager",
                    "onUpdateDownloadStatus ... "
                            + "id: "
                            + downloadInfo.getPlusInfo1()
                            + "  status:" + downloadInfo.getStatus()
                            + "  downloadedBytes:"
                            + downloadInfo.getDownloadedBytes()
                            + "  totalBytes:" + downloadInfo.getTotalBytes());

            // 196 is the status reported as a failed download further below.
            if (downloadInfo.getStatus() == 196) {

                String errorInfo = "onUpdateDownloadStatus ... "
                        + "id: "
                        + downloadInfo.getPlusInfo1()
                        + "  status:" + downloadInfo.getStatus()
                        + "  httpStatus:" + downloadInfo.getHttpStatus()
                        + "  downloadUrl:" + downloadInfo.getTaskUrl()
                        + " storageSize ="
                        + StorageUtils.getAvailableSpace()
                        + " errorCode ="
                        + downloadInfo.getErrorCode();
                Logger2.errorTagged("OCSDownloadManager",
                        errorInfo);

                reportHostInfo(errorInfo);
                // A host switch is tried only while a network is available and the failure is
                // error 3, error 2, or an HTTP status below 200; an entry with no HTTP response
                // reported has a low status.
                if (NetworkUtils.isNetworkAvailable(OcsAppManager.getInstance().getContext()) &&
                        (downloadInfo.getErrorCode() == 3 ||
                                downloadInfo.getErrorCode() == 2 ||
                                downloadInfo.getHttpStatus() < 200)
                        ) {
                    String downloadUrl = downloadInfo.getTaskUrl();
                    if (TextUtils.isEmpty(downloadUrl)) {
                        return;
                    }
                    // HostManager derives the origin from the failing URL and picks a replacement
                    // for it.
                    String origin = HostManager.getOrigin(downloadUrl);
                    String host = HostManager
                            .getInstance().switchHost(origin);

                    //用新的主机重新下载
                    String groupId = downloadInfo.getPlusInfo1();
                    // The group's files are handed to the slice manager together with the old and
                    // new hosts, so the group can be fetched again from the new host.
                    SliceDownloadManager.getInstance().deleteGroupFiles(origin, host, groupId);
                    HostManager.getInstance().reportHostSwitch("" + downloadInfo.getPlusInfo1(), origin, downloadUrl);
                }
            }

            // The database work runs off the callback's thread.
            TaskRunner.runOnBackground(new Runnable() {

                @Override
                public void run() {
                    if (downloadInfo.getErrorCode() == 3) {
                        // Error 3 with available space at or below 2097152 bytes is reported as
                        // error 9. This happens only while the network is ready, since error 3
                        // alone does not separate a full card from other failures.
                        if (StorageUtils.getAvailableSpace() <= 2097152L) {
                            // 说明是sdcard中的空间不足
                            if (isNetworkReady()) {
                                int code = 9;
                                logEvent("ioexception, sdcard full");
                                downloadInfo.setErrorCode(code);
                            }
                        }
                    }
                    // Every record sharing this group id gets the same update, whatever its owner.
                    Query2 filter = new Query2();
                    QueryBuilder where = new QueryBuilder();
                    where.addString("download_id",
                            Conditions.equalCondition(), downloadInfo.getPlusInfo1());
                    filter.setWhere(where);
                    OCSDownloadInfo[] tasks = database.queryByFilter(filter);
                    if (!CollectionUtils.isEmpty(tasks)) {
                        for (OCSDownloadInfo ocsDownloadInfo : tasks) {
                            // The slice manager's status and byte counts overwrite the stored
                            // ones, so a finished group sets fileSize to its total bytes.
                            ocsDownloadInfo.setDownloadStatus(downloadInfo.getStatus());
                            ocsDownloadInfo.setErrorCode(downloadInfo.getErrorCode());
                            ocsDownloadInfo.setHttpStatus(downloadInfo.getHttpStatus());
                            ocsDownloadInfo.setDownloadedSize(downloadInfo.getDownloadedBytes());
                            ocsDownloadInfo.setFileSize(downloadInfo.getTotalBytes());
                            // Each record is reported before database.updateAll saves the batch.
                            notifyUpdateStatus(ocsDownloadInfo);

                            //上报下载失败
                            if (downloadInfo.getStatus() == 196) {
                                ReportClient.getInstance().reportContent("" + ocsDownloadInfo.getLessonId(),
                                        ErrorCode20003.getCode(), "");
                            }
                        }
                        // All matching records are saved in one call after the loop.
                        database.updateAll(tasks);

                        //更新UI
                        OCSDownloadInfo task = pickActiveUserTask(tasks);
                        // Only the record owned by the current or default user goes on to the next
                        // step; other owners' copies are only saved.
                        if (task != null) {

                            int status = task.getDownloadStatus();
                            switch (status) {
                                // 197 ends the transfer. A non-sliced archive gets a full
                                // downloaded size and is unzipped. A sliced lesson goes straight
                                // to 305, the status that marks it done.
                                case 197:
                                    // 表示一个下载组完成
                                    if (!isSliced(task)) {
                                        Logger2.debugTagged("OCSDownloadManager",
                                                "onUpdateStatusComplete:"
                                                        + task.getLessonName());
                                        // 不是切片的话，这里需要设置下载大小
                                        task.setDownloadedSize(task.getFileSize());
                                        logEvent("onUpdateDownloadStatus onPostExecuteForeground ");
                                        // The size is set first so that the unzip entry check on
                                        // byte counts passes.
                                        processUnzipAndDecodeEvent(task);
                                    } else {
                                        updateTaskStatus(task,
                                                305, 0);
                                    }
                                    break;
                                default:
                                    // Statuses above 190 are passed to notifyInfo, which may also
                                    // release the queue slot for final statuses.
                                    if (status > 190) {
                                        notifyInfo(task);
                                    }
                                    break;
                            }
                        }
                    }
                }

            });
        }

        // Runs on a background thread and writes the byte counts and modify time to every record
        // with this download_id. It sends no notification, so the UI sees progress only through
        // later status or list events.
        @Override
        public void onProgress(final long downloadId, final long currentSize, final long totalSize) {

            TaskRunner.runOnBackground(new Runnable() {

                @Override
                public void run() {
                    final ContentValues values = new ContentValues();
                    values.put("downloaded_size", currentSize);
                    values.put("file_size", totalSize);
                    values.put("modify_time", System.currentTimeMillis());

                    Query2 filter = new Query2();
                    QueryBuilder where = new QueryBuilder();
                    where.addLong("download_id", Conditions.equalCondition(), downloadId);
                    filter.setWhere(where);
                    database.updateByFilter(values, filter);
                }
            });

        }

        /**
         * 上报服务器host IP
         */
        public final void reportHostInfo(final String errorInfo) {

            // Resolves a fixed host on a new thread and reports its address, its name and the
            // error text as an event; any exception is only printed.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        URL url = new URL("https://p1.ocs.cdn.example");
                        InetAddress inetAddress = InetAddress.getByName(url.getHost());
                        String ipAddr = inetAddress.getHostAddress();
                        String host = inetAddress.getHostName();
                        String errInfo = errorInfo + " p1.ocs.cdn.example" + " ip :" + ipAddr
                                + " host :" + host;
                        OcsStats.reportEvent("ocs_download_error_plus",
                                new String[]{"errorInfo"},
                                new String[]{errInfo});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    };

    /**
     * After the base notification, statuses above 197 or below 1 also go to the stats reporters.
     * Every call then gives removeInvalidTask the chance to free the queue slot.
     */
    @Override
    public void notifyInfo(OCSDownloadInfo info) {
        super.notifyInfo(info);
        // For example, 305 and -1 are reported; 193 and 196 are not reported here, though
        // onTaskUpdated reports them itself.
        if (info.getDownloadStatus() > 197
                || info.getDownloadStatus() < 1) {
            notifyUpdateStatus(info);
        }
        // Status changes reach the queue through this call, which is how scheduleTask moves on to
        // the next task.
        removeInvalidTask(info);
    }

    /**
     * Sends the task to local download stats and to a lesson-status event. For status 196 it also
     * resolves the download host and sends an error event. That lookup runs on the calling thread,
     * so this method is meant for background threads.
     */
    public final void notifyUpdateStatus(OCSDownloadInfo info) {
        Logger2.debugTagged("OCSDownloadManager",
                "---------notifyUpdateStatus:" + info.getDownloadStatus());

        // step1,本地上报
        OcsStats.reportDownload(info);

        // step2,打点上报
        long lessonId = info.getLessonId();
        // The class id is reported in the className field, formatted as a string.
        String lessomName = info.getLessonName();
        String className = String.valueOf(info.getClassId());
        int dlStatus = info.getDownloadStatus();

        OcsStats.reportLessonStatus("ocs_download", lessonId, lessomName,
                className, String.valueOf(dlStatus), String.valueOf(info.getErrorCode()),
                String.valueOf(info.getDownloadedSize()),
                String.valueOf(info.isSliceDownload() ? 1 : 0));

        // step3,下载失败信息上报
        if (dlStatus == 196) {
            // Both values stay empty when the URL cannot be parsed or resolved; the event is still
            // sent.
            String hostName = "";
            String ipAddr = "";
            try {
                URL url = new URL(info.getDownloadUrl());
                InetAddress inetAddress = InetAddress.getByName(url.getHost());
                if (inetAddress == null) {
                    hostName = "";
                    ipAddr = "";
                } else {
                    ipAddr = inetAddress.getHostAddress();
                    hostName = inetAddress.getHostName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            OcsStats
                    .reportEvent(
                            "ocs_download_error",
                            new String[]{"lessonId",
                                    "ip",
                                    "errorInfo"},
                            new String[]{
                                    String.valueOf(lessonId),
                                    ipAddr,
                                    "url: " + info.getDownloadUrl()
                                            + " ,hostname: " + hostName
                                            + " ,downloadsize: "
                                            + info.getDownloadedSize()
                                            + " ,httpcode: "
                                            + info.getHttpStatus()
                                            + " ,errorcode: "
                                            + info.getDownloadStatus()});
        }

    }

    /**
     * Statuses 193, 196, 303, 305 and 306 free the task's queue and pool slots and start the next
     * task. Other statuses, such as 301 or 302, keep the task active.
     */
    public final void removeInvalidTask(OCSDownloadInfo task) {
        logEvent("id = " + (task.getId()) + " removeInvalidTask");
        if (task.getDownloadStatus() == 193
                || task.getDownloadStatus() == 306
                || task.getDownloadStatus() == 303
                || task.getDownloadStatus() == 305
                || task.getDownloadStatus() == 196) {
            removeTask(task.getId());
        }
    }

    /**
     * Sets status and error on the task, writes status, error and HTTP code to the row with the
     * matching _id, then calls notifyInfo. Final statuses therefore also give up their queue slot.
     */
    public final void updateTaskStatus(OCSDownloadInfo task, int status,
                                       int code) {
        task.setDownloadStatus(status);
        task.setErrorCode(code);

        final ContentValues values = new ContentValues();
        values.put("_id", task.getId());
        values.put("download_status", task.getDownloadStatus());
        values.put("error_code", task.getErrorCode());
        values.put("http_status", task.getHttpStatus());
        database.updateValues(values);
        // Notifying after the write means listeners and removeInvalidTask see the stored status.
        notifyInfo(task);
    }

    /**
     * Returns the first record owned by the current or default user. Returns null when tasks is
     * empty, when currentUserId is empty, or when no owner matches.
     */
    public final OCSDownloadInfo pickActiveUserTask(OCSDownloadInfo[] tasks) {
        if (CollectionUtils.isEmpty(tasks)) {
            return null;
        }

        OCSDownloadInfo targetTask = null;
        for (OCSDownloadInfo task : tasks) {
            if (!TextUtils.isEmpty(currentUserId)
                    && (currentUserId.equals(task.getUserId()) || defaultUserId
                    .equals(task.getUserId()))) {

                targetTask = task;
                break;
            }
        }

        return targetTask;
    }

    public String getStoreDir() {
        return storeDir;
    }

    /**
     * In the background it runs the one-time status reset, then pauses every slice group and
     * resets its download state. The order keeps the slice manager from running groups whose
     * records were just reset.
     */
    public void restoreTasks() {
        TaskRunner.runOnBackground(new Runnable() {

            @Override
            public void run() {
                initTaskState();

                SliceDownloadManager.getInstance().pauseAllGroups();
                SliceDownloadManager.getInstance().resetDownloadStates();

            }
        });
    }

    /**
     * 加密课件鉴权并获取下载地址
     */
    public final boolean verifyCourseware(OCSDownloadInfo task) {
        // Only lesson version 5 is checked; every other task passes at once. On success the task's
        // downloadUrl, and perhaps userSign, lessonName and slicing flag, are filled in from the
        // decrypt result, and the first three CDN hosts may replace the host table.
        boolean isSuc = true;
        if (task.getLessonVersion() == 5) {
            // 是加密课件
            try {
                // Cached decrypt data for this user and lesson is cleared first, so the result
                // below is not taken from the cache.
                OcsDecryptManager.getInstance().clearAllCache(task.getUserId(), task.getLessonId());
                // A sign is fetched only when the task has none; if the fetch yields nothing, a
                // failure is reported and false is returned.
                if (TextUtils.isEmpty(task.getUserSign())) {
                    String userSign = null;
                    if (OcsAppManager.getInstance().playerInitializer != null) {
                        userSign = OcsAppManager.getInstance().playerInitializer.getUserSign(task.getUserId(), task.getTenantId(), task.getLessonId());
                    }
                    if (TextUtils.isEmpty(userSign)) {
                        //上报鉴权失败：获取不到userSign
                        ReportClient.getInstance().reportContent("" + task.getLessonId(),
                                ErrorCode20001.getCode(), "2000102");
                        Logger2.debugTagged("OCSDownloadManager", "get  user sign  failed:"
                                + task.getLessonId());
                        return false;
                    }
                    task.setUserSign(userSign);
                }

                // The result is accepted only with status 0 or -995 and a non-null model.
                OCSDecryptData data = OcsDecryptManager.getInstance().decryptWithFallback(task.getUserId(), task.getLessonId(), task.getUserSign(), task.getTenantId(), null);
                if (data != null && (data.status == 0 || data.status == -995)) {

                    CoursewareModel model = data.data;
                    if (model != null) {
                        //设置主机组
                        List<String> hosts = model.cdnHosts;
                        // The host table is replaced only when at least three hosts are given; for
                        // example, a list of two leaves it unchanged.
                        int propCount = 3;        //只处理前三个HostCategory
                        if (hosts != null && hosts.size() >= propCount) {
                            for (int i = 0; i < propCount; i++) {
                                String curHost = model.cdnHosts.get(i);
                                HJEnvironment environment = AppConfig.getInstance().getEnvironment();
                                // The environment decides which of the three host tables is
                                // written.
                                if (environment == HJEnvironment.ENV_ALPHA) {

                                    HostManager.qaHjFileHosts[i] = curHost;
                                } else if (environment == HJEnvironment.ENV_BETA) {
                                    HostManager.yzHjFileHosts[i] = curHost;
                                } else {
                                    HostManager.hjFileHosts[i] = curHost;
                                }
                            }
                        }

                        //设置主机组结束
                        String downloadUrl = model.offlineUrl;
                        // A sliced task uses the first resource URI instead of offlineUrl. With no
                        // resources it becomes non-sliced and keeps offlineUrl.
                        if (isSliced(task)) {
                            List<ResourceModel> resources = model.resourceUri;
                            if (resources != null && resources.size() > 0) {
                                downloadUrl = resources.get(0).resourceUri;
                            } else {
                                // The flag change is saved later by verifyTask's database write
                                // and also changes the file layout used from here on.
                                task.setSliceDownload(false);
                            }
                        }
                        if (TextUtils.isEmpty(downloadUrl)) {
                            isSuc = false;
                            Logger2.debugTagged("OCSDownloadManager",
                                    "Download url is null:" + task.getLessonId());
                            broadcastLog("下载地址为空");
                            return isSuc;
                        }
                        // A relative URL is prefixed with the MEDIA host base, and a leading
                        // separator is added if missing.
                        if (!app.ocs.playback.UrlUtils.isRemoteUrl(downloadUrl)) {

                            downloadUrl = OcsUrlUtils.getHostBase(HostType.MEDIA) +
                                    OcsUrlUtils.ensureLeadingSeparator(downloadUrl);
                        }
                        // A name already on the task is kept; the courseware name fills only an
                        // empty one.
                        if (TextUtils.isEmpty(task.getLessonName())) {
                            task.setLessonName(model.coursewareName);
                        }
                        task.setDownloadUrl(downloadUrl);
                        broadcastLog("鉴权成功");

                    } else {
                        Logger2.debugTagged("OCSDownloadManager",
                                "CoursewareModel is null:" + task.getLessonId());
                        isSuc = false;
                    }

                } else {
                    // Status -987 is reported with one sub-code; every other failure, including a
                    // null result, with another.
                    if (data != null && data.status == -987) {
                        //上报鉴权失败
                        ReportClient.getInstance().reportContent("" + task.getLessonId(),
                                ErrorCode20001.getCode(), "2000102");
                    } else {
                        //上报鉴权失败
                        ReportClient.getInstance().reportContent("" + task.getLessonId(),
                                ErrorCode20001.getCode(), "2000103");
                    }
                    isSuc = false;
                    // After -996 the decrypt service's base URL is replaced with the host
                    // HostManager picks. An empty pick leaves it unchanged, and the task still
                    // fails.
                    if (data != null && data.status == -996) {
                        // 切换课件服务host
                        String origin = OcsDecryptManager.getInstance().getBaseUrl();
                        String host = HostManager.getInstance().switchCoursewareHost(origin);
                        if (!TextUtils.isEmpty(host)) {
                            OcsDecryptManager.getInstance().setBaseUrl(host);
                            HostManager.getInstance().reportHostSwitch("" + task.getLessonId(), origin, "");
                        }
                    }
                    broadcastLog("鉴权失败，error code :" + (data != null ? data.status : null));
                    Logger2.debugTagged("OCSDownloadManager", "decryptDataVerify failed:"
                            + task.getLessonId());
                }

            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        return isSuc;

    }

    public final void logEvent(String message) {
        // 调试日志，当前不输出
    }

    /**
     * Sends message as a broadcast extra named "log", only while the debug switch is on and a
     * context is available.
     */
    public final void broadcastLog(String message) {
        if (DebugSwitch.isEnabled(OcsAppManager.getInstance()
                .getContext())) {
            Intent it = new Intent();
            it.setAction("com.quavivik.ocs.download.log");
            it.putExtra("log", message);
            if (OcsAppManager.getInstance().getContext() != null) {
                OcsAppManager.getInstance().getContext().getApplicationContext()
                        .sendBroadcast(it);
            }

        }
    }


}
