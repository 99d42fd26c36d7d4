/*
 * Keeps the learner's progress through the current lesson in a lazily created singleton: saved
 * play data, answers to question pages, widget practice answers, score and correct count. load()
 * fills it from PlayerModel's current item, falling back to saved preferences and then to fresh
 * data. The reachability checks compare a page with the first pending question page and, for XML
 * version 5, also require finished widgets, recording the refusing rule in stateCode. load() must
 * run before popPendingQuestion or hasAnsweredWidget, which read its lists without null checks.
 */
package ocs.progress;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeAnswer;

import app.evaluation.PrefUtils;
import app.util.JsonUtils;
import ocs.PlayerModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 课件播放进度
 */
public class PlayProgress {

    public static PlayProgress instance;
    /**
     * Told of each answer stored through putAnswer; when null, no one is told.
     */
    public ProgressListener listener;

    /**
     * Creates the object on first call; after release() the next call gives a new object whose
     * lists are empty until load() runs.
     */
    public static PlayProgress getInstance() {
        if (instance == null) {
            instance = new PlayProgress();
        }
        return instance;
    }

    //用户答对个数
    public int correctCount;

    public void incrementCorrectCount() {
        correctCount += 1;
    }

    //记录互动页面的成绩
    public OCSUserPlayDataDto userPlayData;
    /**
     * Widget practice results parsed from the saved widget answer JSON; getCorrectNum, getTotalNum
     * and hasAnsweredWidget search it for the entry whose coursewareId matches.
     */
    public List<OCSPracticeAnswer> practiceAnswers;

    //当前要做的互动页面
    public int currentIndex;
    //未做的互动页面集合
    public List<Integer> pendingQuestions;
    //互动页面id以及唯一标识字段（用于记录答案）的映射
    public Map<Integer, QuestionElementInfo> questionInfos;

    //所有练习题的答案
    public Map<String, String> userAnswers = new HashMap<>();
    //分数
    public int userScore;
    //canReach 的判定结果：0 可访问，1 有未作答的题目，2 互动组件未完成
    public int stateCode;

    /**
     * Widget pages in PlayerModel's order; getFirstUnplayedId returns the first one whose widgets
     * are not complete.
     */
    public List<Integer> lessonQuestionIds;

    public void load() {

        // With no current item nothing is loaded, and fields keep their earlier values.
        if (PlayerModel.getInstance().getCurrentItem() == null) {
            return;
        }
        if (PlayerModel.getInstance().getCurrentItem().mUserPlayData == null) {
            // Play data already on the item is used as is; otherwise saved JSON under
            // userPlayDataKey() is parsed, and an empty string gives a fresh OCSUserPlayDataDto.
            String data = PrefUtils.getString(PlayerModel.getInstance().userPlayDataKey(), "");
            if (!TextUtils.isEmpty(data)) {
                PlayerModel.getInstance().getCurrentItem().mUserPlayData = JsonUtils.fromJson(data, OCSUserPlayDataDto.class);
            } else {
                PlayerModel.getInstance().getCurrentItem().mUserPlayData = new OCSUserPlayDataDto();
            }
        }
        userPlayData = PlayerModel.getInstance().getCurrentItem().mUserPlayData;
        // A new list each load, so popping pages does not change the list PlayerModel returned.
        pendingQuestions = new LinkedList<>();
        pendingQuestions.addAll(PlayerModel.getInstance().getAnsweredPages());

        questionInfos = PlayerModel.getInstance().getQuestionInfos();

        lessonQuestionIds = new ArrayList<>();
        lessonQuestionIds.addAll(PlayerModel.getInstance().getWidgetPages());
        userAnswers = new HashMap<>();
        userScore = userPlayData.getUserScore();
        correctCount = userPlayData.getCorrectQuestionCount();
        if (!TextUtils.isEmpty(userPlayData.getUserAnswer())) {
            userAnswers = JsonUtils.fromJson(userPlayData.getUserAnswer(), Map.class);
            if (userAnswers != null) {
                // One page is dropped from the front per saved answer, by count rather than by
                // matching pages; for example, 3 saved answers and pending [2, 5, 8, 11] leave
                // [11].
                for (int i = 0; i < userAnswers.size(); i++) {
                    popPendingQuestion();
                }
            }
        }
        practiceAnswers = new ArrayList<>();
        // A widget answer stored as the text "null" is treated like an empty one and leaves an
        // empty list.
        if (!TextUtils.isEmpty(userPlayData.getWidgetAnswer()) && !"null".equals(userPlayData.getWidgetAnswer())) {
            final Type type = new TypeToken<ArrayList<OCSPracticeAnswer>>() {
            }.getType();
            practiceAnswers = (List) JsonUtils.fromJsonType(userPlayData.getWidgetAnswer(), type);
        }
    }

    public void release() {
        // Only clears the static reference; the object keeps its state for any holder that still
        // refers to it.
        instance = null;
    }

    public void reset() {
        // Only for XML version 3 with saved play data: clears the item's saved answer and score
        // and this score, while userAnswers, correctCount and pendingQuestions stay as they are.
        if ("3".equals(PlayerModel.getInstance().getXmlVersion()) && PlayerModel.getInstance().getCurrentItem().mUserPlayData != null) {
            PlayerModel.getInstance().getCurrentItem().mUserPlayData.setUserAnswer(null);
            PlayerModel.getInstance().getCurrentItem().mUserPlayData.setUserScore(0);
            userScore = 0;
        }
    }

    public void popPendingQuestion() {
        // Removes the front page whatever question was answered; on an empty list it does nothing.
        if (!pendingQuestions.isEmpty()) {
            pendingQuestions.remove(0);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void putAnswer(String questionId, String answer) {
        // Replaces any earlier answer for the same questionId, and the listener is told on every
        // call.
        userAnswers.put(questionId, answer);
        if (listener != null) {
            listener.onAnswer(questionId, answer);
        }
    }

    public void addScore(int score) {
        userScore += score;
    }

    /**
     * 是否能访问当前页面
     */
    public boolean isCurrentReachable() {
        return canReach(PlayerModel.getInstance().getCurrentPage());
    }

    /**
     * 是否能访问指定页面
     */
    public boolean canReach(int pageIndex) {
        // Version 5 also needs this page's widgets and all earlier pages' widgets complete;
        // stateCode becomes 1 when the question rule fails (checked first), 2 when only the widget
        // rule fails, and 0 when both pass. Other versions leave stateCode unchanged.
        if ("5".equals(PlayerModel.getInstance().getXmlVersion())) {
            boolean r1 = isReachable(pageIndex);
            boolean r2 = PlayerModel.getInstance().isWidgetPageCompleted(pageIndex) && PlayerModel.getInstance().areWidgetsCompletedBefore(pageIndex);
            if (!r1) {
                stateCode = 1;
            } else if (!r2) {
                stateCode = 2;
            } else {
                stateCode = 0;
            }
            return r1 && r2;
        } else {
            return isReachable(pageIndex);
        }
    }

    /**
     * With no questionInfos every page passes. A page whose own question is answered passes;
     * otherwise it must come before the first pending page. For example, with first pending page
     * 4, page 3 passes and page 4 does not; with nothing pending (-1) all pages pass.
     */
    private boolean isReachable(int pageIndex) {
        if (questionInfos == null) {
            return true;
        }
        QuestionElementInfo qi = questionInfos.get(pageIndex);
        if (qi != null && hasAnswer(qi.getQuestionId())) {
            return true;
        }
        int first = getFirstPendingQuestion();
        return first < 0 || first > pageIndex;
    }

    /**
     * 是否能访问指定页面（不含第一个未做的互动页面之后的页面）
     */
    public boolean canReachStrict(int pageIndex) {
        if ("5".equals(PlayerModel.getInstance().getXmlVersion())) {
            boolean r1 = isReachableStrict(pageIndex);
            // Unlike canReach, the target page's own widgets need not be complete, only those of
            // earlier pages, and stateCode is not touched.
            boolean r2 = PlayerModel.getInstance().areWidgetsCompletedBefore(pageIndex);
            return r1 && r2;
        } else {
            return isReachableStrict(pageIndex);
        }
    }

    /**
     * Same as isReachable, except the first pending page itself passes: with first pending page 4,
     * page 4 passes and page 5 does not.
     */
    private boolean isReachableStrict(int pageIndex) {
        if (questionInfos == null) {
            return true;
        }
        QuestionElementInfo qi = questionInfos.get(pageIndex);
        if (qi != null && hasAnswer(qi.getQuestionId())) {
            return true;
        }
        int first = getFirstPendingQuestion();
        return first < 0 || first >= pageIndex;
    }

    /**
     * 当前页之后能否继续: the next page can be reached, so no question on this page is left to
     * answer. Like canReach, it leaves stateCode at the rule that refused (1 a question, 2 a
     * widget) or 0, for TipHelper.
     */
    public boolean canSkipQuestion() {
        int next = PlayerModel.getInstance().getCurrentPage() + 1;
        boolean reachable = canReachStrict(next);
        stateCode = !isReachableStrict(next) ? 1 : reachable ? 0 : 2;
        return reachable;
    }

    /**
     * Whether the page was reached before: it is not after the page the saved progress left off.
     */
    public boolean isPageVisited(int pageIndex) {
        return userPlayData != null && pageIndex <= userPlayData.getExitPageNO();
    }

    /**
     * 判断答案是否存在
     */
    public boolean hasAnswer(String questionId) {
        // A key mapped to a null value counts as unanswered.
        return userAnswers.get(questionId) != null;
    }

    /**
     * 答对个数。
     */
    public int getCorrectCount() {
        return correctCount;
    }

    /**
     * 分数
     */
    public int getScorePercent() {
        // Version 5 adds widget practice to question scores, with each correct widget answer worth
        // 100. For example, userScore 150, 2 questions (max 200) and 3 of 4 widget answers correct
        // give (150+300)*100/(200+400) = 75, with integer division truncating.
        if ("5".equals(PlayerModel.getInstance().getXmlVersion())) {
            int totalNum = getTotalNum();
            if (PlayerModel.getInstance().getQuestionCount() == 0 && totalNum == 0) {
                return 0;
            }
            int correctNum = getCorrectNum();
            return (userScore + correctNum * 100) * 100 / (getMaxScore() + totalNum * 100);
        } else {
            if (PlayerModel.getInstance().getQuestionCount() == 0) {
                return 0;
            }
            // Other versions score userScore against 100 per question: 250 over 3 questions gives
            // 25000/300 = 83.
            return userScore * 100 / getMaxScore();
        }
    }

    /**
     * 获取下个需要做互动页面的index
     */
    public int getNextQuestion() {
        if ("5".equals(PlayerModel.getInstance().getXmlVersion())) {
            // Either helper returns -1 for none, so when the smaller value is negative the larger
            // is used instead: (-1, 6) gives 6, (3, 6) gives 3, and (-1, -1) gives -1.
            int v1 = getFirstPendingQuestion();
            int v2 = getFirstUnplayedId();
            int v = Math.min(v1, v2);
            if (v < 0) {
                v = Math.max(v1, v2);
            }
            return v;
        } else {
            return getFirstPendingQuestion();
        }
    }

    private int getFirstPendingQuestion() {
        // As a side effect, drops pending pages whose question now has an answer, then returns the
        // front page or -1; it relies on every pending page having an entry in questionInfos.
        if (pendingQuestions == null) {
            return -1;
        }
        if (questionInfos != null && questionInfos.size() > 0) {
            for (Iterator<Integer> iterator = pendingQuestions.iterator(); iterator.hasNext(); ) {
                Integer pageIndex = iterator.next();
                QuestionElementInfo qi = questionInfos.get(pageIndex);
                if (userAnswers.get(qi.getQuestionId()) != null) {
                    iterator.remove();
                }
            }
        }
        return pendingQuestions.isEmpty() ? -1 : pendingQuestions.get(0);
    }

    public boolean hasQuestions() {
        return questionInfos != null && questionInfos.size() > 0;
    }

    public int getQuestionCount() {
        return questionInfos.size();
    }

    public int getStarLevel() {
        // Tenths of the percentage, truncated: 75 gives 7 and 100 gives 10.
        return getScorePercent() * 10 / 100;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getMaxScore() {
        // Counts 100 points per entry in questionInfos, the same bound used for the denominator in
        // getScorePercent.
        return getQuestionCount() * 100;
    }

    public String getAnswer(String questionId) {
        return userAnswers.get(questionId);
    }

    public Map<String, String> getAnswers() {
        return userAnswers;
    }

    public int getUserScore() {
        return userScore;
    }

    public OCSUserPlayDataDto getUserPlayData() {
        return userPlayData;
    }

    public int getStateCode() {
        return stateCode;
    }

    public List<OCSPracticeAnswer> getPracticeAnswers() {
        return practiceAnswers;
    }

    public interface ProgressListener {
        void onAnswer(String questionId, String answer);
    }


    /**
     * 某个课件中的某个组件是否已作答
     *
     * @return 已作答返回true
     */
    public boolean hasAnsweredWidget(String taskId, String coursewareId) {
        boolean answered = false;
        // Searches practiceAnswers for entries with coursewareId and asks each whether taskId has
        // an answer, stopping at the first that does.
        for (int i = 0; i < practiceAnswers.size(); i++) {
            OCSPracticeAnswer userAsset = practiceAnswers.get(i);
            if (userAsset != null && userAsset.getCoursewareId().equals(coursewareId)) {
                if (userAsset.containsAnswerByWidgetKey(taskId)) {
                    answered = true;
                    break;
                }
            }
        }
        return answered;
    }

    public int getCorrectNum() {
        if (practiceAnswers != null) {
            for (int i = 0; i < practiceAnswers.size(); i++) {
                OCSPracticeAnswer answer = practiceAnswers.get(i);
                OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
                // Only the first entry whose coursewareId equals the current item's lesson id as
                // text counts; with no such entry, or no current item, the result is 0.
                if (answer != null && item != null && answer.getCoursewareId().equals(item.mLessonID + "")) {
                    return answer.getCorrectNum();
                }
            }
        }
        return 0;
    }

    public int getTotalNum() {
        if (practiceAnswers != null) {
            for (int i = 0; i < practiceAnswers.size(); i++) {
                OCSPracticeAnswer answer = practiceAnswers.get(i);
                OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
                // Uses the same lookup as getCorrectNum but returns that entry's total.
                if (answer != null && item != null && answer.getCoursewareId().equals(item.mLessonID + "")) {
                    return answer.getTotalNum();
                }
            }
        }
        return 0;
    }

    private int getFirstUnplayedId() {
        int id = -1;
        // An empty or null list gives -1; otherwise it returns the first page in list order whose
        // widgets are not all complete, or -1 if every page is complete.
        if (lessonQuestionIds == null || lessonQuestionIds.size() == 0) {
            return id;
        }
        if (lessonQuestionIds != null && lessonQuestionIds.size() > 0) {
            for (Integer pageIndex : lessonQuestionIds) {
                if (!PlayerModel.getInstance().isWidgetPageCompleted(pageIndex)) {
                    id = pageIndex;
                    break;
                }
            }
        }
        return id;
    }

}
