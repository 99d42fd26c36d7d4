package com.quavivik.widget.response;

/**
 * One entry of a widget manifest's "icons" list; nothing reads its fields yet.
 */
public class WidgetIconManifest {
}
