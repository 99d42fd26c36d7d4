package com.quavivik.doraemon.model;

/**
 * Base type of the models that loadResource gives for a resource.
 */
public abstract class BaseAssembledResourceModel {
}
