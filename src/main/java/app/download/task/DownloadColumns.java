/*
 * Holds the column names of the download task table as one ordered array, covering the row key,
 * task identity, byte counts, file location, error, timing, MIME and HTTP status.
 */
package app.download.task;

/**
 * Public column names of database table.
 */
public class DownloadColumns
{
	public final static String[] columnNames = new String[] {
	"_id",
			"task_id",
			"task_url",
			"task_priority",
			"task_status",
			"total_bytes",
			"downloaded_bytes",
			"file_path",
			"target_name",
			"error_code",
			"task_filename",
			"task_timestamp",
			"task_modify_time",
			"plus_info_1",
			"plus_info_2",
			"plus_info_3",
			"mime_type",
			"http_status",
			"_md5" };
}
