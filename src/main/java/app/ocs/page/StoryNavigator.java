/*
 * Tracks the route through a lesson's stories as a stack of StoryHistory entries, with the last
 * entry as the current story. start stores the lesson and seeds the stack with its start story;
 * pushHistory and moveToNextStory add entries, and popHistory steps back. Before a new entry is
 * pushed, the current one records the page from PlayerModel and the position from
 * PlayerController; getHistory refreshes its page too, so going back can resume where the story
 * was left. Page and primary resource lookups go through the lesson's story map using the current
 * story id.
 */
package app.ocs.page;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ocs.PlayerModel;

public class StoryNavigator {
    public static StoryNavigator instance;
    public List<StoryHistory> storyHistory;
    public String startStoryId;
    /**
     * Set only by start; getCurrentPages and getCurrentPrimaryRes dereference it whenever the
     * history is not empty, so start must run before them, and setHistory alone leaves it null.
     */
    public LessonInfo lesson;

    public static StoryNavigator getInstance() {
        if (StoryNavigator.instance == null) {
            StoryNavigator.instance = new StoryNavigator();
        }
        return StoryNavigator.instance;
    }

    public StoryNavigator() {
        this.storyHistory = new ArrayList<>();
    }

    /**
     * Top of the stack, or null when the stack is empty.
     */
    public StoryHistory getCurrentHistory() {
        if (this.getHistorySize() > 0) {
            return this.storyHistory.get(this.storyHistory.size() - 1);
        }
        return null;
    }

    public List<PageInfo> getCurrentPages() {
        StoryHistory currentRouteInfo = this.getCurrentHistory();
        if (currentRouteInfo != null) {
            String currentStoryId = currentRouteInfo.storyId;
            // Returns null when there is no history, no story map, or no story for the current id.
            if (this.lesson.getStoryInfoMap() != null && this.lesson.getStoryInfoMap().get(currentStoryId) != null) {
                return this.lesson.getStoryInfoMap().get(currentStoryId).getPageList();
            }
        }
        return null;
    }

    public List<PrimaryRes> getCurrentPrimaryRes() {
        StoryHistory currentRouteInfo = this.getCurrentHistory();
        if (currentRouteInfo != null) {
            String currentStoryId = currentRouteInfo.storyId;
            if (this.lesson.getStoryInfoMap() != null && this.lesson.getStoryInfoMap().get(currentStoryId) != null) {
                return this.lesson.getStoryInfoMap().get(currentStoryId).getPrimaryList();
            }
        }
        return null;
    }

    public List<StoryHistory> getHistory() {
        StoryHistory currentRouteInfo = this.getCurrentHistory();
        if (currentRouteInfo != null) {
            // Updates the current entry's page index before returning the live internal list, so a
            // caller saving it gets the current page.
            currentRouteInfo.pageIndex = PlayerModel.getInstance().getCurrentPage();
        }
        return this.storyHistory;
    }

    public int getHistorySize() {
        if (this.storyHistory != null) {
            return this.storyHistory.size();
        }
        return 0;
    }

    public void start(final LessonInfo lesson) {
        if (this.storyHistory == null) {
            this.storyHistory = new ArrayList<>();
        }
        this.lesson = lesson;
        this.startStoryId = lesson.getStartStoryId();
        // Clearing before the push leaves no current entry, so no page or time is written into an
        // entry of the previous lesson.
        this.storyHistory.clear();
        this.pushHistory(this.startStoryId, 0, 0);
    }

    public void popHistory() {
        if (this.getHistorySize() > 0) {
            this.storyHistory.remove(this.storyHistory.size() - 1);
        }
    }

    public void pushHistory(String storyId, int pageIndex, long timestamp) {
        StoryHistory storyHistory = this.getCurrentHistory();
        if (storyHistory != null) {
            // Records where the story being left stood, for a later popHistory.
            storyHistory.pageIndex = PlayerModel.getInstance().getCurrentPage();
            storyHistory.time = PlayerController.getInstance().getPosition();
        }
        storyHistory = new StoryHistory(storyId, pageIndex, timestamp);
        this.storyHistory.add(storyHistory);
    }

    public int getStoryCount() {
        return lesson == null || lesson.getStoryInfoMap() == null ? 0 : lesson.getStoryInfoMap().size();
    }

    /**
     * Goes on to the story after the current one, in the order of the story ids; after the last
     * comes the first.
     */
    public void moveToNextStory() {
        if (getStoryCount() == 0) {
            return;
        }
        // Sorting the ids gives a fixed order independent of map iteration. Example: ids b, a, c
        // sort to a, b, c; with current c at index 2, (2 + 1) % 3 = 0 picks a. An empty history or
        // an id missing from the map gives -1, which picks the first id.
        List<String> ids = new ArrayList<>(lesson.getStoryInfoMap().keySet());
        Collections.sort(ids);
        StoryHistory current = getCurrentHistory();
        int index = current == null ? -1 : ids.indexOf(current.storyId);
        pushHistory(ids.get((index + 1) % ids.size()), 0, 0);
    }

    /**
     * The existing list object is kept; the caller's entries are added to it by reference.
     */
    public void setHistory(final List<StoryHistory> storyHistory) {
        this.storyHistory.clear();
        this.storyHistory.addAll(storyHistory);
    }
}
