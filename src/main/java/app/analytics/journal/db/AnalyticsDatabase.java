/*
 * Stores analytics records in one SQLite table, table_analytics, through a single shared helper.
 * insert turns a record into JSON, encrypts it and saves it with status 0. queryPending and
 * queryPendingByAppKey read status-0 rows newest first, updateStatus changes the status of given
 * row ids, and deleteUploaded removes rows with the UPLOADED status. A read-write lock lets
 * queries run together, while inserts, updates and deletes run alone. onUpgrade adds the columns
 * that older schema versions lack.
 */
package app.analytics.journal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import app.util.JsonUtils;

import app.bi.device.BiDeviceInfo;
import app.journal.internal.AesCipher;
import app.util.ParseUtils;
import bisdk.journal.BiDataBuilder;
import bisdk.journal.BiLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p/>
 * 描述：本地日志数据库
 */
public class AnalyticsDatabase extends SQLiteOpenHelper {

    // DB version
    private static final int version = 3;

    /**
     * Used for the user agent in insert and onUpgrade.
     */
    public Context context;

    /**
     * Used by the one-argument constructor, and so by getInstance.
     */
    public static String dbName = "database_analytics_appKey";

    /**
     * Projection for both pending queries; app_key is stored but not selected, so rows read back
     * carry only these six columns.
     */
    public static final String[] columns =
            new String[]{
                    "_id",
                    "status",
                    "action_type",
                    "content",
                    "_create_time",
                    "_lastModified"
            };

    public ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    public Lock readLock = rwLock.readLock();

    public Lock writeLock = rwLock.writeLock();

    // status of rows whose update failed, keyed by row id
    public ConcurrentHashMap<Long, Long> statusOverrides = new ConcurrentHashMap<>();

    /**
     * constructor
     *
     * @param context
     */
    public AnalyticsDatabase(Context context) {

        this(context, dbName);
    }

    /**
     * constructor
     *
     * @param context
     */
    public AnalyticsDatabase(Context context, String dbname) {

        super(context, dbname, null, version);
        this.context = context;
    }

    public static volatile AnalyticsDatabase instance;

    /**
     * Only the call that creates the instance uses the context; later calls ignore it.
     */
    public static AnalyticsDatabase getInstance(Context context) {

        if (instance == null) {

            synchronized (AnalyticsDatabase.class) {

                if (instance == null) {

                    instance = new AnalyticsDatabase(context);
                }
            }
        }

        return instance;
    }

    public long getCount() {

        try {

            readLock.lock();
            SQLiteDatabase db = getReadableDatabase();
            // Counts all rows, whatever their status.
            return DatabaseUtils.queryNumEntries(db, "table_analytics");
        } finally {

            readLock.unlock();
        }
    }

    /**
     * 更新数据状态
     */
    public int updateStatus(BIJournalDBData.UploadStatus status, long... ids) {

        // Returns -1 without touching the database for a null status or no ids.
        if (ids == null || ids.length <= 0 || status == null) {
            return -1;
        }

        int ret = -1;

        try {

            writeLock.lock();

            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status.getValue());
            values.put("_lastModified", System.currentTimeMillis());
            int len = ids.length;
            String[] idStr = new String[len];
            StringBuilder swhere = new StringBuilder();
            // One placeholder per id: ids {5, 9} give "_id in(?,?)" with arguments {"5","9"}.
            swhere.append("_id").append(" in(");
            for (int i = 0; i < len; i++) {

                swhere.append(i == len - 1 ? "?)" : "?,");
                idStr[i] = ParseUtils.longToString(ids[i]);
            }

            // ret is the number of rows changed; ids that no longer exist are simply not counted.
            ret = db.update("table_analytics", values, swhere.toString(), idStr);
            // On a -1 result, the wanted status value of each id goes into statusOverrides.
            if (ret == -1) {
                BiLogger.logInfo("update status error");
                for (long id : ids) {

                    if (statusOverrides != null) {
                        statusOverrides.put(id, (long) status.getValue());
                    }
                }
            }
        } finally {

            writeLock.unlock();
        }

        return ret;
    }

    public void deleteUploaded() {

        try {

            writeLock.lock();

            SQLiteDatabase db = getWritableDatabase();
            // Removes every row whose status equals UPLOADED's value; pending rows stay.
            int ret = db.delete("table_analytics", "status=?",
                    new String[]{ParseUtils.intToString(BIJournalDBData.UploadStatus.UPLOADED.getValue())});

            if (ret == -1) {

                BiLogger.logInfo("delete uploaded error");
            }
        } finally {

            writeLock.unlock();
        }
    }

    /**
     * insert
     *
     * @param journalData
     * @return
     */
    public long insert(BIJournalData journalData) {

        // Records without a log type are rejected with -1, so records that PageMatchCapture never
        // tagged cannot be stored.
        if (journalData == null || journalData.getLogType() == null) {
            return -1;
        }

        try {

            writeLock.lock();

            SQLiteDatabase db = getWritableDatabase();
            long currTime = System.currentTimeMillis();
            String appKey = journalData.getAppKey();
            // An empty app key falls back to the device user agent, so the row can still be found
            // by queryPendingByAppKey.
            if (TextUtils.isEmpty(appKey)) {
                appKey = BiDeviceInfo.getUserAgent(context);
            }

            // The payload is built and serialized to JSON here, and only its encrypted form is
            // stored.
            String content = JsonUtils.toJson(BiDataBuilder.buildLogData(context, journalData));

            BiLogger.logError("insert content: " + content);

            ContentValues values = new ContentValues();
            // Status 0 marks a row as waiting for upload; the pending queries select on it.
            values.put("status", 0);
            values.put("_create_time", currTime);
            values.put("_lastModified", currTime);
            values.put("app_key", appKey);
            values.put("action_type", journalData.getLogType().getValue());
            values.put("content", AesCipher.encryptString(content));
            // Returns the new row id, or -1 when the insert fails.
            long ret = db.insert("table_analytics", null, values);
            return ret;
        } finally {

            writeLock.unlock();
        }
    }


    /**
     * query rows waiting for upload, newest first
     *
     * @param count
     * @return
     */
    public CopyOnWriteArrayList<BIJournalDBData> queryPending(int count) {

        String where = "status=?";
        String[] args = new String[]{"0"};
        try {

            readLock.lock();

            SQLiteDatabase db = getReadableDatabase();
            // Ordered by _id descending with LIMIT count, so count 50 returns the 50 most recently
            // inserted pending rows.
            Cursor cursor = db.query("table_analytics",
                    columns,
                    where,
                    args,
                    null,
                    null,
                    "_id DESC",
                    ParseUtils.intToString(count));


            CopyOnWriteArrayList<BIJournalDBData> list = BIJournalDBData.getArrayFromCursor(cursor);
            return list;
        } finally {

            readLock.unlock();
        }
    }

    /**
     * Create table
     *
     * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        BiLogger.logError("db onCreate.");
        // The drop comes first, so a create always yields the full current schema with all seven
        // columns.
        db.execSQL("DROP TABLE IF EXISTS table_analytics;");
        db.execSQL("CREATE TABLE table_analytics(_id INTEGER PRIMARY KEY AUTOINCREMENT, action_type INTEGER, content TEXT, status INTEGER, _create_time TEXT, app_key TEXT, _lastModified INTEGER DEFAULT 0);");
    }

    /**
     * Upgrade database contents,if version changed
     *
     * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        BiLogger.logError("db onUpgrade: old->" + oldVersion + ", new->" + newVersion);
        // Only the exact pairs 1 to 2, 1 to 3 and 2 to 3 are handled; any other version change
        // leaves the table as it is.
        if (oldVersion == 1 && newVersion == 2) {

            //add status and _create_time columns
            try {

                String alterTableSql = "ALTER TABLE table_analytics ADD status INTEGER DEFAULT 0";
                db.execSQL(alterTableSql);

                // Existing rows get the upgrade time as their create time, fixed into the column
                // default.
                alterTableSql = "ALTER TABLE table_analytics ADD _create_time TEXT DEFAULT "
                        + System.currentTimeMillis();

                db.execSQL(alterTableSql);
            } catch (SQLException ex) {

                // A failure skips the remaining ALTER statements of this block and is only
                // printed.
                ex.printStackTrace();
            }
        }

        // Version 1 lacks status, _create_time and app_key, so a direct move to 3 adds all three.
        if (oldVersion == 1 && newVersion == 3) {

            //add status, _create_time and app_key columns
            try {

                String alterTableSql = "ALTER TABLE table_analytics ADD status INTEGER DEFAULT 0";
                db.execSQL(alterTableSql);

                alterTableSql = "ALTER TABLE table_analytics ADD _create_time TEXT DEFAULT "
                        + System.currentTimeMillis();

                db.execSQL(alterTableSql);

                // Existing rows get the user agent read at upgrade time as their app_key.
                alterTableSql = "ALTER TABLE table_analytics ADD app_key TEXT DEFAULT "
                        + BiDeviceInfo.getUserAgent(context);

                db.execSQL(alterTableSql);
            } catch (SQLException ex) {

                ex.printStackTrace();
            }
        }

        if (oldVersion == 2 && newVersion == 3) {

            //add app_key column
            try {

                String alterTableSql = "ALTER TABLE table_analytics ADD app_key TEXT DEFAULT "
                        + BiDeviceInfo.getUserAgent(context);

                db.execSQL(alterTableSql);
            } catch (SQLException ex) {

                ex.printStackTrace();
            }
        }
    }

    /**
     * query rows of one app key waiting for upload, newest first
     *
     * @param appKey
     * @param count
     * @return
     */
    public CopyOnWriteArrayList<BIJournalDBData> queryPendingByAppKey(String appKey, int count) {

        // Same as queryPending, further limited to one app key.
        String where = "status=? AND app_key=?";
        String[] args = new String[]{"0", appKey};

        try {

            readLock.lock();
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("table_analytics",
                    columns,
                    where,
                    args,
                    null,
                    null,
                    "_id DESC",
                    ParseUtils.intToString(count));

            CopyOnWriteArrayList<BIJournalDBData> list = BIJournalDBData.getArrayFromCursor(cursor);
            return list;
        } finally {

            readLock.unlock();
        }
    }
}
