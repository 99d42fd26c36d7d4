/*
 * There is only one level, so every bridge log entry is DEBUG.
 */
package com.quavivik.js.model;

/**
 * Level of a bridge debug log entry shown in the web debug panel.
 */
public enum HJLogType {
    DEBUG
}
