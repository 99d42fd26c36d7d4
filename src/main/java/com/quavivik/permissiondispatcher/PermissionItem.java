/*
 * Holds one permission request and the texts of its screens as a chained builder, where each
 * setter stores one field and returns the same item so the calls can follow one another.
 */
package com.quavivik.permissiondispatcher;

/**
 * The permissions of one request and the texts of its screens: the rationale shown before asking
 * again, and on denial the message and, when needGotoSetting, a button to the app's settings.
 */
public class PermissionItem {
    /**
     * Kept as passed to the constructor, the varargs array itself; no copy is made.
     */
    public final String[] permissions;
    public String rationalMessage;
    public String rationalButton;
    /**
     * False by default, so no settings button is offered unless it is set.
     */
    public boolean needGotoSetting;
    public String settingText;
    public String deniedMessage;
    public String deniedButton;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }

    public PermissionItem rationalMessage(String message) {
        this.rationalMessage = message;
        return this;
    }

    public PermissionItem needGotoSetting(boolean needGotoSetting) {
        this.needGotoSetting = needGotoSetting;
        return this;
    }

    public PermissionItem rationalButton(String button) {
        this.rationalButton = button;
        return this;
    }

    public PermissionItem settingText(String text) {
        this.settingText = text;
        return this;
    }

    public PermissionItem deniedMessage(String message) {
        this.deniedMessage = message;
        return this;
    }

    public PermissionItem deniedButton(String button) {
        this.deniedButton = button;
        return this;
    }
}
