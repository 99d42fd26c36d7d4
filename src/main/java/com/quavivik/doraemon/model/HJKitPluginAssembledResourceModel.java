/*
 * Plain mutable holder set field by field; a getter returns null if its setter was never called,
 * and the path is stored as given.
 */
package com.quavivik.doraemon.model;

/**
 * The plugin file in use: its name, version and path.
 */
public class HJKitPluginAssembledResourceModel extends BaseAssembledResourceModel {
    private String mName;
    private String mVersion;
    private String mPath;

    public String getName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getPath() {
        return mPath;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
