/*
 * Popup showing a source phrase with either its translation or a fixed failure message; both paths
 * end in the same private setter of the two text views.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslationRspModel;
import com.quavivik.supermenu.interf.IViewProtocol;

/**
 * The window with the translation of a selected phrase, or why there is none.
 */
public class TranslationResultView extends AbsFloatWindow {

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow popupWindow) {
        if (popupWindow != null) {
            return popupWindow;
        }
        return new PopupWindow(View.inflate(context, R.layout.sword_popup_translation, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setShowContentData(String text, TranslationRspModel model) {
        // model must not be null; when it has no data object the content is null, which leaves the
        // result text empty.
        show(text, model.getContent());
    }

    public void setShowErrorContentData(String text, IViewProtocol viewProtocol) {
        // Only the view's context is used, to load the failure string.
        show(text, viewProtocol.getContext().getString(R.string.sword_translate_failed));
    }

    private void show(String text, String result) {
        // Requires the popup to exist, since it reads the content view of popupWindow.
        View content = popupWindow.getContentView();
        ((TextView) content.findViewById(R.id.sword_translation_source)).setText(text);
        ((TextView) content.findViewById(R.id.sword_translation_result)).setText(result);
    }
}
