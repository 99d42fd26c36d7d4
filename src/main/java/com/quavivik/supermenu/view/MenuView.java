/*
 * Action popup over a selection. Its single translate button hands the current selected text to a
 * listener that is set from outside.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.IViewProtocol;

/**
 * The menu over a selection: its one action translates the selected text.
 */
public class MenuView extends AbsFloatWindow {

    public interface OnMenuTranslationOnClickListener {

        void onMenuTranslationOnClick(String text);
    }

    /**
     * The view whose selection is read at the moment the button is pressed, not when the menu is
     * built.
     */
    public final IViewProtocol viewProtocol;

    public OnMenuTranslationOnClickListener translationListener;

    public MenuView(IViewProtocol viewProtocol) {
        this.viewProtocol = viewProtocol;
    }

    public void setOnMenuTranslationOnClickListener(OnMenuTranslationOnClickListener listener) {
        // May be set after the popup exists, because the click handler reads this field at click
        // time.
        translationListener = listener;
    }

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow popupWindow) {
        if (popupWindow != null) {
            return popupWindow;
        }
        View content = View.inflate(context, R.layout.sword_popup_menu, null);
        content.findViewById(R.id.sword_menu_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing; otherwise getSelectedText_2 is read on
                // each tap, so the text is whatever is selected at that moment.
                if (translationListener != null) {
                    translationListener.onMenuTranslationOnClick(viewProtocol.getSelectedText_2().toString());
                }
            }
        });
        return new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
