/*
 * Holds the column list that every DownloadDatabase query uses as its projection.
 */
package app.download2;

public class DownloadColumns {

    /**
     * Same 25 names as the ocs_download table, so each query cursor carries them in this order; a
     * column added to the table must also be added here, or it will not appear in any cursor.
     */
    public static final String columns[] = {"_id",
            "download_id", "user_id", "class_id", "class_name", "class_key",
            "lesson_id", "lesson_name", "lesson_index", "lesson_version",
            "islock", "download_url",
            "download_status", "file_size", "downloaded_size",
            "file_path", "error_code", "add_time", "modify_time",
            "prompted", "http_status", "user_sign", "tenant_id","extra","is_slice_download"};

}
