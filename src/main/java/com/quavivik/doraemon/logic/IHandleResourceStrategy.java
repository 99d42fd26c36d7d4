package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;

/**
 * Handling of one kind of resource: applying an update the server announced, and building the
 * model of the version in use.
 */
public interface IHandleResourceStrategy<T extends BaseAssembledResourceModel> {

    <D extends HJKitResource> void onHandleResource(Context context, D resource, HJResourceUpdateModel model);

    <D extends HJKitResource> T generateAssembledResource(Context context, D resource);
}
