/*
 * Contract for a meaning page that receives the whole lookup result together with the index of the
 * entry it displays.
 */
package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.client.TranslateInfo;

/**
 * A view of a meaning page (DefaultOption.actionMenuId) that is told which entry it shows.
 */
public interface IActionMenuProtocol {

    void onShow(TranslateInfo.DataBean data, int position);
}
