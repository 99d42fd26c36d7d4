package ocs.player.element;

import android.app.Activity;
import android.view.ViewGroup;

import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.OCSPageSaveModel;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.ocs.page.PageManager;
import app.ocs.page.StoryNavigator;
import app.ocs.playback.ScreenUtils2;
import e.i.t.j.f.dragdrop.PageView;
import ocs.PlayerModel;

/**
 * Test fixture: a lesson of the stand-in's courseware parsed into the player model as the v5 player
 * does after decryption, and a page of it built and started as the v5 pager and courseware view do.
 */
public final class CoursePages {
    private CoursePages() {
    }

    public static Activity open(long lessonId) throws Exception {
        PlayerModel.instance = null;
        StoryNavigator.instance = null;
        PageManager.instance = null;
        OCSItemEntity item = new OCSItemEntity();
        item.mLessonID = lessonId;
        item.mUserID = "u1";
        item.mVersion = "5";
        item.mIsOnline = true;
        item.mMediaPath = "";
        PlayerModel.getInstance().setOcsItems(new ArrayList<>(Collections.singletonList(item)));
        CoursewareModel courseware = new CoursewareModel();
        try (InputStream in = CoursePages.class.getResourceAsStream("/courseware/" + lessonId + ".xml")) {
            courseware.content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        PlayerModel.getInstance().setCourseware(courseware);
        PlayerModel.getInstance().parseCourseware();
        ScreenUtils2.getInstance().setDesignSize(1280, 720);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static PageView page(Activity activity, int index) {
        PlayerModel.getInstance().setCurrentPage(index);
        PageView page = new PageView(activity, PlayerModel.getInstance().getPageInfo(index), null,
                new OCSPageSaveModel(null));
        activity.setContentView(page, new ViewGroup.LayoutParams(1280, 720));
        page.measure(1280, 720);
        page.layout(0, 0, 1280, 720);
        page.onPageIndexChanged(index);
        page.startPage(true);
        page.onPageStarted();
        return page;
    }

    @SuppressWarnings("unchecked")
    public static <T> T element(PageView page, String id) {
        return (T) page.getAllChildView().get(id);
    }
}
