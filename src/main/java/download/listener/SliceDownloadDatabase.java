/*
 * SQLite helper owning two tables: slice_download holds one row per task, and slice_group holds
 * one row per group. Every method that opens the database does so inside synchronized(dbLock), so
 * threads take turns through this one monitor. Query2 objects supply selection, arguments,
 * grouping and ordering. readDownloads/readGroups turn cursors into
 * SliceDownloadInfo/SliceGroupInfo arrays, and downloadToValues/groupToValues go the other way for
 * inserts. Batch inserts, batch updates and URL replacement each run in one transaction.
 */
package download.listener;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceGroupInfo;

import app.db.query.Query2;
import app.db.query.QueryBuilder;
import app.download.db.GroupColumns;
import app.download.db.TaskColumns;
import app.db.where.Conditions;
import app.util.CollectionUtils;
import app.util.FileUtils2;
import app.util.ParseUtils;

import java.io.File;

/**
 * 数据库操作
 */
public class SliceDownloadDatabase extends SQLiteOpenHelper {

    /**
     * Monitor guarding all database access here; it is public, so code outside the class can
     * synchronize on the same object.
     */
    public final Object dbLock = new Object();


    public SliceDownloadDatabase(Context context) {
        // Opens slice_download.db at schema version 1; onCreate builds the tables the first time
        // the file is created.
        super(context, "slice_download.db", null, 1);
    }


    /**
     * DB文件创建，初始化表
     */
    public final void createTables(SQLiteDatabase db) {
        // Each table is dropped before it is created, so running this on an existing database
        // wipes all rows. SQL errors are printed and swallowed, which can leave only the tables
        // made before the failure.
        try {
            // 删除和重建 task表
            db.execSQL("DROP TABLE IF EXISTS slice_download");
            // Status, byte counts and add_engine_time default to 0 when an insert omits them.
            db.execSQL("CREATE TABLE slice_download(_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id INTEGER, task_id INTEGER, task_url VARCHAR, download_status INTEGER DEFAULT 0, total_bytes INTEGER DEFAULT 0, task_filename TEXT, downloaded_bytes INTEGER DEFAULT 0, file_path TEXT, _md5 TEXT, extra TEXT, add_engine_time INTEGER DEFAULT 0);");

            // 删除和重建 group表
            db.execSQL("DROP TABLE IF EXISTS slice_group");
            // group_id has no UNIQUE constraint, so several rows may share one group_id; rows are
            // keyed by their own _id.
            db.execSQL("CREATE TABLE slice_group(_id INTEGER PRIMARY KEY AUTOINCREMENT,group_id INTEGER, group_status INTEGER DEFAULT 0, group_downloaded INTEGER DEFAULT 0, total_size INTEGER DEFAULT 0, group_tag TEXT , error_code INTEGER DEFAULT 0, http_status INTEGER DEFAULT 0 );");

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除下载任务
     */
    public int deleteDownloads(Query2 query) {
        // A null query is a no-op that returns 0 deleted rows.
        if (query == null) {
            return 0;
        }

        synchronized (dbLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            // An empty selection deletes every row.
            return db.delete("slice_download", query.getSelection(), query.getSelectionArgs());
        }
    }

    /**
     * 删除下载组
     */
    public int deleteGroups(Query2 query) {
        if (query == null) {
            return 0;
        }

        synchronized (dbLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            // Returns how many group rows were removed; task rows with the same group_id are left
            // in slice_download.
            return db.delete("slice_group", query.getSelection(), query.getSelectionArgs());
        }
    }

    /**
     * group是否存在
     */
    public boolean hasGroup(long groupId) {
        // Filters on group_id equality and treats any non-empty result as present, so duplicate
        // rows for one id still give true.
        Query2 query = new Query2();
        QueryBuilder queryBuilder = new QueryBuilder<>();
        queryBuilder.addLong("group_id", Conditions.equalCondition(), groupId);
        query.setWhere(queryBuilder);
        return !CollectionUtils.isEmpty(queryGroups(query));
    }

    /**
     * 查询下载任务
     */
    public SliceDownloadInfo[] queryDownloads(Query2 query) {
        if (query == null) {
            // Returns null rather than an empty array for a null query.
            return null;
        }

        synchronized (dbLock) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("slice_download",
                    TaskColumns.columns,
                    query.getSelection(),
                    query.getSelectionArgs(),
                    query.getGroupBy(),
                    query.getHaving(),
                    query.getOrderBy());
            // readDownloads closes the cursor before the array comes back.
            return readDownloads(cursor);
        }
    }

    /**
     * 查询全部下载任务
     */
    public SliceDownloadInfo[] queryAllDownloads() {

        synchronized (dbLock) {
            SQLiteDatabase db = this.getReadableDatabase();
            // All-null arguments select every row, unfiltered and unordered.
            Cursor cursor = db.query("slice_download",
                    TaskColumns.columns,
                    null,
                    null,
                    null,
                    null,
                    null);
            return readDownloads(cursor);
        }
    }

    /**
     * 查询单个下载记录
     */
    public SliceGroupInfo queryGroup(Query2 query) {
        SliceGroupInfo[] infos = this.queryGroups(query);
        // Returns the first row in the query's order, or null when nothing matches or the query is
        // null.
        if (infos != null && infos.length > 0) {
            return infos[0];
        }
        return null;
    }

    /**
     * 查询下载记录
     */
    public SliceGroupInfo[] queryGroups(Query2 query) {
        if (query == null) {
            return null;
        }

        synchronized (dbLock) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("slice_group",
                    GroupColumns.columns,
                    query.getSelection(),
                    query.getSelectionArgs(),
                    query.getGroupBy(),
                    query.getHaving(),
                    query.getOrderBy());
            return readGroups(cursor);
        }

    }

    /**
     * 插入下载组记录
     */
    public SliceGroupInfo insertGroup(SliceGroupInfo info) {

        synchronized (dbLock) {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that -1 is
                // stored as the id; a thrown exception is swallowed and leaves the id unchanged.
                long id = db.insert("slice_group", null, groupToValues(info));
                info.setId(id);
            } catch (Exception e) {
            }
        }
        return info;
    }

    /**
     * @param selection 自定义条件
     * @return 满足条件的任务列表
     */
    public SliceDownloadInfo[] queryDownloadsWhere(String selection) {

        synchronized (dbLock) {
            // selection is appended as a raw WHERE clause with no bind arguments; a null or empty
            // selection returns every row.
            String sql = "select * from slice_download";
            if (!TextUtils.isEmpty(selection)) {
                sql += " where " + selection;
            }

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(sql, null);
            return readDownloads(c);
        }
    }

    /**
     * @param selection 自定义条件
     * @return 满足条件的任务已下载字节数之和，出错时为0
     */
    public long sumDownloadedBytes(String selection) {

        synchronized (dbLock) {
            long result = 0;
            // The alias keeps the column name downloaded_bytes, so the same lookup below works
            // with or without a filter.
            String sql = "select sum(downloaded_bytes) as downloaded_bytes from slice_download";
            if (!TextUtils.isEmpty(selection)) {
                sql = "select sum(downloaded_bytes) as downloaded_bytes from slice_download where " + selection;
            }
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);

                // An aggregate query returns one row, so moving to the first row is enough. Any
                // exception leaves result at 0.
                cursor.moveToFirst();
                result = cursor.getLong(cursor.getColumnIndex("downloaded_bytes"));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    /**
     * 插入下载记录
     *
     * @return 成功时返回队列，失败时返回null
     */
    public SliceDownloadInfo[] insertDownloads(SliceDownloadInfo... infos) {

        try {
            // Null or empty input returns null without opening the database.
            if (infos == null || infos.length <= 0) {
                return null;
            }

            synchronized (dbLock) {
                SQLiteDatabase db = this.getWritableDatabase();
                // All rows are inserted in one transaction, so a batch commits together. If an
                // insert throws, the transaction is rolled back, the error is swallowed, and null
                // is returned.
                db.beginTransaction();
                try {
                    for (SliceDownloadInfo info : infos) {
                        ContentValues values = downloadToValues(info);
                        long id = db.insert("slice_download", null, values);
                        // Each info gets its new row _id. downloadToValues writes status 190 to
                        // the row, but the info object keeps its own status.
                        info.setId(id);
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // The same array is returned, now carrying the row ids.
                return infos;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 更换下载地址
     */
    public void replaceTaskUrl(String from, String to, String selection) {
        String sql = "UPDATE slice_download SET task_url = replace ( task_url , ? , ? ) where " + selection;
        synchronized (dbLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            try {
                // If execSQL throws, endTransaction rolls back and the exception reaches the
                // caller.
                db.execSQL(sql, new Object[]{String.valueOf(from), String.valueOf(to)});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 下载数据游标读取
     */
    public final SliceDownloadInfo[] readDownloads(final Cursor c) {

        if (c == null) {
            return null;
        }
        // The loop fills result in cursor order, one entry per row; an empty cursor yields a
        // zero-length array, not null.
        c.moveToFirst();
        int count = c.getCount();

        SliceDownloadInfo[] result = new SliceDownloadInfo[count];
        int index = 0;
        while (count > 0 && !c.isAfterLast()) {
            // SliceDownloadInfo builds itself from the cursor's current row.
            result[index] = new SliceDownloadInfo(c);
            c.moveToNext();
            index++;
        }

        // The cursor is closed here, so callers must not use it afterwards.
        c.close();
        return result;
    }

    /**
     * 下载数据转换并保存为DB的数据
     */
    public final ContentValues downloadToValues(SliceDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("group_id", info.getGroupId());
        values.put("task_id", info.getTaskId());
        values.put("task_url", info.getTaskUrl());
        // Every inserted task row starts with status 190, whatever status info holds.
        values.put("download_status", 190);
        values.put("total_bytes", info.getTotalBytes());
        values.put("task_filename", info.getFileName());
        values.put("file_path", info.getFilePath());
        values.put("downloaded_bytes", info.getDownloadedBytes());
        values.put("_md5", info.getMd5());
        values.put("extra", info.getExtra());
        values.put("add_engine_time", info.getAddEngineTime());  // add engine time
        return values;
    }

    /**
     * 下载组数据游标读取
     */
    public final SliceGroupInfo[] readGroups(final Cursor c) {

        if (c == null) {
            return null;
        }
        // Same pattern as readDownloads: a zero-length array for an empty cursor, null only for a
        // null cursor.
        c.moveToFirst();
        int count = c.getCount();

        SliceGroupInfo[] result = new SliceGroupInfo[count];
        int index = 0;
        while (count > 0 && !c.isAfterLast()) {
            result[index] = new SliceGroupInfo(c);
            c.moveToNext();
            index++;
        }

        c.close();
        return result;
    }

    /**
     * Only these columns are written, so an insert gets a fresh AUTOINCREMENT _id.
     */
    public final ContentValues groupToValues(SliceGroupInfo info) {
        ContentValues values = new ContentValues();
        values.put("group_id", info.getGroupId());
        values.put("group_status", info.getStatus());
        values.put("group_downloaded", info.getDownloadedSize());
        values.put("total_size", info.getTotalSize());
        values.put("error_code", info.getErrorCode());
        values.put("http_status", info.getHttpStatus());
        return values;
    }

    /**
     * 按_id更新下载任务表
     */
    public int updateDownloadById(ContentValues values) {

        // values must carry the target row's "_id"; it serves both as the match key and as a
        // column written back with the same value.
        synchronized (dbLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            return db.update("slice_download", values, "_id=?", new String[]{ParseUtils.longToString(values.getAsLong("_id"))});
        }
    }

    /**
     * 更新下载记录
     */
    public int updateDownloads(ContentValues values, Query2 query) {

        if (query == null) {
            // A null query falls back to matching by the _id inside values.
            return updateDownloadById(values);
        }

        int result = 0;
        synchronized (dbLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            result = db.update("slice_download", values, query.getSelection(), query.getSelectionArgs());
        }
        return result;
    }

    /**
     * 批量更新下载记录
     */
    public int updateDownloadInfos(final SliceDownloadInfo... infos) {

        // Returns the total rows changed. If any update throws, the exception is swallowed and
        // endTransaction rolls the batch back.
        int rows = 0;
        if (infos == null || infos.length <= 0) {
            return 0;
        }

        synchronized (dbLock) {

            try {
                SQLiteDatabase db = this.getWritableDatabase();
                db.beginTransaction();

                try {
                    for (final SliceDownloadInfo info : infos) {
                        // Each info is matched by its row _id and written in full through
                        // toContentValues.
                        rows += db.update("slice_download", info.toContentValues(), "_id=?", new String[]{ParseUtils.longToString(info.getId())});
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception ex) {

            }
        }
        return rows;
    }

    public int updateGroup(SliceGroupInfo info) {

        synchronized (dbLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            // Matches on the group's row _id, not on group_id.
            return db.update("slice_group", info.toContentValues(), "_id=?", new String[]{ParseUtils.longToString(info.getId())});
        }
    }

    /**
     * 更新下载组记录
     */
    public int updateGroups(ContentValues values, Query2 query) {

        if (query == null) {
            // A null query updates the slice_group row matching the "_id" inside values.
            synchronized (dbLock) {
                return this.getWritableDatabase().update("slice_group", values, "_id=?", new String[]{ParseUtils.longToString(values.getAsLong("_id"))});
            }
        }

        // With a query, every slice_group row its selection matches is updated, and the count is
        // returned.
        int result = 0;
        synchronized (dbLock) {
            SQLiteDatabase db = this.getWritableDatabase();
            result = db.update("slice_group", values, query.getSelection(), query.getSelectionArgs());
        }
        return result;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        createTables(db);
    }

    /**
     * 数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 重置任务状态
     */
    public int resetTask(DownloadInfo info) {
        synchronized (dbLock) {
            int result = 0;
            // Rebuilds the path from the stored path's parent directory plus the current filename.
            // Example: if getParentDirPath gives "/d/x" and the filename is "a.zip", the path
            // becomes "/d/x/a.zip".
            String filePath = FileUtils2.getParentDirPath(info.getFilePath()) + File.separator + info.getFilename();

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Task id, status, engine time and both byte counts are zeroed, so the row keeps no
            // progress.
            values.put("task_id", 0);
            values.put("download_status", 0);
            values.put("add_engine_time", 0);
            values.put("downloaded_bytes", 0);
            values.put("total_bytes", 0);
            values.put("file_path", filePath);
            // Rows are matched by task_url, so every row with that URL is reset, across all
            // groups; the count of such rows is returned.
            result = db.update("slice_download", values, "task_url=?", new String[]{info.getTaskUrl()});
            return result;
        }
    }
}
