/*
 * Stores download records in a SQLite table named downloads and converts its rows to and from
 * DownloadInfo objects. Each method that touches the database takes the shared lock before asking
 * the helper for a readable or writable database, so calls through one instance run one at a time.
 * Inserts, updateAll and deleteByIds run their rows in a single transaction. onCreate drops and
 * recreates the table, and onUpgrade adds the columns an older schema lacks. Cursors are converted
 * and closed here, so callers get arrays or single objects.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavivik.download.model.DownloadInfo;

import app.db.query.Query2;
import app.download.task.DownloadColumns;
import app.util.ParseUtils;

public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 4;


    /**
     * Assigned only in onCreate, so it holds a handle only when this helper created the database
     * file itself.
     */
    public SQLiteDatabase database;
    /**
     * Guards every read and write below, so queries and transactions from different threads never
     * interleave on this helper.
     */
    public final Object lock = new Object();

    public DownloadDatabase(Context context, String dbName) {
        // A null or empty name falls back to downloads.db, opened at schema version 4.
        super(context, TextUtils.isEmpty(dbName) ? DB_NAME : dbName, null, DB_VERSION);
        database = null;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        this.database = db;
        createTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Only oldVersion picks the column set, and each branch adds every column introduced after
        // that version. For example, upgrading from 2 adds http_status and _md5. newVersion is not
        // consulted.
        if (oldVersion == 1) {
            addVersion1Columns(db);
        } else if (oldVersion == 2) {
            addVersion2Columns(db);
        } else if (oldVersion == 3) {
            addVersion3Columns(db);
        }
    }

    @Override
    public void close() {
        // Closes only the handle captured in onCreate. When the file already existed, onCreate
        // never ran, the field is null, and nothing is closed here.
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Returns an array that is empty when the table has no rows.
     */
    public DownloadInfo[] queryAll() {
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(
                    "downloads", DownloadColumns.columnNames,
                    null, null, null, null, null);
            return cursorToInfos(cursor);
        }
    }

    /**
     * Returns null when no row has this id.
     */
    public DownloadInfo queryById(final long id) {
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(
                    "downloads", DownloadColumns.columnNames,
                    "_id=?",
                    new String[]{ParseUtils.longToString(id)},
                    null, null, null);
            return cursorToInfo(cursor);
        }
    }

    /**
     * A null filter means no restriction. The check sits outside the synchronized block because
     * queryAll takes the lock itself.
     */
    public DownloadInfo[] queryByFilter(Query2 querier) {
        if (querier == null) {
            return queryAll();
        }
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            return cursorToInfos(database.query(
                    "downloads", DownloadColumns.columnNames,
                    querier.getSelection(), querier.getSelectionArgs(),
                    querier.getGroupBy(), querier.getHaving(), querier.getOrderBy()));
        }
    }

    /**
     * Each record is stamped with one clock reading for both times, and the row id that SQLite
     * returns (-1 on a failed insert) is written back into it. If any insert throws,
     * endTransaction runs without setTransactionSuccessful, so none of the rows are kept. Returns
     * the same array, or null for a null or empty argument.
     */
    public DownloadInfo[] insert(final DownloadInfo... infos) {
        if (infos != null && infos.length > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                try {
                    for (DownloadInfo info : infos) {
                        final long now = System.currentTimeMillis();
                        info.setTimestamp(now);
                        info.setModifyTime(now);
                        long id = database.insert("downloads", null, toContentValues(info));
                        info.setId(id);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return infos;
            }
        }
        return null;
    }

    /**
     * Uses DownloadInfo's own toContentValues rather than this class's, matches each row by its
     * id, and returns the total number of rows changed across the transaction.
     */
    public int updateAll(final DownloadInfo... infos) {
        int count = 0;
        if (infos != null && infos.length > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                try {
                    for (DownloadInfo info : infos) {
                        count += database.update("downloads", info.toContentValues(),
                                "_id=?",
                                new String[]{ParseUtils.longToString(info.getId())});
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }
        return count;
    }

    /**
     * Records without a positive id are skipped and 0 is returned. This single update runs without
     * a transaction.
     */
    public int update2(final DownloadInfo info) {
        int count = 0;
        if (info != null) {
            if (info.getId() > 0) {
                synchronized (lock) {
                    SQLiteDatabase database = getWritableDatabase();
                    count = database.update("downloads", info.toContentValues(),
                            "_id=?",
                            new String[]{ParseUtils.longToString(info.getId())});
                }
            }
        }
        return count;
    }

    /**
     * values must contain _id. getAsLong returns null for a missing key, and unboxing that null
     * throws NullPointerException. The _id value is also written back into the row unchanged.
     */
    public int updateByValues(final ContentValues values) {
        int count = 0;
        long id = values.getAsLong("_id");
        if (id > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                count += database.update("downloads", values,
                        "_id=?",
                        new String[]{ParseUtils.longToString(id)});
            }
        }
        return count;
    }

    /**
     * Returns the number of rows deleted, 0 when the id is absent.
     */
    public int deleteById(final long id) {
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            return database.delete("downloads",
                    "_id=?",
                    new String[]{ParseUtils.longToString(id)});
        }
    }

    /**
     * All deletes share one transaction, and an empty id list returns 0 without deleting anything.
     */
    public int deleteByIds(final long... ids) {
        synchronized (lock) {
            int count = 0;
            SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();
            try {
                for (long id : ids) {
                    count += database.delete("downloads",
                            "_id=?",
                            new String[]{ParseUtils.longToString(id)});
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return count;
        }
    }


    /**
     * Both time columns get a fresh clock reading instead of the record's own times. Priority,
     * status, byte counts, error code and http status are not written, so on insert they take the
     * table defaults (for example task_status 190 and task_priority 10).
     */
    public final ContentValues toContentValues(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("task_id", info.getTaskId());
        values.put("task_url", info.getTaskUrl());
        values.put("file_path", info.getFilePath());
        values.put("target_name", info.getTargetName());
        values.put("mime_type", info.getMimeType());
        long time = System.currentTimeMillis();
        values.put("task_timestamp", time);
        values.put("task_modify_time", time);
        values.put("plus_info_1", info.getPlusInfo1());
        values.put("plus_info_2", info.getPlusInfo2());
        values.put("plus_info_3", info.getPlusInfo3());
        return values;
    }

    /**
     * Reads only the first row and closes a non-null cursor even when it is empty.
     */
    public final DownloadInfo cursorToInfo(final Cursor cursor) {
        DownloadInfo info = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = new DownloadInfo(cursor);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * The array is sized to the row count. The size > 0 guard stops the loop at once on an empty
     * cursor, where moveToFirst fails. A three-row cursor fills indices 0 to 2.
     */
    public final DownloadInfo[] cursorToInfos(final Cursor cursor) {
        DownloadInfo[] infos = null;
        if (cursor != null) {
            cursor.moveToFirst();
            int size = cursor.getCount();
            infos = new DownloadInfo[size];
            int i = 0;
            while (size > 0 && !cursor.isAfterLast()) {
                infos[i++] = new DownloadInfo(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return infos;
    }

    public final void createTable(final SQLiteDatabase database) {
        try {
            // Dropping first makes creation start from an empty table. Any SQLException is printed
            // and swallowed, so onCreate returns normally even if the table was not made.
            database.execSQL("DROP TABLE IF EXISTS downloads");
            database.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT,task_id VARCHAR, task_url TEXT, task_priority INTEGER DEFAULT 10, task_status INTEGER DEFAULT 190, total_bytes INTEGER DEFAULT 0, downloaded_bytes INTEGER DEFAULT 0, file_path TEXT, target_name VARCHAR, task_filename TEXT, task_timestamp INTEGER DEFAULT 0, plus_info_1 VARCHAR, plus_info_2 VARCHAR, plus_info_3 VARCHAR, error_code INTEGER DEFAULT 0, mime_type VARCHAR, task_modify_time INTEGER DEFAULT 0, http_status INTEGER DEFAULT 0, _md5 TEXT);");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final void addColumn(SQLiteDatabase db, String column, String type, String defaultValue) {
        // Column name, type and default are spliced into the SQL as given. An empty or null
        // default omits the DEFAULT clause, so ("http_status", "INTEGER", "0") yields ALTER TABLE
        // downloads ADD http_status INTEGER DEFAULT 0;
        String sql = "ALTER TABLE " + "downloads"
                + " ADD " + column + " " + type
                + (TextUtils.isEmpty(defaultValue) ? "" : (" DEFAULT " + defaultValue))
                + ";";
        db.execSQL(sql);
    }

    public final void addVersion1Columns(SQLiteDatabase db) {
        // The empty default means mime_type is added with no DEFAULT clause.
        addColumn(db, "mime_type", "VARCHAR", "");
        addColumn(db, "http_status", "INTEGER", "0");
        addColumn(db, "_md5", "TEXT", null);
    }

    public final void addVersion2Columns(SQLiteDatabase db) {
        addColumn(db, "http_status", "INTEGER", "0");
        addColumn(db, "_md5", "TEXT", null);
    }

    public final void addVersion3Columns(SQLiteDatabase db) {
        addColumn(db, "_md5", "TEXT", null);
    }
}
