/*
 * Holds the state of the lesson being played as one shared instance: the item list and which item
 * is current, the parsed lesson info, and page tables derived from it. parseLesson or
 * parseCourseware parses the lesson, starts StoryNavigator on it and then calls parsePageData.
 * parsePageData rebuilds the page time table, question pages, widget pages, skip-prohibited story
 * pages, question infos and timer countdowns from the navigator's current page list. Most page
 * queries read that list at call time, so they reflect only the story the navigator is on. Study
 * time builds up in the pending fields until saveUserPlayData folds it into PlayProgress's play
 * data and stores it as JSON under a key made from the current item's user and lesson IDs. release
 * and reset clear this state and reload PlayProgress.
 */
package ocs;

import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.TimerElementInfo;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.model.StoryHistory;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;

import app.OcsAppManager;
import app.util.JsonUtils;
import app.util.Logger2;
import ocs.parser.ParserHelper;
import player.listener.ListenerList;
import app.evaluation.PrefUtils;
import ocs.progress.PlayProgress;
import app.ocs.page.PageStateManager;
import app.ocs.page.PlayerController;
import app.ocs.page.StoryNavigator;
import app.ocs.page.StudyTimer;
import app.ocs.page.VariableManager;
import app.ocs.playback.OcsPreferences;
import app.util2.ErrorCode10001;
import app.util2.ReportClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayerModel {

	/**
	 * Shared instance, created by getInstance when it is null; release and reset clear its
	 * contents but keep the object.
	 */
	public static PlayerModel instance;

	/**
	 * Position in ocsItems of the item being played; getCurrentItem falls back to the first item
	 * when it is out of range, and nextItem advances it.
	 */
	public int itemIndex;
	/**
	 * Set through setOcsItems; getCurrentItem returns null while this is null or empty.
	 */
	public List<OCSItemEntity> ocsItems;

	/**
	 * 0-index
	 */
	public int currentPage;
	/**
	 * 保存进度时返回的上次播放的页码
	 */
	public int resumePage;

	public ListenerList listener = new ListenerList();

	/**
	 * MetaInfo header信息
	 */
	public LessonInfo lessonInfo;

	/**
	 * 存放根据课件XML进行转换的分页数据
	 */
	public List<OCSPageTime> pageTimes = new ArrayList<OCSPageTime>();

	/**
	 * 答题页的页面索引
	 */
	public List<Integer> answeredPages = new ArrayList<Integer>();

	/**
	 * 组件，管道组件
	 */
	public List<Integer> widgetPages = new ArrayList<Integer>();

	/**
	 * 引导页中禁止跳过的页面
	 */
	public Map<String, List<Integer>> storyPages = new HashMap<String, List<Integer>>();

	/**
	 * Question element info keyed by page index, filled by parsePageData for question pages only.
	 */
	public Map<Integer, QuestionElementInfo> questionInfos = new HashMap<Integer, QuestionElementInfo>();

	/**
	 * Map(倒计时结束时间, 剩余时间)
	 */
	public Map<Long, Integer> timerCountDowns = new HashMap<Long, Integer>();

	/**
	 * 3代表第三版，4代表第四版，5代表第五版
	 */
	public String xmlVersion;

	/**
	 * 题目总数
	 */
	public int questionCount;

	/**
	 * 待保存的累计学习时长
	 */
	public int pendingStudyTime;

	/**
	 * 待保存的用户学习时长
	 */
	public int pendingUserStudyTime;

	/**
	 * Cleared by release and reset; nothing in this class sets it to true.
	 */
	public boolean ready;


	public CoursewareModel courseware;

	/**
	 * Lesson length in milliseconds; isStudyCompleted counts study time of at least half of it as
	 * completion, and a value of 0 never completes by time.
	 */
	public long lessonDurationMs;

	/**
	 * Pool for the answer and drag sounds, built by initSounds; release and reset release it and
	 * set it to null, and playSound builds a new one on demand.
	 */
	public SoundPool soundPool;
	/**
	 * Sample IDs returned by SoundPool.load; each is only meaningful for the pool that loaded it.
	 */
	public int wrongSoundId;
	public int rightSoundId;
	public int dragReboundSoundId;



	/**
	 * Creates the instance inside a lock on the class when none exists, then returns the current
	 * one.
	 */
	public static PlayerModel getInstance() {
		if (null == instance) {
			synchronized (PlayerModel.class) {
				instance = new PlayerModel();
			}
		}

		return instance;
	}

	/**
	 * Any exception from playing is printed and swallowed, so a sound failure never reaches the
	 * caller.
	 */
	public void playDragReboundSound(){
		try {
			playSound(dragReboundSoundId);
		}catch (Exception exception){
			exception.printStackTrace();
		}
	}

	public CoursewareModel getCourseware() {
		return courseware;
	}


	public int getResumePage() {
		return resumePage;
	}

	/**
	 * Concatenates a fixed prefix, the user ID and the lesson ID with no separator; this one
	 * returns an empty string without a current item, while the key builders below require a
	 * current item.
	 */
	public String userPlayDataKey() {
		if(getCurrentItem()==null){
			return "";
		}
		return "com.quavivik.ocs.userplaydata" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
	}

	//e.g. com.quavivik.ocs.scoreover100012345
	public String scoreOverKey() {
		return "com.quavivik.ocs.scoreover" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
	}

	//e.g. com.quavivik.ocs.entersummarypage100012345
	public String summaryPageKey() {
		return "com.quavivik.ocs.entersummarypage" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
	}

	// e.g. com.quavivik.ocs.questionsubmit10001
	public String questionSubmitKey() {
		return "com.quavivik.ocs.questionsubmit" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
	}

	//global vars: com.quavivik.ocs.globalvariables1200123325
	public String globalVariablesKey() {
		return "com.quavivik.ocs.globalvariables" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
	}

	// com.quavivik.ocs.studycompleted10001
	public String studyCompletedKey() {
		return "com.quavivik.ocs.studycompleted" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
	}

	public String pageStatesKey() {
		return "com.quavivik.ocs.pagestates" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
	}

	/**
	 * Returns null when there are no items; an out-of-range itemIndex, e.g. -1, or 3 with two
	 * items, yields the first item instead of failing.
	 */
	public OCSItemEntity getCurrentItem() {
		if (ocsItems == null || ocsItems.size() == 0) {
			return null;
		} else {
			return (itemIndex >= 0 && itemIndex < ocsItems.size()) ? ocsItems.get(itemIndex) : ocsItems.get(0);
		}
	}

	//Whether the lesson has playable media
	public boolean hasMedia() {

		// Without parsed lesson info nothing is known about the media, so none is reported.
		if (lessonInfo == null) {
			return false;
		}

		// 1. 课件除了xml 还有其他媒体文件
		if (lessonInfo.getLessonXmlVersion() == XmlVersion.THIRD || OcsAppManager.getInstance().getPlayerConfig().isVideoMode()) {
			// Version-three lessons, and any lesson while the player config is in video mode, have
			// media only when the current item has a media path.
			if (TextUtils.isEmpty(this.getCurrentItem().mMediaPath)) {
				return false;
			} else {
				return true;
			}

		} else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
			// 第五版通过m3u8确定有没有媒体

			if (courseware != null && courseware.m3u8s.size() > 0) {
				// Fifth-version lessons have media when the courseware lists at least one m3u8
				// entry; every other version reports none.
				return true;
			}

			return false;

		} else {

			// 2. 课件的xml信息直接就在lesson kind的xml中
			return false;
		}
	}

	/**
	 * @return whether the page index is one of the current story's skip-prohibited pages.
	 */
	public boolean hasWidgetPageIndex(int nIndex) {
		// Looks the index up in the current story's skip-prohibited page list built by
		// parsePageData; a story without a list gives false.
		List<Integer> storyPages = getCurrentStoryPages();
		if (storyPages == null) {
			return false;
		} else {
			return storyPages.contains(nIndex);
		}
	}

	public OCSPageTime getPageTime(int pageIndex) {
		// Out-of-range indexes, including -1, get a fresh default OCSPageTime instead of null, so
		// callers can read its fields without a check.
		OCSPageTime pageTime = new OCSPageTime();

		if (pageTimes != null) {
			if (pageIndex >= 0 && pageIndex < pageTimes.size()) {
				pageTime = pageTimes.get(pageIndex);
			}
		}
		return pageTime;
	}

	public void setItemIndex(int index) {
		itemIndex = index;
	}

	public void setResumePage(int resumePage) {
		this.resumePage = resumePage;
	}

	/**
	 * Returns null for a null story ID and for a story with no skip-prohibited pages recorded.
	 */
	public final List<Integer> getStoryPageList(String storyId) {
		if (storyId != null) {
			return storyPages.get(storyId);
		}
		return null;
	}

	public void setCurrentPage(int newPage) {
		currentPage = newPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @return the list of question page indexes.
	 */
	public List<Integer> getAnsweredPages() {
		return answeredPages;
	}

	public List<Integer> getWidgetPages() {
		return widgetPages;
	}


	public Map<Long, Integer> getTimerCountDowns() {
		return this.timerCountDowns;
	}

	public Map<Integer, QuestionElementInfo> getQuestionInfos() {
		return this.questionInfos;
	}

	/**
	 * @return whether current page is answered.
	 */
	public boolean isCurrentPageAnswered() {
		return isPageAnswered(currentPage);
	}

	/**
	 * @return whether current page has summary component.
	 */
	public boolean isCurrentSummary() {
		return this.hasSummaryAt(currentPage);
	}

	public boolean isCurrentSkipProhibited() {
		PageInfo pageInfo = getCurrentPageInfo();
		if (pageInfo != null) {
			return pageInfo.getProhibitSkipPage();
		}
		return false;
	}

	/**
	 * @param nIndex
	 * @return whether given page has any widget.
	 */
	public boolean hasWidgetAt(int nIndex) {
		PageInfo pageInfo = getPageInfo(nIndex);

		return hasWidget(pageInfo);
	}

	/**
	 * 检测给定页面是否是带有页面摘要控件的页面
	 *
	 * @param nIndex 页面index，0基
	 * @return 是否带有页面摘要控件
	 */
	public boolean hasSummaryAt(int nIndex) {
		// The version comes from the current item's mVersion, which parsePageData writes, so
		// before parsing no lesson counts as version three.
		PageInfo pageInfo = getPageInfo(nIndex);

		// 第三版页面摘要判断
		if (isVersionThree()) {
			// Version three marks summaries by page type; other versions look for any slide layer
			// that carries summary control info.
			return (pageInfo != null && PageType.SUMMARY == pageInfo.getType());
		} else {
			// 第四版
			if (pageInfo != null) {
				ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();

				if (slideInfos == null) {
					return false;
				}
				for (int i = 0; i < slideInfos.size(); i++) {
					SlideLayerInfo itemInfo = slideInfos.get(i);

					if (itemInfo == null) {
						continue;
					}

					if (itemInfo.getSummaryControlInfo() != null) {
						return true;
					}
				}
			}

		}

		return false;
	}

	/**
	 * @return whether current page is a summary page.
	 */
	public boolean isCurrentPageSummary() {
		return isSummaryAt(currentPage);
	}

	/**
	 * 判断指定页面是否是summary页，即总结页
	 *
	 * @param pageNum
	 * @return
	 */
	public boolean isSummaryAt(int pageNum) {
		// Unlike hasSummaryAt, this tests only the page type, for every version. A pageNum equal
		// to the list size passes the size check and then throws inside the try, as does the
		// trailing null appended for version four; such exceptions are printed and yield false.
		List<PageInfo> list = StoryNavigator.getInstance().getCurrentPages();

		if (list != null && list.size() >= pageNum) {
			try {
				return list.get(pageNum).getType() == PageType.SUMMARY;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;

	}

	/**
	 * @return whether all widget pages are completed before current page.
	 */
	public boolean areWidgetsCompletedBefore(int pageIndex) {
		// Checks each index below pageIndex, capped at the list size, with isWidgetPageCompleted;
		// pages without widgets count as completed, so pageIndex 3 with an unanswered widget only
		// on page 1 returns false.
		List<PageInfo> list = StoryNavigator.getInstance().getCurrentPages();
		if (list != null) {
			for (int nIndex = 0; nIndex < list.size(); nIndex++) {
				if (nIndex < pageIndex && !isWidgetPageCompleted(nIndex))
					return false;
			}
		}

		return true;
	}

	/**
	 * @return whether current page has plugin components(witch don't include
	 *         untouchable widgets) and can be skipped.
	 */
	public boolean hasPendingWidget(int pageIndex) {
		// A widget is pending when PlayProgress has no answer for its key under the current lesson
		// ID, or when it pauses on display even after being answered; the first such widget makes
		// the page pending.
		PageInfo pageInfo = getPageInfo(pageIndex);
		OCSItemEntity item = getCurrentItem();

		// hasWidget is false for a null page, so past this check pageInfo is not null.
		if (!hasWidget(pageInfo) || item == null) {
			return false;
		}

		if (pageInfo != null) {
			ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();

			if (slideInfos == null) {
				return false;
			}

			for (int i = 0; i < slideInfos.size(); i++) {
				SlideLayerInfo slideInfo = slideInfos.get(i);

				if (slideInfo == null) {
					continue;
				}

				ArrayList<ElementInfo> elementInfos = slideInfo.getElementListInfo();

				for (int j = 0; j < elementInfos.size(); j++) {
					ElementInfo elementInfo = elementInfos.get(j);

					if (elementInfo == null || !"widget".equals(elementInfo.getElementType())) {
						continue;
					}

					WidgetElementInfo widget = elementInfo.getWidget();

					if (widget == null) {
						continue;
					}

					// The lesson ID is turned into a string by concatenation, so answers are
					// looked up per lesson.
					boolean bAnswered = PlayProgress.getInstance().hasAnsweredWidget(widget.getKey(), "" + item.mLessonID);
					boolean bPauseOnDisplay = widget.getPauseOnDisplay();

					if (!bAnswered || bPauseOnDisplay) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * @return whether the page is not after the first skip-prohibited page of
	 *         the current story (true when there is none).
	 */
	public boolean isBeforeFirstWidgetPage(int pageIndex) {
		// Compares with the first entry of the current story's list; with list [4, 9], index 4
		// gives true and 5 gives false.
		List<Integer> storyPages = getCurrentStoryPages();
		if (storyPages == null || storyPages.size() == 0) {
			return true;
		} else {
			return pageIndex <= storyPages.get(0);
		}
	}

	public int getFirstStoryPage() {
		// -1 means the current story has no skip-prohibited pages.
		int nPageIndex = -1;
		List<Integer> storyPages = getCurrentStoryPages();
		if (storyPages != null && storyPages.size() > 0) {
			nPageIndex = storyPages.get(0);
		}

		return nPageIndex;
	}

//  '''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''
//   Get Player Data
//  '''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''

	/**
	 * @return the index of the page playing at the given time.
	 */
	public int getPageIndexAtTime(int time) {

		// Returns 0 when no page matches, including an empty table or a time before the first
		// page.
		int nIndex = 0;
		int pageCount = pageTimes.size();

		// @1
		if (pageCount > 1) {
			// Any time at or after the last page's start maps to the last page, even past its end;
			// with only one page this shortcut is skipped and the loop below handles it.
			OCSPageTime pageTime = pageTimes.get(pageCount - 1);

			if (pageTime != null) {
				if (time >= pageTime.startTime) {
					return pageCount - 1;
				}
			}
		}
		// @2
		for (int i = pageCount - 1; i >= 0; i--) {
			// Scanning from the end picks the latest page whose range [start, end) holds the time,
			// and a time exactly at a page's end maps to the next page, clamped to the last.
			// Example with pages [0,4000], [4001,8000], [8001,12000]: time 6000 gives 1, time 8000
			// equals page 1's end and gives 2.
			OCSPageTime pageTime = pageTimes.get(i);

			if (null == pageTime) {
				continue;
			}

			int startTime = pageTime.startTime;
			int endTime = pageTime.endTime;

			if (time >= startTime && time < endTime) {
				nIndex = i;
				break;
			} else if (time >= startTime && time == endTime) {
				nIndex = Math.min((i + 1), pageCount - 1);
				break;
			}
		}

		return nIndex;
	}

	/**
	 * With isLast set the scan runs forward, leaves the last page to the shortcut, and has no
	 * end-equals-time case, so a time exactly on a page's end matches only a later range that
	 * holds it, or else 0.
	 */
	public int getPageIndexAtTimeWithLast(int time, boolean isLast) {
		if (!isLast) {
			return getPageIndexAtTime(time);
		} else {
			int nIndex = 0;
			int pageCount = pageTimes.size();

			// @1
			if (pageCount > 1) {
				OCSPageTime pageTime = pageTimes.get(pageCount - 1);

				if (pageTime != null) {
					if (time >= pageTime.startTime) {
						return pageCount - 1;
					}
				}
			}
			// @2
			for (int i = 0; i < pageCount - 1; i++) {
				OCSPageTime pageTime = pageTimes.get(i);

				if (null == pageTime) {
					continue;
				}

				int startTime = pageTime.startTime;
				int endTime = pageTime.endTime;

				if (time >= startTime && time < endTime) {
					nIndex = i;
					break;
				}
			}

			return nIndex;
		}
	}

	/**
	 * @return whether the progress bar is hidden.
	 */
	public boolean isProgressBarHidden() {

		// The bar is shown when lesson info or its player options are missing.
		if (getLessonInfo() != null) {
			if (getLessonInfo().getPlayerOptions() != null) {
				return !getLessonInfo().getPlayerOptions().getProgressBarVisible();
			}
		}

		return false;
	}

	public int getPageCount() {
		// Counts the current story's list, which for version four includes the trailing null that
		// parsePageData appends.
		if (lessonInfo == null) {
			return 0;
		}

		List<PageInfo> list = StoryNavigator.getInstance().getCurrentPages();
		return list != null ? list.size() : 0;
	}

	public PageInfo getCurrentPageInfo() {
		if (lessonInfo == null) {
			return null;
		}

		List<PageInfo> list = StoryNavigator.getInstance().getCurrentPages();

		if (list == null) {
			return null;
		}

		// For version four, an index one past the last real page reaches the trailing null and
		// returns null as well.
		if (currentPage < list.size()) {
			return list.get(currentPage);
		} else {
			return null;
		}
	}

	public void setCourseware(CoursewareModel courseware) {
		this.courseware = courseware;
	}
	/**
	 * @return whether going back from this page is allowed.
	 */
	public boolean canGoBack(PageInfo pageInfo) {
		// A null page allows going back; otherwise backward navigation must be enabled and play
		// controls visible.
		if (pageInfo == null) {
			return true;
		} else {
			return pageInfo.getPageBackwardEnabled() && !pageInfo.getHidePlayControls();
		}
	}

	/**
	 * @return whether the skip of this page is forbidden.
	 */
	public boolean isSkipProhibited(PageInfo pageInfo) {
		if (null == pageInfo) {
			return false;
		} else {
			return pageInfo.getProhibitSkipPage();
		}
	}

	/**
	 * @return whether the forward of this page is allowed.
	 */
	public boolean canGoForward(PageInfo pageInfo) {
		if (pageInfo == null) {
			return true;
		} else {
			return pageInfo.getPageForwardEnabled() && !pageInfo.getHidePlayControls();
		}
	}

	public PageInfo getPageInfo(int nPageIndex) {

		if (lessonInfo == null) {
			return null;
		}

		List<PageInfo> pageList = StoryNavigator.getInstance().getCurrentPages();
		// Returns null for indexes below 0 or at or past the list size.
		return (pageList != null && nPageIndex < pageList.size() && nPageIndex>=0) ? pageList.get(nPageIndex) : null;
	}


	public PageInfo getPageInfoById(String pageID) {
		if (lessonInfo == null || pageID == null) {
			return null;
		}
		PageInfo pageInfo = null;
		List<PageInfo> pageList = StoryNavigator.getInstance().getCurrentPages();
		// Linear scan over the current story's pages; null entries are skipped and the first
		// matching ID wins.
		for (int index = 0; index < pageList.size(); ++index) {
			pageInfo = pageList.get(index);

			if (pageInfo != null && pageID.equals(pageInfo.getPageId())) {
				return pageInfo;
			}
		}

		return null;
	}

	public int getPageNumberById(String pageID) {
		// Returns the page's own 1-based page number minus one, not its list position, so it
		// equals a list index only when numbers run 1, 2, 3 in list order; -1 when the list is
		// missing or the ID is not found.
		List<PageInfo> pageInfos = StoryNavigator.getInstance().getCurrentPages();

		if (pageInfos == null) {
			return -1;
		}

		for (int i = 0; i < pageInfos.size(); i++) {
			PageInfo pageInfo = pageInfos.get(i);

			if (pageID.equals(pageInfo.getPageId())) {
				return pageInfo.getPageNumber() - 1;
			}
		}

		return -1;
	}

	public boolean isStoryLesson() {

		// Lesson type 1 marks a story lesson; a current item is required.
		return (getCurrentItem().mLessonType == 1);
	}

	public boolean isStudyCompleted() {

		if (getCurrentItem() == null) {
			return false;
		}

		// Completion is decided in order: the play data flag or the stored preference flag, then a
		// lesson without media, then study time.
		if ((getCurrentItem().mUserPlayData != null && getCurrentItem().mUserPlayData.isStudyCompleted())
			|| PrefUtils.getBoolean(studyCompletedKey(), false)) {
			return true;
		}

		if (!hasMedia()) {
			return true;
		}

		// Saved plus pending study time must reach half the duration; e.g. a 600000 ms lesson
		// needs 300000 ms, and a duration of 0 never completes this way.
		return getTotalStudyTimeWithPending() >= lessonDurationMs * 0.5 && lessonDurationMs > 0;

	}

	public boolean isOnline() {
		if (getCurrentItem() != null) {
			return getCurrentItem().mIsOnline;
		}
		return false;
	}

	public long getTotalStudyTimeWithPending() {
		OCSUserPlayDataDto playData = getCurrentItem().mUserPlayData;
		long playDataTotalTime = playData != null ? playData.getTotalStudyTime() : 0;

		// Takes the larger of the in-memory total and the total in the JSON stored under
		// userPlayDataKey, then adds pending time; e.g. 120000 in memory, 150000 stored and 5000
		// pending give 155000. A current item is required.
		String spUserPlayData = PrefUtils.getString(getInstance().userPlayDataKey(), "");
		long sharedPreferenceTotalTime = 0;
		if (!TextUtils.isEmpty(spUserPlayData)) {
			OCSUserPlayDataDto dto = JsonUtils.fromJson(spUserPlayData, OCSUserPlayDataDto.class);
			sharedPreferenceTotalTime = dto.getTotalStudyTime();
		}

		return (TextUtils.isEmpty(spUserPlayData) ? playDataTotalTime : Math.max(playDataTotalTime, sharedPreferenceTotalTime)) + pendingStudyTime;
	}
	public int getPendingUserStudyTime() {
		return pendingUserStudyTime;
	}

	public int getTotalStudyTime2() {
		// Reads PlayProgress's play data with no pending time added, and 0 when there is none.
		if (PlayProgress.getInstance().getUserPlayData() != null) {
			return PlayProgress.getInstance().getUserPlayData().getTotalStudyTime();
		} else {
			return 0;
		}
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public String getXmlVersion() {
		return xmlVersion;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * @return whether current lesson is program version 3.0.
	 */
	public boolean isVersionThree() {
		// mVersion is written by parsePageData, so this is false before the first parse.
		return getCurrentItem() != null && "3".equals(getCurrentItem().mVersion);
	}

	/**
	 * @param pageInfo
	 *            page info.
	 * @return whether specific page has any widget component.
	 */
	public boolean hasWidget(PageInfo pageInfo) {
		if (pageInfo == null) {
			return false;
		}

		// Scans every slide's elements for an element of type widget, skipping null slides, null
		// element lists and null elements.
		ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();

		if (slideInfos != null) {
			for (int i = 0; i < slideInfos.size(); i++) {
				SlideLayerInfo slideInfo = slideInfos.get(i);

				if (slideInfo == null) {
					continue;
				}

				ArrayList<ElementInfo> elementInfos = slideInfo.getElementListInfo();

				if (elementInfos == null) {
					continue;
				}

				for (int j = 0; j < elementInfos.size(); j++) {
					ElementInfo elementInfo = elementInfos.get(j);

					if (elementInfo != null && "widget".equals(elementInfo.getElementType())) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * @param pageIndex
	 *            page index.
	 * @return whether specific page has any widget component, and also have
	 *         been answered. <br>
	 *         ** will not check whether it is able to pass it!
	 *
	 *         Coner note: if this page HAS component, but none can be used, it
	 *         will also return true.
	 *
	 *         For whether use it, pls turn to {@link #hasPendingWidget}
	 */
	public boolean isWidgetPageCompleted(int pageIndex) {
		PageInfo pageInfo = getPageInfo(pageIndex);
		OCSItemEntity item = getCurrentItem();

		// Pages without widgets, out-of-range indexes and a missing current item all count as
		// completed; otherwise each widget element with a non-null widget needs an answer in
		// PlayProgress for the current lesson.
		if (item != null && hasWidget(pageInfo)) {
			ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();

			if (slideInfos == null) {
				return true;
			}

			for (int i = 0; i < slideInfos.size(); i++) {
				SlideLayerInfo slideInfo = slideInfos.get(i);

				if (slideInfo == null) {
					continue;
				}

				ArrayList<ElementInfo> elementInfos = slideInfo.getElementListInfo();

				for (int j = 0; j < elementInfos.size(); j++) {
					ElementInfo elementInfo = elementInfos.get(j);

					if (elementInfo == null || !"widget".equals(elementInfo.getElementType())) {
						continue;
					}

					WidgetElementInfo widget = elementInfo.getWidget();

					if (widget == null) {
						continue;
					}

					if (!PlayProgress.getInstance().hasAnsweredWidget(widget.getKey(), "" + item.mLessonID)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * @return whether a widget on the given page hides the pip view on display.
	 */
	public boolean shouldHidePipView(int pageIndex) {
		// Returns true at the first widget on the page that is flagged to hide the pip view.
		PageInfo pageInfo = getPageInfo(pageIndex);

		if (hasWidget(pageInfo)) {
			ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();

			if (slideInfos == null) {
				return false;
			}

			for (int i = 0; i < slideInfos.size(); i++) {
				SlideLayerInfo slideInfo = slideInfos.get(i);

				if (slideInfo == null) {
					continue;
				}

				ArrayList<ElementInfo> elementInfos = slideInfo.getElementListInfo();

				for (int j = 0; j < elementInfos.size(); j++) {
					ElementInfo elementInfo = elementInfos.get(j);

					if (elementInfo != null && "widget".equals(elementInfo.getElementType())) {
						WidgetElementInfo widget = elementInfo.getWidget();

						if (widget != null && widget.getHidePipViewOnDisplay()) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	public List<OCSItemEntity> getOcsItems() {
		return ocsItems == null ? null : ocsItems;
	}

	public void setOcsItems(List<OCSItemEntity> ocsItems) {
		this.ocsItems = ocsItems;
	}

	public ListenerList getListener() {
		return listener;
	}

	public void setListener(ListenerList listener) {
		this.listener = listener;
	}

	public int getPendingStudyTime() {
		return pendingStudyTime;
	}

	public void setPendingStudyTime(int pendingStudyTime) {
		this.pendingStudyTime = pendingStudyTime;
	}

	public void setPendingUserStudyTime(int pendingUserStudyTime) {
		this.pendingUserStudyTime = pendingUserStudyTime;
	}


	/**
	 * 只返回MetaInfo中解析得到的page信息
	 */
	public LessonInfo getLessonInfo() {
		return lessonInfo;
	}

	public void setLessonInfo(LessonInfo lessonInfo) {
		this.lessonInfo = lessonInfo;
	}

	public boolean shouldHideContinueDialog() {
		OCSItemEntity item = getCurrentItem();
		return item != null && item.isHideContinueDialog;
	}

	public boolean shouldUseVideoGesture() {
		OCSItemEntity item = getCurrentItem();
		// Both the item's gesture flag and playable media are needed.
		return item != null && item.mUseVideoGesture && this.hasMedia();
	}

	public int parseCourseware() {
		// Sounds are set up first on every call. Lesson info that is already set is reused without
		// reparsing; otherwise the courseware's content is parsed, and a missing courseware, empty
		// content or failed parse return the data parse error code.
		initSounds();
		if (lessonInfo == null) {
			if(courseware!=null&& !TextUtils.isEmpty(courseware.content)){
				lessonInfo=ParserHelper.parseLessonSource(courseware.content);
				if (lessonInfo == null) {
					return OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
				}
			}
			if(lessonInfo==null){
				return OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
			}

		}


		if (lessonInfo == null) {
			return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();
		}

		// The navigator must be started before parsePageData, because parsing reads the
		// navigator's current page list; global variables are loaded in between.
		StoryNavigator.getInstance().start(lessonInfo);
		applyGlobalVariables();

		// Returns 0 on success, or the canceled code when there is no current item.
		return parsePageData();
	}

	/**
	 * 解析指定位置的xml文件，返回文件状态eParseResult，加载文件路径
	 *
	 * @param lessonDirPath
	 *            课件文件夹路径
	 * @param xmlFileName
	 *            课件的xml文件名
	 * @return 返回xml文件状态
	 */
	public int parseLesson(String lessonDirPath, String xmlFileName) {
		initSounds();


		// An empty directory path returns -2 before any parsing.
		if (TextUtils.isEmpty(lessonDirPath)) {
			return -2;
		}

		if (lessonInfo == null) {
			lessonInfo = ParserHelper.parseLessonFile(lessonDirPath, xmlFileName);
			if (lessonInfo == null) {
				// On a failed parse a report is sent with the lesson ID, the ErrorCode10001 code,
				// a fixed sub-code and 1 for online or 2 for offline; a current item is required
				// here.
				ReportClient.getInstance().reportMode("" + getCurrentItem().mLessonID, ErrorCode10001.getCode(), "1000104", isOnline() ? "1" : "2");
				return OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
			}
		}

		if (lessonInfo == null) {
			return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();
		} else {
			// Started before parsePageData, which reads the navigator's current page list.
			StoryNavigator.getInstance().start(lessonInfo);
		}


		return parsePageData();
	}

	public void initSounds() {
		try {
			// Each call builds a new pool with one stream on the music stream and loads the three
			// samples; SoundPool loads samples asynchronously, so playing one straight away may be
			// silent.
			this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
			this.rightSoundId = this.soundPool.load(OcsAppManager.getInstance().getContext(), R.raw.ocs_right, 1);
			this.wrongSoundId = this.soundPool.load(OcsAppManager.getInstance().getContext(), R.raw.ocs_wrong, 1);
			dragReboundSoundId = this.soundPool.load(OcsAppManager.getInstance().getContext(), R.raw.ocs_drag_rebounce, 1);
		} catch (Exception exception) {
			// Failures are logged and the sample IDs keep their previous values.
			Logger2.errorWithCaller(exception.getMessage());
		}
	}

	public void playAnswerSound(boolean correct) {
		try {
			// Exceptions are printed and swallowed, as in playDragReboundSound.
			playSound(correct ? rightSoundId : wrongSoundId);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void playSound(int id) {
		if (soundPool == null) {
			initSounds();
		}
		// Full volume on both channels, priority 1, no loop, normal rate; a pool built just above
		// is still loading, so the sample may not play yet.
		soundPool.play(id, 1, 1, 1, 0, 1F);
	}

	/**
	 * Rebuilds the page tables from whatever page list StoryNavigator now holds, keeping
	 * lessonInfo.
	 */
	public int reparsePages() {
		return parsePageData();
	}

	/**
	 * Clears lesson-level state; lessonInfo becomes null, so the next parseLesson or
	 * parseCourseware parses again. Unlike reset, it keeps currentPage, answeredPages and the item
	 * list, and PlayProgress is released and then loaded again.
	 */
	public void release() {
		if (soundPool != null) {
			try {
				soundPool.release();
				soundPool = null;
			} catch (Exception exception) {
				Logger2.errorWithCaller(exception.getMessage());
			}
		}
		this.pageTimes.clear();
		VariableManager.getInstance().clearVariables();
		lessonInfo = null;
		this.courseware = null;

		resumePage = 0;
		ready = false;
		pendingStudyTime = 0;
		pendingUserStudyTime = 0;
		lessonDurationMs = 0;
		PlayProgress.getInstance().release();
		PlayProgress.getInstance().load();

		Logger2.errorWithCaller( "release the OCSPlayerModel" );
	}

	/**
	 * Resets the playback position and some tables but keeps lessonInfo, so a later parse call
	 * reuses it without reparsing; answeredPages and pageTimes are cleared, and the other page
	 * tables stay until parsePageData runs.
	 */
	public void reset() {
		this.currentPage = 0;
		this.resumePage = 0;

		if (answeredPages != null) {
			answeredPages.clear();
		}

		if (soundPool != null) {
			try {
				soundPool.release();
				soundPool = null;
			} catch (Exception exception) {
				Logger2.errorWithCaller(exception.getMessage());
			}
		}
		pageTimes.clear();
		VariableManager.getInstance().clearVariables();
		ready = false;
		pendingStudyTime = 0;
		pendingUserStudyTime = 0;
		lessonDurationMs = 0;

		this.courseware = null;

		PlayProgress.getInstance().release();
		PlayProgress.getInstance().load();
	}

	/**
	 * 当前页是否可前进
	 *
	 * @return boolean
	 */
	public boolean canMoveForward() {
		// No page info allows moving and no media forbids it. Otherwise play/pause must be enabled
		// and controls visible, and either forward navigation is enabled or more than 500 ms
		// remain before the page's end; e.g. end 20000 and position 19600 leave 400 ms, so a page
		// with forward disabled cannot move on.
		int pageIndex = getCurrentPage();
		OCSPageTime pageTime = getPageTime(pageIndex);
		PageInfo pageInfo = getPageInfo(pageIndex);

		if (pageInfo == null) {
			return true;
		}

		if (!hasMedia()) {
			return false;
		}

		return ((pageInfo.getPageForwardEnabled()
			|| pageTime.endTime - PlayerController.getInstance().getPosition() > 500)
			&& pageInfo.getPlayPauseEnabled() && !pageInfo.getHidePlayControls());
	}

	public boolean hasNextItem() {
		// With itemIndex 1 and three items, 3 > 2 gives true; ocsItems must not be null.
		return ocsItems.size() > itemIndex + 1;
	}

	public OCSItemEntity nextItem() {
		if (hasNextItem()) {
			// The index moves before the read, so the returned item becomes the current item.
			itemIndex++;
			return ocsItems.get(itemIndex);
		} else {
			return null;
		}
	}

	/**
	 * 将禁止跳过的页面加入当前引导页的页面列表
	 *
	 * @param pageId
	 */
	public void markPageSkipProhibited(String pageId) {
		// Adds the page's number from getPageNumberById only when the page has the prohibit flag
		// and is not yet listed; nothing is added when the story has no list, and a new number
		// goes at the end rather than in sorted position.
		PageInfo pageInfo = getPageInfoById(pageId);
		if (pageInfo == null) {
			return;
		}
		boolean isSkipProhibited = pageInfo.getProhibitSkipPage();
		int pageNumber = getPageNumberById(pageId);
		List<Integer> pages = getCurrentStoryPages();
		if (pages != null) {
			if (isSkipProhibited && !pages.contains(pageNumber)) {
				pages.add(pageNumber);
			}
		}
	}

	/**
	 * @param timeInMills
	 *            进度回播到的毫秒值
	 * @return 是否成未答题的回播
	 */
	public boolean isPageAnsweredAtTime(int timeInMills) {
		// The time is mapped with getPageIndexAtTime, so a time outside every page is checked as
		// page 0.
		return isPageAnswered(getPageIndexAtTime(timeInMills));
	}

	public int getNextStoryPage(int pageIndex) {
		// Returns the first listed page at or after pageIndex in list order, or -1; with list [4,
		// 9], index 5 gives 9 and 10 gives -1.
		List<Integer> pages = getCurrentStoryPages();
		if (pages != null && pages.size() > 0) {
			for (int i = 0; i < pages.size(); i++) {
				if (pages.get(i) >= pageIndex) {
					return pages.get(i);
				}
			}
		}
		return -1;
	}

	public boolean isPageAnswered(int pageIndex) {
		// 第五版中，含未完成组件的页面也视为答题页
		if ("5".equals(xmlVersion)) {
			// For version five a page counts when it is in answeredPages or still has a pending
			// widget; other versions use only the list.
			return answeredPages == null ? hasPendingWidget(pageIndex) : answeredPages.contains(pageIndex) ? true : hasPendingWidget(
				pageIndex);
		}

		return answeredPages == null ? false : answeredPages.contains(pageIndex);
	}

	/**
	 * 将禁止跳过的页面记录到当前引导页中
	 *
	 * @param pageIndex
	 *            页面index
	 */
	public final void addStoryPage(int pageIndex) {
		// The current history's story ID is required. When the map is empty, a new list is stored
		// for this story; otherwise the story's existing list is used.
		String storyID = StoryNavigator.getInstance().getCurrentHistory().storyId;
		List<Integer> pages = new ArrayList<Integer>();
		if (storyPages.size() <= 0) {
			storyPages.put(storyID, pages);
		} else {
			pages = storyPages.get(storyID);
		}

		if (!pages.contains(storyID)) {
			pages.add(pageIndex);
		}
	}

	/**
	 * 标记当前引导页/或管道播放已经完成
	 */
	public void syncStoryHistory() {

		// Removes the current page from the current story's skip-prohibited list, so it no longer
		// holds playback back.
		StoryHistory history = StoryNavigator.getInstance().getCurrentHistory();
		if (history != null) {
			removeStoryPage(history.storyId, getCurrentPage());
		}
	}

	/**
	 * @param storyId
	 * @param page
	 */
	public void removeStoryPage(String storyId, int page) {
		List<Integer> pages = getStoryPageList(storyId);
		if (pages != null) {
			Iterator<Integer> iterator = pages.iterator();
			while (iterator.hasNext()) {
				// The Integer from next() is unboxed for the comparison, so pages compare by
				// value; only the first occurrence is removed.
				if (iterator.next() == page) {
					iterator.remove();
					return;
				}
			}
		}
	}

	public void setStudyCompleted(boolean isStudyCompleted) {

		// Does nothing without a current item or its play data.
		if (getCurrentItem() == null || getCurrentItem().mUserPlayData == null) {
			return;
		}

		getCurrentItem().mUserPlayData.setIsStudyCompleted(isStudyCompleted);

	}

	/**
	 * @return the skip-prohibited pages of the current story.
	 */
	public final List<Integer> getCurrentStoryPages() {
		// Keyed by the story ID of StoryNavigator's current history, which must exist here;
		// syncStoryHistory checks it first.
		String storyId = StoryNavigator.getInstance().getCurrentHistory().storyId;
		return storyPages.get(storyId);
	}

	/**
	 * 保存学习进度到本地
	 * @param playMS
	 */
	public void saveUserPlayData(int playMS) {

		// Saving is skipped with no item, a non-positive lesson ID, an item that opts out, or no
		// play data in PlayProgress.
		OCSItemEntity item = getCurrentItem();
		if (item == null) {
			return;
		}

		if (item.mLessonID <= 0) {
			return;
		}

		if (!item.mDoSavePlayData) {
			return;
		}

		//判断是否有进度
		OCSUserPlayDataDto userPlayData = PlayProgress.getInstance().getUserPlayData();
		if (userPlayData == null) {
			return;
		}

		userPlayData.setCorrectQuestionCount(PlayProgress.getInstance().getCorrectCount());
		userPlayData.setExitPageNO(getCurrentPage());
		userPlayData.setExitTimeInMills(playMS);
		userPlayData.setUserScore(PlayProgress.getInstance().getUserScore());
		userPlayData.setUserAnswer(JsonUtils.toJson(PlayProgress.getInstance().getAnswers()));
		// Evaluated before the pending times are folded in below; isStudyCompleted adds
		// pendingStudyTime itself.
		userPlayData.setIsStudyCompleted(isStudyCompleted());
		userPlayData.setCorrectRate(PlayProgress.getInstance().getScorePercent());
		// Each pending amount is added once and then zeroed; e.g. total 60000 plus pending 15000
		// saves 75000 and pending drops to 0.
		userPlayData.setTotalStudyTime(userPlayData.getTotalStudyTime() + pendingStudyTime);
		pendingStudyTime = 0;
		userPlayData.setUserStudyTime(userPlayData.getUserStudyTime() + pendingUserStudyTime);
		pendingUserStudyTime = 0;
		userPlayData.setStoryHistories(StoryNavigator.getInstance().getHistory(), playMS);
		userPlayData.setWidgetAnswer(JsonUtils.toJson(PlayProgress.getInstance().getPracticeAnswers()));

		// Stored under userPlayDataKey, the key that getTotalStudyTimeWithPending and
		// loadUserPlayData read.
		PrefUtils.applyString(userPlayDataKey(), JsonUtils.toJson(userPlayData));

	}

	//=========================== WORKER
	/**
	 *
	 * 解析播放内容，转换每一页时间点，保存答题页，引导页，含有自定义组件的页等
	 */
	public final int parsePageData() {

		// All derived tables are cleared first, so a new page list never mixes with entries from
		// an earlier parse.
		answeredPages.clear();
		widgetPages.clear();
		storyPages.clear();
		pageTimes.clear();
		questionInfos.clear();
		timerCountDowns.clear();
		questionCount = 0;
		PageInfo pageInfo = null;
		List<PageInfo> pageInfos = StoryNavigator.getInstance().getCurrentPages();
		// 去掉上次解析时追加的空元素
		if (pageInfos != null && !pageInfos.isEmpty() && pageInfos.get(pageInfos.size() - 1) == null) {
			// Strips the trailing null that a previous version-four parse appended, so the loop
			// below does not meet it.
			pageInfos.remove(pageInfos.size() - 1);
		}
		OCSPageTime pageTime = null;
		int startTime = 0;
		int endTime = 0;
		boolean isQuestion = false;

		if (pageInfos != null) {
			for (int pageNumber = 0; pageNumber < pageInfos.size(); pageNumber++) {
				pageInfo = pageInfos.get(pageNumber);

				if (pageInfo != null && pageInfo.getType() == PageType.QUESTION) {
					isQuestion = true;
				} else {
					isQuestion = false;
				}

				// Page times are in seconds and are rounded to whole milliseconds; e.g. 12.3456 s
				// becomes 12346 ms.
				startTime = (int) Math.round(pageInfo.getStartTime() * 1000);
				endTime = (int) Math.round(pageInfo.getEndTime() * 1000);

				// 如果不是答题页，且startTime==lastEndTime或者endTime==STrtTime,那么时间点需要进行移位，避免和下一页某个时间点冲突
				if (!isQuestion) {
					PageInfo nextPageInfo = null;
					boolean isNextQuestion = false;
					int nextStartTime = 0;
					// 与前页时间判断
					OCSPageTime lastPageTime = findPageTimeByEnd(startTime);

					// 当前页的开始时间和上一页的结束时间重复，不能直接修改上一页，只能修改当前页
					if (lastPageTime != null) {
						// A start equal to an already recorded end is moved 1 ms later, e.g. 5000
						// becomes 5001, so one time maps to one page; entries already in pageTimes
						// stay as they are.
						startTime = startTime + 1;
					}

					// 与后页时间进行判断
					if (pageNumber < pageInfos.size() - 1) {
						nextPageInfo = pageInfos.get(pageNumber + 1);

						if (nextPageInfo != null && nextPageInfo.getType() == PageType.QUESTION) {
							isNextQuestion = true;
						} else {
							isNextQuestion = false;
						}

						// Only when the next page is a question page starting exactly at this
						// page's end does this page end 1 ms earlier; e.g. end 9000 and next start
						// 9000 give 8999.
						nextStartTime = (int) Math.round(nextPageInfo.getStartTime() * 1000);// 下一页的开始时间

						if (isNextQuestion && endTime == nextStartTime) {
							endTime = endTime - 1;// 修改当前页的时间（不能修改下一页答题页的时间）
						}
					}

				}

				if (hasWidget(pageInfo)) {
					widgetPages.add(pageNumber);
				}

				if (isSkipProhibited(pageInfo)) {
					// Pages are visited in order, so the story's list is built in ascending page
					// order, which isBeforeFirstWidgetPage and getNextStoryPage rely on.
					addStoryPage(pageNumber);
				}

				// 兼容以前老出来rul后，endTime<startTime
				if (endTime < startTime) {
					// Prevents a negative range; e.g. start 7000 shifted to 7001 with end 7000
					// gives a zero-length page from 7001 to 7001.
					endTime = startTime;
				}

				// Entries are added in page order, so a pageTimes index equals the page number,
				// which getPageTime and getPageIndexAtTime rely on.
				pageTime = new OCSPageTime(pageNumber, startTime, endTime);
				pageTimes.add(pageTime);

				if (isQuestion) {
					answeredPages.add(pageNumber);
					// 判断答题页是不是多题小结，如果是，答题数算总的小题数
					ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();
					// The last slide layer carrying question info decides the count below;
					// questionInfos keeps the last non-null info found.
					QuestionElementInfo questionElementInfo = null;
					if (slideInfos != null) {
						for (int j = 0; j < pageInfo.getSlideListInfo().size(); j++) {
							SlideLayerInfo slideItemInfo = pageInfo.getSlideListInfo().get(j);

							if (slideItemInfo.getQuestionInfo() != null) {
								questionElementInfo = slideItemInfo.getQuestionInfo().getOcs3Info();

								if (questionElementInfo != null) {
									questionInfos.put(pageNumber, questionElementInfo);
								}
							}
						}
					}

					// With mode 2 the count grows by the number of entries in the question items
					// map, e.g. three entries add 3; any other mode or missing info adds 1.
					if (questionElementInfo != null && "2".equals(String.valueOf(questionElementInfo.getMode()))) {
						questionCount += questionElementInfo.getQuestionItemsMap().size();
					} else {
						questionCount++;
					}
				}

				// 计时器
				List<TimerElementInfo> timerInfoList = pageInfo.getTimerListInfo();
				// mTimerCountDowns都转换成以毫秒为单位
				if (pageInfo.getTimerListInfo() != null && pageInfo.getTimerListInfo().size() > 0) {
					// Stop time and countdown are rounded to whole seconds and then multiplied by
					// 1000; e.g. stop 30.4 s and countdown 9.6 s give 30000 to 10000, and equal
					// stop times on different pages overwrite each other.
					for (TimerElementInfo timerElementInfo: timerInfoList) {
						timerCountDowns.put(Math.round(timerElementInfo.getStopTimestamp()) * 1000L, (int) Math
							.round(timerElementInfo.getCountDown()) * 1000);
					}
				}
			}
		}

		// 给出版本号，3代表第三版，4代表第四版，5代表第五版
		if (lessonInfo.getLessonXmlVersion() == XmlVersion.THIRD) {
			// The string set here drives isPageAnswered and, through the item's mVersion,
			// isVersionThree.
			xmlVersion = "3";
		} else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FOURTH) {
			xmlVersion = "4";
			if (pageInfos != null) {
				// The trailing null is stripped at the top of the next parse; until then it counts
				// in getPageCount.
				pageInfos.add(null);// 再加一个空元素
			}
		} else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
			xmlVersion = "5";
		}

		{
			if (getInstance().getCurrentItem() == null) {
				// Without a current item the tables are built, but the canceled code is returned
				// and no media type is set.
				return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();
			}
			getInstance().getCurrentItem().mVersion = xmlVersion;
		}


		// 媒体类型：3 音频；5 视频
		if (lessonInfo.getLessonMediaType() == MediaType.AUDIO) {
			// 3 marks audio and 5 video on the item; other media types leave the item's value as
			// it was.
			getInstance().getCurrentItem().mMediaType = 3;
		} else if (lessonInfo.getLessonMediaType() == MediaType.VIDEO) {
			getInstance().getCurrentItem().mMediaType = 5;
		}


		Logger2.errorWithCaller("==========>finish parsering xml ");
		// 0 signals a successful parse to parseLesson and parseCourseware callers.
		return 0;
	}

	/**
	 * 查找结束时间等于给定时间的最后一个分页时间
	 *
	 * @param pageNumber 结束时间（毫秒）
	 *
	 * @return OCSPageTime
	 */
	public final OCSPageTime findPageTimeByEnd(int pageNumber) {
		// The argument is compared with end times in milliseconds; scanning from the newest entry
		// returns the latest page ending at that time, or null.
		OCSPageTime pageTime = null;
		for (int index = pageTimes.size() - 1; index >= 0; index--) {
			pageTime = pageTimes.get(index);
			if (pageNumber == pageTime.endTime) {
				return pageTime;
			}
		}
		return null;
	}

	public void applyGlobalVariables() {
		// Loads the lesson's global variable list into VariableManager; nothing happens without
		// lesson info or a list.
		if (lessonInfo == null) {
			return;
		}

		if (lessonInfo.getGlobalVariableList() != null) {
			VariableManager.getInstance().loadVariables(lessonInfo.getGlobalVariableList());
		}
	}

	public void clearUserDataFor(String uid, String lid) {
		// Builds the same keys as the key builders above, but from the given IDs rather than the
		// current item; unlike clearUserData it does not reload PlayProgress or reparse pages, and
		// the current item's play data is dropped even when the IDs name another lesson.
		String key = "com.quavivik.ocs.userplaydata" + uid + lid;
		PageStateManager.getInstance().resetStates(uid,lid);
		PrefUtils.remove(key);
		OcsPreferences.remove2("com.quavivik.ocs.questionsubmit" + uid + lid);
		OcsPreferences.remove2("com.quavivik.ocs.globalvariables" + uid + lid);
		PlayProgress.getInstance().reset();
		PlayProgress.getInstance().release();
		PageStateManager.getInstance().clear();
		if (getCurrentItem() != null) {
			getCurrentItem().mUserPlayData = null;
		}
	}


	public void clearUserData() {
		// Removes the current item's stored keys (a current item is required), then resets and
		// reloads PlayProgress, logs and resets the study timer, loads the lesson's global
		// variables again and rebuilds the page tables.
		PrefUtils.remove(userPlayDataKey());
		OcsPreferences.remove2(questionSubmitKey());
		OcsPreferences.remove2(pageStatesKey());
		OcsPreferences.remove2(globalVariablesKey());

		PlayProgress.getInstance().reset();
		PlayProgress.getInstance().release();
		PlayProgress.getInstance().load();
		StudyTimer.getInstance().logAndReset();
		PageStateManager.getInstance().clear();
		applyGlobalVariables();
		reparsePages();
		if (getCurrentItem() != null) {
			getCurrentItem().mUserPlayData = null;
		}
	}

	/**
	 * 学习时长（毫秒）: the saved total plus what is not saved yet.
	 */
	public int getStudyTime() {
		// The long total is narrowed to int.
		return getCurrentItem() == null ? 0 : (int) getTotalStudyTimeWithPending();
	}

	/**
	 * 用户观看时长（毫秒）: the saved user study time plus what is not saved yet.
	 */
	public int getExitTime() {
		OCSUserPlayDataDto playData = PlayProgress.getInstance().getUserPlayData();
		// e.g. 40000 saved plus 2000 pending gives 42000; without play data only the pending time
		// counts.
		return (playData != null ? playData.getUserStudyTime() : 0) + pendingUserStudyTime;
	}

	/**
	 * Forgets the saved story histories, so that playback restarts from the start story.
	 */
	public void clearHistory() {
		OCSItemEntity item = getCurrentItem();
		if (item != null && item.mUserPlayData != null) {
			// An empty history list with time 0 replaces the saved one.
			item.mUserPlayData.setStoryHistories(new ArrayList<StoryHistory>(), 0);
		}
	}

	/**
	 * @return whether playback may run on from the end of this page into the next: skipping it is
	 *         not prohibited and no question on it is left to answer.
	 */
	public boolean canAutoNext(PageInfo pageInfo) {
		if (pageInfo == null) {
			return true;
		}
		// pageIndex + 1 is the next page; an ID not found gives -1, so index 0 is checked instead.
		int pageIndex = getPageNumberById(pageInfo.getPageId());
		return !isSkipProhibited(pageInfo) && PlayProgress.getInstance().canReachStrict(pageIndex + 1);
	}

	/**
	 * @return whether the page hides the play controls.
	 */
	public boolean shouldHideControl(int pageIndex) {
		PageInfo pageInfo = getPageInfo(pageIndex);
		return pageInfo != null && pageInfo.getHidePlayControls();
	}

	public List<QuestionElementInfo> getQuestionList() {
		// A new list over the map's values, in HashMap order rather than page order.
		return new ArrayList<QuestionElementInfo>(questionInfos.values());
	}

	public OCSUserPlayDataDto loadUserPlayData() {
		// Returns null for a current item with a non-positive lesson ID or when nothing is stored
		// under userPlayDataKey; otherwise parses the stored JSON.
		OCSItemEntity item = getCurrentItem();
		if (item != null) {
			if (item.mLessonID <= 0) {
				return null;
			}
		}
		String userPlayDataStr = PrefUtils.getString(userPlayDataKey(), "");
		if (!TextUtils.isEmpty(userPlayDataStr)) {
			return JsonUtils.fromJson(userPlayDataStr, OCSUserPlayDataDto.class);
		}
		return null;
	}
}
