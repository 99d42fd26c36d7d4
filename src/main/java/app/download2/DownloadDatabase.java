/*
 * Stores download records in one SQLite table, ocs_download, in the file ocs_download.db at schema
 * version 5, and converts between its rows and OCSDownloadInfo objects. Reads query with the
 * shared DownloadColumns projection and turn the cursor into an array through cursorToInfos;
 * writes build ContentValues and match rows on _id or on a Query2 filter. Each query, update,
 * insert and delete method holds the lock field for its whole database call, so calls from
 * different threads run one at a time, and the methods that touch several records use one
 * transaction each. onUpgrade adds columns through a chain of methods in which each but the last
 * calls the next.
 */
package app.download2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.ocs.download.OCSDownloadInfo;

import app.db.query.Query2;
import app.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase extends SQLiteOpenHelper {
    /**
     * Monitor held by every query, update, insert and delete below; being public, outside code can
     * synchronize on it too, which holds off these methods.
     */
    public final Object lock = new Object();

    public DownloadDatabase(Context context) {
        // Database file name and schema version 5; SQLiteOpenHelper sends a new file through
        // onCreate and a file at a lower version through onUpgrade.
        super(context, "ocs_download.db", null, 5);
    }

    public OCSDownloadInfo[] queryByFilter(Query2 filter) {
        // A null filter returns null rather than every row; queryAll is the unfiltered read.
        if (filter == null) {
            return null;
        }

        OCSDownloadInfo[] downloadInfos;
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            // The filter's selection, bind arguments, GROUP BY, HAVING and ORDER BY go straight to
            // SQLiteDatabase.query; cursorToInfos then closes the cursor.
            Cursor cursor = database.query("ocs_download", DownloadColumns.columns, filter.getSelection(), filter.getSelectionArgs(),
                    filter.getGroupBy(), filter.getHaving(), filter.getOrderBy());

            downloadInfos = cursorToInfos(cursor);
        }
        return downloadInfos;
    }

    /**
     * Reads every row in the table's own order, with no filter or sorting.
     */
    public OCSDownloadInfo[] queryAll() {
        OCSDownloadInfo[] downloadInfos;
        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("ocs_download", DownloadColumns.columns, null, null, null, null, null);
            downloadInfos = cursorToInfos(cursor);
        }
        return downloadInfos;
    }

    /**
     * Matches rows whose lesson_id is in the given list; each non-null id is bound to a ?
     * placeholder rather than pasted into the SQL text.
     */
    public OCSDownloadInfo[] queryByLessonIds(String... lessonIds) {
        OCSDownloadInfo[] infos;
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            int size = lessonIds.length;
            List<String> args = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // 以占位符绑定id，null保持为SQL的NULL
                if (lessonIds[i] == null) {
                    // The literal NULL takes no bind argument, which keeps args in step with the ?
                    // marks: ids {"5", null, "7"} give lesson_id IN (?,NULL,?) with args
                    // ["5","7"].
                    stringBuilder.append("NULL");
                } else {
                    stringBuilder.append("?");
                    args.add(lessonIds[i]);
                }
                // Comma after every item but the last.
                if (i < size - 1) {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append(")");
            String whereClause = String.format("%s IN %s", "lesson_id", stringBuilder);
            Cursor cursor = database.query("ocs_download", DownloadColumns.columns, whereClause,
                    args.toArray(new String[0]), null, null, null);
            infos = cursorToInfos(cursor);
        }
        return infos;
    }

    /**
     * Turns every row into an OCSDownloadInfo, in cursor order, and closes the cursor; an empty
     * cursor gives an empty array, and only a null cursor gives null. It takes no lock itself; the
     * query methods call it while holding lock.
     */
    public final OCSDownloadInfo[] cursorToInfos(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            int size = cursor.getCount();
            OCSDownloadInfo[] infos = new OCSDownloadInfo[size];
            int i = 0;
            // The size check keeps an empty cursor out of the loop, and isAfterLast ends it after
            // the last row, so i never passes size.
            while (size > 0 && !cursor.isAfterLast()) {
                infos[i++] = new OCSDownloadInfo(cursor);
                cursor.moveToNext();
            }
            // The cursor is closed here, so callers must not use it afterwards.
            cursor.close();
            return infos;
        }

        return null;
    }

    /**
     * Builds an info from the first row only, ignoring any others, and closes the cursor; a null
     * or empty cursor yields null.
     */
    public final OCSDownloadInfo cursorToInfo(Cursor cursor) {
        OCSDownloadInfo info = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = new OCSDownloadInfo(cursor);
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Updates the one row whose _id equals the _id held in values, so values must contain _id;
     * that key is also written back unchanged as a column value. Returns the number of rows
     * changed, 0 when no row has that id.
     */
    public int updateValues(ContentValues values) {
        int effectCount;
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            String whereClause = "_id=?";
            effectCount = database.update("ocs_download", values, whereClause,
                    new String[]{ParseUtils.longToString(values.getAsLong("_id"))});
        }
        return effectCount;
    }

    /**
     * A null query falls back to updateValues and its _id match; otherwise every row the query's
     * selection matches receives the values.
     */
    public int updateByFilter(ContentValues values, Query2 query2) {
        if (query2 == null) {
            return updateValues(values);
        }
        int effectCount = 0;
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            // Before writing, waits in 10 ms steps for as long as SQLite reports the connection
            // locked by another thread or by this one.
            while (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop keeps waiting.
                    e.printStackTrace();
                }
            }
            // effectCount starts at 0, so the result is the number of rows the filter changed.
            effectCount += database.update("ocs_download", values, query2.getSelection(), query2.getSelectionArgs());
        }
        return effectCount;
    }

    /**
     * Writes the whole info back to its row, matched on getId(); the values come from
     * OCSDownloadInfo's own toContentValues, not the method of that name in this class.
     */
    public int updateInfo(OCSDownloadInfo downloadInfo) {
        int effectCount;
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            String whereClause = "_id=?";
            effectCount = db.update("ocs_download", downloadInfo.toContentValues(), whereClause,
                    new String[]{ParseUtils.longToString(downloadInfo.getId())});
        }
        return effectCount;
    }

    /**
     * Inserts each info inside one transaction and stores the new row id on that same object, then
     * returns the array that was passed in; null or empty input returns null.
     */
    public OCSDownloadInfo[] insertAll(OCSDownloadInfo... downloadInfos) {
        if (downloadInfos != null && downloadInfos.length > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                try {
                    for (OCSDownloadInfo downloadInfo : downloadInfos) {
                        // Uses this class's toContentValues, which leaves out _id so SQLite
                        // assigns it; SQLiteDatabase.insert returns -1 when a row can't be
                        // written, and that -1 is then stored as the id.
                        long downloadId = database.insert("ocs_download", null, toContentValues(downloadInfo));
                        downloadInfo.setId(downloadId);
                    }

                    // Marking success before endTransaction commits every insert; an exception
                    // skips this line, so endTransaction rolls back the whole batch.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return downloadInfos;
            }
        }

        return null;
    }

    /**
     * Updates each info's row by _id in one transaction and returns the summed count of changed
     * rows, or 0 for null or empty input. An exception leaves the loop before
     * setTransactionSuccessful, so none of the updates is kept.
     */
    public int updateAll(OCSDownloadInfo... downloadInfos) {
        if (downloadInfos != null && downloadInfos.length > 0) {
            int effectCount = 0;
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                try {
                    for (OCSDownloadInfo downloadInfo : downloadInfos) {
                        String whereClause = "_id=?";
                        effectCount += database.update("ocs_download", downloadInfo.toContentValues(), whereClause, new String[]{ParseUtils.longToString(downloadInfo.getId())});
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
            return effectCount;
        }
        return 0;
    }

    /**
     * First upgrade step, run from version 1: adds http_status with default 0 and then calls
     * addUserSignAndTenantColumns, which carries on down the chain, so every later column is added
     * as well.
     */
    public final void addHttpStatusColumn(SQLiteDatabase db) {
        String alterationA = "ALTER TABLE ocs_download ADD http_status INTEGER DEFAULT 0; ";
        db.execSQL(alterationA);
        addUserSignAndTenantColumns(db);
    }

    /**
     * Builds the insert values for one info. _id, file_size, downloaded_size, error_code and
     * prompted are left out, so a new row gets an assigned id and 0 for the other four from the
     * schema defaults. Null class and lesson names become empty strings because those columns are
     * NOT NULL.
     */
    public final ContentValues toContentValues(OCSDownloadInfo downloadInfo) {
        ContentValues values = new ContentValues();
        values.put("download_id", downloadInfo.getDownloadId());
        values.put("user_id", downloadInfo.getUserId());
        values.put("class_id", downloadInfo.getClassId());
        values.put("class_name", downloadInfo.getClassName() == null ? "" : downloadInfo.getClassName());
        values.put("class_key", downloadInfo.getClassKey());
        values.put("lesson_id", downloadInfo.getLessonId());
        values.put("lesson_name", downloadInfo.getLessonName() == null ? "" : downloadInfo.getLessonName());
        values.put("lesson_index", downloadInfo.getLessonIndex());
        values.put("lesson_version", downloadInfo.getLessonVersion());
        values.put("islock", downloadInfo.getIsLock());
        values.put("download_url", downloadInfo.getDownloadUrl());
        values.put("file_path", downloadInfo.getFilePath());
        values.put("download_status", downloadInfo.getDownloadStatus());

        // add_time and modify_time both get the same current time in epoch milliseconds, read
        // once.
        long time2 = System.currentTimeMillis();
        values.put("add_time", time2);
        values.put("modify_time", time2);
        values.put("http_status", downloadInfo.getHttpStatus());
        values.put("user_sign", downloadInfo.getUserSign());
        values.put("tenant_id", downloadInfo.getTenantId());
        values.put("extra", downloadInfo.getExtra());
        // The boolean is stored as 1 or 0 in the INTEGER column.
        values.put("is_slice_download", downloadInfo.isSliceDownload()?1:0);
        return values;
    }

    /**
     * Upgrade step from version 2: adds user_sign and tenant_id, then goes on to addExtraColumn.
     */
    public final void addUserSignAndTenantColumns(SQLiteDatabase db) {
        String alterationA = "ALTER TABLE ocs_download ADD user_sign TEXT; ";
        db.execSQL(alterationA);
        String alterationB = "ALTER TABLE ocs_download ADD tenant_id VARCHAR; ";
        db.execSQL(alterationB);

        addExtraColumn(db);

    }

    /**
     * Upgrade step from version 3: adds extra, then goes on to addSliceDownloadColumn.
     */
    public final void addExtraColumn(SQLiteDatabase db) {
        String alterationC = "ALTER TABLE ocs_download ADD extra TEXT; ";
        db.execSQL(alterationC);
        addSliceDownloadColumn(db);
    }

    /**
     * Drops any existing ocs_download table along with its rows and creates the full 25-column
     * schema, whose names match DownloadColumns. An SQLException is printed and swallowed, so
     * onCreate returns normally even when the table was not made.
     */
    public final void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS ocs_download");
            db.execSQL("CREATE TABLE ocs_download("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "download_id INTEGER, "
                    + "user_id VARCHAR NOT NULL, "
                    + "class_id INTEGER, "
                    + "class_name VARCHAR NOT NULL, "
                    + "class_key VARCHAR, "
                    + "lesson_id INTEGER, "
                    + "lesson_name VARCHAR NOT NULL, "
                    + "lesson_version INTEGER, "
                    + "lesson_index INTEGER, "
                    + "islock INTEGER, "
                    + "download_url VARCHAR, "
                    + "download_status INTEGER DEFAULT 0, "
                    + "file_size INTEGER DEFAULT 0, "
                    + "downloaded_size INTEGER DEFAULT 0, "
                    + "file_path TEXT, "
                    + "error_code INTEGER DEFAULT 0, "
                    + "add_time INTEGER DEFAULT 0, "
                    + "modify_time INTEGER DEFAULT 0, "
                    + "prompted INTEGER DEFAULT 0, "
                    + "http_status INTEGER DEFAULT 0, "
                    + "user_sign TEXT, "
                    + "tenant_id VARCHAR, "
                    + "extra TEXT, "
                    + "is_slice_download INTEGER);");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Last upgrade step; when run from version 4 it is the only one, and it calls nothing further.
     */
    public final void addSliceDownloadColumn(SQLiteDatabase db) {
        String alteration = "ALTER TABLE ocs_download ADD is_slice_download INTEGER; ";
        db.execSQL(alteration);
    }


    /**
     * Deletes each id's row in one transaction and returns how many rows went; null or empty input
     * returns 0 without opening the database.
     */
    public int deleteByIds(long... ids) {
        int effectCount;
        if (ids != null && ids.length > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                effectCount = 0;
                try {
                    for (long id : ids) {
                        String whereClause = "_id=?";
                        effectCount += database.delete("ocs_download", whereClause,
                                new String[]{ParseUtils.longToString(id)});
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
            return effectCount;
        }else{
            effectCount = 0;
        }
        return effectCount;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Only oldVersion picks the starting step, and newVersion is not read. Because each step calls
     * the next, starting from 1 runs all four steps and starting from 4 runs only the last.
     * Example: from version 3, addExtraColumn adds extra and then is_slice_download.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            addHttpStatusColumn(db);
        } else if (oldVersion == 2) {
            addUserSignAndTenantColumns(db);
        } else if (oldVersion == 3) {
            addExtraColumn(db);
        } else if (oldVersion == 4) {
            addSliceDownloadColumn(db);
        }
    }

    /**
     * Reads the row with this _id; returns null when none exists.
     */
    public OCSDownloadInfo queryById(long downloadId) {
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query("ocs_download", DownloadColumns.columns, "_id=?", new String[]{ParseUtils.longToString(downloadId)}, null, null, null);
            return cursorToInfo(cursor);
        }
    }


}
