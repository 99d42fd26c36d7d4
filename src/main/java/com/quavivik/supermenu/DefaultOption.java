/*
 * Holds the word menu's settings as mutable static fields, read wherever the menu needs them, so a
 * change affects every menu from then on.
 */
package com.quavivik.supermenu;

/**
 * The word menu's settings: the selection colour, the layouts of the meaning pages, which parts of
 * the windows show, and the language of the lookups.
 */
public class DefaultOption {

    public static int DEFAULT_CLOLOR = 0x6633B5E5;

    /** Id of a view in the meaning pages that is an IActionMenuProtocol; 0 for none. */
    public static int actionMenuId = 0;

    public static int layout_pager_item = R.layout.sword_pager_item;

    public static int layout_pager_item_word = R.layout.sword_pager_item_word;

    public static int read_layout_pager_item = R.layout.sword_read_pager_item;

    public static int read_word_layout_pager_item_word = R.layout.sword_read_pager_item_word;

    public static int str_open_dict = R.string.sword_open_dict;

    public static boolean longClickEnable = true;

    public static boolean showDetailEntry = true;

    public static boolean showGotoDict = true;

    public static boolean showLangBox = true;

    /**
     * Written by SuperMenuManager.setLanguage in the menu's short form, e.g. "jp"; "en" until
     * then.
     */
    public static String privateLanguage = "en";
}
