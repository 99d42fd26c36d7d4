package com.quavivik.ocs.constant;

/**
 * Which host a courseware url is resolved against (see OcsUrlUtils.getHostBase): the editor's
 * upload host, or the file host for media and element resources.
 */
public enum HostType {
    ELEMENT,
    MEDIA,
    UPLOAD
}
