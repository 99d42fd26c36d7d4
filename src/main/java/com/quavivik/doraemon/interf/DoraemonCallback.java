package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;

/**
 * Receives the model of a loaded resource.
 */
public interface DoraemonCallback {

    <D extends BaseAssembledResourceModel> void onPreparedFinished(D model);
}
