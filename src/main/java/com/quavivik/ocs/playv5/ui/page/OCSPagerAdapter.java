/*
 * Feeds the pager one PageView per page of the story PlayerModel holds. Each view is built when
 * the pager asks for a position, and suspended and dropped when the pager lets that position go.
 * The pages map holds only the views alive at the moment, keyed by position, so getPage returns
 * null for a page outside the pager's kept range. setPrimaryItem records the position the pager
 * treats as current, and getCurrentPage reads it back.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;

import com.quavivik.ocs.playv5.model.OCSPageSaveModel;

import app.ocs.callback.GestureCallback;
import app.player.listener.QuestionListener;
import e.i.t.j.f.dragdrop.PageView;
import ocs.PlayerModel;

/**
 * Builds a PageView for each page of the current story, on demand.
 */
public class OCSPagerAdapter extends PagerAdapter {
    public final Context context;
    public final QuestionListener commandListener;
    public final GestureCallback gestureListener;
    public final OCSPageSaveModel saveModel;
    /**
     * Filled in instantiateItem and emptied in destroyItem; OCSPlayerCourseware walks its values
     * to reset or suspend every live page.
     */
    public final ArrayMap<Integer, PageView> pages = new ArrayMap<>();
    /**
     * Stays -1 until the pager first sets a primary item, so getCurrentPage gives null before
     * then.
     */
    public int currentPosition = -1;

    public OCSPagerAdapter(Context context, QuestionListener commandListener, GestureCallback gestureListener,
                           OCSPageSaveModel saveModel) {
        this.context = context;
        this.commandListener = commandListener;
        this.gestureListener = gestureListener;
        this.saveModel = saveModel;
    }

    @Override
    public int getCount() {
        return PlayerModel.getInstance().getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageView page = new PageView(context, PlayerModel.getInstance().getPageInfo(position), commandListener, saveModel);
        page.setPagerAdapter(this);
        page.setGestureListener(gestureListener);
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageView page = (PageView) object;
        page.suspendPage();
        container.removeView(page);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the item key, so the match is by identity.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    public PageView getPage(int position) {
        return pages.get(position);
    }

    public RelativeLayout getCurrentPage() {
        return getPage(currentPosition);
    }
}
