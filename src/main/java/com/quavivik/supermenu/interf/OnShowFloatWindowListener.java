/*
 * Hook for observing each popup as the word menu brings it up, with one callback per kind of
 * window: menu, loading, meaning, no data and read-word meaning.
 */
package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.view.DescriptionView;
import com.quavivik.supermenu.view.LoadingView;
import com.quavivik.supermenu.view.MenuView;
import com.quavivik.supermenu.view.NoDataView;
import com.quavivik.supermenu.view.ReadDescriptionView;

/**
 * Told of each floating window that the word menu shows.
 */
public interface OnShowFloatWindowListener {

    void showMenuView(MenuView menuView);

    void showLoadingView(LoadingView loadingView);

    void showContentView(DescriptionView contentView);

    void showNoDataView(NoDataView noDataView);

    void showReadView(ReadDescriptionView readView);
}
