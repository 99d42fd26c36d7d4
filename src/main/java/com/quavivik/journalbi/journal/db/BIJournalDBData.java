/*
 * Holds one row of the local journal table. getArrayFromCursor reads rows and decrypts the stored
 * content with AesCipher; toData turns a row into the JSON payload for its log type by parsing the
 * content into the matching model and filling in device details. The upload status stays the raw
 * int from the status column, and UploadStatus gives the two known codes.
 */
package com.quavivik.journalbi.journal.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.model.upload.BIActivityLogData;
import com.quavivik.journalbi.journal.model.upload.BIClientData;
import com.quavivik.journalbi.journal.model.upload.BIErrorLogData;
import com.quavivik.journalbi.journal.model.upload.BIEventData;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;
import app.util.JsonUtils;

import app.bi.device.BiDeviceInfo;
import app.journal.internal.AesCipher;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class BIJournalDBData implements Serializable {

    /**
     * Codes stored in the status column: 0 for not yet uploaded and 1 for uploaded; getValue
     * returns that code.
     */
    public enum UploadStatus {
        NO_UPLOAD(0),
        UPLOADED(1);

        private int mValue;

        private UploadStatus(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    private long mId;

    /**
     * Int code read from action_type and mapped through BILogType.to in toData to choose the model
     * class.
     */
    private int mActionType;

    /**
     * Already decrypted when getArrayFromCursor fills it; holds the row's JSON text.
     */
    private String mContent;

    private long mCreateTime;

    private long mModifiedTime;

    /**
     * Raw status code; compare it with UploadStatus.getValue, as nothing here converts it to the
     * enum.
     */
    private int mUploadStatus;

    /**
     * Returns null for a null cursor, otherwise a list that is empty when the cursor has no rows,
     * and closes the cursor after reading. A CopyOnWriteArrayList lets callers iterate while
     * another thread changes the list without a ConcurrentModificationException.
     */
    public static CopyOnWriteArrayList<BIJournalDBData> getArrayFromCursor(Cursor mCursor) {
        CopyOnWriteArrayList<BIJournalDBData> dataList = null;
        if (null != mCursor) {
            dataList = new CopyOnWriteArrayList<BIJournalDBData>();
            if (mCursor.moveToFirst()) {
                do {
                    // Each row is read inside its own try, so one bad row, such as content that
                    // fails decryption, is skipped and the loop moves on to the next.
                    try {
                        BIJournalDBData data = new BIJournalDBData();
                        // getColumnIndex returns -1 for a missing column, and reading index -1
                        // typically throws; the catch below handles that by logging the cursor's
                        // column names.
                        data.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));
                        data.setCreateTime(mCursor.getLong(mCursor.getColumnIndex("_create_time")));
                        data.setModifiedTime(mCursor.getLong(mCursor.getColumnIndex("_lastModified")));
                        data.setUploadStatus(mCursor.getInt(mCursor.getColumnIndex("status")));
                        data.setActionType(mCursor.getInt(mCursor.getColumnIndex("action_type")));
                        String originStr = mCursor.getString(mCursor.getColumnIndex("content"));
                        // Content is stored encrypted and decrypted here, so getContent and toData
                        // see the plain JSON text.
                        data.setContent(AesCipher.decryptString(originStr));
                        dataList.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // Logging the column names exposes a schema mismatch; the inner catch
                            // keeps a failure here from leaving the row loop.
                            Log.i("BIData", "columnNames:" + Arrays.toString(mCursor.getColumnNames()));
                        } catch (Exception e2) {
                        }
                    }
                } while (mCursor.moveToNext());
            }
            // Closed here, so callers must not reuse the cursor after this call.
            mCursor.close();
        }
        return dataList;
    }

    public int getActionType() {
        return mActionType;
    }

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getId() {
        return mId;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public int getUploadStatus() {
        return mUploadStatus;
    }

    public void setActionType(int actionType) {
        this.mActionType = actionType;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setModifiedTime(long modifiedTime) {
        this.mModifiedTime = modifiedTime;
    }

    public void setUploadStatus(int uploadStatus) {
        this.mUploadStatus = uploadStatus;
    }

    /**
     * Parses the content into the model class for this row's action type, fills in device fields
     * and serializes it back. appKey is set from the user agent only when it is empty, while
     * device id, device name and resolution are always overwritten with current values. For
     * example, an EVENT row whose content has an empty appKey comes back with appKey set to the
     * user agent and the current device id. An action type outside the five handled cases returns
     * an empty string.
     */
    public String toData(Context context) {
        String jsonStr = "";
        switch (BILogType.to(getActionType())) {
            case CLIENT:
                BIClientData clientData = JsonUtils.fromJson(getContent(), BIClientData.class);
                if (clientData != null) {
                    if (TextUtils.isEmpty(clientData.getAppKey())) {
                        clientData.setAppKey(BiDeviceInfo.getUserAgent(context));
                    }
                    clientData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    clientData.setDeviceName(DeviceUtils.getDeviceName());
                    clientData.setResolution(BiDeviceInfo.getScreenSize().toString());
                }
                jsonStr = JsonUtils.toJson(clientData);
                break;
            case ACTIVITY:
                BIActivityLogData activityData = JsonUtils.fromJson(getContent(), BIActivityLogData.class);
                if (activityData != null) {
                    if (TextUtils.isEmpty(activityData.getAppKey())) {
                        activityData.setAppKey(BiDeviceInfo.getUserAgent(context));
                    }
                    activityData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    activityData.setDeviceName(DeviceUtils.getDeviceName());
                    activityData.setResolution(BiDeviceInfo.getScreenSize().toString());
                }
                jsonStr = JsonUtils.toJson(activityData);
                break;
            case EVENT:
                BIEventData eventData = JsonUtils.fromJson(getContent(), BIEventData.class);
                if (eventData != null) {
                    if (TextUtils.isEmpty(eventData.getAppKey())) {
                        eventData.setAppKey(BiDeviceInfo.getUserAgent(context));
                    }
                    eventData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    eventData.setDeviceName(DeviceUtils.getDeviceName());
                    eventData.setResolution(BiDeviceInfo.getScreenSize().toString());
                }

                jsonStr = JsonUtils.toJson(eventData);
                break;
            case ERROR:
                BIErrorLogData errorLogData = JsonUtils.fromJson(getContent(), BIErrorLogData.class);
                if (errorLogData != null) {
                    if (TextUtils.isEmpty(errorLogData.getAppKey())) {
                        errorLogData.setAppKey(BiDeviceInfo.getUserAgent(context));
                    }
                    errorLogData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    errorLogData.setDeviceName(DeviceUtils.getDeviceName());
                    errorLogData.setResolution(BiDeviceInfo.getScreenSize().toString());
                }
                jsonStr = JsonUtils.toJson(errorLogData);
                break;
            case UPLOAD_FILE:
                BIUploadFileData uploadFileData = JsonUtils.fromJson(getContent(), BIUploadFileData.class);
                if (uploadFileData != null) {
                    if (TextUtils.isEmpty(uploadFileData.getAppKey())) {
                        uploadFileData.setAppKey(BiDeviceInfo.getUserAgent(context));
                    }
                    uploadFileData.setDeviceID(BiDeviceInfo.getDeviceId(context));
                    uploadFileData.setDeviceName(DeviceUtils.getDeviceName());
                    uploadFileData.setResolution(BiDeviceInfo.getScreenSize().toString());
                    // Cleared before serialization, so the JSON carries no local file path value.
                    uploadFileData.setFilePath(null);
                }
                jsonStr = JsonUtils.toJson(uploadFileData);
                break;
            default:
                break;
        }

        return jsonStr;
    }

}
