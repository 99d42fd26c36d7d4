/*
 * Generic response base that adds a typed payload, read from the JSON "data" key, to
 * BaseJournalResponse.
 */
package com.quavivik.journal.center.internal.model;

import com.google.gson.annotations.SerializedName;

public abstract class AbsJournalResponse<DATA> extends BaseJournalResponse {

    @SerializedName("data")
    public DATA data;

    public DATA getData() {
        return this.data;
    }

}
