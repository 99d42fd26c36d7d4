/*
 * Runs downloads of groups of slice files on top of the shared DownloadManager engine, keeping one
 * row per slice and one row per group in SliceDownloadDatabase. addTasks stores the slice rows and
 * a group row, then queues the group in pendingGroups. scheduleTask moves the head of that queue
 * into activeGroups while fewer than maxActiveGroups are active, and processResume feeds at most
 * MAX_SUBTASKS_ON_ADD slices of that group to the engine. Engine callbacks arrive in
 * downloadCallback, which updates slice rows, rolls byte counts up into the group row and drives
 * group status through handleTaskStatus. When no slice of a group is left outside status 197, the
 * group is closed and removeFromPool schedules the next one. Listener events are always posted to
 * the main thread; the two pools are guarded by poolLock, and taskIdsByGroup tracks the URLs each
 * group has in the engine.
 */
package download.listener;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceGroupInfo;

import app.base.AppConfig;
import app.async.AsyncJob;
import app.async.TaskRunner;
import app.db.query.Query2;
import app.db.query.QueryBuilder;
import app.db.where.Conditions;
import app.util.CollectionUtils;
import app.util.FileUtils2;
import app.util.NetworkUtils;
import app.util.ParseUtils;
import app.download.DownloadManager;
import app.download.DownloadObserverAdapter;
import app.download.Notifier.Filter;
import app.download.Notifier.Matcher2;
import app.ocs.player.slice.download.DebugSwitch;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Normally reached through getInstance, but the constructor is public, so each extra instance
 * registers its own engine listener and builds its own SliceDownloadDatabase.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SliceDownloadManager {

	private static SliceDownloadManager instance;
	private Context context;

	/**
	 * Upper bound on activeGroups.size() checked in scheduleTask; with the default of 1, groups
	 * download one after another.
	 */
	private int maxActiveGroups = 1;

	private SliceDownloadDatabase database;

	/**
	 * Receives group-level events, always posted through mainHandler; while it is null, status,
	 * list and progress events are dropped.
	 */
	private DownloadListener2 eventListener;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Groups waiting or running. scheduleTask reads index 0 but does not remove it, so a group
	 * stays here after it becomes active until removeFromPool takes it out of both collections.
	 */
	private List<SliceGroupInfo> pendingGroups = new CopyOnWriteArrayList<SliceGroupInfo>();
	/**
	 * Keyed by the group row id (getId()), not by getGroupId(), so lookups must first resolve a
	 * group id to its row.
	 */
	private ConcurrentHashMap<Long, SliceGroupInfo> activeGroups = new ConcurrentHashMap<Long, SliceGroupInfo>();

	/**
	 * Keyed by the group id as a decimal string, which is the form carried in plusInfo1; each list
	 * holds task URLs currently handed to the engine. postAddTasks subtracts its size from
	 * MAX_SUBTASKS_ON_ADD, so 3 URLs in flight allow 2 more slices.
	 */
	private Map<String, CopyOnWriteArrayList<String>> taskIdsByGroup = new HashMap<String, CopyOnWriteArrayList<String>>();
	/**
	 * Held around the check-then-modify steps on pendingGroups and activeGroups in addGroupToPool
	 * and removeFromPool; synchronized is reentrant, so scheduleTask can reach removeFromPool
	 * again while it is held.
	 */
	private Object poolLock = new Object();

	private static final int MAX_SUBTASKS_ON_ADD = 5;
	/**
	 * When true, a slice reported as 197 has its file checked against the stored MD5 before the
	 * group may advance.
	 */
	private boolean checkDuplicateFile = false;

	/**
	 * Counts retries per engine task id for status 196 with error code 1 or HTTP 416, capped at
	 * three in handleTaskStatus.
	 */
	private Map<Long, Integer> retryCounts = new HashMap<Long, Integer>();

	public static SliceDownloadManager getInstance() {
		if (instance == null) {
			synchronized (SliceDownloadManager.class) {
				if (instance == null) instance = new SliceDownloadManager();
			}
		}
		return instance;
	}

	/**
	 * Engine listener registered in the constructor; every engine event for slice tasks enters
	 * this class here.
	 */
	private DownloadObserverAdapter downloadCallback = new DownloadObserverAdapter() {
		@Override
		public void onProgress(long taskId, long writeBytes, long totalBytes) {
			super.onProgress(taskId, writeBytes, totalBytes);
			Log.d("SliceDownloadManager", "onWriteFile  ---- taskId:" + taskId + "   writeBytes:" + writeBytes + "  totalBytes:" + totalBytes);
			// Slice rows keep task_id 0 until the engine assigns an id, so an update keyed on 0
			// would hit every slice not yet added.
			if (taskId == 0) return;
			ContentValues cv = new ContentValues();
			cv.put("download_status", 192);
			cv.put("downloaded_bytes", writeBytes);
			cv.put("total_bytes", totalBytes);

			SliceDownloadDatabase database = SliceDownloadManager.this.database;
			Query2 q = new Query2();
			QueryBuilder builder2 = new QueryBuilder();
			builder2.addLong("task_id", Conditions.<Long>equalCondition(), taskId);
			q.setWhere(builder2);
			database.updateDownloads(cv, q);

			//重置进度数据
			updateGroupProgress(taskId);
		}

		@Override
		public void onItems(DownloadInfo[] downloadInfoList) {
			// 进度回调
			if (CollectionUtils.isEmpty(downloadInfoList)) {
				return;
			}
			Log.d("SliceDownloadManager", "onDownloadProgress size:" + downloadInfoList.length + " group id:" + downloadInfoList[0].getPlusInfo1()
					+ "  downloadedBytes" + downloadInfoList[0].getDownloadedBytes());
			List<Long> groupIds = new ArrayList<Long>();
			for (DownloadInfo downloadInfo : downloadInfoList) {
				long groupId = ParseUtils.parseLong(downloadInfo.getPlusInfo1());
				if (!groupIds.contains(groupId)) groupIds.add(groupId);
			}
			notifyProgress(groupIds);
		}

		@Override
		public void onItem(final DownloadInfo downloadInfo) {
			int downloadStatus = downloadInfo.getStatus();
			if (downloadStatus == 196) {
				logDownloadInfo(downloadInfo);
			}

			// For 196 and 197 the URL leaves the in-flight list, freeing a place so postAddTasks
			// can add another slice of the same group.
			if (downloadStatus == 196 || downloadStatus == 197) {
				if (taskIdsByGroup.containsKey(downloadInfo.getPlusInfo1())) taskIdsByGroup.get(downloadInfo.getPlusInfo1()).remove(downloadInfo.getTaskUrl());
			}

			handleTaskStatus(downloadInfo);

		}
	};

	/**
	 * Sets the engine to four parallel tasks with retry enabled; setMaxActiveGroups later replaces
	 * that task limit with the group limit.
	 */
	public SliceDownloadManager() {
		context = AppConfig.getInstance().getAppContext();
		DownloadManager.getInstance().setMaxActiveTasks(4);
		DownloadManager.getInstance().setRetryEnabled(true);
		DownloadManager.getInstance().addListener(downloadCallback);
		database = new SliceDownloadDatabase(context);
	}

	/**
	 * All slices are taken to belong to the group of the first element. The work runs on a
	 * background thread, and the callback gets 0 when rows were stored, 1 when insertDownloads
	 * returned nothing, 2 with no network and 6 when the group already exists.
	 */
	public void addTasks(final Matcher2<SliceDownloadInfo> callback, final SliceDownloadInfo... downloadInfoList) {
		if (downloadInfoList == null || downloadInfoList.length == 0) return;
		TaskRunner.runOnBackground(new Runnable() {
			@Override
			public void run() {

				if (!checkNetworkBeforeAdd(callback, downloadInfoList)) return;

				SliceDownloadInfo[] downloads = database.insertDownloads(downloadInfoList);
				if (!CollectionUtils.isEmpty(downloads)) {

					SliceGroupInfo groupInfo = new SliceGroupInfo();
					groupInfo.setGroupId(downloads[0].getGroupId());
					// The group size is summed from the caller's list, not from the rows that
					// insertDownloads returned.
					groupInfo.setTotalSize(DownloadInfoConverter.sumTotalBytes(downloadInfoList));
					groupInfo.setStatus(190);
					groupInfo.setGroupName(downloads[0].getGroupName());
					database.insertGroup(groupInfo);

					// This can start the group at once through scheduleTask, so the engine may
					// already be running slices before the callback and status event are posted.
					addGroupToPool(groupInfo);

					// 回调添加成功
					dispatchCallback(callback, 0, downloadInfoList);
					notifyGroupStatus(groupInfo);

				}

				else
					dispatchCallback(callback, 1, downloadInfoList);
			}
		});
	}

	public void addTask(SliceDownloadInfo downloadInfo, Matcher2<SliceDownloadInfo> callback) {
		addTasks(callback, downloadInfo);
	}

	/**
	 * Groups are deduplicated by row id; scheduleTask is still called when the group was already
	 * queued, so a free slot is filled either way.
	 */
	private void addGroupToPool(SliceGroupInfo data) {
		Log.d("SliceDownloadManager", "add task <--------> group id:" + data.getGroupId());
		if (data == null) return;
		synchronized (poolLock) {
			boolean alreadyInPool = false;
			for (int i = pendingGroups.size() - 1; i >= 0; i--) {
				Object o = pendingGroups.get(i);
				if (((SliceGroupInfo) o).getId() == data.getId()) {
					alreadyInPool = true;
					break;
				}
			}
			if (!alreadyInPool) pendingGroups.add(data);

			scheduleTask();
		}
	}

	/**
	 * Returns true to continue. The network is checked first, so with no network the duplicate
	 * check does not run; only the first element's group id is checked.
	 */
	private boolean checkNetworkBeforeAdd(Matcher2<SliceDownloadInfo> callback, SliceDownloadInfo... downloadInfoList) {
		long groupId = downloadInfoList[0].getGroupId();
		int code;
		if (!NetworkUtils.isNetworkAvailable(context)) code = 2;
		else if (database.hasGroup(groupId)) code = 6;
		else return true;

		dispatchCallback(callback, code, downloadInfoList);
		return false;
	}

	/**
	 * An empty stored MD5 counts as a match, so slices without a checksum always pass; otherwise
	 * Md5Verifier compares it against the file at target.
	 */
	private boolean matchesFile(String fileSource, String target) {
		if (TextUtils.isEmpty(fileSource)) return true;
		return Md5Verifier.createDefault().matchesFile(fileSource, new File(target));
	}

	/**
	 * Works in two phases: a background phase takes the groups out of the pools and deletes their
	 * group rows, then on the main thread a result of 0 or more starts deletion of slice rows,
	 * files and engine tasks. A negative result reports 1 to filter.
	 */
	public void deleteGroups(final Filter filter, long... groupId) {
		final int size = groupId.length;
		if (groupId == null || size == 0) return;
		final long[] groupIds = groupId;

		final String condition[] = new String[size];
		for (int i = 0; i < size; i++)
			condition[i] = ParseUtils.longToString(groupIds[i]);

		TaskRunner.executeAsync(new AsyncJob<Object, Integer>(null) {
			@Override
			public Integer onDoInBackground(Object aObject) {
				Query2 q = new Query2();
				QueryBuilder builder2 = new QueryBuilder();
				builder2.addArray("group_id", Conditions.inCondition(size), condition);
				q.setWhere(builder2);
				// Must run before the group rows are deleted, because removeGroupsFromPool
				// resolves each group id to its row id through queryGroup.
				removeGroupsFromPool(groupIds);
				return database.deleteGroups(q);
			}

			@Override
			public void onPostExecuteForeground(Integer result) {
				if (result >= 0) {
					Query2 q = new Query2();
					QueryBuilder builder2 = new QueryBuilder();
					builder2.addArray("group_id", Conditions.inCondition(size), condition);
					q.setWhere(builder2);

					deleteGroupWithCallback(q, filter);
				} else {
					filter.accept(1, null);
				}
			}
		});
	}

	/**
	 * hold is passed through unchanged; the completion path calls this with hold true, so slice
	 * rows and engine tasks go while the downloaded files stay.
	 */
	private void deleteGroupInternal(long groupId, boolean hold, final Filter filter) {
		Query2 q = new Query2();
		QueryBuilder builder2 = new QueryBuilder();
		builder2.addLong("group_id", Conditions.<Long>equalCondition(), groupId);
		q.setWhere(builder2);

		deleteTasks(hold, q, filter);
	}

	private void deleteGroupWithCallback(Query2 q, Filter filter) {
		deleteTasks(false, q, filter);
	}

	/**
	 * Reads the matching slice rows first, because their engine task ids and file paths are gone
	 * once deleteDownloads runs. With hold false each file path is deleted; hold is also passed on
	 * to the engine. filter, when not null, always receives 0, even when no row matched.
	 */
	private void deleteTasks(final boolean hold, final Query2 q, final Filter filter) {
		TaskRunner.executeAsync(new AsyncJob<Object, Object[]>(null) {
			@Override
			public SliceDownloadInfo[] onDoInBackground(Object aObject) {
				SliceDownloadInfo[] downloads = database.queryDownloads(q);
				if (CollectionUtils.isEmpty(downloads)) {
					return downloads;
				}
				long[] ids = new long[downloads.length];
				String[] filePaths = new String[downloads.length];

				for (int i = 0; i < ids.length; i++) {
					ids[i] = downloads[i].getTaskId();
					filePaths[i] = downloads[i].getFilePath();
				}

				database.deleteDownloads(q);

				if (!CollectionUtils.isEmpty(filePaths)) {
					if (!hold) for (String filePath : filePaths)
						FileUtils2.deletePath(filePath);
				}

				// The engine's result is accepted and ignored; completion is reported only through
				// onPostExecuteForeground.
				DownloadManager.getInstance().deleteTasks(hold, new Filter<DownloadInfo>() {
					@Override
					public boolean accept(int error, DownloadInfo[] data) {
						return true;
					}
				}, ids);

				return downloads;
			}

			@SuppressWarnings("unused")
			@Override
			public void onPostExecuteForeground(Object[] result) {
				if (filter != null) filter.accept(0, null);
			}
		});

	}

	/**
	 * Each group id costs one group-row query; ids with no row are skipped, and matching groups
	 * leave both pendingGroups and activeGroups without triggering scheduleTask.
	 */
	private void removeGroupsFromPool(long... ids) {
		for (int i = 0; i < ids.length; i++) {
			Query2 query = new Query2();
			QueryBuilder builder = new QueryBuilder();
			builder.addLong("group_id", Conditions.<Long>equalCondition(), ids[i]);
			query.setWhere(builder);
			SliceGroupInfo current = database.queryGroup(query);
			if (current != null) {
				for (SliceGroupInfo info : pendingGroups) {
					if (info.getId() == current.getId()) {
						pendingGroups.remove(info);
					}
				}
				activeGroups.remove(current.getId());
			}
		}
	}

	// 只与活动池中的第一个组比较
	private boolean isGroupActive(SliceGroupInfo group) {
		// ConcurrentHashMap yields its keys in hash order, not in insertion order, so "first" is
		// whichever key comes out first; with maxActiveGroups at 1 it is the only active group.
		if (!activeGroups.isEmpty()) {
			Set<Long> keys = ((AbstractMap<Long, SliceGroupInfo>) activeGroups).keySet();
			Long[] ids = new Long[keys.size()];
			keys.toArray(ids);
			SliceGroupInfo activeGroup = activeGroups.get(ids[0]);
			if (activeGroup != null && activeGroup.getId() == group.getId()) return true;
		}
		return false;
	}

	/**
	 * Rereads the group row on a background thread so the listener gets the stored state rather
	 * than the caller's object.
	 */
	private void refreshGroupStatus(final long groupId) {
		TaskRunner.runOnBackground(new Runnable() {
			@Override
			public void run() {
				Query2 query = new Query2();
				QueryBuilder builder = new QueryBuilder();
				builder.addString("group_id", Conditions.<String>equalCondition(), ParseUtils.longToString(groupId));
				query.setWhere(builder);
				SliceGroupInfo[] groups = database.queryGroups(query);
				if (!CollectionUtils.isEmpty(groups)) notifyGroupStatus(groups[0]);
			}
		});
	}

	/**
	 * Converts on the caller's thread and posts only the listener call; with no listener nothing
	 * is posted.
	 */
	private void notifyGroupStatus(SliceGroupInfo group) {
		Log.d("SliceDownloadManager", "notifyDownloadUpdateStatus status:" + group.getStatus());
		final DownloadInfo downloadInfo = DownloadInfoConverter.groupToDownloadInfo(group);
		if (eventListener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					eventListener.onTaskUpdated(downloadInfo);
				}
			});
		}
	}

	/**
	 * Runs one group query per id on a background thread; ids with no group row are skipped, and
	 * nothing is posted unless at least one group was found.
	 */
	private void notifyProgress(final List<Long> groupIds) {
		Log.d("SliceDownloadManager", "notifyProgress ......");
		TaskRunner.runOnBackground(new Runnable() {
			@Override
			public void run() {
				List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
				for (int i = 0; i < groupIds.size(); i++) {
					long groupId = groupIds.get(i);
					Query2 q = new Query2();
					QueryBuilder builder2 = new QueryBuilder();
					builder2.addLong("group_id", Conditions.<Long>equalCondition(), groupId);
					q.setWhere(builder2);
					SliceGroupInfo[] groups = database.queryGroups(q);
					if (!CollectionUtils.isEmpty(groups)) {
						DownloadInfo info = DownloadInfoConverter.groupToDownloadInfo(groups[0]);
						infos.add(info);
					}
				}
				final DownloadInfo[] downloadInfos = new DownloadInfo[infos.size()];
				for (int i = 0; i < infos.size(); i++)
					downloadInfos[i] = infos.get(i);

				if (eventListener != null && !CollectionUtils.isEmpty(downloadInfos)) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							eventListener.onListLoaded(downloadInfos);
						}
					});
				}

			}
		});
	}

	/**
	 * Sums downloaded_bytes over the group's slices that have written any bytes. Fetching at most
	 * 2 rows is enough to tell a single-slice group: one row means single, two means several. The
	 * group row is then updated and the listener gets the new sum with the matching total.
	 */
	private void updateGroupProgress(final long taskId) {
		TaskRunner.runOnBackground(new Runnable() {
			@Override
			public void run() {
				Query2 q = new Query2();
				QueryBuilder builder2 = new QueryBuilder();
				builder2.addLong("task_id", Conditions.<Long>equalCondition(), taskId);
				q.setWhere(builder2);

				SliceDownloadInfo[] downloadingInfos = database.queryDownloads(q);

				if (CollectionUtils.isEmpty(downloadingInfos)) return;
				long downloadedBytes;
				long groupId = downloadingInfos[0].getGroupId();
				String where = "group_id=" + groupId + " and downloaded_bytes > 0 ";
				downloadedBytes = database.sumDownloadedBytes(where);

				boolean isUniqueFile = false;
				where = "group_id=" + groupId + " limit 2 ";
				SliceDownloadInfo[] groupDownloads = database.queryDownloadsWhere(where);
				if (!CollectionUtils.isEmpty(groupDownloads) && groupDownloads.length == 1) isUniqueFile = true;

				QueryBuilder groupBuilder = new QueryBuilder();
				groupBuilder.addLong("group_id", Conditions.<Long>equalCondition(), groupId);
				// Reuses q with a group_id condition, so updateGroups and queryGroups below target
				// the group row.
				q.setWhere(groupBuilder);
				SliceGroupInfo[] groups = database.queryGroups(q);
				if (!CollectionUtils.isEmpty(groups)) {
					SliceGroupInfo group = groups[0];

					ContentValues cv = new ContentValues();
					cv.put("group_downloaded", downloadedBytes);
					if (isUniqueFile) cv.put("total_size", groupDownloads[0].getTotalBytes());
					database.updateGroups(cv, q);

					// a single-file group reports the total just written above
					long totalBytes = isUniqueFile ? groupDownloads[0].getTotalBytes() : group.getTotalSize();
					notifyWriteProgress(groupId, downloadedBytes, totalBytes);

				}

			}
		});
	}

	/**
	 * A null matcher is ignored; otherwise the code and the caller's array reach matcher unchanged
	 * on the main thread.
	 */
	private void dispatchCallback(final Matcher2<SliceDownloadInfo> matcher, final int code, final SliceDownloadInfo[] downloadInfoList) {
		if (matcher == null) return;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				matcher.accept(code, downloadInfoList);
			}
		});
	}

	/**
	 * Loads the group and passes it through finishGroup: a group in a status accepted by
	 * isValidStatus is set to 193 and its engine tasks paused, and in every case the group leaves
	 * the pool.
	 */
	public void refreshGroup(final long groupId) {
		Query2 query = new Query2();
		QueryBuilder builder2 = new QueryBuilder();
		builder2.addLong("group_id", Conditions.<Long>equalCondition(), groupId);
		query.setWhere(builder2);

		queryAndRefreshGroups(query);
	}

	public void queryAndRefreshGroups(final Query2 q) {
		TaskRunner.executeAsync(new AsyncJob<Query2, SliceGroupInfo[]>(q) {
			@Override
			public SliceGroupInfo[] onDoInBackground(Query2 query) {
				SliceGroupInfo[] groups = database.queryGroups(query);
				if (!CollectionUtils.isEmpty(groups)) {
					for (SliceGroupInfo group : groups)
						finishGroup(group);
					return groups;
				}
				return null;
			}

			@Override
			public void onPostExecuteForeground(SliceGroupInfo[] result) {

			}
		});
	}

	/**
	 * For a status accepted by isValidStatus: store and announce 193, pause the group's engine
	 * tasks still at 190, 191 or 192, and clear its in-flight URL list. removeFromPool runs for
	 * any status, which also schedules the next pending group.
	 */
	private void finishGroup(final SliceGroupInfo group) {
		if (DownloadInfoConverter.isValidStatus(group.getStatus())) {
			group.setStatus(193);

			database.updateGroup(group);
			notifyGroupStatus(group);
			Query2 q = new Query2();
			ArrayList<String> statuses = new ArrayList<String>();
			statuses.add(String.valueOf(192));
			statuses.add(String.valueOf(191));
			statuses.add(String.valueOf(190));
			QueryBuilder builder2 = new QueryBuilder();
			// In the engine table the group id is stored in plus_info_1, the same value read back
			// through getPlusInfo1.
			builder2.addLong("plus_info_1", Conditions.<Long>equalCondition(), group.getGroupId());
			builder2.and();
			builder2.addList("task_status", Conditions.<ArrayList<String>>inCondition(statuses.size()), statuses);
			q.setWhere(builder2);
			DownloadManager.getInstance().pauseTasks(q);
			taskIdsByGroup.remove(String.valueOf(group.getGroupId()));
		}
		removeFromPool(group.getId());
	}

	/**
	 * Picks slices never handed to the engine, meaning task_id 0 and add_engine_time 0, limited to
	 * the free places. With 2 URLs in flight the limit is 5 - 2 = 3; with 5 in flight SQLite's
	 * LIMIT 0 returns no rows, so nothing is added.
	 */
	private void postAddTasks(long groupId) {
		Log.d("SliceDownloadManager", "postAddEvent groupId:" + groupId);
		if (!taskIdsByGroup.containsKey(String.valueOf(groupId))) taskIdsByGroup.put(String.valueOf(groupId), new CopyOnWriteArrayList<String>());
		String where = "group_id=" + groupId + " and task_id = 0  and add_engine_time = 0  limit " + (MAX_SUBTASKS_ON_ADD - taskIdsByGroup.get(String.valueOf(groupId)).size());
		SliceDownloadInfo[] downloads = database.queryDownloadsWhere(where);
		if (!CollectionUtils.isEmpty(downloads)) {
			SliceDownloadInfo[] failed = new SliceDownloadInfo[downloads.length];
			for (int i = 0; i < downloads.length; i++) {
				failed[i] = downloads[i];
			}
			addTasksToEngine(null, failed);

		}
	}

	/**
	 * Converts the slices, records their URLs as in flight and stamps add_engine_time before
	 * calling the engine, so postAddTasks will not select the same rows again while the add is
	 * pending.
	 */
	private void addTasksToEngine(Matcher2<SliceDownloadInfo> callback, final SliceDownloadInfo... downloadInfoList) {
		int length = downloadInfoList.length;
		if (length == 0) {
			return;
		}
		final DownloadInfo[] downloadInfos = new DownloadInfo[length];

		for (int i = 0; i < length; i++) {
			if (downloadInfoList[i] != null) {
				downloadInfos[i] = downloadInfoList[i].toDownloadInfo();
				logMessage("添加任务: " + downloadInfoList[i].toString());
			}
		}

		for (int i = 0; i < length; i++) {
			// Only groups that postAddTasks registered in taskIdsByGroup have their URLs tracked.
			if (downloadInfos[i] != null && taskIdsByGroup.containsKey(downloadInfos[i].getPlusInfo1())) {
				taskIdsByGroup.get(downloadInfos[i].getPlusInfo1()).add(String.valueOf(downloadInfos[i].getTaskUrl()));
			}
		}

		for (SliceDownloadInfo info : downloadInfoList) {
			info.setAddEngineTime(System.currentTimeMillis());
		}
		database.updateDownloadInfos(downloadInfoList);

		DownloadManager.getInstance().addTasks(new Matcher2<DownloadInfo>() {
			@Override
			public boolean accept(final int errorCode, final DownloadInfo[] data) {
				Log.d("SliceDownloadManager", "onUpdateDownloadStatus  ----  taskId: ADD" + downloadInfos[0].getId() + "  status:" + downloadInfos[0].getStatus() + "errorCode:" + errorCode);
				TaskRunner.executeAsync(new AsyncJob<SliceDownloadInfo[], SliceDownloadInfo[]>(downloadInfoList) {

					@Override
					public SliceDownloadInfo[] onDoInBackground(SliceDownloadInfo[] param) {
						// On success each slice gets the numeric engine id matched by
						// fillDownloadIdentity, which later lets task_id updates find the row.
						if (errorCode == 0) {
							for (SliceDownloadInfo info : param) {
								fillDownloadIdentity(info, data);
								database.updateDownloadInfos(param);
							}
						} else {
							// On error each slice is stored as 196 with add_engine_time 0, which
							// makes it selectable again by postAddTasks; its URL is released and
							// its status change goes through handleTaskStatus with the engine's
							// error code.
							for (SliceDownloadInfo info : downloadInfoList) {
								info.setStatus(196);
								info.setAddEngineTime(0);
							}
							database.updateDownloadInfos(downloadInfoList);

							for (SliceDownloadInfo downloadInfo : downloadInfoList) {
								if (taskIdsByGroup.containsKey(String.valueOf(downloadInfo.getGroupId()))) taskIdsByGroup.get(String.valueOf(downloadInfo.getGroupId())).remove(String.valueOf(downloadInfo.getTaskUrl()));
								DownloadInfo info = DownloadInfoConverter.taskToDownloadInfo(downloadInfo);
								info.setErrorCode(errorCode);
								handleTaskStatus(info);
							}
						}

						// The result is not used by onPostExecuteForeground.
						return new SliceDownloadInfo[0];
					}

					@Override
					public void onPostExecuteForeground(SliceDownloadInfo[] result) {

					}
				});

				return true;
			}
		}, downloadInfos);

	}

	private void resumeGroupTasks(SliceGroupInfo group) {
		postAddTasks(group.getGroupId());

	}

	/**
	 * Called from scheduleTask with the group already in activeGroups. If the group's downloaded
	 * size equals a positive total, it is closed as 197 at once. Otherwise up to five slices not
	 * yet at 197 are read: those accepted by isFinishedDownload and already holding an engine id
	 * are resumed in the engine; if none qualify, new slices are added through postAddTasks; if no
	 * such slice exists, the group is closed with its downloaded size set to the total.
	 */
	private void processResume(final SliceGroupInfo group) {
		Log.d("SliceDownloadManager", "processResume --------- groupId:" + group.getGroupId());
		if (group.getDownloadedSize() == group.getTotalSize() && group.getTotalSize() > 0) {
			group.setStatus(197);
			database.updateGroup(group);
			notifyGroupStatus(group);
			// removeFromPool takes poolLock again and calls scheduleTask, so the next pending
			// group starts from inside this call.
			removeFromPool(group.getId());
		}

		else {
			final String where = "group_id=" + group.getGroupId() + " and download_status <> 197 limit " + MAX_SUBTASKS_ON_ADD;
			SliceDownloadInfo[] downloads = database.queryDownloadsWhere(where);
			if (!CollectionUtils.isEmpty(downloads)) {
				List<SliceDownloadInfo> tasks = new ArrayList<SliceDownloadInfo>();
				for (SliceDownloadInfo download : downloads) {
					if (DownloadInfoConverter.isFinishedDownload(download) && download.getTaskId() > 0) tasks.add(download);
				}
				if (CollectionUtils.isEmpty(tasks)) {
					resumeGroupTasks(group);
				} else {
					ArrayList<String> ids = new ArrayList<String>();
					for (int i = 0; i < MAX_SUBTASKS_ON_ADD; i++) {
						if (i < tasks.size()) ids.add(String.valueOf(tasks.get(i).getTaskId()));
					}
					// These are engine task ids; resumeTasksByIds matches them against the
					// engine's _id column.
					resumeTasksByIds(ids);
				}
			} else {
				group.setStatus(197);
				group.setDownloadedSize(group.getTotalSize());
				database.updateGroup(group);
				notifyGroupStatus(group);
				removeFromPool(group.getId());
			}
		}
	}

	/**
	 * Runs on a background thread in four steps: an optional retry rewrite, the slice row update,
	 * loading the group row, then a group status transition chosen from the slice status and the
	 * current group status.
	 */
	private void handleTaskStatus(final DownloadInfo info) {
		TaskRunner.runOnBackground(new Runnable() {
			@Override
			public void run() {
				//对于416，添加重试几次的逻辑
				if (info.getStatus() == 196 && (info.getErrorCode() == 1 || info.getHttpStatus() == 416)) {
					// Trace for one engine id: absent gives 1, then 2, then 3; at 3 no retry
					// happens and the status stays 196. Each retry resets the slice record and
					// deletes the engine task, then rewrites the status to 197 so the 197 branch
					// below runs.
					Long count = info.getId();
					boolean retry = retryCounts.containsKey(count);
					if (!retry || (retry && retryCounts.get(count) < 3)) {
						retryCounts.put(count, retry ? retryCounts.get(count) + 1 : 1);
						Log.d("SliceDownloadManager", "slice error retry :" + info.getStatus() + " downloadURL:" + info.getTaskUrl() + " --download ErrorCode:" + info.getErrorCode() + "--download http code:" + info.getHttpStatus());
						removeDownloadRecord(info);
						info.setStatus(197);
					}
				}

				long groupId = ParseUtils.parseLong(info.getPlusInfo1());
				int downloadStatus = info.getStatus();
				int errorCode = info.getErrorCode();
				int httpCode = info.getHttpStatus();
				String downloadUrl = info.getTaskUrl();
				Query2 query = new Query2();
				QueryBuilder builder2 = new QueryBuilder();
				// The slice row is matched on both engine id and URL.
				builder2.addLong("task_id", Conditions.<Long>equalCondition(), info.getId());
				builder2.and();
				builder2.addString("task_url", Conditions.<String>equalCondition(), info.getTaskUrl());
				query.setWhere(builder2);
				ContentValues cv = new ContentValues();
				cv.put("download_status", downloadStatus);
				cv.put("downloaded_bytes", info.getDownloadedBytes());
				cv.put("file_path", info.getFilePath());
				database.updateDownloads(cv, query);

				Query2 groupQ = new Query2();
				QueryBuilder groupBuilder2 = new QueryBuilder();
				groupBuilder2.addLong("group_id", Conditions.<Long>equalCondition(), groupId);
				groupQ.setWhere(groupBuilder2);
				SliceGroupInfo group = database.queryGroup(groupQ);
				if(group == null){
					return;
				}
				Log.d("callback---->", "gs:" + group.getStatus() + "   downloadStatus:" + downloadStatus);
				// A group in status 193 takes no further changes from slice updates.
				if (group == null || group.getStatus() == 193) return;
				int groupStatus = group.getStatus();
				group.setErrorCode(errorCode);
				group.setHttpStatus(httpCode);
				group.setTaskUrl(downloadUrl);

				// While the group is 196, incoming 190 to 193 updates from its slices leave it
				// unchanged.
				if (groupStatus == 196
						&& (downloadStatus == 190
								|| downloadStatus == 191
								|| downloadStatus == 192
								|| downloadStatus == 193)) return;
				// 190 and 191 set the status and clear the error code; 192 and 193 skip when
				// already set and otherwise fall to the common write after the switch, as any
				// status not listed does; 196 and 197 return from inside their cases.
				switch (downloadStatus) {
					case 190:
						if (groupStatus == 190) return;
						group.setStatus(downloadStatus);
						group.setErrorCode(0);
						break;
					case 191:
						if (groupStatus == 191 || groupStatus == 192) return;
						group.setStatus(downloadStatus);
						group.setErrorCode(0);
						break;
					case 192:
						if (groupStatus == 192) return;
						break;
					case 193:
						if (groupStatus == 193) return;
						break;
					case 196:
						// The group becomes 196 only once; refreshGroup then pauses its remaining
						// engine tasks and frees its pool slot.
						if (groupStatus != 196) {
							group.setStatus(downloadStatus);
							database.updateGroup(group);
							notifyGroupStatus(group);

							// For error code 14 the slice record is reset and its engine task
							// deleted.
							if (errorCode == 14) {
								group.setErrorCode(14);
								removeDownloadRecord(info);
							}

							refreshGroup(groupId);
						}

						return;
					case 197:

						// A checksum mismatch takes the same route as a 196 slice with error 14:
						// group stored as 196, slice record reset, remaining tasks paused and pool
						// slot released.
						if (checkDuplicateFile) {
							String whereStr = "task_id=" + info.getId();
							SliceDownloadInfo[] downloadInfos = database.queryDownloadsWhere(whereStr);
							if (downloadInfos != null && downloadInfos.length > 0) {
								String fileDestmd5 = downloadInfos[0].getMd5();
								if (!matchesFile(downloadInfos[0].getMd5(), info.getFilePath())) {
									group.setErrorCode(14);
									info.setErrorCode(14);
									info.setMd5(fileDestmd5);
									group.setStatus(196);
									database.updateGroup(group);
									notifyGroupStatus(group);
									removeDownloadRecord(info);
									refreshGroup(groupId);
									logDownloadInfo(info);
									return;
								}
							}
						}

						logDownloadInfo(info);
						// Only groups at 192 or 190 move on; for other statuses the slice row is
						// updated and the group is left as it is.
						if (groupStatus != 192 && groupStatus != 190) return;
						// LIMIT 1 is enough here: the query only asks whether any slice of the
						// group is not yet at 197.
						String groupWhere = "group_id=" + groupId + " and download_status <> 197 limit 1 ";
						SliceDownloadInfo[] downloadInfos = database.queryDownloadsWhere(groupWhere);
						if (CollectionUtils.isEmpty(downloadInfos)) {
							group.setStatus(197);
							group.setDownloadedSize(group.getTotalSize());
							database.updateGroup(group);
							notifyGroupStatus(group);
							removeFromPool(group.getId());
							// hold true removes slice rows and engine tasks but leaves the
							// downloaded files on disk.
							deleteGroupInternal(groupId, true, null);
						} else {
							// The first active group gets more slices; any other group only
							// prompts scheduleTask to fill a free slot.
							if (isGroupActive(group)) postAddTasks(groupId);
							else scheduleTask();
						}
						return;
				}
				group.setStatus(downloadStatus);
				database.updateGroup(group);
				notifyGroupStatus(group);
			}
		});
	}

	public void setEventListener(DownloadListener2 listener) {
		eventListener = listener;
	}

	/**
	 * Removes the first match by row id scanning from the end, then always calls scheduleTask, so
	 * a freed slot is refilled at once.
	 */
	private void removeFromPool(long groupId) {
		Log.d("SliceDownloadManager", "remove task <--------> id:" + groupId);
		synchronized (poolLock) {
			for (int i = pendingGroups.size() - 1; i >= 0; i--) {
				Object o = pendingGroups.get(i);
				if (((SliceGroupInfo) o).getId() == groupId) {
					pendingGroups.remove(i);
					break;
				}
			}
			Log.d("SliceDownloadManager", "mActivePool: remove" + groupId);
			activeGroups.remove(groupId);
			scheduleTask();
		}
	}

	/**
	 * Resets the slice row through resetTask and deletes the engine task by id with no callback.
	 */
	private void removeDownloadRecord(DownloadInfo info) {
		database.resetTask(info);
		DownloadManager.getInstance().deleteTask(info.getId(), null);
	}

	public void queryGroupById(long groupId) {
		Query2 query = new Query2();
		QueryBuilder builder2 = new QueryBuilder();
		// group_id is compared as a string here, while refreshGroup compares it as a long.
		builder2.addString("group_id", Conditions.<String>equalCondition(), String.valueOf(groupId));
		query.setWhere(builder2);
		queryGroupsAsync(query);
	}

	/**
	 * The query runs on a background thread; matches are posted to the main thread, and
	 * resumeGroups moves the work back to a background thread.
	 */
	public void queryGroupsAsync(final Query2 q) {
		TaskRunner.runOnBackground(new Runnable() {
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				final SliceGroupInfo[] groups = database.queryGroups(q);
				if (!CollectionUtils.isEmpty(groups)) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							resumeGroups(groups);
						}
					});
				}

			}
		});

	}

	/**
	 * Only groups accepted by isGroupFinished are reactivated; any other group is ignored.
	 */
	private void resumeGroup(SliceGroupInfo group) {
		Log.d("SliceDownloadManager", "resume ......");
		if (DownloadInfoConverter.isGroupFinished(group)) {
			activateGroup(group);
		}
	}

	public void resumeGroups(final SliceGroupInfo... groups) {
		if (CollectionUtils.isEmpty(groups)) {
			return;
		}
		TaskRunner.runOnBackground(new Runnable() {
			@Override
			public void run() {
				for (SliceGroupInfo info : groups)
					resumeGroup(info);
			}
		});
	}

	/**
	 * The 190 status is stored before refreshGroupStatus rereads the row, so the listener sees
	 * 190; addGroupToPool may then start the group at once.
	 */
	private void activateGroup(SliceGroupInfo group) {
		//切换状态为等待下载状态
		if (group != null) {
			group.setStatus(190);
			database.updateGroup(group);
			refreshGroupStatus(group.getGroupId());
			addGroupToPool(group); //添加到任务调度池里面
		}
	}

	private void resumeTasksByIds(ArrayList<String> ids) {
		Query2 q = new Query2();
		QueryBuilder builder2 = new QueryBuilder();
		builder2.addList("_id", Conditions.<ArrayList<String>>inCondition(ids.size()), ids);
		q.setWhere(builder2);
		DownloadManager.getInstance().resumeTasks(q);
	}

	/**
	 * Starts at most one group per call. Two of its three callers hold poolLock; the call in
	 * handleTaskStatus does not. Example with maxActiveGroups 1: active empty and pending [A, B]
	 * makes A active and runs processResume(A); B waits until removeFromPool(A) calls here again.
	 */
	private void scheduleTask() {
		Log.i("SliceDownloadManager", "scheduleTask:" + activeGroups.size() + "::" + pendingGroups.size());
		if (activeGroups.size() < maxActiveGroups && !pendingGroups.isEmpty()) {
			SliceGroupInfo p = pendingGroups.get(0);
			if (p != null) {
				Log.d("SliceDownloadManager", "mActivePool:" + p.getId());
				activeGroups.put(p.getId(), p);
				processResume(p);
			}
		}
	}

	//更新下载进度(每次更新都调用一次)
	private void notifyWriteProgress(final long groupId, final long curent, final long total) {
		// The byte counts reach the listener unchanged, on the main thread.
		if (eventListener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					eventListener.onProgress(groupId, curent, total);
				}
			});
		}
	}

	/**
	 * Does anything only when DebugSwitch is enabled, then writes the same text to logcat and to a
	 * broadcast Intent with a "log" extra.
	 */
	private void logDownloadInfo(DownloadInfo info) {
		if (DebugSwitch.isEnabled(context)) {
			StringBuilder sb = new StringBuilder();
			sb.append("---Slice-- status:").append(info.getStatus()).append(" errorCode:").append(info.getErrorCode()).append(" httpCode:").append(info.getHttpStatus()).append(" URL:")
					.append(info.getTaskUrl()).append(" totalSize: ").append(info.getTotalBytes()).append(" downloadSize: ").append(info.getDownloadedBytes());
			if (!TextUtils.isEmpty(info.getMd5())) sb.append("  MD5 :").append(info.getMd5());
			Log.d("SliceDownload", sb.toString());
			Intent intent = new Intent();
			intent.setAction("com.quavivik.ocs.download.log");
			intent.putExtra("log", sb.toString());
			if (context != null) context.getApplicationContext().sendBroadcast(intent);
		}
	}

	private void logMessage(String msg) {
		if (DebugSwitch.isEnabled(context)) {
			Log.d("SliceDownload", msg);
			Intent intent = new Intent();
			intent.setAction("com.quavivik.ocs.download.log");
			intent.putExtra("log", msg);
			if (context != null) context.getApplicationContext().sendBroadcast(intent);
		}
	}

	/**
	 * Values of 0 or less are ignored; a valid value also becomes the engine's limit on parallel
	 * tasks, replacing the 4 set in the constructor.
	 */
	public void setMaxActiveGroups(int maxActiveGroups) {
		if (maxActiveGroups > 0) {
			this.maxActiveGroups = maxActiveGroups;
			DownloadManager.getInstance().setMaxActiveTasks(maxActiveGroups);
		}
	}

	/**
	 * Runs on the caller's thread and checks each slice row against its file on disk; rows without
	 * a path are left alone. Example with total_bytes 1000: a file of 1000 bytes sets status 197,
	 * a file of 400 stores 400 and keeps the status, and a missing file stores 0 bytes and status
	 * 193.
	 */
	public void resetDownloadStates() {
		SliceDownloadInfo[] downloads = database.queryAllDownloads();
		if (!CollectionUtils.isEmpty(downloads)) {
			for (SliceDownloadInfo info : downloads) {
				if (TextUtils.isEmpty(info.getFilePath())) {
					continue;
				}
				File file = new File(info.getFilePath());
				if (file.exists()) {
					info.setDownloadedBytes(file.length());
				} else {
					info.setDownloadedBytes(0);
					info.setStatus(193);
				}
				if (info.getDownloadedBytes() == info.getTotalBytes() && info.getTotalBytes() > 0) {
					info.setStatus(197);
				}
			}
			database.updateDownloadInfos(downloads);
		}

	}

	/**
	 * Finds slices stamped as handed to the engine that never got an engine id and are not at 197,
	 * puts them back to add_engine_time 0 and status 0 so postAddTasks picks them again, and
	 * deletes any engine task with their URLs without holding files. Exceptions are printed and
	 * swallowed.
	 */
	private void recoverInterruptedTasks() {
		try {
			String where = "task_id = 0  and add_engine_time > 0  and download_status <> 197 ";
			SliceDownloadInfo[] downloadInfos = database.queryDownloadsWhere(where);
			if (downloadInfos == null || downloadInfos.length == 0) return;
			int len = downloadInfos.length;

			String[] filePaths = new String[len];

			for (int i = 0; i < len; i++) {
				downloadInfos[i].setAddEngineTime(0);
				downloadInfos[i].setStatus(0);
				filePaths[i] = downloadInfos[i].getTaskUrl();
			}
			database.updateDownloadInfos(downloadInfos);

			Query2 query = new Query2();
			QueryBuilder builder2 = new QueryBuilder();
			builder2.addArray("task_url", Conditions.inCondition(len), filePaths);
			query.setWhere(builder2);
			DownloadManager.getInstance().deleteTasksByQuery(false, query, new Filter<DownloadInfo>() {
				@Override
				public boolean accept(int error, DownloadInfo[] data) {
					return true;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a background thread, every group and every slice at 188, 190, 191 or 192 is stored as
	 * 193, and then interrupted handoffs are recovered.
	 */
	public void pauseAllGroups() {
		TaskRunner.runOnBackground(new Runnable() {
			@Override
			public void run() {
				Query2 query = new Query2();
				QueryBuilder builder2 = new QueryBuilder();
				builder2.addInt("group_status", Conditions.<Integer>equalCondition(), 192);
				builder2.or();
				builder2.addInt("group_status", Conditions.<Integer>equalCondition(), 191);
				builder2.or();
				builder2.addInt("group_status", Conditions.<Integer>equalCondition(), 188);
				builder2.or();
				builder2.addInt("group_status", Conditions.<Integer>equalCondition(), 190);
				query.setWhere(builder2);

				ContentValues cv = new ContentValues();
				cv.put("group_status", 193);
				database.updateGroups(cv, query);

				// The same query object is reused with a new where clause for the slice table.
				QueryBuilder builder22 = new QueryBuilder();
				builder22.addInt("download_status", Conditions.<Integer>equalCondition(), 192);
				builder22.or();
				builder22.addInt("download_status", Conditions.<Integer>equalCondition(), 191);
				builder22.or();
				builder22.addInt("download_status", Conditions.<Integer>equalCondition(), 188);
				builder22.or();
				builder22.addInt("download_status", Conditions.<Integer>equalCondition(), 190);
				query.setWhere(builder22);

				// Clearing cv keeps the group_status column out of the slice table update.
				cv.clear();
				cv.put("download_status", 193);
				database.updateDownloads(cv, query);

				recoverInterruptedTasks();

			}
		});
	}

	/**
	 * Matches the engine records by the string key that buildTaskId makes from file name and URL;
	 * the first match sets the numeric engine id, and without a match the slice is returned
	 * unchanged.
	 */
	private SliceDownloadInfo fillDownloadIdentity(SliceDownloadInfo missionInfo, DownloadInfo[] downloadIds) {
		String idKey = SliceDownloadInfo.buildTaskId(missionInfo.getFileName(), missionInfo.getTaskUrl());
		for (DownloadInfo info : downloadIds) {
			if (idKey.equals(info.getTaskId())) {
				missionInfo.setTaskId(info.getId());
				break;
			}
		}
		return missionInfo;
	}

	/**
	 * On a background thread, slices of the group that are already in the engine and not at 197 go
	 * back to a fresh state: engine id 0, zero bytes, status 0, with the path rebuilt from the old
	 * parent directory and the file name. Their engine tasks are then deleted by URL with hold
	 * true. replaceTaskUrl then runs over every non-197 slice of the group. A non-numeric groupId
	 * throws NumberFormatException, which is caught and printed, and nothing changes.
	 */
	public void deleteGroupFiles(final String baseDir, final String remoteRoot, final String groupId) {
		TaskRunner.runOnBackground(new Runnable() {

			@Override
			public void run() {
				try {
					// groupId 转为数字后再拼接 SQL，防止注入
					long id = Long.parseLong(groupId);
					String where = "task_id <> 0  and download_status <> 197  and group_id = " + id;
					SliceDownloadInfo[] downloadInfos = database.queryDownloadsWhere(where);
					if (downloadInfos != null && downloadInfos.length > 0) {
						int len = downloadInfos.length;

						String[] filePaths = new String[len];

						for (int i = 0; i < len; i++) {
							downloadInfos[i].setAddEngineTime(0);
							downloadInfos[i].setStatus(0);
							downloadInfos[i].setTaskId(0);
							downloadInfos[i].setDownloadedBytes(0);
							downloadInfos[i].setTotalBytes(0);
							// Keeps the file name but drops any subfolder or name change that the
							// engine may have put into the stored path.
							String filePath = FileUtils2.getParentDirPath(downloadInfos[i].getFilePath()) + File.separator + downloadInfos[i].getFileName();
							downloadInfos[i].setFilePath(filePath);
							filePaths[i] = downloadInfos[i].getTaskUrl();
						}
						database.updateDownloadInfos(downloadInfos);

						Query2 query = new Query2();
						QueryBuilder builder2 = new QueryBuilder();
						builder2.addArray("task_url", Conditions.inCondition(len), filePaths);
						query.setWhere(builder2);
						DownloadManager.getInstance().deleteTasksByQuery(true, query, null);
					}
					where = "group_id=" + id + " AND download_status<>197";
					database.replaceTaskUrl(baseDir, remoteRoot, where);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}
}
