/*
 * Ties one IViewProtocol to a floating window and a selection controller, both created lazily by
 * prepare() before their first use. CURRENT_VIEW is shared by all managers: each tap or long press
 * sets it to the touched view, and the static hideFloatWindow uses it to close whatever is open.
 * The enable switch and the lookup language are static too, so they act on every view at once.
 */
package com.quavivik.supermenu;

import android.text.TextUtils;

import com.quavivik.supermenu.controller.FloatWindowController;
import com.quavivik.supermenu.controller.SelectionCursorController;
import com.quavivik.supermenu.interf.IViewProtocol;

import java.util.Locale;

/**
 * The word menu of one text view: a tap looks the word under the finger up in the dictionary, a
 * long press selects it with handles and offers its translation. The menu as a whole can be
 * switched off (setEnable), and the lookups go in one language (setLanguage).
 */
public class SuperMenuManager {

    /** The view whose windows are open or were opened last. */
    public static IViewProtocol CURRENT_VIEW;

    /**
     * One switch for all managers; this class only stores it, and callers read it through
     * enable().
     */
    private static boolean enable = true;

    public final IViewProtocol viewProtocol;

    public FloatWindowController floatWindowController;

    public SelectionCursorController cursorController;

    public SuperMenuManager(IViewProtocol viewProtocol) {
        this.viewProtocol = viewProtocol;
    }

    public static boolean enable() {
        return enable;
    }

    public static void setEnable(boolean isEnable) {
        enable = isEnable;
    }

    public static boolean longClickEnable() {
        return DefaultOption.longClickEnable;
    }

    public static void setLanguage(String lang) {
        DefaultOption.privateLanguage = getSimpleLang(lang);
    }

    /**
     * The menu's code of a language name or locale ("ja", "ja-JP", "jp" give "jp"); the current
     * lookup language for none.
     */
    public static String getSimpleLang(String lang) {
        if (TextUtils.isEmpty(lang)) {
            return DefaultOption.privateLanguage;
        }
        // Locale.ROOT keeps lowercasing the same on every device locale, e.g. a Turkish locale
        // does not change "I".
        String code = lang.toLowerCase(Locale.ROOT);
        if (code.startsWith("ja") || code.startsWith("jp")) {
            return "jp";
        }
        if (code.startsWith("ko") || code.startsWith("kr")) {
            return "kr";
        }
        if (code.startsWith("zh") || code.startsWith("cn")) {
            return "cn";
        }
        // Other codes are cut to two letters: "en-US" gives "en", while "fr" and a single letter
        // stay as they are.
        return code.length() > 2 ? code.substring(0, 2) : code;
    }

    /**
     * Closes the windows and the selection of the current view; true when a window was open.
     */
    public static boolean hideFloatWindow() {
        IViewProtocol view = CURRENT_VIEW;
        SuperMenuManager manager = view == null ? null : view.getSuperMenuManager();
        // No view, or a view whose manager was never prepared, means nothing is open.
        if (manager == null || manager.floatWindowController == null) {
            return false;
        }
        // Read before hiding, so the result tells whether a window was open beforehand.
        boolean showing = manager.floatWindowController.isShowing();
        // Not null here, since prepare() always sets both controllers together.
        manager.cursorController.hideAllView();
        manager.floatWindowController.hideCursor();
        view.removeSelection();
        return showing;
    }

    private void prepare() {
        // Runs once; the cursor controller needs the window's menu view, so the window must be
        // made and initialised first.
        if (floatWindowController == null) {
            floatWindowController = new FloatWindowController(viewProtocol);
            floatWindowController.init(viewProtocol);
            cursorController = new SelectionCursorController(viewProtocol, floatWindowController.getMenuView());
        }
    }

    /** Looks the touched word up. */
    public void onClick(IViewProtocol view) {
        CURRENT_VIEW = view;
        prepare();
        // Looks the word up only when one was found under the finger, in the language last set.
        if (cursorController.showSelection()) {
            floatWindowController.onSearchEvent(DefaultOption.privateLanguage);
        }
    }

    /** Selects the touched word with handles and shows the menu; false when there is no word. */
    public boolean onLongClick(IViewProtocol view) {
        CURRENT_VIEW = view;
        prepare();
        if (cursorController.showSelectionCursor()) {
            floatWindowController.showContextMenu();
            return true;
        }
        return false;
    }

    public void setWordShowType(int wordShowType) {
        // Builds the controllers first, so the word type can be set before any touch.
        prepare();
        floatWindowController.setWordType(wordShowType);
    }
}
