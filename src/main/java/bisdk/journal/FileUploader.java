package bisdk.journal;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.restvolley.GsonUtils;

import app.journal.upload.LogUploader;

/**
 * Sends a file record at once, the file with its record, instead of storing it for the batch.
 */
public class FileUploader {

    public static void uploadFile(Context context, BIJournalData data) {
        String content = GsonUtils.optToJsonString(BiDataBuilder.buildLogData(context, data));
        LogUploader.uploadCrashLog(context, content, data.getUploadFile(), null);
    }
}
