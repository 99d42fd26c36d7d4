/*
 * Moves a slice between three forms: a database row read from a Cursor, the same row written as
 * ContentValues under the same column names, and the download engine's DownloadInfo. The group id
 * rides in the task's plusInfo1, and the task key is an MD5 of file name and url, so an engine
 * task can be traced back to its slice and group. groupName is neither read from nor written to
 * the row.
 */
package com.quavivik.ocs.slice.download.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.quavivik.download.model.DownloadInfo;

import app.util.Md5Utils;

/**
 * One slice of a sliced download: a row of the slice_download table. The slices of one lesson
 * share its group id; taskId is the download engine's id for the slice once it has been handed to
 * the engine (0 before).
 */
public class SliceDownloadInfo {

    public long id;
    public long groupId;
    public long taskId;
    public String taskUrl;
    public int status;
    public long totalBytes;
    public String fileName;
    public long downloadedBytes;
    public String filePath;
    public String md5;
    public String extra;
    public long addEngineTime;
    public String groupName;

    public SliceDownloadInfo() {
    }

    /**
     * A line of the slice list: its url, size and extra field.
     */
    public SliceDownloadInfo(String url, long totalBytes, String extra) {
        // Only the url, size and extra are set; every other field keeps its default, so id and
        // taskId are 0 and the file name and path are null.
        this.taskUrl = url;
        this.totalBytes = totalBytes;
        this.extra = extra;
    }

    public SliceDownloadInfo(Cursor cursor) {
        // Columns are looked up by name, so a cursor that lacks any of these twelve throws
        // IllegalArgumentException. The names must match those in toContentValues.
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        groupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
        taskId = cursor.getLong(cursor.getColumnIndexOrThrow("task_id"));
        taskUrl = cursor.getString(cursor.getColumnIndexOrThrow("task_url"));
        status = cursor.getInt(cursor.getColumnIndexOrThrow("download_status"));
        totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
        fileName = cursor.getString(cursor.getColumnIndexOrThrow("task_filename"));
        downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes"));
        filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        md5 = cursor.getString(cursor.getColumnIndexOrThrow("_md5"));
        extra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
        addEngineTime = cursor.getLong(cursor.getColumnIndexOrThrow("add_engine_time"));
    }

    /**
     * The key that the engine's task carries for this slice: the same file name and url give the
     * same key, so the engine's ids can be matched back to the slices.
     */
    public static String buildTaskId(String fileName, String url) {
        // The "|" keeps pairs apart: without it, name "ab" with url "c" and name "a" with url "bc"
        // would hash the same string. A null name or url joins in as the text null.
        return Md5Utils.md5Hex32(fileName + "|" + url);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // _id is written with the rest, so the row takes whatever id this object holds, which is 0
        // unless it was read from a row or set.
        values.put("_id", id);
        values.put("group_id", groupId);
        values.put("task_id", taskId);
        values.put("task_url", taskUrl);
        values.put("download_status", status);
        values.put("total_bytes", totalBytes);
        values.put("task_filename", fileName);
        values.put("downloaded_bytes", downloadedBytes);
        values.put("file_path", filePath);
        values.put("_md5", md5);
        values.put("extra", extra);
        values.put("add_engine_time", addEngineTime);
        return values;
    }

    /**
     * The engine's task for this slice; the group id travels in plusInfo1.
     */
    public DownloadInfo toDownloadInfo() {
        DownloadInfo info = new DownloadInfo();
        // setId takes the numeric engine id, 0 before hand-off, while setTaskId takes the string
        // key from buildTaskId; the two are separate values.
        info.setId(taskId);
        info.setTaskId(buildTaskId(fileName, taskUrl));
        info.setTaskUrl(taskUrl);
        info.setFilePath(filePath);
        info.setFilename(fileName);
        // The group id is stored as text, so group 42 becomes "42" and has to be parsed back to a
        // long to find the group.
        info.setPlusInfo1(String.valueOf(groupId));
        info.setMd5(md5);
        // status, extra and addEngineTime stay on the slice only; the engine task is given none of
        // them.
        info.setTotalBytes(totalBytes);
        info.setDownloadedBytes(downloadedBytes);
        return info;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5() {
        return md5;
    }

    public String getExtra() {
        return extra;
    }

    public long getAddEngineTime() {
        return addEngineTime;
    }

    public void setAddEngineTime(long addEngineTime) {
        this.addEngineTime = addEngineTime;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String toString() {
        // Leaves out fileName, md5, extra, addEngineTime and groupName. Progress prints as
        // downloaded/total, for example 512/2048.
        return "SliceDownloadInfo{id=" + id + ", groupId=" + groupId + ", taskId=" + taskId
                + ", url=" + taskUrl + ", status=" + status + ", " + downloadedBytes + "/" + totalBytes
                + ", path=" + filePath + "}";
    }
}
