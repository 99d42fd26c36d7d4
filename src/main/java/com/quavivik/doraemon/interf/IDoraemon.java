/*
 * Entry point for remote resources: register them, sync them with the server, and load the model
 * of the version in use, either returned or passed to a callback.
 */
package com.quavivik.doraemon.interf;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.List;

/**
 * Loads remote resources (hybrid packages, plugins, patches, config) and keeps them up to date.
 */
public interface IDoraemon {

    /**
     * Blocking form that returns the model; the overload below hands a model to the callback's
     * onPreparedFinished instead.
     */
    BaseAssembledResourceModel loadResource(Context context, HJKitResource hjKitResource);

    void loadResource(Context context, HJKitResource hjKitResource, DoraemonCallback callback);

    void registerResource(Context context, HJKitResource hjKitResource);

    /**
     * List form of registerResource, so many resources can be registered in one call.
     */
    void registerResources(Context context, List<HJKitResource> resourceList);

    void sync(Context context, List<HJKitResource> resources);
}
