/*
 * Defines the column names of a table of download groups, one row per group, and gathers them in
 * columns so that a query can ask for every field in one fixed order.
 */
package app.download.db;

public class GroupColumns {
    public static final String ID               = "_id";
    public static final String GROUP_ID         = "group_id";
    public static final String GROUP_STATUS     = "group_status";
    public static final String GROUP_DOWNLOADED = "group_downloaded";
    public static final String TOTAL_SIZE       = "total_size";

    public static final String GROUP_TAG        = "group_tag";

    public static final String ERROR_CODE = "error_code";
    public static final String HTTP_STATUS = "http_status";

    /**
     * Holds all eight names, and code that reads a row by position depends on this order.
     */
    public static final String[] columns = {
            ID,
            GROUP_ID,
            GROUP_STATUS,
            GROUP_DOWNLOADED,
            TOTAL_SIZE,
            GROUP_TAG,
            ERROR_CODE,
            HTTP_STATUS
    };
}
