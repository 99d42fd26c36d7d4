/*
 * The record is built by BiDataBuilder.buildLogData, turned into JSON, and passed with its file to
 * LogUploader.uploadCrashLog, whose last argument is passed as null.
 */
package bisdk.journal;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIJournalData;
import app.util.JsonUtils;

import app.journal.upload.LogUploader;

/**
 * Sends a file record at once, the file with its record, instead of storing it for the batch.
 */
public class FileUploader {

    public static void uploadFile(Context context, BIJournalData data) {
        String content = JsonUtils.toJson(BiDataBuilder.buildLogData(context, data));
        LogUploader.uploadCrashLog(context, content, data.getUploadFile(), null);
    }
}
