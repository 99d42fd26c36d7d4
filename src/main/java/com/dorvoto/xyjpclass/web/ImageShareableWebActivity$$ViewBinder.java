/*
 * Binds ImageShareableWebActivity's views for ButterKnife. Each annotated field is looked up by id
 * in `source` and assigned to the target, and a debounced click on the back area calls
 * `onBackClick`. `unbind` clears the view fields again.
 */
package com.dorvoto.xyjpclass.web;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.browser.R;

public class ImageShareableWebActivity$$ViewBinder<T extends ImageShareableWebActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // `findRequiredView` throws when the id is absent from the layout, so every bound id must
      // exist in the inflated layout.
      view = finder.findRequiredView(source, R.id.popup_holder_layout, "field 'popupPlaceHolder'");
      target.popupPlaceHolder = finder.castView(view, R.id.popup_holder_layout, "field 'popupPlaceHolder'");
      view = finder.findRequiredView(source, R.id.container, "field 'container'");
      target.container = (View) view;
      view = finder.findRequiredView(source, R.id.rl_title_bar, "field 'rlTitleBar'");
      target.rlTitleBar = (View) view;
      view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
      target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
      view = finder.findRequiredView(source, R.id.hj_web_view_layout, "field 'webViewLayout'");
      target.webViewLayout = finder.castView(view, R.id.hj_web_view_layout, "field 'webViewLayout'");
      // The back view is only looked up to attach the listener; it is not stored on the target.
      view = finder.findRequiredView(source, R.id.backward_layout, "method 'onBackClick'");
      // DebouncingOnClickListener drops clicks that arrive right after another one, so quick taps
      // call `onBackClick` once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onBackClick();
        }
      });
    }

    /**
     * Only fields are nulled; the click listener set in `bind` stays on its view.
     */
    @Override public void unbind(T target) {
      target.popupPlaceHolder = null;
      target.container = null;
      target.rlTitleBar = null;
      target.tvTitle = null;
      target.webViewLayout = null;
    }
  }
