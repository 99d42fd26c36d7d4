/*
 * Holds one download task's record as public fields that mirror database columns. A record can be
 * built from a Cursor row, turned back into ContentValues under the same column names, or passed
 * between components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Getters and setters only read and write fields, with no checks.
 */
package com.quavivik.download.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
    /**
     * All columns in database.
     */
    public long id = 0;
    public String taskId;
    public String taskUrl;
    public String filePath;
    /**
     * The defaults of 10 for priority and 190 for status apply only to records made with the
     * no-argument constructor; the Cursor and Parcel constructors overwrite both.
     */
    public int taskPriority = 10;
    public int status = 190;
    /**
     * Both byte counts are plain longs, and this class enforces no bound between them.
     */
    public long totalBytes = 0;
    public long downloadedBytes = 0;
    public int errorCode = 0;
    /**
     * timestamp and modifyTime are stored as given; this class never sets them from the clock.
     */
    public long timestamp = 0;
    public long modifyTime = 0;
    public String targetName;
    public String filename;
    /**
     * Three free-form text columns that this class only stores and copies, giving them no meaning.
     */
    public String plusInfo1;
    public String plusInfo2;
    public String plusInfo3;
    public String mimeType;
    /**
     * Has no initializer, so it stays 0 until it is set, read from a cursor or read from a parcel.
     */
    public int httpStatus;
    /**
     * Stored as given; this class never computes or checks a digest.
     */
    public String md5;

    public DownloadInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Adding or reordering a field in
     * only one of the two places shifts every later value, for example reading a long where an int
     * was written.
     */
    public DownloadInfo(Parcel source) {
        id = source.readLong();
        taskId = source.readString();
        taskUrl = source.readString();
        filePath = source.readString();
        taskPriority = source.readInt();
        status = source.readInt();
        totalBytes = source.readLong();
        downloadedBytes = source.readLong();
        errorCode = source.readInt();
        timestamp = source.readLong();
        modifyTime = source.readLong();
        targetName = source.readString();
        filename = source.readString();
        plusInfo1 = source.readString();
        plusInfo2 = source.readString();
        plusInfo3 = source.readString();
        mimeType = source.readString();
        httpStatus = source.readInt();
        md5 = source.readString();
    }

    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor first.
     * getColumnIndexOrThrow throws IllegalArgumentException if the query's projection lacks any of
     * these nineteen columns.
     */
    public DownloadInfo(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        taskId = cursor.getString(cursor.getColumnIndexOrThrow("task_id"));
        taskUrl = cursor.getString(cursor.getColumnIndexOrThrow("task_url"));
        filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        taskPriority = cursor.getInt(cursor.getColumnIndexOrThrow("task_priority"));
        // Field and column names differ in places, for example status maps to task_status and md5
        // to _md5; toContentValues uses the same pairs.
        status = cursor.getInt(cursor.getColumnIndexOrThrow("task_status"));
        totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
        downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes"));
        errorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));
        timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("task_timestamp"));
        modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("task_modify_time"));
        targetName = cursor.getString(cursor.getColumnIndexOrThrow("target_name"));
        filename = cursor.getString(cursor.getColumnIndexOrThrow("task_filename"));
        plusInfo1 = cursor.getString(cursor.getColumnIndexOrThrow("plus_info_1"));
        plusInfo2 = cursor.getString(cursor.getColumnIndexOrThrow("plus_info_2"));
        plusInfo3 = cursor.getString(cursor.getColumnIndexOrThrow("plus_info_3"));
        mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        httpStatus = cursor.getInt(cursor.getColumnIndexOrThrow("http_status"));
        md5 = cursor.getString(cursor.getColumnIndexOrThrow("_md5"));
    }

    public void setPlusInfo1(String plusInfo1) {
        this.plusInfo1 = plusInfo1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String mTaskId) {
        this.taskId = mTaskId;
    }

    public void setTargetName(String mTargetName) {
        this.targetName = mTargetName;
    }

    public void setTotalBytes(long mTotalBytes) {
        this.totalBytes = mTotalBytes;
    }

    public void setTaskUrl(String mTaskUrl) {
        this.taskUrl = mTaskUrl;
    }

    /**
     * Writes every field under the same column names the Cursor constructor reads, so a loaded
     * record written back keeps its values. _id is included even while it still holds the default
     * 0, so a map used for inserting a new row carries that value unless the caller removes it.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("task_id", taskId);
        values.put("task_url", taskUrl);
        values.put("file_path", filePath);
        values.put("task_priority", taskPriority);
        values.put("task_status", status);
        values.put("total_bytes", totalBytes);
        values.put("downloaded_bytes", downloadedBytes);
        values.put("error_code", errorCode);
        values.put("task_timestamp", timestamp);
        values.put("task_modify_time", modifyTime);
        values.put("target_name", targetName);
        values.put("task_filename", filename);
        values.put("plus_info_1", plusInfo1);
        values.put("plus_info_2", plusInfo2);
        values.put("plus_info_3", plusInfo3);
        values.put("mime_type", mimeType);
        values.put("http_status", httpStatus);
        values.put("_md5", md5);

        return values;
    }

    /**
     * @return the downloadedBytes
     */
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return the httpStatus
     */
    public int getHttpStatus() {
        return httpStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * @return the mimeType
     */
    public String getMimeType() {
        return mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPlusInfo1() {
        return plusInfo1;
    }

    /**
     * @return the plusInfo2
     */
    public String getPlusInfo2() {
        return plusInfo2;
    }

    public String getPlusInfo3() {
        return plusInfo3;
    }

    public int getStatus() {
        return status;
    }

    /**
     * @return the taskId
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * @return the targetName
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     * @return the totalBytes
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * @return the taskUrl
     */
    public String getTaskUrl() {
        return taskUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @param downloadedBytes the downloadedBytes to set
     */
    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * @param filename the filename to set
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @param httpStatus the httpStatus to set
     */
    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(taskId);
        dest.writeString(taskUrl);
        dest.writeString(filePath);
        dest.writeInt(taskPriority);
        dest.writeInt(status);
        dest.writeLong(totalBytes);
        dest.writeLong(downloadedBytes);
        dest.writeInt(errorCode);
        dest.writeLong(timestamp);
        dest.writeLong(modifyTime);
        dest.writeString(targetName);
        dest.writeString(filename);
        dest.writeString(plusInfo1);
        dest.writeString(plusInfo2);
        dest.writeString(plusInfo3);
        dest.writeString(mimeType);
        dest.writeInt(httpStatus);
        dest.writeString(md5);
    }

    /**
     * Required by Parcelable so Android can rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new DownloadInfo[size];
        }
    };

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifyTime(long mModifyTime) {
        this.modifyTime = mModifyTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
