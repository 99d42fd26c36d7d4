/*
 * Holds one download record and moves it between three forms: a database row read through a
 * Cursor, a ContentValues built for writing back, and a Parcel for passing between Android
 * components. Each of the 25 fields maps to one column. The column names used by the Cursor
 * constructor and by toContentValues must stay identical. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, so a new field must go at the same position in
 * both. The slice-download flag is kept as an int and exposed as a boolean; the other accessors
 * read or write their fields directly.
 */
package com.quavivik.ocs.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载信息
 */
public class OCSDownloadInfo implements Parcelable {

    // 数据库表中定义的_id字段
    public long id = 0;
    // 数据库表中定义的download_id字段
    public long downloadId = 0;

    // 下载用户id
    public String userId;
    // 下载用户签名
    public String userSign;
    // 企业id
    public String tenantId;

    // 课程（班级）ID
    public long classId;

    // 课程（班级）名称
    public String className;

    // 课程KEY
    public String classKey;

    // 课件ID
    public long lessonId;

    // 课件名称
    public String lessonName;

    // 课件索引值
    public int lessonIndex;

    // 课件版本号
    public int lessonVersion;

    // 是否锁定
    public int isLock;

    // 下载地址
    public String downloadUrl;

    // 下载状态
    public int downloadStatus;

    // 课件大小
    public long fileSize;

    // 已下载大小
    public long downloadedSize;

    // 课件的存储目录
    public String filePath;

    // 错误代码
    public int errorCode;

    // 添加时间
    public long addTime = 0;

    // 修改时间
    public long modifyTime = 0;

    // 是否已经提示过
    public int prompted;

    // 下载时，Http/https接口返回的state状态
    public int httpStatus;

    // 是否分片下载（1：是）
    public int sliceDownload = 1;

    // 扩展信息
    public String extra;

    /**
     * Leaves id, downloadId, addTime and modifyTime at 0 and sliceDownload at 1; the other fields
     * keep Java defaults (null strings, zero numbers).
     */
    public OCSDownloadInfo() {
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first.
     * getColumnIndexOrThrow throws IllegalArgumentException if any of the 25 columns is missing
     * from the projection, so a query must select all of them. Text columns holding NULL come back
     * as null.
     */
    public OCSDownloadInfo(Cursor cursor) {
        // Columns are looked up by name, so their order in the query does not matter, unlike the
        // Parcel reads below.
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("download_id"));
        userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
        classId = cursor.getLong(cursor.getColumnIndexOrThrow("class_id"));
        className = cursor.getString(cursor.getColumnIndexOrThrow("class_name"));
        classKey = cursor.getString(cursor.getColumnIndexOrThrow("class_key"));
        lessonId = cursor.getLong(cursor.getColumnIndexOrThrow("lesson_id"));
        lessonName = cursor.getString(cursor.getColumnIndexOrThrow("lesson_name"));
        lessonIndex = cursor.getInt(cursor.getColumnIndexOrThrow("lesson_index"));
        lessonVersion = cursor.getInt(cursor.getColumnIndexOrThrow("lesson_version"));
        isLock = cursor.getInt(cursor.getColumnIndexOrThrow("islock"));
        downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("download_url"));
        downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("download_status"));
        fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
        downloadedSize = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_size"));
        filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        errorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));
        addTime = cursor.getLong(cursor.getColumnIndexOrThrow("add_time"));
        modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("modify_time"));
        prompted = cursor.getInt(cursor.getColumnIndexOrThrow("prompted"));
        httpStatus = cursor.getInt(cursor.getColumnIndexOrThrow("http_status"));
        userSign = cursor.getString(cursor.getColumnIndexOrThrow("user_sign"));
        tenantId = cursor.getString(cursor.getColumnIndexOrThrow("tenant_id"));
        extra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
        // Any stored value other than 1 makes isSliceDownload return false.
        sliceDownload = cursor.getInt(cursor.getColumnIndexOrThrow("is_slice_download"));
    }

    /**
     * Parcel carries no field names, so each read must match writeToParcel one for one; a mismatch
     * shifts every later value into the wrong field.
     */
    public OCSDownloadInfo(Parcel in) {
        id = in.readLong();
        downloadId = in.readLong();
        userId = in.readString();
        classId = in.readLong();
        className = in.readString();
        classKey = in.readString();
        lessonId = in.readLong();
        lessonName = in.readString();
        lessonIndex = in.readInt();
        lessonVersion = in.readInt();
        isLock = in.readInt();
        downloadUrl = in.readString();
        downloadStatus = in.readInt();
        fileSize = in.readLong();
        downloadedSize = in.readLong();
        filePath = in.readString();
        errorCode = in.readInt();
        addTime = in.readLong();
        modifyTime = in.readLong();
        prompted = in.readInt();
        httpStatus = in.readInt();
        userSign = in.readString();
        tenantId = in.readString();
        extra = in.readString();
        sliceDownload = in.readInt();
    }

    /**
     * The fields are public, so these accessors do plain reads and writes with no checks, and a
     * value assigned directly to a field is what the getter returns.
     */
    public long getClassId() {
        return classId;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getClassName() {
        return className;
    }

    public String getClassKey() {
        return classKey;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExtra() {
        return extra;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public long getId() {
        return id;
    }

    public int getIsLock() {
        return isLock;
    }

    public long getLessonId() {
        return lessonId;
    }

    public int getLessonIndex() {
        return lessonIndex;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getLessonVersion() {
        return lessonVersion;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSign() {
        return userSign;
    }

    /**
     * Only exactly 1 counts as true; e.g. both 0 and 2 read as not sliced.
     */
    public boolean isSliceDownload() {
        return sliceDownload == 1;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadStatus(int downloadingStatus) {
        this.downloadStatus = downloadingStatus;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setLessonVersion(int lessonVersion) {
        this.lessonVersion = lessonVersion;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Stores 1 or 0 so that the flag round-trips as an int through the is_slice_download column
     * and the Parcel.
     */
    public void setSliceDownload(boolean isSlice) {
        this.sliceDownload = isSlice ? 1 : 0;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    /**
     * Builds a row for an insert or update, using the same column names that the Cursor
     * constructor reads.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // _id is put on every call, including its default of 0.
        values.put("_id", id);
        // When downloadId is zero or negative the column is left out, so this ContentValues does
        // not touch download_id.
        if (downloadId > 0) {
            values.put("download_id", downloadId);
        }
        values.put("user_id", userId);
        values.put("class_id", classId);
        // class_name and lesson_name are written as empty strings when null; every other text
        // field is written as it is, null included.
        values.put("class_name", className == null ? "" : className);
        values.put("class_key", classKey);
        values.put("lesson_id", lessonId);
        values.put("lesson_name", lessonName == null ? "" : lessonName);
        values.put("lesson_index", lessonIndex);
        values.put("lesson_version", lessonVersion);
        values.put("islock", isLock);
        values.put("download_url", downloadUrl);
        values.put("download_status", downloadStatus);
        values.put("file_size", fileSize);
        values.put("downloaded_size", downloadedSize);
        values.put("file_path", filePath);
        values.put("error_code", errorCode);
        // Both timestamps are copied as stored; nothing here sets them to the current time.
        values.put("add_time", addTime);
        values.put("modify_time", modifyTime);
        values.put("prompted", prompted);
        values.put("http_status", httpStatus);
        values.put("user_sign", userSign);
        values.put("tenant_id", tenantId);
        values.put("extra", extra);
        values.put("is_slice_download", sliceDownload);
        return values;
    }

    @Override
    public String toString() {
        // Lists all 25 fields with an m prefix on each name; the order here is unrelated to the
        // Parcel order.
        return "OCSDownloadInfo{" +
                "mId=" + id +
                ", mDownloadId=" + downloadId +
                ", mUserId='" + userId + '\'' +
                ", mClassId=" + classId +
                ", mClassName='" + className + '\'' +
                ", mClassKey='" + classKey + '\'' +
                ", mLessonId=" + lessonId +
                ", mLessonName='" + lessonName + '\'' +
                ", mLessonIndex=" + lessonIndex +
                ", mLessonVersion=" + lessonVersion +
                ", mIsLock=" + isLock +
                ", mDownloadUrl='" + downloadUrl + '\'' +
                ", mDownloadStatus=" + downloadStatus +
                ", mFileSize=" + fileSize +
                ", mDownloadedSize=" + downloadedSize +
                ", mFilePath='" + filePath + '\'' +
                ", mErrorCode=" + errorCode +
                ", mAddTime=" + addTime +
                ", mModifyTime=" + modifyTime +
                ", mPrompted=" + prompted +
                ", mHttpStatus=" + httpStatus +
                ", mUserSign=" + userSign +
                ", mTenantId=" + tenantId +
                ", mSliceDownload=" + sliceDownload +
                ", mExtra=" + extra +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 25 fields in the order the Parcel constructor reads them; flags is not used.
        dest.writeLong(id);
        dest.writeLong(downloadId);
        dest.writeString(userId);
        dest.writeLong(classId);
        dest.writeString(className);
        dest.writeString(classKey);
        dest.writeLong(lessonId);
        dest.writeString(lessonName);
        dest.writeInt(lessonIndex);
        dest.writeInt(lessonVersion);
        dest.writeInt(isLock);
        dest.writeString(downloadUrl);
        dest.writeInt(downloadStatus);
        dest.writeLong(fileSize);
        dest.writeLong(downloadedSize);
        dest.writeString(filePath);
        dest.writeInt(errorCode);
        dest.writeLong(addTime);
        dest.writeLong(modifyTime);
        dest.writeInt(prompted);
        dest.writeInt(httpStatus);
        dest.writeString(userSign);
        dest.writeString(tenantId);
        dest.writeString(extra);
        dest.writeInt(sliceDownload);
    }

    /**
     * Parcelable requires this creator; createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<OCSDownloadInfo> CREATOR = new Parcelable.Creator<OCSDownloadInfo>() {
        @Override
        public OCSDownloadInfo createFromParcel(Parcel in) {
            return new OCSDownloadInfo(in);
        }

        @Override
        public OCSDownloadInfo[] newArray(int size) {
            return new OCSDownloadInfo[size];
        }

    };

}
