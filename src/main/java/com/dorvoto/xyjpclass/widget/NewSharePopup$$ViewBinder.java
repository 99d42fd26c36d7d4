/*
 * Connects NewSharePopup to the views of its inflated layout. bind looks up each required id in
 * source and stores it in the popup's matching public field. For the six share and save buttons it
 * also installs a click listener that calls the popup's click method. Lookups run in a fixed order
 * and stop at the first id that is absent or of the wrong type, reporting the quoted field
 * description. unbind later nulls the same seventeen fields so the popup no longer holds those
 * views.
 */
package com.dorvoto.xyjpclass.widget;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mitalia.player.R;

/**
 * T is bounded by NewSharePopup, so the binder writes straight into the popup's fields and calls
 * its click methods; those members must stay public for this code to compile.
 */
public class NewSharePopup$$ViewBinder<T extends com.dorvoto.xyjpclass.widget.NewSharePopup> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each button: it is assigned, stored on target, then given its
        // listener before the next lookup overwrites it.
        View view;
        // The description names both the field and the click method, so the failure message for a
        // missing id points to both uses of it.
        view = (View) finder.findRequiredView(source, R.id.weChatBtn, "field 'weChatBtn' and method 'clickWechat'");
        target.weChatBtn = (View) view;
        // DebouncingOnClickListener drops further clicks on any debounced view until the previous
        // click's frame has passed, so a fast double tap triggers the share action once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is final so the anonymous listener can capture it; the click is forwarded
                // without the clicked view.
                target.clickWechat();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.weChatMomentBtn, "field 'weChatMomentBtn' and method 'clickWechatMoment'");
        target.weChatMomentBtn = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWechatMoment();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.weiboBtn, "field 'weiboBtn' and method 'clickWeibo'");
        target.weiboBtn = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWeibo();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.qqBtn, "field 'qqBtn' and method 'clickQq'");
        target.qqBtn = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickQq();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.qzoneBtn, "field 'qzoneBtn' and method 'clickQqZone'");
        target.qzoneBtn = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickQqZone();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.save, "field 'save' and method 'clickSave'");
        target.save = (View) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSave();
            }
        });
        // rl_title is only stored, with no listener; initView hides it when the title is turned
        // off.
        view = (View) finder.findRequiredView(source, R.id.rl_title, "field 'rl_title'");
        target.rl_title = (View) view;
        // The iv_title id is stored in tv_title; castView makes a non-TextView under that id fail
        // with the field description rather than a bare ClassCastException.
        target.tv_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.iv_title, "field 'tv_title'"), R.id.iv_title, "field 'tv_title'");
        target.tv_qzone_new_share_popup = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_share_qzone, "field 'tv_qzone_new_share_popup'"), R.id.tv_share_qzone, "field 'tv_qzone_new_share_popup'");
        target.tv_wx_new_share_popup = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_share_wechat, "field 'tv_wx_new_share_popup'"), R.id.tv_share_wechat, "field 'tv_wx_new_share_popup'");
        target.tv_moment_new_share_popup = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_share_moments, "field 'tv_moment_new_share_popup'"), R.id.tv_share_moments, "field 'tv_moment_new_share_popup'");
        target.tv_qq_new_share_popup = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_share_qq, "field 'tv_qq_new_share_popup'"), R.id.tv_share_qq, "field 'tv_qq_new_share_popup'");
        target.tv_weibo_new_share_popup = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_share_weibo, "field 'tv_weibo_new_share_popup'"), R.id.tv_share_weibo, "field 'tv_weibo_new_share_popup'");
        target.tv_save_new_share_popup = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_save, "field 'tv_save_new_share_popup'"), R.id.tv_save, "field 'tv_save_new_share_popup'");
        target.ll_container = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_container, "field 'll_container'"), R.id.ll_container, "field 'll_container'");
        target.hl_share_body = (HorizontalScrollView) finder.castView((View) finder.findRequiredView(source, R.id.hl_share_body, "field 'hl_share_body'"), R.id.hl_share_body, "field 'hl_share_body'");
        // The shadow view stays a plain View, so no cast is needed.
        target.v_shadow_share_pop = (View) finder.findRequiredView(source, R.id.v_shadow_share_pop, "field 'v_shadow_share_pop'");
    }

    @Override
    public void unbind(T target) {
        target.weChatBtn = null;
        target.weChatMomentBtn = null;
        target.weiboBtn = null;
        target.qqBtn = null;
        target.qzoneBtn = null;
        target.save = null;
        target.rl_title = null;
        target.tv_title = null;
        target.tv_qzone_new_share_popup = null;
        target.tv_wx_new_share_popup = null;
        target.tv_moment_new_share_popup = null;
        target.tv_qq_new_share_popup = null;
        target.tv_weibo_new_share_popup = null;
        target.tv_save_new_share_popup = null;
        target.ll_container = null;
        target.hl_share_body = null;
        target.v_shadow_share_pop = null;
    }
}
