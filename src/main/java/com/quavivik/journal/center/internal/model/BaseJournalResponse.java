package com.quavivik.journal.center.internal.model;

/**
 * Base type of the journal center responses; AbsJournalResponse adds the "data" payload.
 */
public abstract class BaseJournalResponse {
}
