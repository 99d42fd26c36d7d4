/*
 * Shows the current story's pages in a pager and keeps PlayerModel's current page, the player view
 * and the shown PageView in step. Every turn ends in pageSelected, which records the page in
 * PlayerModel and tells notifyCommand; a turn can be asked for through scrollToPage or made by a
 * swipe. The player then calls onPageChanged, which hides the old page and starts the new one
 * after layout. Play time reaches only the shown page. initPage must run first, since scrollToPage
 * ignores every page while adapter is null.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;

import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.playv5.base.BaseOCSPlayerView;
import com.quavivik.ocs.playv5.model.OCSPageSaveModel;

import app.ocs.callback.GestureCallback;
import app.ocs.page.PageStateManager;
import app.ocs.page.PlayerController;
import app.player.listener.QuestionListener;
import app.whiteboard.canvas.RecycleBitmapPool;
import e.i.t.j.f.dragdrop.PageView;
import ocs.PlayerModel;

/**
 * The courseware of the v5 player: the pages of the current story in a pager. It turns to a page
 * when the player asks (the timeline, a seek, a link) or the user swipes, and keeps the shown
 * page in step with the play time.
 */
public class OCSPlayerCourseware extends RelativeLayout {
    public final OCSViewPager pager;
    public OCSPagerAdapter adapter;
    public BaseOCSPlayerView notifyCommand;
    public lib.framework.ocs.player.listener.GestureCallback gestureListener;
    public final OCSPageSaveModel saveModel = new OCSPageSaveModel(new RecycleBitmapPool());
    /**
     * Set by setLock; while true, swipes turn no page, but scrollToPage still does.
     */
    public boolean locked;
    /**
     * The page last started by onPageChanged. It is null after initPage or destroy, and the time,
     * refresh and save calls do nothing while it is null.
     */
    public PageView shownPage;

    public OCSPlayerCourseware(Context context) {
        super(context);
        pager = new OCSViewPager(context, null);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }
        });
        pager.setOnSwipeListener(new OCSViewPager.SwipeListener() {
            @Override
            public void onSwipeNext() {
                if (!locked) {
                    // A swipe past either end is dropped by scrollToPage's range check: with 5
                    // pages and page 4 shown, onSwipeNext asks for 5, which fails 5 >= 5.
                    goToPage(getCurrentItem() + 1, true);
                }
            }

            @Override
            public void onSwipePrevious() {
                if (!locked) {
                    goToPage(getCurrentItem() - 1, true);
                }
            }
        });
    }

    public void setNotifyCommand(BaseOCSPlayerView notifyCommand) {
        this.notifyCommand = notifyCommand;
    }

    public void setGestureListener(lib.framework.ocs.player.listener.GestureCallback gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    private void pageSelected(int position) {
        PlayerModel.getInstance().setCurrentPage(position);
        if (notifyCommand != null) {
            notifyCommand.onPageChanged(position);
        }
    }

    /**
     * Builds the pages of the current story.
     */
    public void initPage(int page) {
        adapter = new OCSPagerAdapter(getContext(), new QuestionListener() {
            @Override
            public void onRequestResult(int command, int[] params, Object extra) {
                if (notifyCommand != null) {
                    notifyCommand.onPlayerCommand(command, params, extra);
                }
            }
        }, new GestureCallback() {
            @Override
            public void onClick(View view) {
                if (gestureListener != null) {
                    gestureListener.onClick(view);
                }
            }

            @Override
            public void onDoubleClick(View view) {
                if (gestureListener != null) {
                    // A double tap reaches the gesture listener as onReplay; long clicks, gesture
                    // ends and progress events are not passed on.
                    gestureListener.onReplay(view);
                }
            }

            @Override
            public void onLongClick(View view) {
            }

            @Override
            public void onGestureEnd(View view) {
            }

            @Override
            public void onSeekProgress(long currTime, long duration) {
            }

            @Override
            public void onProgressUpdate(long currTime, long duration) {
            }
        }, saveModel);
        // Cleared before the new adapter goes in, so the next onPageChanged starts its page even
        // when it has the same position as the page shown before.
        shownPage = null;
        pager.setAdapter(adapter);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /**
     * Shows the page; with seek the main media also goes to the page's start once it is shown.
     */
    public void scrollToPage(int page, boolean smoothScroll, boolean seek) {
        if (adapter == null || page < 0 || page >= adapter.getCount()) {
            return;
        }
        if (pager.getCurrentItem() != page) {
            pager.setCurrentItem(page, smoothScroll);
        } else {
            // setCurrentItem with the item already shown fires no onPageSelected, so the page is
            // recorded and announced here instead.
            pageSelected(page);
        }
        // the pager refuses a page that can't be reached yet; the media stays with the shown page
        if (seek && pager.getCurrentItem() == page) {
            // The media goes to the page's start time and keeps playing unless the user paused it.
            PlayerController.getInstance().seekTo(PlayerModel.getInstance().getPageTime(page).startTime,
                    !PlayerController.getInstance().isUserPaused());
        }
    }

    public void goToPage(int page, boolean seek) {
        scrollToPage(page, true, seek);
    }

    /**
     * The player turned to this page: the page shown before is hidden and this one starts. The
     * page's view may only be made by the coming layout pass, so this runs after it.
     */
    public void onPageChanged(final int page, int pageCount) {
        post(new Runnable() {
            @Override
            public void run() {
                PageView next = adapter == null ? null : adapter.getPage(page);
                // Nothing happens when the page's view is not built yet or is already the shown
                // one, so a repeated call never restarts a page.
                if (next == null || next == shownPage) {
                    return;
                }
                if (shownPage != null) {
                    shownPage.onHide();
                    shownPage.resetPage();
                }
                shownPage = next;
                next.onPageIndexChanged(page);
                next.startPage(true);
                next.onPageStarted();
            }
        });
    }

    public void onProgress(int progress, int duration) {
        if (shownPage != null) {
            // Progress moves both the page's time and its elements' times; onSeekComplete below
            // moves only the page's time.
            shownPage.onTimeChanged(progress);
            shownPage.updateElementTime(progress);
        }
    }

    public void onSeekComplete(int progress) {
        if (shownPage != null) {
            shownPage.onTimeChanged(progress);
        }
    }

    public void refreshCurrentPage() {
        if (shownPage != null) {
            shownPage.refreshLayers();
        }
    }

    public void refreshCurrentPageIfNeeded() {
        if (shownPage != null) {
            shownPage.onResize();
        }
    }

    public void reset() {
        if (adapter != null) {
            // Only pages the adapter still holds are reset; destroyItem has already suspended the
            // pages the pager let go.
            for (PageView page : adapter.pages.values()) {
                page.resetPage();
            }
        }
    }

    public void savePageState() {
        if (shownPage != null) {
            PageInfo info = shownPage.getPageInfo();
            if (info != null) {
                // State is saved under the shown page's id, and not at all when the page has no
                // PageInfo.
                PageStateManager.getInstance().savePageState(info.getPageId(), shownPage.getAllChildView(), null);
            }
        }
    }

    public void destroy() {
        if (adapter != null) {
            for (PageView page : adapter.pages.values()) {
                // Every live page is suspended before the adapter is detached and dropped. After
                // this, scrollToPage and onPageChanged do nothing until initPage runs again.
                page.suspendPage();
            }
        }
        shownPage = null;
        pager.setAdapter(null);
        adapter = null;
    }
}
