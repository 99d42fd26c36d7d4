/*
 * Renders one courseware page as a stack of child views and runs the page's triggers against them:
 * a background image, one SlideLayerView per slide layer, optional whiteboard and laser overlays,
 * a close button for extend pages and a loading view. Playback time arrives through onTimeChanged,
 * which fires DURATION and SEGMENT triggers and forwards the time to each layer. Taps, long
 * presses and swipes are offered to visible layers from the topmost child down. A trigger resolves
 * into cases and each case into a list of actions, which executeActionsAt consumes one at a time,
 * posting delayed work on a shared Handler and remembering it in pendingTasks. startPage,
 * suspendPage and resetPage bracket a pass over the page, and element lookups go through id maps
 * built from the layers on first use and then cached.
 */
package e.i.t.j.f.dragdrop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.Case;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.TimeCondition;
import com.quavivik.ocs.player.djinni.TimeConditionType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;
import com.quavivik.ocs.player.djinni.TriggerCondition;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.ocs.playv5.model.OCSPageSaveModel;
import com.quavivik.ocs.playv5.ui.page.OCSPagerAdapter;
import com.quavivik.ocs.playv5.widget.OCSGestureContainer;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;
import com.quavivik.supermenu.SuperMenuManager;

import app.whiteboard.canvas.RecycleBitmapPool;
import app.ocs.page.PageManager;
import app.ocs.page.PageStateManager;
import app.ocs.page.PlayerController;
import app.ocs.page.StoryNavigator;
import app.ocs.page.VariableManager;
import app.ocs.playback.ImageLoaderUtils;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.RecordManager;
import app.ocs.playback.ScreenUtils2;
import app.ocs.playback.TriggerTrackManager;
import app.ocs.playback.UrlUtils;
import app.ocs.evaluate.ui.EvaluationResultView;
import app.ocs.evaluate.ui.ElementView;
import app.evaluation.BitmapDecoder;
import app.evaluation.DialogUtils;
import app.util.Logger2;
import ocs.PlayerModel;
import ocs.player.element.DragDropLayout;
import ocs.player.element.DynamicPanelElementView;
import ocs.player.element.EleAudioView;
import ocs.player.element.TriggerableElement;
import ocs.player.element.VideoElementView;
import ocs.player.element.WhiteBoardView;

import app.player.task.WhiteboardTask;
import app.ocs.callback.GestureCallback;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.sdk.ocs.play.navigation.PageJumper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课件页面View：包含背景层、各Slide layer以及白板层，并负责执行页面中的触发器。
 */
@SuppressLint("ViewConstructor")
public class PageView extends OCSGestureContainer {

    /**
     * The full-size image view added first in setupBackground, so it sits beneath every layer; it
     * stays null on dynamic panel pages.
     */
    public ImageView backgroundView = null;
    public OCSDynamicPanelInfo dynamicPanelInfo;

    /** 当前View所在页面的背景图url */
    public String backgroundUrl;
    public LayoutAttributes whiteBoardLayout;
    public Context context;
    public QuestionListener eventListener;
    public PageInfo pageInfo;
    /**
     * Alpha each element had before a case hid it through hideAfterClicked, keyed by element id;
     * only the first value per id is stored, and resetPage puts it back unless the page records
     * its leaving state.
     */
    public Map<String, Float> originalAlphas;
    /**
     * Whether an audio or video element was playing just before a PLAY_MEDIA action acted on it,
     * keyed by target id; prepareHoverEffects reads this to decide what to do on hover.
     */
    public Map<String, Boolean> mediaStates = new HashMap<>();

    /**
     * Runnables posted on handler by executeActionsAt; resetPage removes each of them from the
     * handler and clears the list. Tasks posted with View.postDelayed, as in
     * scheduleAppearTriggers and onPageIndexChanged, are not in it.
     */
    public List<Runnable> pendingTasks = new ArrayList<>();
    public Handler handler = new Handler();

    /**
     * Set by startPage and cleared by suspendPage and resetPage; the whiteboard and laser layers
     * follow playback time only while it is set.
     */
    public boolean playing;

    public ImageView closeButton;
    public ElementView loadingView;
    public List<PageView> extendPages = new ArrayList<>();
    public SlideLayerView currentLayer;
    public List<Trigger> triggers;
    /**
     * Ids of DURATION triggers already fired in the current pass, so that each fires once per
     * entry into its time window. A trigger's id is removed when playback is at least 1000 ms
     * before its start, and the list is cleared on startPage and resetPage.
     */
    public List<String> firedTriggerIds = new ArrayList<>();
    /**
     * DURATION triggers whose SHOW_LAYER and HIDE_LAYER actions are currently applied;
     * resetDurationTriggers inverts them and rebuilds the list on each time dispatch.
     */
    public List<Trigger> activeTriggers = new ArrayList<>();
    public OCSPagerAdapter pagerAdapter;
    /**
     * Page index last seen by onTimeChanged, with -1 meaning none yet, so the first tick after
     * construction or resetPage counts as a page change.
     */
    public int currentPageIndex = -1;
    public OCSPageSaveModel saveModel;

    public WhiteboardTask whiteboardTask;
    public WhiteboardTask laserTask;
    /**
     * Set by suspendPage and not cleared anywhere in this class; whiteboard loading checks it
     * before starting and again when each fetch returns, so a suspended page adds no overlay.
     */
    public boolean terminated;
    public WhiteBoardView elementLayer;
    public WhiteBoardView laserLayer;
    public TriggerTrackManager triggerManager;
    public PageView(Context context, AttributeSet attrs, int defStyle, PageInfo pageInfo, final QuestionListener listener,
            OCSDynamicPanelInfo dynamicPanelInfo, OCSPageSaveModel model) {
        super(context, attrs, defStyle);

        this.dynamicPanelInfo = dynamicPanelInfo;
        this.context = context;
        this.pageInfo = pageInfo;
        this.saveModel = model;

        // The caller's listener is wrapped so it may be null; requests from this page, its layers
        // and its extend pages go through this wrapper and are dropped when there is no listener.
        this.eventListener = new QuestionListener() {

            @Override
            public void onRequestResult(int command, int[] params, Object extra) {
                if (listener != null) {
                    listener.onRequestResult(command, params, extra);
                }

            }
        };

        this.originalAlphas = new HashMap<>();

        if (this.pageInfo != null && this.pageInfo.getStyle() != null) {
            // Page-level triggers come from the page style; without a style the list stays null
            // and the appear, time and disappear paths return early.
            this.triggers = this.pageInfo.getStyle().getTriggers();
        }

        // Created before setupPageType because each SlideLayerView built in addSlideLayers
        // receives this same tracker, so the page and all its layers share one.
        triggerManager = new TriggerTrackManager(this.pageInfo);

        // The order decides stacking and touch priority: background first, then slide layers, then
        // the close button and loading view, with whiteboard overlays appended later when their
        // async loads finish. Touch handlers walk children from last to first, so later children
        // are offered events first.
        setupBackground();
        setupPageType();
        setupWatermark();
        setupLoadingView();
    }

    public PageView(Context context, PageInfo pageInfo, final QuestionListener listener, OCSPageSaveModel model) {
        this(context, null, 0, pageInfo, listener, null, model);
    }

    public PageView(Context context, PageInfo pageInfo, final QuestionListener listener) {
        this(context, null, 0, pageInfo, listener, null, null);
    }

    /**
     * Gathers effect descriptions from each SlideLayerView child in child order, building a fresh
     * list on every call; findEffectInfo searches this list.
     */
    private List<OCSEffectInfo> getAllEffectInfos() {
        List<OCSEffectInfo> effectInfos = new ArrayList();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof SlideLayerView) {
                effectInfos.addAll(((SlideLayerView) view).getEffectInfos());
            }
        }
        return effectInfos;
    }

    /**
     * 设置页面中所有的layer的可见性(除了基础层，基础层默认可见)
     *
     * @param visible
     */
    private void setAllLayersVisible(boolean visible) {
        // Reached from SHOW_ALL_LAYERS and HIDE_ALL_LAYERS in both executeActionsAt and
        // setLayersVisibleByActions.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof SlideLayerView) {
                SlideLayerView layerView = (SlideLayerView) view;
                if (!layerView.isBaseLayer()) {
                    layerView.setVisible(visible);
                }
            }
        }
    }

    /**
     * 根据layer动作设置layer可见性
     *
     * @param actions
     */
    private void setLayersVisibleByActions(ArrayList<TriggerAction> actions) {
        // Only the four layer actions are handled, applied at once in list order with delays
        // ignored. Example: SHOW_ALL_LAYERS followed by HIDE_LAYER x leaves every extra layer
        // visible except x.
        if (actions == null || actions.size() == 0) return;

        TriggerActionType actionType;
        TriggerAction layerAction;
        for (int j = 0; j < actions.size(); j++) {
            layerAction = actions.get(j);
            actionType = layerAction.getActionType();
            if (actionType == TriggerActionType.SHOW_LAYER) {
                //显示指定的layer
                setLayerVisibleById(layerAction.getTargetId(), true);
            } else if (actionType == TriggerActionType.HIDE_LAYER) {
                //隐藏指定layer
                setLayerVisibleById(layerAction.getTargetId(), false);
            } else if (actionType == TriggerActionType.SHOW_ALL_LAYERS) {
                setAllLayersVisible(true);
            } else if (actionType == TriggerActionType.HIDE_ALL_LAYERS) {
                setAllLayersVisible(false);
            }
        }
    }

    /**
     * 根据layer触发器设置layer可见性.
     */
    private void setLayersVisibleByTriggers(Trigger trigger) {
        // Applies the layer actions of every case regardless of its condition or else flag, so
        // this is a pure visibility replay; a null trigger, as when no SEGMENT trigger has
        // started, does nothing.
        if (trigger == null) return;
        Case tempCase;
        ArrayList<Case> cases = trigger.getCaseListInfo();
        ArrayList<TriggerAction> actions;
        if (cases != null && cases.size() > 0) {
            for (int i = 0; i < cases.size(); i++) {
                tempCase = cases.get(i);
                if (tempCase != null) {
                    actions = tempCase.getActionList();
                    setLayersVisibleByActions(actions);
                }
            }
        }
    }

    /**
     * 执行一组 Case，是否执行当前Case 由前一个 Case 的结果推断
     *
     * @param caseList
     */
    public final void executeCases(List<Case> caseList) {
        // Used for appear and disappear triggers: no fixed time is passed (-1), and visual effects
        // are positioned from the player's current position.
        executeCasesAt(caseList, -1, true);
    }

    /**
     * 执行一组 Case，是否执行当前Case 由前一个 Case 的结果推断
     *
     * @param caseList
     */
    public final void executeCasesAt(List<Case> caseList, long defTime, boolean useCurrentTime) {
        // Cases form an if/else chain. isElse holds the inverse of getElseEnabled, so a case with
        // elseEnabled set is skipped whenever the previous case counted as true, while a case
        // without it always starts a new test. Because lastCaseIsTrue starts true, an elseEnabled
        // case at the head of the list never runs. Example: [A with an expression, B elseEnabled
        // with none]: if A's expression holds, A runs and B is skipped; if not, B runs.
        Case tempCase;
        boolean lastCaseIsTrue = true;
        boolean hasCompositionalExp = false;
        boolean isElse = false;

        for (int i = 0; i < caseList.size(); i++) {
            tempCase = caseList.get(i);

            isElse = !tempCase.getElseEnabled();

            CompositeExpression compositeExp = tempCase.getCompositeExpressionInfo();
            // An expression counts only when its list is non-empty; an empty composite behaves
            // like no condition.
            if (compositeExp != null && compositeExp.getExpressionListInfo().size() > 0) {
                hasCompositionalExp = true;
            } else {
                hasCompositionalExp = false;
            }

            // A case without elseEnabled and without a condition runs unconditionally and makes a
            // following elseEnabled case skip.
            if (isElse && !hasCompositionalExp) {
                //没有条件
                applyCaseAt(null, tempCase, false, useCurrentTime, defTime);
                lastCaseIsTrue = true;
                continue;
            } else if (lastCaseIsTrue && !isElse) {
                continue;
            }

            // The expression is checked against each layer in child order until one layer reports
            // it true; the result from the last layer checked becomes lastCaseIsTrue, and with no
            // layer at all the flag keeps its previous value.
            if (hasCompositionalExp) {
                int count = this.getChildCount();
                View view;
                for (int j = 0; j < count; j++) {
                    view = getChildAt(j);
                    if (view instanceof SlideLayerView) {
                        lastCaseIsTrue = ((SlideLayerView) view).checkTriggerCondition(compositeExp);
                        if (lastCaseIsTrue) {
                            break;
                        }
                    }
                }
                if (lastCaseIsTrue) {
                    applyCaseAt(null, tempCase, false, useCurrentTime, defTime);
                }
            } else {
                // Reached only by an elseEnabled case without a condition whose predecessor
                // failed; it runs and marks the chain as satisfied.
                applyCaseAt(null, tempCase, false, useCurrentTime, defTime);
                lastCaseIsTrue = true;
            }
        }
    }

    /**
     * 注册页面触发器，并延迟执行没有观察变量、且为 APPEAR 或没有时间条件的触发器
     */
    public final void scheduleAppearTriggers() {
        // A copy of the full list, including the triggers skipped below, is handed to
        // VariableManager.
        List<Trigger> appearTriggers = new ArrayList<>();
        if (triggers != null && triggers.size() > 0) {

            appearTriggers.addAll(triggers);
            VariableManager.getInstance().setTriggers(appearTriggers);

            TimeCondition condition;
            for (Trigger trigger : triggers) {
                List<Operand> observables = trigger.getObservables();
                // Triggers that observe operands are left to variable changes and are not run on
                // appear.
                if (observables != null && observables.size() > 0) {
                    continue;
                }
                final Trigger tempTrigger = trigger;
                condition = trigger.getTimeConditionInfo();
                if (condition != null) {
                    // DURATION and SEGMENT conditions are handled by dispatchTimeTriggers and
                    // DISAPPEAR by resetPage, so only APPEAR passes here.
                    if (condition.getType() != TimeConditionType.APPEAR) {
                        continue;
                    }
                    // Posted through View.postDelayed with a 50 ms delay rather than the page
                    // handler, so these runs are not tracked in pendingTasks and resetPage does
                    // not cancel them.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            executeCases(tempTrigger.getCaseListInfo());
                        }
                    }, 50);
                } else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            executeCases(tempTrigger.getCaseListInfo());
                        }
                    }, 50);
                }
            }
        }
    }

    public final void releaseMedia() {
        // Called before OPEN_URL leaves the page: recordings are intercepted, playState is set to
        // 2 ahead of togglePlayPause, and page audio is stopped and released.
        RecordManager.getInstance().interceptAll(null);
        PlayerController.getInstance().playState = 2;
        PlayerController.getInstance().togglePlayPause();
        PageManager.getInstance().stopOtherMinAudio(null);
        PageManager.getInstance().releaseAudioPlayers();
    }

    /**
     * 根据当前时间处理 DURATION 和 SEGMENT 类型的时间触发器
     */
    public final void dispatchTimeTriggers(int currentTime) {
        // currentTime is the playback position in ms, while trigger times are seconds offset from
        // the page start, hence the (start + time) * 1000 conversion below.
        if (triggers == null || triggers.size() == 0) return;

        triggerManager.removeActionsAfter(currentTime);

        Trigger activeSegmentTrigger = null;

        for (int i = 0; i < triggers.size(); i++) {
            Trigger trigger = triggers.get(i);
            TimeCondition timeCondition = trigger.getTimeConditionInfo();
            if (timeCondition != null && timeCondition.getType() == TimeConditionType.DURATION) {
                double limitTime = (pageInfo.getStartTime() + timeCondition.getTime()) * 1000;//此Flow应该执行的开始时间，并且持续一段时间
                double offset = limitTime - currentTime;
                // A DURATION trigger with time 0 fires once within the first second after the page
                // start. Example: page start 10 s gives limitTime 10000; at currentTime 10400 the
                // offset is -400, inside (-1000, 0], so its cases run at 10400 without joining
                // activeTriggers.
                if (timeCondition.getTime() == 0 && offset <= 0 && offset > -1000) {
                    if (firedTriggerIds != null && !firedTriggerIds.contains(trigger.getTrigerId())) {
                        //Duration为0的，仅在当前时间刚进入，并且没有在trigger列表中
                        firedTriggerIds.add(trigger.getTrigerId());
                        if (trigger.getCaseListInfo() != null) {
                            executeCasesAt(trigger.getCaseListInfo(), currentTime, false);
                        }
                    }
                } else if (timeCondition.getTime() != 0 && offset >= 0 && offset < 300) {
                    if (firedTriggerIds != null && !firedTriggerIds.contains(trigger.getTrigerId())) {
                        //Duration不为0，在当前flow的region中激活，并且没有在trigger列表中
                        activeTriggers.add(trigger);
                        firedTriggerIds.add(trigger.getTrigerId());
                        applyTrigger(null, trigger, currentLayer);
                    }
                }
                // Being 1000 ms or more before a DURATION trigger removes only that trigger's id.
                // This means seeking back re-arms it.
                if (offset >= 1000 && firedTriggerIds != null && firedTriggerIds.size() > 0) {
                    //此条件下，trigger需要重新激活
                    firedTriggerIds.remove(trigger.getTrigerId());
                }
            } else if (timeCondition != null && timeCondition.getType() == TimeConditionType.SEGMENT) {
                // SEGMENT triggers are only collected here: among those whose start has strictly
                // passed, the one with the largest time wins. Example: segments at 2 s and 5 s on
                // a page starting at 0 s; at 6000 ms the 5 s one is chosen, at 3000 ms the 2 s
                // one. With equal times the earlier trigger in the list is kept.
                double limitTime = (pageInfo.getStartTime() + timeCondition.getTime()) * 1000;//此Flow应该执行的开始时间，并且持续一段时间
                double offset = currentTime - limitTime;
                if (offset > 0) {
                    if (activeSegmentTrigger == null) {
                        activeSegmentTrigger = trigger;
                    } else {
                        Trigger activeTrigger = activeSegmentTrigger;
                        if (activeTrigger.getTimeConditionInfo().getTime() < timeCondition.getTime()) {
                            activeSegmentTrigger = trigger;
                        }
                    }
                }
            }
        }
        // Only the chosen SEGMENT trigger's layer visibility is replayed, without evaluating its
        // conditions; whatever actions the tracker returns for it at currentTime are then
        // reapplied through applyActionState.
        setLayersVisibleByTriggers(activeSegmentTrigger);
        List<TriggerAction> actions = triggerManager.findActionsForTrigger(activeSegmentTrigger, currentTime);
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                applyActionState(actions.get(i));
            }
        }
        // Runs last, so where both touch the same layer, visibility from active DURATION triggers
        // overrides what the SEGMENT replay just set.
        resetDurationTriggers(currentTime);
    }

    /**
     * 通知各layer当前时间，参数为当前对应音频的时间
     *
     * @param time
     */
    public final void notifyLayersTime(int time) {
        // Negative times are ignored; each SlideLayerView receives the same time through playStep.
        if (time < 0) return;
        int count = this.getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = getChildAt(i);
            if (view instanceof SlideLayerView) {
                ((SlideLayerView) view).playStep(time);
            }
        }
    }

    /**
     * 执行指定的动作<br/>
     * 利用递归方法不停的从List中取出任务并且执行之。
     */
    public final void executeActions(final List<TriggerAction> actions, boolean useCurrentTime) {
        // Starts with no fixed time (-1), so PLAY_VISUAL_EFFECT repositions effects only when
        // useCurrentTime is set.
        executeActionsAt(actions, useCurrentTime, -1);
    }

    /**
     * The list is consumed: each call removes the first action, handles it, then recurses on the
     * rest, so callers must pass a list they own; applyCase and applyCaseAt copy the case's list
     * for this reason. An empty list ends the recursion.
     */
    public final void executeActionsAt(final List<TriggerAction> actions, boolean useCurrentTime, final long defTime) {
        if (actions.size() == 0) {
            return;
        }
        Runnable runnable = null;
        // target is resolved once from the action's id; PLAY_VISUAL_EFFECT looks it up in the map
        // built from getChildrenViewsWithotMe, every other type among all elements.
        final TriggerAction action = actions.remove(0);
        TriggerActionType actionType;
        TriggerableElement target = findTargetView(action.getTargetId(), action.getActionType());
        actionType = action.getActionType();
        Logger2.debugWithCaller("executeActions:" + actionType.toString());
        // delayTime is in milliseconds, as it goes straight to postDelayed below. Types that act
        // inline here (OPEN_URL to a non-http address, RESCISSION_SKIP_PAGE,
        // RESET_PAGES_AND_GO_TO, CHANGE_VISIBILITY) do not wait for it; CHANGE_VISIBILITY passes
        // it into the effect's start delay instead.
        double delayTime = action.getDelayTime();

        if (actionType == TriggerActionType.RESTUDY) {
            //重学
            if (eventListener != null) {
                if (delayTime > 0) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onRequestResult(1010, null, null);
                        }
                    };
                } else {
                    eventListener.onRequestResult(1010, null, null);
                }
            }
        } else if (actionType == TriggerActionType.GO_TO) {
            final String targetStoryId = action.getStoryId();
            final String targetPageId = action.getPageId();
            final LessonInfo lessonInfo = PlayerModel.getInstance().getLessonInfo(); //全套练习信息
            String currentStoryId = StoryNavigator.getInstance().getCurrentHistory().storyId;
            if (lessonInfo != null) {
                StoryInfo targetStoryInfo = lessonInfo.getStoryInfoMap().get(targetStoryId);
                // A different story is entered by replacing the top history entry and sending
                // request 1011; if the page id is not found the jump goes to page index 0 at time
                // 0.
                if (targetStoryInfo != null && targetStoryId != null && !targetStoryId.equals(currentStoryId)) {
                    //跳转到另一个套
                    int targetPageIndex = 0;
                    long targetPageStartTime = 0L;
                    for (int i = 0; i < targetStoryInfo.getPageList().size(); i++) {
                        PageInfo pageInfo = targetStoryInfo.getPageList().get(i);
                        if (targetPageId.equals(pageInfo.getPageId())) {
                            targetPageIndex = i;
                            targetPageStartTime = (long) (pageInfo.getStartTime());
                            break;
                        }
                    }
                    // The page start is cast to whole seconds before scaling, so a page starting
                    // at 12.7 s is entered at 12000 ms.
                    final long startTime = targetPageStartTime * 1000;
                    final int pageIndex = targetPageIndex;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            StoryNavigator.getInstance().popHistory();
                            StoryNavigator.getInstance().pushHistory(targetStoryId, pageIndex, startTime);
                            eventListener.onRequestResult(1011, null, null);
                        }
                    };
                } else if ((targetStoryInfo == null && lessonInfo.getStoryInfoMap().size() == 1)
                        || (targetStoryId != null && targetStoryId.equals(currentStoryId))) {
                    //跳转到当前套
                    for (Map.Entry<String, StoryInfo> entry : lessonInfo.getStoryInfoMap().entrySet()) {
                        // Reached when the target story is the current one, or when it is unknown
                        // and the lesson holds a single story. All stories are scanned and the
                        // break leaves only the page loop, so a page id found in several stories
                        // takes its index from the last one scanned.
                        StoryInfo storyInfo = entry.getValue();
                        for (int i = 0; i < storyInfo.getPageList().size(); i++) {
                            PageInfo pageInfo = storyInfo.getPageList().get(i);
                            if (targetPageId.equals(pageInfo.getPageId())) {
                                final int pageIndex = i;
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // With main media the jump is a seek to the page's start
                                        // time; without it PageJumper switches page by index.
                                        if (PlayerModel.getInstance().hasMedia()) {
                                            int startTime = PlayerModel.getInstance().getPageTime(pageIndex).startTime;
                                            PlayerController.getInstance().seek(startTime);
                                        } else {
                                            PageJumper.getInstance().jumpToPage(pageIndex);
                                        }
                                    }
                                };
                                break;
                            }
                        }
                    }
                }
            }
        } else if (actionType == TriggerActionType.PLAY_AUDIO_EFFECT) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    PageManager.getInstance().playAudio(action.getRes());
                }
            };
        } else if (actionType == TriggerActionType.OPEN_URL) {
            String targeturl = action.getUrl();
            if (!TextUtils.isEmpty(targeturl)){
                // startsWith("http") also matches https, so only other schemes go to an
                // ACTION_VIEW intent, which is started at once regardless of delay and only when a
                // context is set.
                if (!targeturl.startsWith("http")) {
                    if (this.context != null) {
                        releaseMedia();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targeturl));
                        this.context.startActivity(intent);
                    }
                } else {
                    final String url = targeturl;
                    // Web addresses open in the browser SDK with sensor-driven orientation; media
                    // is released first on both the delayed and the immediate path.
                    final WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR).build();
                    if (delayTime > 0) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                releaseMedia();
                                HJWebBrowserSDK.getInstance().start(PageView.this.context, url, options);
                            }
                        };
                    } else {
                        releaseMedia();
                        HJWebBrowserSDK.getInstance().start(this.context, url, options);
                    }
                }
            }

        } else if (actionType == TriggerActionType.RESCISSION_SKIP_PAGE) {
            //取消跳页禁库
            String targetStoryId = action.getStoryId();
            final String targetPageId = action.getPageId();
            List<PageInfo> pageInfoList = null;
            int targetPageIndex = -1;
            LessonInfo lessonInfo = PlayerModel.getInstance().getLessonInfo(); //全套练习信息
            if (lessonInfo != null && lessonInfo.getStoryInfoMap() != null) {
                // With a single story the current pages and current story id are used and the
                // action's story id is ignored; with several, the action's story must be in the
                // map. If the page id is not matched, removeStoryPage is still called with index
                // -1.
                if (lessonInfo.getStoryInfoMap().size() == 1) {
                    pageInfoList = StoryNavigator.getInstance().getCurrentPages();
                    targetStoryId = StoryNavigator.getInstance().getCurrentHistory().storyId;
                } else if (lessonInfo.getStoryInfoMap().size() > 1) {
                    if (lessonInfo.getStoryInfoMap().get(targetStoryId) != null) {
                        pageInfoList = lessonInfo.getStoryInfoMap().get(targetStoryId).getPageList();
                    }
                }
                if (pageInfoList != null) {
                    for (int i = 0; i < pageInfoList.size(); i++) {
                        PageInfo pageInfo = pageInfoList.get(i);
                        if (targetPageId.equals(pageInfo.getPageId())) {
                            targetPageIndex = i;
                            break;
                        }
                    }
                }
                PlayerModel.getInstance().removeStoryPage(targetStoryId, targetPageIndex);
            }
        } else if (actionType == TriggerActionType.PLAY_MEDIA) {
            final int playType = action.getPlayType();
            final TriggerableElement mediaTarget = target;
            runnable = new Runnable() {

                @Override
                public void run() {
                    if (mediaTarget instanceof EleAudioView) {
                        EleAudioView targetView = (EleAudioView) mediaTarget;
                        // The playing state is captured before the action changes it;
                        // prepareHoverEffects later compares against this value.
                        mediaStates.put(action.getTargetId(), targetView.isPlaying());
                        // For audio, playType 1 stops, 2 starts and 3 calls onPlaybackFinished;
                        // for video 3 starts playback like 2. Other values only record the state.
                        if (playType == 1) {
                            targetView.stopPlayback();
                        } else if (playType == 2) {
                            targetView.startPlayback();
                        } else if (playType == 3) {
                            targetView.onPlaybackFinished();
                        }
                    } else if (mediaTarget instanceof VideoElementView) {
                        mediaStates.put(action.getTargetId(), ((VideoElementView) mediaTarget).isPlaying());
                        VideoElementView targetView = (VideoElementView) mediaTarget;
                        if (playType == 1) {
                            targetView.stopPlayback();
                        } else if (playType == 2 || playType == 3) {
                            targetView.startPlayback();
                        }
                    }
                }
            };
        } else if (actionType == TriggerActionType.PLAY_MAIN_MEDIA) {
            // Set before anything else, even when playing is refused below or delayed.
            OCSPlayerView.skipAutoNextPage = true;

            if (delayTime > 0) {
                runnable = new Runnable() {

                    @Override
                    public void run() {

                        int pageIndex = PlayerModel.getInstance().getCurrentPage();
                        int currentTime = PlayerController.getInstance().getPosition();
                        OCSPageTime timeInfo = PlayerModel.getInstance().getPageTime(pageIndex);
                        PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(pageIndex);

                        if (timeInfo != null && pageInfo != null
                                && (!PlayerModel.getInstance().canGoForward(pageInfo) || PlayerModel.getInstance().hasWidgetPageIndex(pageIndex))) {
                            // Playback is refused near the page end only when canGoForward is
                            // false for the page or hasWidgetPageIndex is true. Example: endTime
                            // 30000 and position 29950 leave 50 ms, which is at most 100, so a
                            // toast is shown and the player is not started.
                            if (timeInfo.endTime - currentTime <= 100) {
                                //不能前进且时间接近本页结束时，提示并不再播放
                                DialogUtils.showToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
                                return;
                            }
                        }

                        PageManager.getInstance().stopOtherMinAudio(null);
                        PlayerController.getInstance().start();
                        PlayerController.getInstance().playState = 1;
                    }

                };
            } else {
                int pageIndex = PlayerModel.getInstance().getCurrentPage();
                int currentTime = PlayerController.getInstance().getPosition();
                OCSPageTime timeInfo = PlayerModel.getInstance().getPageTime(pageIndex);
                PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(pageIndex);
                if (timeInfo != null && pageInfo != null
                    && (!PlayerModel.getInstance().canGoForward(pageInfo) || PlayerModel.getInstance().hasWidgetPageIndex(pageIndex))) {
                    if (timeInfo.endTime - currentTime <= 100) {
                        //不能前进且时间接近本页结束时，提示并不再播放
                        DialogUtils.showToast(this.getContext(), this.getResources().getString(R.string.ocs_prohibit_msg));
                        // Recursing before the return keeps the remaining actions running, since
                        // the return skips the common recursion at the end.
                        executeActionsAt(actions, useCurrentTime, defTime);
                        return;
                    }
                }

                PageManager.getInstance().stopOtherMinAudio(null);
                PlayerController.getInstance().start();
                PlayerController.getInstance().playState = 1;
            }
        } else if (actionType == TriggerActionType.PAUSE_MAIN_MEDIA) {
            //主音频暂停
            if (delayTime > 0) {
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        PlayerController.getInstance().setPrepared(true);
                        PlayerController.getInstance().togglePlayPause();
                    }
                };
            } else {
                PlayerController.getInstance().setPrepared(true);
                PlayerController.getInstance().togglePlayPause();
            }
        } else if (actionType == TriggerActionType.CHANGE_VISIBILITY) {
            //改变元素可见性
            if (target != null) {
                String effectId = action.getEffectId();
                if (!TextUtils.isEmpty(effectId)) {
                    OCSEffectInfo info = findEffectInfo(effectId);
                    if (target != null && info != null) {
                        List<OCSEffectInfo> list = new ArrayList<>(1);
                        // The action's delay becomes the effect's own start delay and the effect
                        // is refreshed at once, instead of posting a task.
                        info.setStartDelay((long) action.getDelayTime());
                        list.add(info);
                        target.refreshEffects(list);

                        // For a FADE or ZOOM effect of type 1 on a dynamic panel, the panel's
                        // animation is also reset after refreshing.
                        if ((info.getAction() == EffectActionType.FADE || info.getAction() == EffectActionType.ZOOM) && info.getType() == 1 && (target instanceof DynamicPanelElementView)) {
                            ((DynamicPanelElementView) target).resetAnimation();
                        }
                    }
                }
            }

        } else if (actionType == TriggerActionType.PLAY_VISUAL_EFFECT) {
            String effectId = action.getEffectId();
            OCSEffectInfo info = findEffectInfo(effectId);
            if (target == null) {
                // Inside a dynamic panel page, an action aimed at the panel itself falls back to
                // the nearest DynamicPanelElementView ancestor, and the effect is then taken from
                // that panel if the layers did not have it.
                if (dynamicPanelInfo != null && action.getTargetId().equals(dynamicPanelInfo.id)) {
                    target = findParentLayer(this);
                    if (info == null) {
                        info = ((DynamicPanelElementView) target).getEffectInfo(effectId);
                    }
                }
            }
            if (target != null && info != null) {
                if (useCurrentTime) {
                    // The effect is positioned 500 ms behind the player, but not before the page
                    // start. Example: position 10200 on a page starting at 10 s gives 9700, which
                    // is raised to 10000.
                    int currentTime = PlayerController.getInstance().getPosition() - 500;
                    double startTime = this.pageInfo.getStartTime() * 1000;
                    info.setCurrentTime(currentTime < startTime ? (int) startTime : currentTime);
                } else {
                    // Without useCurrentTime, a non-negative defTime, such as the trigger time
                    // passed from dispatchTimeTriggers, sets the position; -1 leaves it unchanged.
                    if (defTime >= 0) {
                        info.setCurrentTime(defTime);
                    }
                }

                final List<OCSEffectInfo> infoList = new ArrayList<>(1);
                infoList.add(info);
                final TriggerableElement targetEle = target;
                if (delayTime > 0) {
                    runnable = new Runnable() {

                        @Override
                        public void run() {
                            targetEle.refreshEffects(infoList);
                        }
                    };
                } else {
                    target.refreshEffects(infoList);
                }

            }
        } else if (actionType == TriggerActionType.CHANGE_STATE) {
            final TriggerableElement stateTarget = target;
            // Always posted, even with zero delay, so the state change happens on a later pass of
            // the handler's queue.
            runnable = new Runnable() {

                @Override
                public void run() {
                    TriggerableElement tempTarget = stateTarget;
                    if (tempTarget == null) {
                        if (dynamicPanelInfo != null && action.getTargetId().equals(dynamicPanelInfo.id)) {
                            tempTarget = findParentLayer(PageView.this);
                        }
                    }
                    if (tempTarget instanceof DynamicPanelElementView) {
                        DynamicPanelElementView targetView = (DynamicPanelElementView) tempTarget;
                        String state = targetView.getCurrentStatus();
                        if (!action.getStateName().equals(state)) {
                            targetView.changeState(action.getStateName());
                            // A change is recorded in the tracker with addAction when driven by
                            // the current time with no delay, otherwise with addActionNow, and the
                            // panel's "state" trigger then runs. When the panel is already in the
                            // target state, only current-time actions are recorded.
                            if (useCurrentTime && action.getDelayTime() == 0) {
                                triggerManager.addAction(targetView.getViewId(), action);
                            } else {
                                triggerManager.addActionNow(targetView.getViewId(), action);
                            }
                            Trigger trigger = VariableManager.getInstance().findTrigger(tempTarget.getViewId(), "state");
                            if (trigger != null) {
                                applyTrigger(tempTarget, trigger, currentLayer);
                            }
                        } else {
                            if (useCurrentTime) {
                                triggerManager.addAction(targetView.getViewId(), action);
                            }
                        }
                    }
                }
            };
        } else if (actionType == TriggerActionType.RESET_PAGES_AND_GO_TO) {
            // Suspending first also marks the page terminated; stored state is then cleared for
            // each listed page, and the seek and resume happen only when the list is non-empty.
            suspendPage();
            List<String> pageIds = action.getIds();
            RecordManager.getInstance().interceptAll(null);
            if (pageIds != null && pageIds.size() > 0) {
                String pageId = pageIds.get(0);
                for (int i = 0; i < pageIds.size(); i++) {
                    String id = pageIds.get(i);
                    PageStateManager.getInstance().removePageState(id);
                    PlayerModel.getInstance().markPageSkipProhibited(id);
                    RecordManager.getInstance().removeEvaluations(id);
                    DragdropController.clearSavedResults(id);
                }
                // The seek targets the first listed page; a missing page time skips the seek but
                // the page is still resumed.
                int pageNum = PlayerModel.getInstance().getPageNumberById(pageId);
                OCSPageTime time = PlayerModel.getInstance().getPageTime(pageNum);
                if (time != null) {
                    PlayerController.getInstance().seek(time.startTime);
                }
                clearAnimation();
                resumePage();
            }
        } else if (actionType == TriggerActionType.SHOW_LAYER) {
            final String layerId = action.getTargetId();
            if (delayTime > 0) {
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        setLayerVisibleById(layerId, true);
                    }
                };
            } else {
                setLayerVisibleById(layerId, true);
            }
        } else if (actionType == TriggerActionType.HIDE_LAYER) {
            //隐藏指定layer
            final String layerId = action.getTargetId();
            if (delayTime > 0) {
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        setLayerVisibleById(layerId, false);
                    }
                };
            } else {
                setLayerVisibleById(layerId, false);
            }
        } else if (actionType == TriggerActionType.SHOW_ALL_LAYERS) {
            //显示所有layer(除了基础层，基础层默认可见)
            if (delayTime > 0) {
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        setAllLayersVisible(true);
                    }
                };
            } else {
                setAllLayersVisible(true);
            }
        } else if (actionType == TriggerActionType.HIDE_ALL_LAYERS) {
            //隐藏所有layer(除了基础层，基础层默认可见)
            if (delayTime > 0) {
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        setAllLayersVisible(false);
                    }
                };
            } else {
                setAllLayersVisible(false);
            }
        } else if (actionType == TriggerActionType.SET_ELEMENT_PROPERTY) {
            //设置属性
            final String targetId = action.getTargetId();
            final String targetProperty = action.getTargetProperty();
            final String sourceId = action.getSourceId();
            // The rest of the list is handed to PropertyUpdater, which runs after delayTime and
            // resumes the remaining actions only once the property has been applied.
            runnable = new PropertyUpdater(this, action, targetId, sourceId, targetProperty, actions, useCurrentTime);
        } else if (actionType == TriggerActionType.SET_VARIABLE) {
            final String variableId = action.getSourceId();
            final String propertyName = action.getSourceProperty();
            // The value defaults to the evaluated action value; a source id replaces it with
            // either a source view property, which then counts as holding no variable, or a
            // variable's value.
            String propertyValue = VariableManager.getInstance().evaluate(action.getValue(), null);
            boolean varHasVariable = VariableManager.getInstance().hasVariable(action.getValue());
            if (!TextUtils.isEmpty(variableId)) {
                if (!TextUtils.isEmpty(propertyName)) {
                    View sourceView = (View) findChildView(variableId);
                    propertyValue = VariableManager.getInstance().getViewProperty(sourceView, action.getSourceProperty());
                    varHasVariable = false;
                } else {
                    propertyValue = VariableManager.getInstance().getVariableValue(variableId);
                }
            }
            final String varId = action.getTargetId();
            final String value = propertyValue;
            final boolean varHasVar = varHasVariable;
            // The triggers returned for this change are applied with no target and the current
            // layer, inline or after delayTime.
            final List<Trigger> triggers = VariableManager.getInstance().evaluateTriggers(varId, value, varHasVar);
            if (triggers != null && triggers.size() > 0) {
                if (delayTime > 0) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < triggers.size(); i++) {
                                applyTrigger(null, triggers.get(i), currentLayer);
                            }
                        }
                    };
                } else {
                    for (int i = 0; i < triggers.size(); i++) {
                        applyTrigger(null, triggers.get(i), currentLayer);
                    }
                }
            }
        }

        if (runnable != null) {
            // Delays are all measured from this call, not chained: with A at 1000 ms and B at 500
            // ms in one list, B runs first, because the recursion below schedules B without
            // waiting for A.
            handler.postDelayed(runnable, (long) action.getDelayTime());
            pendingTasks.add(runnable);
        }

        //有些情况下，次Actions的执行需要等待之前任务的完成，比如 “设置元素属性” ，需要等待此属性设置完后才能继续执行，此处需要判断，如果是 SET_ELEMENT_PROPERTY，不在此处递归，而是在具体执行的地方递归
        if (actionType != TriggerActionType.SET_ELEMENT_PROPERTY) {
            executeActionsAt(actions, useCurrentTime, defTime);

        }
    }

    /**
     * 执行 Case 内包含的所有 Action ，并且在满足条件时隐藏目标View
     *
     * @param target
     * @param cases
     * @param hideParentIfMet
     */
    public final void applyCase(TriggerableElement target, Case cases, boolean hideParentIfMet, boolean useCurrentTime) {
        // Copied because executeActionsAt removes items from the list it receives.
        List<TriggerAction> actions = new ArrayList<>(cases.getActionList());
        executeActionsAt(actions, useCurrentTime, -1);
        if (target != null && hideParentIfMet) {
            // Only the first alpha per id is kept, so hiding an element again does not replace its
            // original value with 0.
            if (originalAlphas.get(target.getViewId()) == null) {
                originalAlphas.put(target.getViewId(), ((View) target).getAlpha());
            }
            ((View) target).setAlpha(0F);
        }
    }

    /**
     * 执行 Case 内包含的所有 Action ，并且在满足条件时隐藏目标View
     *
     * @param target
     * @param cases
     * @param hideParentIfMet
     */
    public final void applyCaseAt(TriggerableElement target, Case cases, boolean hideParentIfMet, boolean useCurrentTime, long defTime) {
        // Same as applyCase, but forwards defTime so visual effects can be placed at a given time.
        List<TriggerAction> actions = new ArrayList<>(cases.getActionList());
        executeActionsAt(actions, useCurrentTime, defTime);
        if (target != null && hideParentIfMet) {
            if (originalAlphas.get(target.getViewId()) == null) {
                originalAlphas.put(target.getViewId(), ((View) target).getAlpha());
            }
            ((View) target).setAlpha(0F);
        }
    }

    /**
     * 处理Hover条件下触发器的动作：附加可见性与视觉效果、释放音效播放器、按记录的播放状态处理音视频。
     *
     * @param actions 动作列表
     */
    public final void prepareHoverEffects(List<TriggerAction> actions) {
        TriggerAction action;
        TriggerableElement target;
        TriggerActionType actionType;

        // Unlike executeActionsAt this runs inline with no delays and no recursion, and the list
        // is only read.
        for (int i = 0; i < actions.size(); i++) {
            action = actions.get(i);
            target = findChildView(action.getTargetId());
            actionType = action.getActionType();
            // OPEN_URL and GO_TO have nothing to prepare.
            if (actionType == TriggerActionType.OPEN_URL) {
            } else if (actionType == TriggerActionType.CHANGE_VISIBILITY) {
                if (target == null) continue;
                OCSEffectInfo info = findEffectInfo(action.getEffectId());
                if (target != null && info != null) {
                    List<OCSEffectInfo> list = new ArrayList<>(1);
                    list.add(info);
                    // attachEffects is used here, where executeActionsAt calls refreshEffects.
                    target.attachEffects(list);
                }
            } else if (actionType == TriggerActionType.GO_TO) {
                // do nothing
            } else if (actionType == TriggerActionType.PLAY_AUDIO_EFFECT) {
                // release audio player
                PageManager.getInstance().releaseAudioPlayers();
            } else if (actionType == TriggerActionType.PLAY_MEDIA) {
                final int playType = action.getPlayType();
                boolean isPlaying = false;
                if (target instanceof EleAudioView) {
                    EleAudioView targetView = (EleAudioView) target;
                    // Reads the state a previous PLAY_MEDIA recorded for this id, so that action
                    // must have run for the id first. playType 1: an element that was not playing
                    // is finished or hidden; 2 and 3: an element that was playing is stopped.
                    isPlaying = mediaStates.get(action.getTargetId());
                    if (playType == 1) {
                        if (!isPlaying) {
                            targetView.onPlaybackFinished();
                        }
                    } else if (playType == 2) {
                        if (isPlaying) {
                            targetView.stopPlayback();
                        }
                    } else if (playType == 3) {
                        if (isPlaying) {
                            targetView.stopPlayback();
                        }
                    }
                } else if (target instanceof VideoElementView) {
                    VideoElementView targetView = (VideoElementView) target;
                    isPlaying = mediaStates.get(action.getTargetId());
                    if (playType == 1) {
                        if (!isPlaying) {
                            targetView.onHidden();
                        }
                    } else if (playType == 2) {
                        if (isPlaying) {
                            targetView.stopPlayback();
                        }
                    } else if (playType == 3) {
                        if (isPlaying) {
                            targetView.stopPlayback();
                        }
                    }
                }
            } else if (actionType == TriggerActionType.PLAY_VISUAL_EFFECT) {
                OCSEffectInfo info = findEffectInfo(action.getEffectId());
                if (target != null && info != null) {
                    List<OCSEffectInfo> list = new ArrayList<>(1);
                    list.add(info);
                    target.attachEffects(list);
                }
            }

        }
    }

    public void onPageStarted() {
        //动态面板中的页面不进行正常的触发器执行
        if (dynamicPanelInfo == null) {
            scheduleAppearTriggers();
        }
    }

    public void bindHoverTriggers(TriggerableElement target) {
        List<Trigger> triggers = target.getTriggers();
        Trigger tempTrigger;
        ArrayList<TriggerAction> actionTempList;
        TriggerConditionType conditionType;
        TriggerCondition tempCondition;

        // Only HOVER triggers are prepared, and their top-level action list is used rather than
        // their cases.
        for (int i = 0; i < triggers.size(); i++) {
            tempTrigger = triggers.get(i);
            tempCondition = tempTrigger.getTriggerConditionInfo();
            conditionType = tempCondition.getConditionType();
            if (conditionType == TriggerConditionType.HOVER) {
                actionTempList = tempTrigger.getActionList();

                if (conditionType == TriggerConditionType.HOVER) {
                    prepareHoverEffects(actionTempList);
                }
            }
        }
    }

    /**
     * 在某个元素上执行指定的触发器.
     *
     * @param target  触发器的主体，被点击的/出现的/最近交互的
     * @param trigger 要执行的触发器
     * @param context 当前所在的layer
     */
    public void applyTrigger(TriggerableElement target, Trigger trigger, SlideLayerView context) {
        // The layer is remembered so that later state and variable triggers apply with the same
        // layer; passing null clears it.
        currentLayer = context;
        List<Case> cases = trigger.getCaseListInfo();
        boolean isElse = false;
        boolean lastCaseIsTrue = true;
        boolean hasExpression = false;

        // hideAfterClicked on the trigger's condition decides whether each case that runs also
        // hides the target.
        boolean hideParentIfMet = trigger.getTriggerConditionInfo().getHideAfterClicked();

        // Case chaining matches executeCasesAt, but an expression is evaluated once by
        // VariableManager over all page elements and the layer's exercise presenter, and actions
        // never use the current time.
        for (int j = 0; j < cases.size(); j++) {
            Case tempCase = cases.get(j);

            isElse = !tempCase.getElseEnabled();

            CompositeExpression compositeExp = tempCase.getCompositeExpressionInfo();
            if (compositeExp != null && compositeExp.getExpressionListInfo().size() > 0) {
                hasExpression = true;
            } else {
                hasExpression = false;
            }

            if (isElse && !hasExpression) {
                //没有条件
                applyCase(target, tempCase, hideParentIfMet, false);
                lastCaseIsTrue = true;
                continue;
            } else if (lastCaseIsTrue && !isElse) {
                continue;
            }

            if (hasExpression) {
                lastCaseIsTrue = VariableManager.getInstance().evaluateExpression(getAllChildView(), compositeExp,
                        context != null ? context.getExercisePresenter() : null);
                if (lastCaseIsTrue) {
                    applyCase(target, tempCase, hideParentIfMet, false);
                }
            } else {
                applyCase(target, tempCase, hideParentIfMet, false);
                lastCaseIsTrue = true;
            }
        }
    }

    /**
     * 依据指定触发条件类型执行元素上面对应的触发器,比如SHOW_AFTER_CLICK的时候执行这个元素上的Click触发器
     *
     * @param target
     * @param type
     * @see TriggerConditionType#NONE 时执行所有的条件类型
     */
    public boolean applyTriggersOfType(TriggerableElement target, TriggerConditionType type, SlideLayerView layer) {
        List<Trigger> triggers = target.getTriggers();
        if (triggers == null) return false;
        Trigger tempTrigger;
        TriggerCondition tempCondition;
        TriggerConditionType conditionType;
        boolean hasTrigger = false;

        for (int i = 0; i < triggers.size(); i++) {
            tempTrigger = triggers.get(i);
            tempCondition = tempTrigger.getTriggerConditionInfo();
            conditionType = tempCondition.getConditionType();
            // NONE matches every trigger; the return value tells whether at least one trigger ran.
            if (type == TriggerConditionType.NONE || conditionType == type) {
                applyTrigger(target, tempTrigger, layer);
                hasTrigger = true;
            }
        }
        return hasTrigger;
    }

    /**
     * 向上查找最近的动态面板父View
     */
    @SuppressLint("NewApi")
    public final TriggerableElement findParentLayer(View e) {
        // Recurses up the parent chain until a DynamicPanelElementView is found, so it must only
        // be called on a view that has such an ancestor.
        ViewParent parent = e.getParent();
        if (parent instanceof DynamicPanelElementView) {
            return (TriggerableElement) parent;
        }
        return findParentLayer((View) parent);
    }

    public final OCSEffectInfo findEffectInfo(String effectId) {
        // Returns the first effect with the given id across layers in child order, or null;
        // effectId must not be null.
        for (int i = 0; i < getAllEffectInfos().size(); i++) {
            OCSEffectInfo info = getAllEffectInfos().get(i);
            if (effectId.equals(info.getEffId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 根据id获取View,需要确保改页面中的所有的组件ID都是唯一的，不然召会找到错误的组件
     */
    public TriggerableElement findChildView(String id) {
        if (TextUtils.isEmpty(id)) return null;
        // The map is built once and cached, so layers added after the first lookup are not seen;
        // with duplicate ids the element from the later layer wins.
        return getAllChildView().get(id);
    }

    /**
     * 根据id获取View,需要确保改页面中的所有的组件ID都是唯一的，不然召会找到错误的组件
     */
    public TriggerableElement findTargetView(String id, TriggerActionType type) {
        if (TextUtils.isEmpty(id)) return null;
        LinkedHashMap<String, TriggerableElement> child;
        // Visual effects use the second cached map, built from each layer's
        // getChildrenViewsWithotMe.
        if (type == TriggerActionType.PLAY_VISUAL_EFFECT) {
            child = getAllChildViewWithoutSlideLayout();
        } else {
            child = getAllChildView();
        }

        return child.get(id);
    }

    /**
     * 根据元素列表生成白板View，位置和大小取自白板布局属性，未设置时居中于屏幕
     */
    public final WhiteBoardView createElementLayer(ArrayList<WbElementInfo> results) {
        int x;
        int y;
        int width;
        int height;
        boolean isAutoAdjust = false;

        // Without a layout the overlay is a 960 x 720 area centred on the screen, 10 px wider for
        // the border. Example: a 1280 x 800 screen gives x 160 and y 40.
        if (whiteBoardLayout == null) {
            int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
            int screenHeight = ScreenUtils2.getInstance().getScreenHeight();
            x = (screenWidth - 960) / 2;
            y = (screenHeight - 720) / 2;
            width = 970;//多10px的边框
            height = 720;
        } else {
            x = (int) whiteBoardLayout.getX();
            y = (int) whiteBoardLayout.getY();
            width = (int) whiteBoardLayout.getWidth();
            height = (int) whiteBoardLayout.getHeight();
            isAutoAdjust = whiteBoardLayout.getIsAutoAdjust();
        }

        // The bitmap pool comes from the save model when there is one, otherwise null is passed.
        RecycleBitmapPool pool = null;
        if (saveModel != null) {
            pool = saveModel.mPool;
        }
        return new WhiteBoardView(context, results, x, y, width, height, isAutoAdjust, false, pool);
    }

    /**
     * 隐藏并重置所有扩展页面
     */
    public final void hideExtendPages() {
        // Extend pages are hidden and reset but stay in extendPages, so showExtendPage can reuse
        // them.
        for (PageView pageView : extendPages) {
            pageView.setVisibility(View.GONE);
            pageView.resetPage();
        }
    }

    /**
     * 点击位置是否在view的范围内
     */
    public boolean isTouchInside(View view, float x, float y) {

        // Compares raw screen coordinates with a screen-space rectangle sized to the visible part
        // of the view.
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int leftInScreen = location[0];
        int topInScreen = location[1];

        boolean isRotate = false;
        float rotate = view.getRotation();

        // Any multiple of 360 degrees, such as 720, counts as not rotated.
        if (rotate % 360 != 0) {
            isRotate = true;
        }

        RectF rect;
        if (isRotate) {
            // For a rotated view whose screen location lies right of its visible rect, the left
            // edge becomes leftInScreen - dis, which equals viewRect.left, while the top stays at
            // the screen location.
            int dis = leftInScreen - viewRect.left;
            if (dis > 0) {
                rect = new RectF(leftInScreen - dis, topInScreen, leftInScreen - dis + viewRect.width(), topInScreen + viewRect.height());
            } else {
                rect = new RectF(viewRect);
            }
        } else {
            rect = new RectF(leftInScreen, topInScreen, leftInScreen + viewRect.width(), topInScreen + viewRect.height());
        }

        if (!rect.contains(x, y)) {
            return false;
        }
        return true;
    }

    public final void setupBackground() {
        // Dynamic panel pages get no background view or color.
        if (dynamicPanelInfo != null) return;

        // White is used when the page has no background; a background whose color is empty leaves
        // the view uncoloured, since empty strings are skipped below.
        String bgColor = "#FFFFFF";
        if (pageInfo != null && pageInfo.getBackground() != null) {
            backgroundUrl = pageInfo.getBackground().getUrl();
            bgColor = pageInfo.getBackground().getColor();
        }

        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundView.setLayoutParams(params);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(backgroundView);
        }

        if (!TextUtils.isEmpty(bgColor)) {
            backgroundView.setBackgroundColor(Color.parseColor(bgColor));
        }

        loadBackgroundImage();
    }

    public final void setupPageType() {
        if (pageInfo == null) {
            return;
        }

        // NORMAL, EXTEND and QUESTION pages get layers, with a whiteboard for all but QUESTION;
        // SUMMARY gets layers only; INTRO and UNKNOWN get no content here.
        if (pageInfo.getType() == PageType.NORMAL || pageInfo.getType() == PageType.EXTEND || pageInfo.getType() == PageType.QUESTION) {
            addSlideLayers();
            if (pageInfo.getType() != PageType.QUESTION) {
                setupWhiteboard();
            }
        } else if (pageInfo.getType() == PageType.SUMMARY) {
            addSlideLayers();
        } else if (pageInfo.getType() == PageType.INTRO) {

        } else if (pageInfo.getType() == PageType.UNKNOWN) {

        }
    }

    public final void setupWatermark() {
        if (pageInfo == null) {
            return;
        }

        boolean setup = false;
        // Only EXTEND pages get the close button, placed at the top right, and a white page
        // background.
        if (PageType.EXTEND == pageInfo.getType()) {
            setup = true;
        }

        if (setup) {
            closeButton = new ImageView(context);
            int width = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);
            int paddding = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);

            ViewGroup.MarginLayoutParams pm = new ViewGroup.MarginLayoutParams(width, width);
            pm.setMargins(0, paddding, 20, 0);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pm);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeButton.setLayoutParams(params);

            closeButton.setImageResource(R.drawable.ocs_btn_close_expand_selector);
            // Closing hides this extend page and calls stopOtherMinAudio; the page is not reset
            // until hideExtendPages runs.
            closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    PageView.this.setVisibility(GONE);
                    PageManager.getInstance().stopOtherMinAudio(null);
                }
            });
            addView(closeButton);
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 添加布局层
     */
    public final void addSlideLayers() {
        if (pageInfo == null) {
            return;
        }

        ArrayList<SlideLayerInfo> layerInfos = pageInfo.getSlideListInfo();

        SlideLayerInfo info;
        SlideLayerView layer = null;
        // One SlideLayerView per layer info, added in list order, so later layers draw above and
        // receive touches first.
        for (int i = 0; i < layerInfos.size(); i++) {
            info = layerInfos.get(i);
            layer = new SlideLayerView(context, info, eventListener, pageInfo, dynamicPanelInfo, triggerManager, this);
            addView(layer);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResize() {
        // After a resize the background is reloaded at the new size, Refreshable children are
        // refreshed, the evaluation view is re-animated and the loading view is laid out again.
        super.onResize();

        loadBackgroundImage();

        attachPresenters();

        refreshEvaluationView();

        if (loadingView != null) {
            loadingView.refreshLayout();
        }
    }

    /**
     * 主要针对Layer的 DURATION触发条件进行处理：
     * 撤销已激活触发器对layer显隐的设置，再根据当前时间重新设置相关layer的可见性
     */
    public final void resetDurationTriggers(int currentTime) {
        // First the layer changes of the previously active triggers are undone, showing what they
        // hid and hiding what they showed.
        for (Trigger trigger : activeTriggers) {
            List<Case> caseList = trigger.getCaseListInfo();
            if (caseList != null && caseList.size() != 0) {
                for (Case caseItem : caseList) {
                    List<TriggerAction> actionList = caseItem.getActionList();
                    if (actionList != null && actionList.size() != 0) {
                        for (TriggerAction action : actionList) {
                            if (action != null && action.getActionType() == TriggerActionType.SHOW_LAYER) {
                                setLayerVisibleById(action.getTargetId(), false);
                            } else if (action != null && action.getActionType() == TriggerActionType.HIDE_LAYER) {
                                setLayerVisibleById(action.getTargetId(), true);
                            }
                        }
                    }
                }
            }
        }
        activeTriggers.clear();
        for (int i = 0; i < triggers.size(); i++) {
            Trigger trigger = triggers.get(i);
            TimeCondition timeCondition = trigger.getTimeConditionInfo();
            if (timeCondition != null) {
                double limitTime = (this.pageInfo.getStartTime() + timeCondition.getTime()) * 1000;//此Flow应该执行的开始时间，并且持续一段时间
                // Then each DURATION trigger with a non-zero time whose start is at most 300 ms
                // ahead, or already past, becomes active again and has its layer visibility
                // applied. Example: on a page starting at 0 s, a trigger at 5 s is active from
                // 4700 ms on, so seeking back to 3000 ms leaves its layers undone.
                if (timeCondition.getTime() != 0 && timeCondition.getType() == TimeConditionType.DURATION && limitTime - currentTime <= 300) {
                    setLayersVisibleByTriggers(trigger);
                    activeTriggers.add(trigger);
                }
            }
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {
        super.handleTouch(event);
        // On any touch, after the base handling, hover is cleared on each visible layer, topmost
        // first.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View view = this.getChildAt(i);
            if (view instanceof SlideLayerView && view.getVisibility() == View.VISIBLE) {
                ((SlideLayerView) view).clearHover();
            }
        }
    }

    /**
     * 异步加载白板数据，加载成功后添加白板View；页面已终止或没有白板地址时不加载。
     */
    public final void setupWhiteboard() {

        // pageInfo must be non-null here; setupPageType only calls this for pages that have one.
        if (terminated || TextUtils.isEmpty(pageInfo.getWhiteboardUrl())) return;
        whiteboardTask = new WhiteboardTask(pageInfo.getWhiteboardUrl()) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // terminated is checked again because the page may be suspended while the fetch
                // runs.
                if (terminated || result == null) return;
                ArrayList<WbElementInfo> resultArr = (ArrayList<WbElementInfo>) result;
                if (resultArr != null && resultArr.size() > 0) {
                    addView(elementLayer = createElementLayer(resultArr));
                }
                // The laser fetch starts only after the whiteboard fetch succeeds, so the laser
                // layer is added above the whiteboard; a null result skips it, an empty one does
                // not.
                setupLaser();
            }
        };
        whiteboardTask.execute();
    }

    /**
     * The laser pointer's replay, read from the whiteboard file once it is fetched, over the whiteboard.
     */
    public final void setupLaser() {
        // Its result is added only if the page was not terminated meanwhile.
        laserTask = new WhiteboardTask(pageInfo.getWhiteboardUrl(), true) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ArrayList<WbElementInfo> resultArr = (ArrayList<WbElementInfo>) result;
                if (!terminated && resultArr != null && resultArr.size() > 0) {
                    addView(laserLayer = createElementLayer(resultArr));
                }
            }
        };
        laserTask.execute();
    }

    @Override
    public void onPageIndexChanged(int index) {
        super.onPageIndexChanged(index);
        //没有播放完的情况下，需要直接执行在当前时间的触发器.
        if (!PlayerController.getInstance().isFinished()) {
            // Posted so the catch-up runs after the current event, using the player position at
            // that moment.
            post(new Runnable() {
                @Override
                public void run() {
                    onTimeChanged(PlayerController.getInstance().getPosition());
                }
            });
        }
    }

    public void refreshLayers() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);
            if (view instanceof SlideLayerView) {
                SlideLayerView slideLayer = (SlideLayerView) view;
                // Pauses child animations on each layer.
                slideLayer.pauseChildAnimations();
            }
        }
    }

    //清除SlideLayerView下的所有动画效果
    @Override
    public void clearAnimation() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);
            if (view instanceof SlideLayerView) {
                SlideLayerView slideLayer = (SlideLayerView) view;
                slideLayer.clear();
            }
        }
    }

    /**
     * 根据当前播放时间执行本页面的时间触发器并通知各layer.
     */
    public void onTimeChanged(int currentTime) {

        // The page index is derived from the time rather than read from the player.
        int pageNum = PlayerModel.getInstance().getPageIndexAtTime(currentTime);
        if (currentPageIndex != pageNum) {
            currentPageIndex = pageNum;
            // When the index changes on a page that records its leaving state, this tick is
            // dropped and no trigger runs for it.
            if (this.pageInfo != null && this.pageInfo.getRecordLeavingStateEnabled()) {
                return;
            }
        }

        // pageNumber is 1-based while the derived index is 0-based: page number 3 reacts only when
        // the time falls in index 2.
        if (this.pageInfo != null && pageNum == this.pageInfo.getPageNumber() - 1) {//时间对应当前页面的时候才执行
            dispatchTimeTriggers(currentTime);
            notifyLayersTime(currentTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //触摸EditText以外的区域时清除其焦点
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Context context = this.context;
            // A themed wrapper is unwrapped once to reach the Activity that holds the focus.
            if(!(context instanceof Activity)){
                context = ((android.view.ContextThemeWrapper) context).getBaseContext();
            }
            if(context instanceof Activity) {
                Activity activity = (Activity) context;
                View view = activity.getCurrentFocus();
                //判断屏幕点击位置是否在EditText上
                if (view instanceof EditText && view.isFocused()) {
                    // Raw coordinates match the screen-space rectangle built in isTouchInside; the
                    // event still goes on to super below.
                    if (!isTouchInside(view, ev.getRawX(), ev.getRawY())) {
                        view.clearFocus();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 清除页面中播放过程中临时产生的效果，为下次播放清除干扰
     */
    public void resetPage() {
        // Clearing the fired ids lets each DURATION trigger fire again on the next pass.
        playing = false;
        currentPageIndex = -1;
        firedTriggerIds.clear();
        if (triggerManager != null) {
            triggerManager.clearAllTracks();
        }

        if (elementLayer != null) {
            elementLayer.clearPainter();
        }
        if (laserLayer != null) {
            laserLayer.clearPainter();
        }
        // Tasks posted before the reset are cancelled; the disappear triggers' own run after it.
        if (pendingTasks != null) {
            for (Runnable runnable : pendingTasks) {
                handler.removeCallbacks(runnable);
            }
            pendingTasks.clear();
        }

        // Only DISAPPEAR triggers run here, through executeCases with no fixed time.
        if (triggers != null && triggers.size() > 0) {
            for (int i = 0; i < triggers.size(); i++) {
                Trigger trigger = triggers.get(i);
                TimeCondition timeCondition = trigger.getTimeConditionInfo();
                if (timeCondition != null && timeCondition.getType() == TimeConditionType.DISAPPEAR) {//disappear触发器在重置页面时执行
                    executeCases(trigger.getCaseListInfo());
                }
            }
        }

        if (this.pageInfo != null && this.pageInfo.getRecordLeavingStateEnabled()) {
            if (this.getWidth() > 0) { //大小尺寸不为0才保存内容
                PageStateManager.getInstance().removePageState(this.pageInfo.getPageId());
                View view;
                int count = this.getChildCount();
                for (int i = 0; i < count; i++) {
                    view = this.getChildAt(i);
                    if (view instanceof SlideLayerView) {
                        SlideLayerView slideLayer = (SlideLayerView) view;
                        slideLayer.saveState();
                    }
                }
            }
        }

        // Layer views are cleared after their state was saved above, so the save sees the content
        // as it was.
        clearLayerState(this);

        // Alphas are restored only when the page does not keep its leaving state, but the map is
        // cleared either way.
        if (this.pageInfo == null || !this.pageInfo.getRecordLeavingStateEnabled()) {
            for (String id : originalAlphas.keySet()) {
                TriggerableElement v = findChildView(id);
                if (v != null) {
                    float alpha = originalAlphas.get(id);
                    ((View) v).setAlpha(alpha);
                }
            }
        }

        originalAlphas.clear();

        // Only non-panel pages clear VariableManager's triggers, matching onPageStarted, where
        // only they register them.
        if (dynamicPanelInfo == null) {
            VariableManager.getInstance().clearTriggers();
        }

        // Extend pages are reset as well, and the soft keyboard is hidden.
        hideExtendPages();
        OcsPlayerUtils.hideKeyboard(this);
    }

    /**
     * 清除各layer的视图状态，隐藏评测结果，并在需要时释放音效播放器。
     */
    public final void clearLayerState(ViewGroup containerGroup) {
        if (containerGroup != null) {
            View view;
            // Layers are visited from last to first.
            for (int i = containerGroup.getChildCount() - 1; i >= 0; i--) {
                view = containerGroup.getChildAt(i);
                if (view instanceof SlideLayerView) {
                    SlideLayerView layer = (SlideLayerView) view;
                    layer.clearViews();
                }
            }
        }

        if (evaluationView != null) {
            evaluationView.setVisibility(View.GONE);
        }

        //非动态面板状态下释放音效播放器
        if (dynamicPanelInfo == null || TextUtils.isEmpty(dynamicPanelInfo.status)) {
            // Audio players are released unless this is a dynamic panel page with a non-empty
            // status.
            PageManager.getInstance().releaseAudioPlayers();
        }
        SuperMenuManager.hideFloatWindow();
    }

    public void updateElementTime(int currentTime) {
        // The overlays follow time only between startPage and a suspend or reset.
        if (playing && elementLayer != null) {
            elementLayer.updateAtTime(currentTime);
        }
        if (playing && laserLayer != null) {
            laserLayer.updateAtTime(currentTime);
        }
    }

    public LinkedHashMap<String, TriggerableElement> getAllChildView() {
        // Built lazily from each layer's children and kept for the page's lifetime; nothing in
        // this class clears it.
        if (allChildViews == null) {
            allChildViews = new LinkedHashMap<>();
            View view;
            int count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                view = this.getChildAt(i);
                if (view instanceof SlideLayerView) {
                    SlideLayerView slideLayer = (SlideLayerView) view;
                    // putAll lets a later layer replace an earlier entry with the same id.
                    allChildViews.putAll(slideLayer.getChildrenViews());
                }
            }
        }
        return allChildViews;
    }

    public LinkedHashMap<String, TriggerableElement> allChildViews;

    public LinkedHashMap<String, TriggerableElement> getAllChildViewWithoutSlideLayout() {
        if (childViewsWithoutSlide == null) {
            childViewsWithoutSlide = new LinkedHashMap<>();
            View view;
            int count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                view = this.getChildAt(i);
                if (view instanceof SlideLayerView) {
                    SlideLayerView slideLayer = (SlideLayerView) view;
                    // Same lazy cache as allChildViews, built from each layer's
                    // getChildrenViewsWithotMe.
                    childViewsWithoutSlide.putAll(slideLayer.getChildrenViewsWithotMe());
                }
            }
        }
        return childViewsWithoutSlide;
    }

    public LinkedHashMap<String, TriggerableElement> childViewsWithoutSlide;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public OCSPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public LayoutAttributes getWhiteBoardLayoutAttribute() {
        return whiteBoardLayout;
    }

    /**
     * 页面隐藏时通知各可见的layer
     */
    @Override
    public void onHide() {
        super.onHide();
        // Only visible layers are told, topmost first.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View view = this.getChildAt(i);
            if (view instanceof SlideLayerView && view.getVisibility() == View.VISIBLE) {
                SlideLayerView targetView = (SlideLayerView) view;
                targetView.onHidden();
            }
        }
    }

    /**
     * 挂起当前页面
     */
    public void suspendPage() {
        playing = false;
        // terminated stays set after this, including across resumePage.
        terminated = true;
        int count = this.getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = this.getChildAt(i);
            if (view instanceof SlideLayerView) {
                ((SlideLayerView) view).releaseChildren();
            }
        }

        // 取消白板加载任务
        if(whiteboardTask != null && !whiteboardTask.isFinished()) {
            // Unfinished fetches are cancelled and existing overlays destroyed; the terminated
            // checks in onSuccess cover fetches that complete anyway.
            whiteboardTask.cancel(true);
        }
        if(laserTask != null && !laserTask.isFinished()) {
            laserTask.cancel(true);
        }

        if(elementLayer != null) {
            elementLayer.destroy();
        }
        if(laserLayer != null) {
            laserLayer.destroy();
        }
    }

    /**
     * 恢复播放当前页面
     */
    public void resumePage() {
        // Resumes with animationEnabled false.
        startPage(false);
    }

    /**
     * 设置当前对象的各layer的激活状态
     */
    public final void setLayersActive(ViewGroup containerGroup, boolean active) {
        if (containerGroup != null) {
            View view;
            for (int i = containerGroup.getChildCount() - 1; i >= 0; i--) {
                view = containerGroup.getChildAt(i);
                if (view instanceof SlideLayerView) {
                    ((SlideLayerView) view).reset(active);
                }
            }
        }
    }

    /**
     * 激活当前页面
     */
    public void startPage(boolean animationEnabled) {
        if (triggerManager != null) {
            // Pending tracker actions are applied before fired ids are cleared and the layers
            // reset.
            triggerManager.applyAllPendingActions();
        }
        firedTriggerIds.clear();
        playing = true;
        // animationEnabled is passed to each layer's reset.
        setLayersActive(this, animationEnabled);
        // Pages that keep their leaving state snapshot their views at start.
        if (this.pageInfo != null && this.pageInfo.getRecordLeavingStateEnabled()) {
            View view;
            int count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                view = this.getChildAt(i);
                if (view instanceof SlideLayerView) {
                    ((SlideLayerView) view).saveViewStates();
                }
            }
        }
    }

    /**
     * 控制指定Layer显示与否
     *
     * @param layerId
     */
    public final void setLayerVisibleById(String layerId, boolean isVisible) {
        if (layerId == null) {
            return;
        }
        int count = this.getChildCount();
        View view;
        SlideLayerView targetView;
        for (int i = 0; i < count; i++) {
            view = this.getChildAt(i);
            if (view != null && view instanceof SlideLayerView) {
                targetView = (SlideLayerView) view;
                // Each layer with the id is changed, not just the first; base layers are left
                // alone.
                if (layerId.equals(targetView.getViewId()) && !targetView.isBaseLayer()) {
                    targetView.setVisible(isVisible);
                }
            }
        }
    }

    /**
     * 显示评测结果View并播放进入动画
     */
    public void showEvaluation(final OCSEvaluationResult result, final int score, final int score_fluency) {
        // A previous result view is removed, so at most one is attached.
        if (evaluationView != null) {
            removeView(evaluationView);
        }

        evaluationView = new EvaluationResultView(context, result,
                eventListener);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(evaluationView, params);

        // The animation waits for the first pre-draw, after layout; the listener removes itself so
        // it runs only once.
        evaluationView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                evaluationView.getViewTreeObserver().removeOnPreDrawListener(this);
                evaluationView.animateIn(score, score_fluency, 100, true);
                return true;
            }
        });
    }

    public EvaluationResultView evaluationView;

    public void showExtendPage(String extendId) {
        try {
            // Main playback is paused before the extend page shows; failures here are only logged.
            PlayerController.getInstance().togglePlayPause();
            PageManager.getInstance().stopOtherMinAudio(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasExist = false;
        for (PageView pageView : extendPages) {
            // An existing page is matched by its tag, which holds the extend id, and is shown,
            // resumed and started; every page with that tag is treated this way.
            if (extendId.equals(pageView.getTag().toString())) {
                hasExist = true;
                pageView.setVisibility(View.VISIBLE);
                pageView.resumePage();
                pageView.onPageStarted();
            }
        }

        if (!hasExist) {
            try {
                // A new page uses the first PageInfo of the id's entry, and a missing entry throws
                // inside the try and is only logged. The new page gets this view's layout params
                // and is neither resumed nor started at creation.
                if (pageInfo.getExtendPageMapInfo() == null) return;
                ArrayList<PageInfo> pageInfos = pageInfo.getExtendPageMapInfo().get(extendId);
                PageInfo targetPageInfo = pageInfos.get(0);
                if (targetPageInfo != null) {
                    PageView pageView = new PageView(context, targetPageInfo, eventListener);
                    pageView.setTag(extendId);
                    addView(pageView, getLayoutParams());
                    pageView.setVisibility(View.VISIBLE);
                    extendPages.add(pageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 递归刷新所有子View
     */
    public final void attachPresenters() {
        attachPresentersIn(this);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (eventListener != null) {
            eventListener.onRequestResult(1002, null, null);
        }
        return super.onDoubleTap(e);
    }

    public long lastClickTime;

    @Override
    public boolean onDown(MotionEvent e) {
        super.onDown(e);
        long clickTime = System.currentTimeMillis();
        // Downs within 200 ms of the last accepted one are dropped without updating lastClickTime.
        // Example: downs at 0, 150 and 250 ms: 150 is dropped and 250 is accepted, since 250 - 0
        // is not below 200.
        if (clickTime - lastClickTime < 200) {
            //如果点击时间小于200，不处理。
            return false;
        }
        lastClickTime = clickTime;

        boolean triggered = false;

        // Visible layers are offered the down from topmost to bottom, and the first that handles
        // it stops the loop.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View view = this.getChildAt(i);
            if (view instanceof SlideLayerView && view.getVisibility() == View.VISIBLE) {
                triggered = ((SlideLayerView) view).onDragTouch(e);
            }
            if (triggered) {
                break;
            }
        }
        return triggered;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View view = this.getChildAt(i);
            if (view instanceof SlideLayerView && view.getVisibility() == View.VISIBLE) {
                SlideLayerView slideView = (SlideLayerView) view;
                // Long press stops at the first visible layer that handles it, using view-local
                // coordinates.
                if (slideView.onLongPress(e.getX(), e.getY())) {
                    break;
                }
            }
        }
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View view = this.getChildAt(i);
            if (view instanceof SlideLayerView && view.getVisibility() == View.VISIBLE) {
                // The first visible layer that handles the swipe stops the loop; false is returned
                // in every case.
                if (((SlideLayerView) view).handleSwipe(e1, e2)) {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean triggered = false;
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            View view = this.getChildAt(i);
            if (view instanceof SlideLayerView && view.getVisibility() == View.VISIBLE) {
                // Taps use raw screen coordinates; when no layer takes the tap, request 1000 goes
                // to the listener.
                triggered = ((SlideLayerView) view).onTap(e.getRawX(), e.getRawY());
                if (triggered) {
                    break;
                }
            }
        }
        if (!triggered && eventListener != null) {
            //touch on blank space
            eventListener.onRequestResult(1000, null, null);
        }
        return triggered;
    }

    public final void attachPresentersIn(ViewGroup target) {
        int count = target.getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = target.getChildAt(i);
            // Depth-first: a child is refreshed before its own children, and a DragDropLayout
            // relays its children after they were refreshed.
            if (child instanceof Refreshable) {
                ((Refreshable) child).refresh();
            }
            if (child instanceof ViewGroup) {
                attachPresentersIn((ViewGroup) child);
            }
            if (child instanceof DragDropLayout) {
                ((DragDropLayout) child).relayoutChildren();
            }
        }
    }

    public final void refreshEvaluationView() {
        if (evaluationView != null) {
            // Replays the evaluation animation with zero scores, 0 and false.
            evaluationView.animateIn(0, 0, 0, false);
        }
    }

    /**
     * 加载背景图：在线课件通过图片加载工具加载，否则从本地课件目录解码。
     */
    public final void loadBackgroundImage() {

        int width = ScreenUtils2.getInstance().getWidth();
        int height = ScreenUtils2.getInstance().getHeight();
        String backgroundPath;

        try {
            if (!TextUtils.isEmpty(backgroundUrl)) {
                if (PlayerModel.getInstance().isOnline()) {
                    // Online, a relative url is resolved and stored back in backgroundUrl before
                    // loading through the image loader.
                    if (!UrlUtils.isRemoteUrl(backgroundUrl)) {
                        this.backgroundUrl = OcsUrlUtils.resolveUrl(backgroundUrl);
                    }
                    ImageLoaderUtils.load(OcsUrlUtils.resolveUrl(backgroundUrl), backgroundView);
                } else {
                    backgroundPath = "";
                    OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
                    if (item != null) {
                        backgroundPath = item.mMediaPath;
                    }

                    // Offline, the file under the current item's media path is decoded, sampled to
                    // the screen size; with no item or path nothing is loaded, and any exception
                    // is only logged.
                    if (!TextUtils.isEmpty(backgroundPath)) {
                        String path = backgroundPath + "/" + this.backgroundUrl;
                        Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(path, width, height);
                        backgroundView.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGestureListener(GestureCallback listener) {
        super.setGestureListener(listener);

        // Dynamic panels among the page elements get the same listener, so gestures inside panels
        // reach it too.
        for (Map.Entry<String, TriggerableElement> entry : getAllChildView().entrySet()) {
            TriggerableElement element = entry.getValue();
            if (element instanceof DynamicPanelElementView) {
                ((DynamicPanelElementView) element).setGestureListener(listener);
            }
        }
    }

    public void setPagerAdapter(OCSPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public void setWhiteBoardLayoutAttribute(LayoutAttributes layoutAttribute) {
        // Only the first layout is kept; later calls are ignored.
        if (whiteBoardLayout == null) {
            whiteBoardLayout = layoutAttribute;
        }
    }

    public final void setupLoadingView() {
        // A loading view is added only when there is a current item and the page is neither a
        // dynamic panel page nor an EXTEND page.
        OCSItemEntity esItem = PlayerModel.getInstance().getCurrentItem();
        if (esItem == null) {
            return;
        }
        if (dynamicPanelInfo != null) {
            return;
        }
        if (pageInfo != null && PageType.EXTEND == pageInfo.getType()) {
            return;
        }
        loadingView = new ElementView(getContext());
        addView(loadingView);
    }

    public final void applyActionState(TriggerAction action) {
        if (action != null) {
            TriggerableElement targetElement = findChildView(action.getTargetId());
            // Replays a recorded state change with the same panel fallback as CHANGE_STATE, then
            // runs the panel's "state" trigger; targets of other types are ignored.
            if (targetElement == null && dynamicPanelInfo != null && action.getTargetId().equals(dynamicPanelInfo.id)) {
                targetElement = findParentLayer(this);
            }
            if (targetElement instanceof DynamicPanelElementView) {
                DynamicPanelElementView targetElementView = (DynamicPanelElementView) targetElement;
                targetElementView.changeState(action.getStateName());
                Trigger activeStateTrigger = VariableManager.getInstance().findTrigger(targetElement.getViewId(), "state");
                if (activeStateTrigger != null) {
                    applyTrigger(targetElement, activeStateTrigger, currentLayer);
                }
            }
        }
    }
}
