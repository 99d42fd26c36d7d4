/*
 * Maps a group between the slice_group columns and this object, reading them by name from a Cursor
 * and writing the same eight back through ContentValues. groupName is stored in the group_tag
 * column. taskUrl lives only on the object, so it is null on any instance built from a cursor.
 */
package com.quavivik.ocs.slice.download.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The slices of one lesson as a whole: a row of the slice_group table, with the status, sizes and
 * last error of its slices. taskUrl is the url of the slice that changed it last (not stored).
 */
public class SliceGroupInfo {

    public long id;
    public long groupId;
    public int status;
    public long downloadedSize;
    public long totalSize;
    public String groupName;
    public int errorCode;
    public int httpStatus;
    public String taskUrl;

    public SliceGroupInfo() {
    }

    public SliceGroupInfo(Cursor cursor) {
        // The query has to select all eight columns, since a missing name throws
        // IllegalArgumentException; taskUrl is not one of them.
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        groupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
        status = cursor.getInt(cursor.getColumnIndexOrThrow("group_status"));
        downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow("group_downloaded"));
        totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
        groupName = cursor.getString(cursor.getColumnIndexOrThrow("group_tag"));
        errorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));
        httpStatus = cursor.getInt(cursor.getColumnIndexOrThrow("http_status"));
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // _id goes in with the rest, so the row carries this object's id, which is 0 unless it was
        // read or set. errorCode and httpStatus are written as they are, 0 if never set.
        values.put("_id", id);
        values.put("group_id", groupId);
        values.put("group_status", status);
        values.put("group_downloaded", downloadedSize);
        values.put("total_size", totalSize);
        values.put("group_tag", groupName);
        values.put("error_code", errorCode);
        values.put("http_status", httpStatus);
        return values;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    /**
     * Held in memory only: toContentValues leaves it out, so it does not survive storing the group
     * and reading it back.
     */
    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }
}
