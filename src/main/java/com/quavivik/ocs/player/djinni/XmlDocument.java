/*
 * Gives access to a parsed lesson through getLessonInfo; because the class is abstract, instances
 * come from the two native factories.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Courseware XML document, parsed by the native parser (libparser_module_jni).
 */
public abstract class XmlDocument {
    /**
     * Returns the lesson the factory parsed.
     */
    public abstract LessonInfo getLessonInfo();

    /**
     * Parses the courseware file comXml; otlXml is its outline file or the folder it unpacks to.
     */
    public static native XmlDocument create(String comXml, String otlXml);

    /**
     * Parses a lesson from its source text (the "content" of v5 courseware).
     */
    public static native XmlDocument createWithSource(String source);
}
