/*
 * Contract a selectable text view must meet so the word menu can read its selection, cursors,
 * touch point and layout, and can attach cursor-drag and dismiss listeners. It also exposes the
 * view's SuperMenuManager and SelectionInfo, so menu code reaches that shared state through the
 * view itself. Implementations are the click and long-click listeners too, which is how taps and
 * long presses reach the menu. Because coordinate is an interface field, it is one static array
 * shared by every implementation, and its contents hold only until the next write.
 */
package com.quavivik.supermenu.interf;

import android.content.Context;
import android.text.Layout;
import android.text.style.CharacterStyle;
import android.view.View;

import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.view.CursorView;

import java.util.ArrayList;

/**
 * A text view whose words can be selected and looked up: what the word menu needs of it. The
 * selected text is getSelectedText_2, as TextView has a getSelectedText of its own.
 */
public interface IViewProtocol extends View.OnClickListener, View.OnLongClickListener {

    /**
     * Shared buffer for getLocationInWindow.
     */
    int[] coordinate = new int[2];

    /**
     * Listeners are told when a drag of one of the selection cursors starts, while it moves and
     * when it ends.
     */
    interface OnCursorStateChangedListener {

        void onDragStart(IViewProtocol view, CursorView cursor);

        void onDragMove(IViewProtocol view, CursorView cursor);

        void onDragEnds(IViewProtocol view, CursorView cursor);
    }

    interface OnDismissListener {

        void onDismiss(IFloatWindow floatWindow);
    }

    void addOnCursorStateChangedListener(OnCursorStateChangedListener listener);

    void addOnDismissListeners(OnDismissListener listener);

    ArrayList<OnCursorStateChangedListener> getOnCursorStateChangedListener();

    ArrayList<OnDismissListener> getOnDismissListener();

    /**
     * isPrimary chooses which of the two selection cursors moves to newOffset.
     */
    void changeSelection(boolean isPrimary, int newOffset);

    void getCursorLocation(boolean isPrimary, int[] outLoc);

    /**
     * Fills both cursors' locations in one call, one output array per cursor.
     */
    void getCursorLocations(int[] outLoc1, int[] outLoc2);

    boolean isCompoundContainer();

    CharSequence getFuzzyText();

    int[] getLocationInWindow();

    int getPreciseOffset();

    int getPreciseOffset(int x, int y);

    CharSequence getSelectedText_2();

    SelectionInfo getSelectionInfo();

    SuperMenuManager getSuperMenuManager();

    float getTouchX();

    float getTouchY();

    View getView();

    void removeSelection();

    void showSelection(CharacterStyle style, int startIndex, int endIndex);

    Context getContext();

    Layout getLayout();

    CharSequence getText();

    int getLineHeight();
}
