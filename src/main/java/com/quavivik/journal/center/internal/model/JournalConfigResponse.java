/*
 * Response type whose "data" payload deserializes into a ConfigMap of journal configurations.
 */
package com.quavivik.journal.center.internal.model;

import com.quavivik.journal.center.internal.model.config.ConfigMap;

public class JournalConfigResponse extends AbsJournalResponse<ConfigMap> {

}
