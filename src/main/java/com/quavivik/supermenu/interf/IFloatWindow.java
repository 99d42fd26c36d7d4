/*
 * Contract shared by the word menu's floating windows, each wrapping an Android PopupWindow that
 * is placed relative to an IViewProtocol text view and can be moved, resized or dismissed.
 */
package com.quavivik.supermenu.interf;

import android.widget.PopupWindow;

/**
 * A floating window of the word menu (menu, loading, meaning...), shown over the text view.
 */
public interface IFloatWindow {

    void init(IViewProtocol viewProtocol);

    void dismiss();

    boolean isShowing();

    PopupWindow getFloatWindow();

    int getWidth();

    int getHeight();

    void showAsDropDown(IViewProtocol viewProtocol, int xOffset, int yOffset, int gravity);

    void showAtLocation(IViewProtocol viewProtocol, int xOffset, int yOffset, int gravity);

    void update(int startX, int startY, int width, int height, boolean isForce);
}
