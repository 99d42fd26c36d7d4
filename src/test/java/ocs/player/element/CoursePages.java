/*
 * Test helpers that open a lesson in the v5 player through V5Courses, turn it to a page the way
 * the player does, and fetch an element view by its id. page() must be called after open(), on the
 * activity that open() returned.
 */
package ocs.player.element;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.V5Courses;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;

import e.i.t.j.f.dragdrop.PageView;
import ocs.PlayerModel;

/**
 * Test fixture: a course the stand-in serves, opened in the v5 player (V5Courses), turned to a
 * page the way the player turns to it.
 */
public final class CoursePages {
    private CoursePages() {
    }

    /** Opens the lesson; the stand-in stays up until StubServer.stop(). */
    public static OCSPlayerActivity open(long lessonId) {
        // V5Courses is set up before the lesson is opened, and get() returns the opened activity.
        V5Courses.setUp();
        return V5Courses.open(V5Courses.item(lessonId), new V5Courses.Events()).get();
    }

    public static PageView page(OCSPlayerActivity activity, int index) {
        OCSPlayerCourseware courseware = activity.playerView.courseware;
        // the player builds its pages once its media engine is ready
        V5Courses.await(() -> courseware.adapter != null);
        // Scrolls without animation, then reports the page change with the lesson's page count, in
        // the same order the player uses.
        courseware.scrollToPage(index, false, false);
        courseware.onPageChanged(index, PlayerModel.getInstance().getPageCount());
        // Waits until the page shown is the adapter's page at index and is not null.
        V5Courses.await(() -> courseware.shownPage == courseware.adapter.getPage(index) && courseware.shownPage != null);
        return courseware.shownPage;
    }

    @SuppressWarnings("unchecked")
    public static <T> T element(PageView page, String id) {
        // Unchecked cast: a wrong type surfaces as a ClassCastException where the caller assigns
        // the result.
        return (T) page.getAllChildView().get(id);
    }
}
