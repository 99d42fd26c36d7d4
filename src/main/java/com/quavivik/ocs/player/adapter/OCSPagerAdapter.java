/*
 * Supplies one PageView per position to a ViewPager and tracks which page is current. Each
 * instantiated page gets a fresh ListenerList, which is registered with the PlayerModel singleton
 * and stored by position. When the pager makes a page primary, the previous page's media is paused
 * and the new page is recorded in pageViews. The singleton's listener is then switched to that
 * position's list. notifyDataSetChanged arms a countdown that makes getItemPosition force pages to
 * be rebuilt.
 */
package com.quavivik.ocs.player.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;

import ocs.PlayerModel;
import player.listener.ListenerList;
import ocs.player.page.PageView;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OCSPagerAdapter extends PagerAdapter {

    /**
     * -1 means no page is current, both at start and after the current page is destroyed.
     */
    public int currentPosition = -1;

    /**
     * Filled only by setPrimaryItem, so it holds pages that have been current, not every
     * instantiated page.
     */
    public ArrayMap<Integer, PageView> pageViews = new ArrayMap<Integer, PageView>();

    public ArrayMap<Integer, ListenerList> listeners = new ArrayMap<Integer, ListenerList>();

    public int count;

    public Activity activity;

    /**
     * How many more getItemPosition calls must report POSITION_NONE.
     */
    public int remainingRefresh = 0;
    
    public OCSPagerAdapter(Activity activity, int count, String docKey) {
        this.activity = activity;
        this.count = count;
    }

    public ArrayMap<Integer, PageView> getPageViews() {
        return pageViews;
    }

    public void dispatchToCurrent(int layer) {
        PageView pageView = getPageView(currentPosition);
        if (pageView != null) {
            pageView.dispatchToElements(layer);
        }
    }

    public PageView getCurrentPageView() {
        return getPageView(currentPosition);
    }

    public PageView getPageView(int position) {
        return pageViews.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: with count 3, notifyDataSetChanged sets this to 3, so the next three calls
        // return POSITION_NONE and the pager re-creates those pages; later calls use the default
        // answer.
        if (remainingRefresh > 0) {
            remainingRefresh--;
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	PageView pageView;
        ListenerList listener = new ListenerList();
        // The singleton's listener is set before the PageView is built; after this it belongs to
        // the last instantiated page, so setPrimaryItem restores the current position's list.
        PlayerModel.getInstance().setListener(listener);
        listeners.put(position, listener);
        pageView = new PageView(activity, PlayerModel.getInstance().getPageInfo(position));
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
    	if (object != null) {
    		if (object instanceof PageView) {
    			PageView pv = (PageView)object;
    			viewGroup.removeView(pv);
    			pageViews.remove(position);
    			pv.pauseMediaElements();
    		} else {
    			viewGroup.removeView((View) object);
    		}
            listeners.remove(position);
    	}
    	// Destroying the current page resets the current page.
    	if (currentPosition == position) {
    		currentPosition = -1;
    	}
    }

    /** Pauses the media of every page shown so far; the pages stay. */
    public void pauseAll() {
        for (PageView pageView : pageViews.values()) {
            if (pageView != null) {
                pageView.pauseMediaElements();
            }
        }
    }

    public void clearPageViews() {
        if (pageViews != null) {
            Collection<PageView> values = pageViews.values();
            Iterator<PageView> iterator = values.iterator();
            while (iterator.hasNext()) {
                PageView pageView = iterator.next();
                if (pageView != null) {
                    pageView.pauseMediaElements();
                }
            }
            // Pages are paused and dropped from the map but stay in the pager, and their listeners
            // are kept.
            pageViews.clear();
        }
    }

    public void notifyAllListeners() {
        Set<Map.Entry<Integer, ListenerList>> entrySet = listeners.entrySet();
        Iterator<Map.Entry<Integer, ListenerList>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ListenerList> mapEntry = iterator.next();
            if (mapEntry != null) {
                // Notifies the list of every instantiated position, including pages never made
                // current.
                mapEntry.getValue().notifyListeners();
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (currentPosition == position) {
            return;
        }
        PageView oldPageView = getPageView(currentPosition);
        if (oldPageView != null) {
            oldPageView.pauseMedia();
        }
        currentPosition = position;
        // A page shown for the first time is cached, and its media paused and videos stopped.
        if (oldPageView != object) {
            PageView newPageView = (PageView)object;
            pageViews.put(position, newPageView);
            newPageView.pauseMedia();
            newPageView.stopVideos();
        }
        PlayerModel.getInstance().setListener(this.listeners.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
    	boolean result = false;
    	// Pages are returned as their own views, so identity is the whole test.
    	if (view == object) {
    		result = true;
    	}
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        remainingRefresh = getCount();
        super.notifyDataSetChanged();
    }
}
