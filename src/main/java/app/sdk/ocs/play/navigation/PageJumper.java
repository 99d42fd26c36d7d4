/*
 * A lazily created singleton that holds at most one PageTarget. The last setTarget wins, and
 * jumpToPage forwards to that target.
 */
package app.sdk.ocs.play.navigation;

/**
 * Turns the player to a page when a lesson has no media to seek in: triggers of a page ask, and
 * the page container that is shown does it.
 */
public class PageJumper {

    /** What can show a page of the lesson. */
    public interface PageTarget {
        void goToPage(int page, boolean seek);
    }

    public static PageJumper instance;

    public PageTarget target;

    public static synchronized PageJumper getInstance() {
        if (instance == null) {
            instance = new PageJumper();
        }
        return instance;
    }

    public void setTarget(PageTarget target) {
        this.target = target;
    }

    public void jumpToPage(int pageIndex) {
        // With no target set the request is dropped silently. The page is always shown without
        // seeking.
        if (target != null) {
            target.goToPage(pageIndex, false);
        }
    }
}
