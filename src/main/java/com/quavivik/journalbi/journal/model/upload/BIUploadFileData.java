/*
 * A Gson-serialised upload record that adds the file path, stored under the JSON key "a1", to the
 * fields of BICommonData.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;

/**
 * Record of a file upload: the common fields and the local path of the file.
 */
public class BIUploadFileData extends BICommonData {

    @SerializedName("a1")
    private String mFilePath;

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
}
