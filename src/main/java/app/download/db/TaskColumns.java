/*
 * Defines the column names of a table of download tasks. Each row links to a group through
 * GROUP_ID and carries the task's URL, file name, path, status, byte counts and a few further
 * fields.
 */
package app.download.db;

public class TaskColumns {
    public static final String ID               = "_id";

    public static final String GROUP_ID         = "group_id";
    public static final String TASK_ID          = "task_id";
    public static final String TASK_URL         = "task_url";
    public static final String DOWNLOAD_STATUS  = "download_status";
    public static final String TASK_FILENAME    = "task_filename";

    public static final String FILE_PATH        = "file_path";

    public static final String MD5              = "_md5";
    public static final String EXTRA            = "extra";
    public static final String ADD_ENGINE_TIME  = "add_engine_time";

    public static final String TOTAL_BYTES      = "total_bytes";
    public static final String DOWNLOADED_BYTES = "downloaded_bytes";


    /**
     * The order here differs from the order of declaration: TOTAL_BYTES and DOWNLOADED_BYTES come
     * before FILE_PATH, so reads by position must follow this list of all twelve columns.
     */
    public static final String[] columns = {
            ID,
            GROUP_ID,
            TASK_ID,
            TASK_URL,
            DOWNLOAD_STATUS,
            TASK_FILENAME,
            TOTAL_BYTES,
            DOWNLOADED_BYTES,
            FILE_PATH,
            MD5,
            EXTRA,
            ADD_ENGINE_TIME
    };
}
