/*
 * Builds and runs one layer of a player page: depending on the page type it fills itself with
 * question views, a summary view, or one view per element of its SlideLayerInfo, registered in
 * childViews under each element's attribute id. Child events arrive through eventDispatcher, which
 * turns event codes into trigger condition types and asks the PageView host to apply matching
 * triggers, passing anything unhandled on to the outer callback. When the slide carries exercise
 * data, a DragdropController takes part in submit, reset, redo and drop-zone handling. Touch
 * helpers find elements under a screen point by walking childViews from last to first. Lifecycle
 * methods reset, clear, release, save and restore child state through shared singleton managers.
 * setupCallback must run before any child is built, because every child receives eventDispatcher
 * when it is constructed.
 */
package e.i.t.j.f.dragdrop;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.CheckBoxElementInfo;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.GroupElementInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.InputTextElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.RadioButtonElementInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.ocs.playv5.model.OCSRadioGroupInfo;
import com.quavivik.ocs.playv5.model.OCSRecordViewModel;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import app.OcsAppManager;
import ocs.PlayerModel;
import app.ocs.page.PageManager;
import app.ocs.page.PageStateManager;
import app.ocs.page.VariableManager;
import app.ocs.playback.DragUtils;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsPreferences;
import app.ocs.playback.RecordManager;
import app.ocs.playback.ScreenUtils2;
import app.ocs.playback.TriggerTrackManager;
import app.util.Logger2;

import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;
import app.playback.event.FontChangeListener;
import app.playback.event.FontChangeNotifier;

import ocs.player.element.AnimationController;
import ocs.player.element.CameraElementView;
import ocs.player.element.CheckBoxElementView;
import ocs.player.element.ChoiceQuestionView;
import ocs.player.element.DragDropLayout;
import ocs.player.element.DynamicPanelElementView;
import ocs.player.element.EleAudioView;
import ocs.player.element.EleEvaluateView;
import ocs.player.element.ElementView;
import ocs.player.element.FillQuestionView;
import ocs.player.element.GroupElementView;
import ocs.player.element.ImageElementView;
import ocs.player.element.InputElementView;
import ocs.player.element.NoSupportQuestionView;
import ocs.player.element.PlayerElementView;
import ocs.player.element.RadioElementView;
import ocs.player.element.StudyResultView;
import ocs.player.element.StudySummaryView;
import ocs.player.element.TriggerableElement;
import ocs.player.element.TextElementView;
import ocs.player.element.VideoElementView;
import ocs.player.element.VideoElementView2;
import ocs.player.element.WidgetElementView;
import ocs.player.element.WordpadElementView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Also acts as a TriggerableElement itself, under its slider id, so triggers can target the whole
 * layer and its SHOW and HIDE events pass through the same dispatcher as its children's events.
 */
public class SlideLayerView extends RelativeLayout implements View.OnDragListener, AnimationController, Refreshable, TriggerableElement {

    /**
     * Wrapper created by setupCallback around the caller's listener; it is handed to almost every
     * child view, so it has to exist before initByPageType runs.
     */
    public QuestionListener eventDispatcher;
    /**
     * Kept apart from getContext(); most children are built from it, while "videoSurface" elements
     * use the application context from OcsAppManager instead.
     */
    public Context context;
    /**
     * Only set by initSummary; stays null for element and question layers.
     */
    public StudySummaryView contentView;
    public SlideLayerInfo slideInfo;
    public PageInfo pageInfo;
    public OCSDynamicPanelInfo dynamicPanelInfo;
    /**
     * Insertion order follows the element list of slideInfo, and getViewsAt walks it backwards, so
     * later entries count as lying on top. Keys are attribute ids, or the element's hashCode as
     * text when the id is empty; a repeated id replaces the earlier map entry, while both views
     * stay attached.
     */
    public LinkedHashMap<String, TriggerableElement> childViews;
    /**
     * The slide style's triggers as copied by createLayoutAttributes, or an empty list when the
     * slide has no style.
     */
    public List<Trigger> triggers;
    /**
     * Created only when the layer's own attributes carry effects; while it is null, refreshEffects
     * and attachEffects do nothing.
     */
    public EffectAnimPlayer effectManager;

    public LayoutAttributes layoutAttributes;
    /**
     * Effects of the layer alone, whereas effectInfos collects these plus the effects of every
     * element added by initElements.
     */
    public List<OCSEffectInfo> slideEffects;
    public ArrayList<OCSEffectInfo> effectInfos;
    /**
     * Not used by the layer itself; it is passed on to each DynamicPanelElementView so nested
     * panels can reach it.
     */
    public TriggerTrackManager parentPanel;
    /**
     * Host page used to apply triggers, hit-test touches, look up views by id and show evaluations
     * or extend pages.
     */
    public PageView slideHost;
    /**
     * Only created in initElements when the slide's question info carries OCS5 data; every other
     * layer keeps null here, so callers check for null before use.
     */
    public DragdropController exercisePresenter;
    /**
     * One OCSRadioGroupInfo per radio group id, created by the first radio button of that group
     * and shared by the buttons that follow.
     */
    public Map<String, OCSRadioGroupInfo> radioGroups = new HashMap<>();
    /**
     * Starts at -1 so that the first notifyVisibility call sees a scale change and applies the
     * layout params, unless the scale factor is itself -1.
     */
    public float currentScale = -1.0F;

    /**
     * Convenience form that passes no attribute set and a zero default style to the full
     * constructor.
     */
    public SlideLayerView(Context context, SlideLayerInfo slideInfo,
                          final QuestionListener callback, PageInfo pageInfo,
                          OCSDynamicPanelInfo dynamicInfo, TriggerTrackManager parentPanel, PageView pageView) {
        this(context, null, 0, slideInfo, callback, pageInfo, dynamicInfo, parentPanel, pageView);
    }

    public SlideLayerView(Context context, AttributeSet attrs,
                          int defStyleAttr, SlideLayerInfo slideInfo,
                          final QuestionListener callback, PageInfo pageInfo,
                          OCSDynamicPanelInfo dynamicInfo, TriggerTrackManager parentPanel, PageView pageView) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.slideInfo = slideInfo;
        this.pageInfo = pageInfo;
        this.dynamicPanelInfo = dynamicInfo;
        this.parentPanel = parentPanel;
        this.slideHost = pageView;
        this.childViews = new LinkedHashMap<>();
        this.effectInfos = new ArrayList<OCSEffectInfo>();
        // Must come first: notifyVisibility and the element builders read layoutAttributes, which
        // only this call sets.
        this.initAttributes();
        // Builds eventDispatcher before initByPageType hands it to the child views; reversing
        // these two lines would give every child a null listener.
        this.setupCallback(callback);
        this.initByPageType();
        // The layer receives drag events for its own elements; onDrag ignores those whose dragged
        // view is not registered here.
        this.setOnDragListener(this);
        // Lets children draw outside the layer's bounds, as dragged or animated elements can.
        setClipChildren(false);
    }

    /**
     * Derives the layer's geometry and triggers from the page size through createLayoutAttributes,
     * wraps each effect from those attributes in an OCSEffectInfo, and applies alpha and rotation.
     * The effect player is built only when at least one effect exists.
     */
    public final void initAttributes() {
        layoutAttributes = this.createLayoutAttributes(slideInfo.getStyle());
        List<EffectInfo> effectInfos = layoutAttributes.getEffects();
        slideEffects = new ArrayList<OCSEffectInfo>();
        // The effect list may be null; slideEffects is still left as an empty list so later size
        // checks work.
        if (effectInfos != null) {
            for (int i = 0; i < effectInfos.size(); i++) {
                EffectInfo effect = effectInfos.get(i);
                slideEffects.add(new OCSEffectInfo(effect));
            }
        }
        this.triggers = layoutAttributes.getTriggers();

        this.setAlpha(layoutAttributes.getAlpha());
        this.setRotation(layoutAttributes.getRotation());

        // add effects:
        if (slideEffects != null && slideEffects.size() > 0) {
            this.effectInfos.addAll(slideEffects);
            effectManager = new EffectAnimPlayer(this, slideEffects);
            // Puts the layer into the effect player's starting state before any effect is played.
            effectManager.reset();
        }
        // Applies the scaled layout params; because currentScale starts at -1, this first call
        // always sees a scale change unless the factor itself is -1.
        this.notifyVisibility(false);
    }

    /**
     * Picks what the layer contains. A QUESTION page whose slide has OCS3 data gets question views
     * only; otherwise a SUMMARY page, or any slide with summary-control info, gets the summary
     * view; everything else gets regular elements. For example, a QUESTION page without OCS3 data
     * falls through to the summary or element path.
     */
    public final void initByPageType() {
        if (pageInfo.getType() == PageType.QUESTION) {
            if (slideInfo.getQuestionInfo() != null && slideInfo.getQuestionInfo().getOcs3Info() != null) {
                this.initQuestionSlides();
                return;
            }
        }
        if (pageInfo.getType() == PageType.SUMMARY || slideInfo.getSummaryControlInfo() != null) {
            this.initSummary();
        } else {
            this.initElements();
        }
    }

    /**
     * Every layer covers the whole page from 0,0: width and height come from the page style when
     * both are positive, and otherwise both take the scaler's single default size, giving a
     * square. Of the slide's own style only the triggers are kept; a null style yields an empty
     * trigger list. Example: a page style of 1024x768 gives a layer of 1024x768 at 0,0.
     */
    public final LayoutAttributes createLayoutAttributes(LayoutAttributes attributes) {
        float pageWidth = ScreenUtils2.getScaler().getDefaultSize();
        float pageHeight = ScreenUtils2.getScaler().getDefaultSize();
        LayoutAttributes pageStyle = pageInfo.getStyle();
        if (pageStyle != null && pageStyle.getWidth() > 0 && pageStyle.getHeight() > 0) {
            pageWidth = pageStyle.getWidth();
            pageHeight = pageStyle.getHeight();
        }
        ArrayList<Trigger> dt = new ArrayList<Trigger>();
        ArrayList<Trigger> tt = attributes != null ? attributes.getTriggers() : dt;
        return new LayoutAttributes(slideInfo.getSliderId(), 0, 0, pageWidth,
                pageHeight, 0, 1, false, null, tt, null, false, false);
    }

    /**
     * Wraps the caller's listener. Events from elements that carry triggers, or that come from a
     * drop zone or a layer, are turned into a TriggerConditionType and applied by the host, and
     * only reach the caller when the host applies nothing. Code 1018 outside dynamic panels also
     * shows an evaluation. Every other event goes straight to the caller.
     */
    public final void setupCallback(final QuestionListener _callback) {
        eventDispatcher = new QuestionListener() {
            @Override
            public void onRequestResult(int eventType, int[] extras, Object userData) {
                // Zero-based, which is why it is compared with getPageNumber() - 1 below.
                int curPageIndex = PlayerModel.getInstance().getCurrentPage();
                // Without page info there is nothing to match triggers against, so the event is
                // only passed on.
                if (pageInfo == null) {
                    if (_callback != null) {
                        _callback.onRequestResult(eventType, extras, userData);
                    }
                    return;
                }
                // Events from a page that is not the current one are passed on without trigger
                // handling, unless the layer sits in a dynamic panel or the page is an EXTEND
                // page. Example: page number 3 while the current index is 1 gives 1 != 2, so the
                // event is forwarded.
                if (curPageIndex != pageInfo.getPageNumber() - 1 && dynamicPanelInfo == null && pageInfo.getType() != PageType.EXTEND) {
                    if (_callback != null) {
                        _callback.onRequestResult(eventType, extras, userData);
                    }
                    return;
                }

                // Set only by code 1025 once every drop zone is filled, and then only when a
                // presenter exists; it triggers the completion block after the host has applied
                // triggers.
                boolean hasHandledEvent = false;
                if (userData instanceof TriggerableElement) {
                    TriggerableElement element = (TriggerableElement) userData;
                    // userData is cast to View as well, so any TriggerableElement sent here has to
                    // be a View.
                    View ele = (View) userData;
                    // ------------------------------------ OCS5 start ------------------------------------
                    if (shouldInterceptClick(eventType, element)) {
                        updateExerciseState(element);
                    }
                    ViewGroup parent = (ViewGroup) ele.getParent();
                    List<Trigger> triggers = element.getTriggers();
                    // An element without triggers borrows its parent's, as for an element inside a
                    // group. The parent becomes the target only when it really has triggers, but a
                    // parent that is a control button still updates the exercise state either way.
                    if ((triggers == null || triggers.size() == 0) && parent != null && parent instanceof TriggerableElement) {
                        TriggerableElement parentElement = (TriggerableElement) parent;
                        triggers = parentElement.getTriggers();
                        if (triggers != null && triggers.size() > 0) {
                            element = parentElement;
                        }
                        if (shouldInterceptClick(eventType, parentElement)) {
                            updateExerciseState(parentElement);
                        }
                    }

                    // Drop zones and layers go through the trigger path even without triggers, so
                    // their events never reach the 1018 branch or the final forward below.
                    if ((triggers != null && triggers.size() > 0) || element instanceof DragDropLayout || element instanceof SlideLayerView) {
                        // 处理视图触发事件
                        TriggerConditionType conditionType = TriggerConditionType.CLICK;
                        switch (eventType) {
                            case 1000:
                                // A click on the exercise's submit button is applied as SUBMIT, so
                                // submit triggers fire instead of click triggers.
                                if (exercisePresenter != null &&
                                        exercisePresenter.isSubmitButton(element)) {
                                    // 如果click事件关联了submit触发器，则转换为submit事件
                                    conditionType = TriggerConditionType.SUBMIT;
                                } else {
                                    conditionType = TriggerConditionType.CLICK;
                                }
                                break;
                            case 1013:
                                conditionType = TriggerConditionType.HOVER;
                                break;
                            case 1014:
                                conditionType = TriggerConditionType.FOCUSIN;
                                break;
                            case 1015:
                                conditionType = TriggerConditionType.FOCUSOUT;
                                break;
                            case 1016:
                                conditionType = TriggerConditionType.CHECKED;
                                break;
                            case 1017:
                                conditionType = TriggerConditionType.UNCHECKED;
                                break;

                            case 1030:
                                conditionType = TriggerConditionType.HIDE;
                                break;
                            case 1029:
                                conditionType = TriggerConditionType.SHOW;
                                break;
                            case 1027:
                                conditionType = TriggerConditionType.START_RECORD;
                                break;
                            case 1032:
                                conditionType = TriggerConditionType.FINISH_RECORD;
                                break;
                            case 1026:
                                conditionType = TriggerConditionType.RECORDED;
                                break;
                            case 1025:
                                conditionType = TriggerConditionType.SUBMIT;
                                // Filling every drop zone marks the exercise complete, which the
                                // block after the host call acts on.
                                if (exercisePresenter != null && exercisePresenter.isAllDropZonesFilled()) {
                                    // complete
                                    hasHandledEvent = true;
                                }
                                break;
                            case 1022:
                                conditionType = TriggerConditionType.PLAY;
                                break;
                            case 1023:
                                conditionType = TriggerConditionType.PAUSE;
                                break;
                            case 1024:
                                conditionType = TriggerConditionType.FINISH;
                                break;
                        }

                        // applyTriggersOfType returns false when the host applied nothing; only
                        // then does the caller see the event.
                        if (!slideHost.applyTriggersOfType(element, conditionType, SlideLayerView.this) && _callback != null) {
                            _callback.onRequestResult(eventType, extras, userData);
                        }

                        if (hasHandledEvent) {
                            // The page is looked up by the current page index rather than through
                            // pageInfo; they differ only in the dynamic-panel or EXTEND cases let
                            // through above.
                            int pageIndex = curPageIndex;
                            PageInfo pg = PlayerModel.getInstance().getPageInfo(pageIndex);
                            // When the page records its leaving state, a flag is stored under the
                            // page id.
                            if (pg.getRecordLeavingStateEnabled()) {
                                OcsPreferences.putBoolean2(String.valueOf(pg.getPageId()), true);
                            }
                            // The presenter's own trigger, if any, is applied before the exercise
                            // is submitted, so trigger actions run first.
                            Trigger t = exercisePresenter.getTrigger();
                            if (t != null) {
                                slideHost.applyTrigger(null, t, SlideLayerView.this);
                            }
                            exercisePresenter.submitExercise();
                        }
                        // Returns even when the host applied nothing, so elements on this path
                        // never reach the evaluation branch or the final forward.
                        return;
                    }
                    // ------------------------------------ OCS5 end ------------------------------------
                }
                // Outside dynamic panels, code 1018 carries an OCSEvaluationResult in userData and
                // two numbers in extras[0] and extras[1] for the host's evaluation display; the
                // event is still forwarded afterwards.
                if (dynamicPanelInfo == null && eventType == 1018) {
                    slideHost.showEvaluation((OCSEvaluationResult) userData, extras[0], extras[1]);
                }

                // call other events:

                if (_callback != null) {
                    _callback.onRequestResult(eventType, extras, userData);
                }
            }
        };
    }

    /**
     * True only for code 1000 on an element the presenter treats as a control button; without a
     * presenter it is always false.
     */
    public final boolean shouldInterceptClick(int eventType, TriggerableElement element) {
        if (eventType == 1000) {
            if (exercisePresenter != null && exercisePresenter.isControlButton(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a non-null exercisePresenter; every caller checks first. A submit button submits at
     * once. Reset only acts while the exercise is enabled and redo only while it is not; redo also
     * drops the saved result, and both put the elements back into this layer. A button that is
     * neither changes nothing.
     */
    public final void updateExerciseState(TriggerableElement element) {
        boolean isSubmit = exercisePresenter.isSubmitButton(element);
        boolean isReset = exercisePresenter.isResetButton(element);
        boolean isRedo = exercisePresenter.isRedoButton(element);

        if (isSubmit) {
            exercisePresenter.submitExercise();
        }
        if ((isReset && exercisePresenter.isExerciseEnabled())
                || (isRedo && !exercisePresenter.isExerciseEnabled())) {
            if (isRedo) {
                // 重做时移除已保存的结果
                exercisePresenter.removeSavedResult();
            }
            exercisePresenter.restoreElementsTo(this);
        }
    }

    /**
     * Turns each element of the slide into a view: its effects are wrapped and gathered, a view is
     * built for its type, the view is registered in childViews, attached to the layer or its
     * group, and given triggers; elements that accept drops also get a DragDropLayout. The
     * presenter gets the finished map at the end.
     */
    public final void initElements() {
        if (slideInfo == null) {
            return;
        }
        // add question answer checking:
        if (slideInfo.getQuestionInfo() != null && slideInfo.getQuestionInfo().getOcs5Info() != null) {
            // 是OCS5的习题
            exercisePresenter = new DragdropController(slideInfo.getQuestionInfo().getOcs5Info());
        }
        ArrayList<ElementInfo> elementListInfo = this.slideInfo.getElementListInfo();
        for (int i = 0; i < elementListInfo.size(); i++) {
            ElementInfo info = elementListInfo.get(i);
            TriggerableElement element = null;
            View elementView = null;

            LayoutAttributes attr = info.getStyle();
            // Elements without effects keep empty lists, so the effect-handling code always gets a
            // non-null list.
            List<EffectInfo> sEffects = new ArrayList<EffectInfo>();
            List<OCSEffectInfo> effects = new ArrayList<>();
            if (attr != null && attr.getEffects() != null) {
                sEffects = attr.getEffects();
                for (int j = 0; j < sEffects.size(); j++) {
                    EffectInfo effect = sEffects.get(j);
                    OCSEffectInfo rect = new OCSEffectInfo(effect);
                    effects.add(rect);
                }
            }
            // Collected for the whole layer; getEffectInfos returns this combined list.
            effectInfos.addAll(effects);
            String elementType = info.getElementType();

            // Decided from the element's own attributes; when true, a separate drop zone is added
            // after the element is registered.
            boolean needDrag = false;
            if (attr != null) {
                if (attr.getAcceptDrops()) {
                    needDrag = true;
                }
            }

            switch (elementType) {
                case "image":
                case "pic": {
                    ImageElementInfo ele = info.getImage();
                    element = new ImageElementView(this.context, ele, attr, effects, eventDispatcher);
                    elementView = (View) element;
                    // Each image element passes its attributes to the host's whiteboard setup.
                    if (slideHost != null) {
                        slideHost.setWhiteBoardLayoutAttribute(attr);
                    }
                    break;
                }
                case "video": {
                    VideoElementInfo videoInfo = info.getVideo();
                    VideoElementView videoView = new VideoElementView(getContext(), videoInfo, attr, effects, eventDispatcher);
                    element = videoView;
                    // The start time is the page's start plus the video's own delay, both
                    // multiplied by 1000. Example: page start 2 and delay 3 give 2*1000 + 3*1000 =
                    // 5000, which playStep later compares against.
                    if (videoInfo.getIsAutoPlay()) {
                        videoView
                                .setAutoPlayTime((pageInfo.getStartTime() * 1000)
                                        + videoInfo.getAutoPlayTime() * 1000);
                    }
                    elementView = videoView;
                    PageViewModel pageModel;
                    // Inside a dynamic panel with a status, the page model is keyed as
                    // pageId-panelId followed by the status; otherwise it is taken by zero-based
                    // page index. A missing model is created and stored by page index in both
                    // cases.
                    if (this.dynamicPanelInfo != null
                            && !TextUtils.isEmpty(this.dynamicPanelInfo.status)) {
                        StringBuffer key = new StringBuffer();
                        key.append(pageInfo.getPageId()).append("-").append(dynamicPanelInfo.id)
                                .append(dynamicPanelInfo.status);
                        pageModel = PageManager.getInstance().getPageByKey(key.toString());
                    } else {
                        pageModel = PageManager.getInstance().getPage(
                                pageInfo.getPageNumber() - 1);
                    }
                    if (pageModel == null) {
                        pageModel = new PageViewModel();
                        PageManager.getInstance()
                                .putPage(pageInfo.getPageNumber() - 1, pageModel);
                    }
                    // Registers the video with the page model, so page-wide audio and video
                    // handling includes it.
                    pageModel.addAudioVideoView(videoView);
                    break;
                }
                case "wordpad": {
                    element = new WordpadElementView(this.context, info.getWordpad(), attr, effects,
                            eventDispatcher);
                    elementView = (WordpadElementView) element;
                    break;
                }
                case "audio": {
                    // Same page-model lookup and registration as for video, without the auto-play
                    // start time.
                    AudioElementInfo audio = info.getAudio();
                    EleAudioView audioView = new EleAudioView(this.context, audio, attr, effects, eventDispatcher);
                    element = audioView;
                    elementView = audioView;
                    PageViewModel pageModel;
                    if (this.dynamicPanelInfo != null
                            && !TextUtils.isEmpty(this.dynamicPanelInfo.status)) {
                        StringBuffer key = new StringBuffer();
                        key.append(pageInfo.getPageId()).append("-").append(dynamicPanelInfo.id)
                                .append(dynamicPanelInfo.status);
                        pageModel = PageManager.getInstance().getPageByKey(key.toString());
                    } else {
                        pageModel = PageManager.getInstance().getPage(
                                pageInfo.getPageNumber() - 1);
                    }
                    if (pageModel == null) {
                        pageModel = new PageViewModel();
                        PageManager.getInstance()
                                .putPage(pageInfo.getPageNumber() - 1, pageModel);
                    }
                    pageModel.addAudioVideoView(audioView);

                    Logger2.debugWithCaller("cache audiovideo view, page:"
                            + pageInfo.getPageNumber() + "," + audioView.toString());
                    break;
                }
                case "widget": {
                    WidgetElementInfo widget = info.getWidget();
                    // Unlike most elements, a widget gets no event listener, only the page id.
                    element = new WidgetElementView(this.context, widget, attr, effects,
                            pageInfo.getPageId());
                    elementView = (View) element;
                    break;
                }
                case "text":
                case "txt": {
                    TxtElementInfo txtInfo = info.getTxt();
                    // The themed context supplies the scrollbar style for text elements.
                    ContextThemeWrapper themeContext = new ContextThemeWrapper(this.context,
                            R.style.ocs_text_scrollbar);
                    int pageNumber = pageInfo.getPageNumber();
                    element = new EleTextView(themeContext, txtInfo, attr,
                            effects, eventDispatcher, pageNumber);
                    elementView = (View) element;
                    // Registered as a font listener so font changes reach the text; "textarea"
                    // elements below are not registered.
                    FontChangeNotifier.getInstance().addListener((FontChangeListener) element);
                    break;
                }
                case "textarea": {
                    TxtElementInfo txtInfo = info.getTxt();
                    int pageNumber = pageInfo.getPageNumber();
                    element = new TextElementView(this.context, txtInfo, attr, effects,
                            eventDispatcher, pageNumber);
                    elementView = (View) element;
                    break;
                }
                // No view is built, so element stays null and the element is skipped entirely.
                case "timer": // 暂不支持计时器
                    break;
                case "dynamicPanel": {
                    DynamicPanelElementInfo panel = info.getDynamicPanel();
                    ContextThemeWrapper themeContext = new ContextThemeWrapper(this.context,
                            R.style.ocs_scrollview_scrollbar);
                    // Gets the page and parentPanel so the panel can build its own nested layers.
                    element = new DynamicPanelElementView(themeContext, panel, attr, effects,
                            eventDispatcher, pageInfo, parentPanel);
                    elementView = (View) element;
                    break;
                }
                case "videoSurface": {
                    VideoElementInfo videoInfo = info.getVideo();
                    // Built from the application context rather than the layer's context, and not
                    // registered with the page model as the other video type is.
                    element = new VideoElementView2(OcsAppManager.getInstance().getContext(),
                            videoInfo, attr, effects, eventDispatcher);
                    elementView = (View) element;
                    break;
                }
                case "group": {
                    GroupElementInfo group = info.getGroup();
                    element = new GroupElementView(this.context, group, attr, effects,
                            eventDispatcher);
                    // Group members look up their group in childViews while they are added, so a
                    // group must come before its members in the element list.
                    if (group.getIsDefaultHidden()) {
                        ((GroupElementView) element).setVisibility(View.INVISIBLE);
                    }
                    elementView = (View) element;
                    break;
                }
                case "swf": // 暂不支持
                    break;
                case "oralControl": {
                    OralControlElementInfo oral = info.getOralControl();
                    element = new EleEvaluateView(this.context, oral, attr, effects, eventDispatcher, pageInfo);
                    elementView = (View) element;
                    String pageKey = pageInfo.getPageId();
                    // The record model key follows the page model scheme: the page id alone, or
                    // pageId-panelId plus status inside a dynamic panel with a status.
                    if (dynamicPanelInfo != null && !TextUtils.isEmpty(dynamicPanelInfo.status)) {
                        pageKey = pageInfo.getPageId() + "-" + dynamicPanelInfo.id + dynamicPanelInfo.status;
                    }
                    OCSRecordViewModel recModel = RecordManager.getInstance().getRecordModel(pageKey);
                    if (recModel == null) {
                        recModel = new OCSRecordViewModel();
                        RecordManager.getInstance().putRecordModel(pageKey, recModel);
                    }
                    // Registers the view with the page's record model, creating the model the
                    // first time a page key is seen.
                    recModel.addRecordView((EleEvaluateView) element);
                    break;
                }
                case "camera": {
                    element = new CameraElementView(this.context, info.getCamera(), attr, effects,
                            eventDispatcher);
                    elementView = (View) element;
                    break;
                }
                case "checkBox": {
                    CheckBoxElementInfo checkBoxInfo = info.getCheckBox();
                    element = new CheckBoxElementView(this.context, checkBoxInfo, attr, effects,
                            eventDispatcher);
                    elementView = (View) element;
                    break;
                }
                case "wordart": {
                    ImageElementInfo ele = info.getImage();
                    element = new ImageElementView(this.context, ele, attr, effects, eventDispatcher);
                    elementView = (View) element;
                    break;
                }
                case "radioButton": {
                    RadioButtonElementInfo radioElement = info.getRadioButton();
                    RadioElementView radioElementView = new RadioElementView(this.context, radioElement, attr, effects);
                    radioElementView.setChecked(radioElement.getChecked());
                    element = radioElementView;
                    elementView = radioElementView;
                    try {
                        // The numeric attribute id becomes the Android view id, which the group
                        // listener later turns back into a string to look up the checked view. A
                        // non-numeric id leaves the view id unchanged and only prints the stack
                        // trace.
                        radioElementView.setId(Integer.parseInt(attr.getAttId()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    String radioGroupId = radioElement.getRadioGroupId();
                    // Only the first radio button of each group creates the group and its
                    // listener; later buttons reuse the stored group.
                    if (!TextUtils.isEmpty(radioGroupId) && !radioGroups.containsKey(radioGroupId)) {
                        OCSRadioGroupInfo groupInfo = new OCSRadioGroupInfo(radioGroupId);
                        groupInfo.setOnCheckedChangeListener(new OCSRadioGroupInfo.OnCheckedChangeListener() {
                            // The button checked before the current one, held so it can get
                            // UNCHECKED events when another button is checked.
                            public RadioElementView previousView;

                            @Override
                            public void onCheckedChanged(OCSRadioGroupInfo group, int checkedId) {
                                Logger2.debugWithCaller("onCheckedChanged radioGroupId = " + group.getGroupId() + " checkedId = " + checkedId);
                                RadioElementView v = (RadioElementView) slideHost.findChildView(String.valueOf(checkedId));
                                if (v != null) {
                                    for (Trigger trigger : v.getTriggers()) {
                                        if (trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.CLICK) {
                                            eventDispatcher.onRequestResult(1000, null, v);
                                        } else if (trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.CHECKED) {
                                            eventDispatcher.onRequestResult(1016, null, v);
                                        }
                                    }
                                }
                                if (previousView != null) {
                                    for (Trigger trigger : previousView.getTriggers()) {
                                        if (previousView != null
                                                && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.UNCHECKED) {
                                            eventDispatcher.onRequestResult(1017, null, previousView);
                                        }
                                    }
                                }

                                previousView = v;
                            }
                        });
                        radioGroups.put(radioGroupId, groupInfo);
                    }
                    // The group is looked up by the view's own getGroupId(); when nothing matches,
                    // the button belongs to no group.
                    OCSRadioGroupInfo radioGroup = radioGroups.get(radioElementView.getGroupId());
                    if (radioGroup != null) {
                        radioGroup.addRadioButton(radioElementView);
                    }
                    break;
                }
                case "inputText": {
                    InputTextElementInfo inputElement = info.getInputText();
                    InputElementView inputView = new InputElementView(this.context, inputElement, attr, effects, eventDispatcher);
                    element = inputView;
                    elementView = inputView;
                    inputView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // After every edit, a trigger registered for this element's id under
                            // "text" is looked up and applied by the host.
                            Trigger t = VariableManager.getInstance().findTrigger(attr.getAttId(), "text");
                            if (t != null) {
                                slideHost.applyTrigger(inputView, t, SlideLayerView.this);
                            }
                        }
                    });
                    break;
                }
                default:
                    //通用判断，根据是否有图片元素，反序列化为图片元素。
                    ImageElementInfo ele = info.getImage();
                    if (ele != null) {
                        element = new ImageElementView(this.context, ele, attr, effects, eventDispatcher);
                        elementView = (View) element;
                    }
                    break;
            }

            if (element != null) {
                String viewId = attr.getAttId();
                // Elements without an attribute id are keyed by their hashCode as text, so they
                // can still be stored and looked up.
                if (TextUtils.isEmpty(viewId)) {
                    viewId = String.valueOf(element.hashCode());
                }
                childViews.put(viewId, element);
                element.setViewId(viewId);
                // Without a group id the view goes straight into the layer; otherwise into its
                // group. When the group is not registered yet, the view is not attached at all but
                // stays in childViews.
                if (TextUtils.isEmpty(info.getGroupId())) {
                    this.addView(elementView);
                } else {
                    ViewGroup parent = (ViewGroup) childViews.get(info.getGroupId());
                    if (parent != null) {
                        parent.addView(elementView);
                    }
                }
                // Triggers and the visibility listener are set after the view is attached.
                element.setTriggers(attr.getTriggers());
                element.setTriggerListener(triggerListener);

                if (needDrag) {
                    // The drop zone is a separate view sized from the element's attributes and
                    // always added to the layer itself, even for grouped elements; it receives the
                    // presenter, which may be null.
                    DragDropLayout layout = new DragDropLayout(this.context,
                            new EleLayoutAttributes(attr), exercisePresenter, eventDispatcher);
                    this.addView(layout);
                }
            }
        }

        if (exercisePresenter != null) {
            // Done after the loop so the presenter sees every element, groups included.
            exercisePresenter.setElementMap(childViews);
        }

    }

    /**
     * Goes through every slide of the page, not just this layer's slide, and adds one question
     * view for each slide carrying OCS3 data. Mode 1 or 3 builds a choice view, mode 2 a fill-in
     * view, and any other mode a placeholder view.
     */
    public final void initQuestionSlides() {
        ArrayList<SlideLayerInfo> slideListInfo = pageInfo.getSlideListInfo();
        if (slideListInfo == null) {
            return;
        }
        for (int i = 0; i < slideListInfo.size(); i++) {
            SlideLayerInfo info = slideListInfo.get(i);
            if (info == null || info.getQuestionInfo() == null) {
                continue;
            }
            QuestionElementInfo questionInfo = info.getQuestionInfo()
                    .getOcs3Info();
            if (questionInfo != null) { // 是OCS3的习题
                short mode = questionInfo.getMode();
                ViewGroup layout = null;
                switch (mode) {
                    case 1:
                    case 3:
                        layout = new ChoiceQuestionView(this.context, pageInfo,
                                questionInfo, eventDispatcher);
                        break;
                    case 2:
                        layout = new FillQuestionView(this.context, pageInfo,
                                questionInfo, eventDispatcher);
                        break;
                    default:
                        layout = new NoSupportQuestionView(this.context,
                                questionInfo, eventDispatcher);
                        break;
                }
                this.addView(layout);
            }
        }
    }

    /**
     * 初始化【练习包】答题区域
     */
    public final void initSummary() {
        // The summary view gets the dispatcher, so its events follow the same path as element
        // events.
        contentView = new StudySummaryView(this.context, eventDispatcher);
        this.addView(contentView);
    }

    @Override
    public void notifyVisibility(boolean force) {
        // Runs only when the global scale factor changed since the last call, or when forced. The
        // layer's position and size are scaled on both axes, and the current translation is
        // multiplied by new over old scale. Example: old 0.5, new 1.0, translationX 20 becomes 40.
        // On the first call the old value is -1, so the factor is the new scale itself.
        float scaleWanted = ScreenUtils2.getScaleFactor();
        if (this.currentScale != scaleWanted || force) {
            final float oldScale = this.currentScale;
            this.currentScale = scaleWanted;
            setLayoutParams(OcsPlayerUtils.createLayoutParams(
                    ScreenUtils2.getScaler().scaleX(layoutAttributes.getX()),
                    ScreenUtils2.getScaler().scaleY(layoutAttributes.getY()),
                    ScreenUtils2.getScaler().scaleX(layoutAttributes.getWidth()),
                    ScreenUtils2.getScaler().scaleY(layoutAttributes.getHeight())));
            // The current translation is multiplied by the ratio of new to old scale factor.
            final float factor = oldScale > 0 ? this.currentScale / oldScale : this.currentScale;
            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);

        }
    }

    /**
     * 获取当前子层包含的所有子控件
     */
    public LinkedHashMap<String, TriggerableElement> getChildrenViews() {
        // The layer comes first under its slider id, followed by every element. If an element used
        // the same id, putAll would replace the layer's value while keeping its first position.
        LinkedHashMap<String, TriggerableElement> views = new LinkedHashMap<String, TriggerableElement>();
        views.put(this.slideInfo.getSliderId(), this);
        views.putAll(this.childViews);
        return views;
    }

    /**
     * 获取当前子层包含的所有子控件(不包含当前层)
     */
    public LinkedHashMap<String, TriggerableElement> getChildrenViewsWithotMe() {
        // A new map, so callers can change it without touching childViews.
        LinkedHashMap<String, TriggerableElement> views = new LinkedHashMap<String, TriggerableElement>();
        views.putAll(this.childViews);
        return views;
    }

    public DragdropController getExercisePresenter() {
        return exercisePresenter;
    }

    /**
     * Only direct children are paused; views nested in groups are left to their group.
     */
    public void pauseChildAnimations() {
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View v = getChildAt(i);
            if (v instanceof AnimationController) {
                ((AnimationController) v).pauseAnimation();
            }
        }
    }

    /**
     * The layer has no animation of its own to end or pause; children are handled through
     * pauseChildAnimations and clear.
     */
    @Override
    public void endAnimation() {
    }

    @Override
    public void pauseAnimation() {
    }

    @Override
    public void clear() {
        // Only direct children are cleared; nested views depend on their container's own clear.
        int len = this.getChildCount();
        for (int i = 0; i < len; i++) {
            View child = this.getChildAt(i);
            if (child instanceof AnimationController) {
                ((AnimationController) child).clear();
            }
        }
    }

    /**
     * Set on every element in initElements. When an element's visibility changes, a trigger
     * registered for its id under "visible" is looked up and applied by the host.
     */
    public TriggerListener triggerListener = new TriggerListener() {
        @Override
        public void onStateChanged(TriggerableElement target, boolean visible) {
            Trigger t = VariableManager.getInstance().findTrigger(target.getViewId(), "visible");
            if (t != null) {
                slideHost.applyTrigger(target, t, SlideLayerView.this);
            }
        }
    };

    @Override
    public String getViewId() {
        // The layer's id is always the slider id; the setters below do nothing, because id,
        // triggers and listener come from slideInfo and the layer's attributes.
        return this.slideInfo.getSliderId();
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public void setViewId(String id) {
    }
    @Override
    public void setTriggers(List<Trigger> triggers) {
    }
    @Override
    public void setTriggerListener(TriggerListener l) {
    }

    @Override
    public void setVisible(boolean visible) {
        // Compares against VISIBLE, so INVISIBLE and GONE both count as hidden, and a call
        // matching the current state does nothing.
        if ((this.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        // All recording is interrupted before the layer shows or hides.
        RecordManager.getInstance().interceptAll(null);
        if (visible) {
            ((View) this).setVisibility(View.VISIBLE);
            eventDispatcher.onRequestResult(1029, null, SlideLayerView.this);
        } else {
            eventDispatcher.onRequestResult(1030, null, SlideLayerView.this);
            ((View) this).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isVisible() {
        // A fully transparent layer counts as not visible even when its visibility is VISIBLE.
        return this.getVisibility() == View.VISIBLE && this.getAlpha() > 0;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // A new wrapper on each call, built from the layer's page-sized attributes.
        EleLayoutAttributes eleAttr = new EleLayoutAttributes(layoutAttributes);
        return eleAttr;
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effectInfo) {
        // Only acts when the layer had effects of its own.
        if (this.effectManager != null) {
            this.effectManager.playEffects(effectInfo);
        }
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effectInfo) {
        // Goes to the same effect player as refreshEffects, so without layer effects it does
        // nothing.
        if (this.effectManager != null) {
            this.effectManager.cancelAnimations(effectInfo);
        }
    }

    /**
     * Includes every element's effects as well as the layer's own.
     */
    public List<OCSEffectInfo> getEffectInfos() {
        return effectInfos;
    }

    public boolean isBaseLayer() {
        return slideInfo.getIsBaseLayer();
    }

    /**
     * Where the current drag began, in layer coordinates, recorded on ACTION_DRAG_STARTED.
     */
    public float downX;
    public float downY;
    /**
     * Stays true until the drag moves more than 10 px on either axis; a drop while it is still
     * true is treated as no move. ACTION_DRAG_ENDED sets it back.
     */
    public boolean dragAtStart = true;

    /**
     * Starts a drag for the topmost draggable element under the raw touch point. The grab offset
     * is the touch position minus the element's position, and for elements inside a group the
     * group's position is subtracted too. Example: touch x 150 and element x 100 give offset 50;
     * inside a group at x 30 it becomes 20. Returns false when nothing qualifies.
     */
    public boolean onDragTouch(MotionEvent down) {
        List<TriggerableElement> views = getViewsAt(down.getRawX(),
                down.getRawY());
        if (views == null) {
            return false;
        }

        final ElementView pickElement;
        // 找到触屏位置的第一个可拖拽元素
        ElementView e = null;
        // getViewsAt lists elements from top to bottom, so the first draggable one wins; every
        // element found is cast to ElementView.
        for (int i = 0; i < views.size(); i++) {
            ElementView candidate = (ElementView) views.get(i);
            if (candidate.getLayoutAttributes().dragEnable) {
                e = candidate;
                break;
            }
        }
        pickElement = e;
        if (pickElement != null) {
            final boolean canDrag;
            canDrag = pickElement.getLayoutAttributes().dragEnable;

            View parent = (View) pickElement;
            // A negative index means the element is not a direct child of the layer, but sits in a
            // group.
            int layerChildIdx = indexOfChild(parent);
            View childParent = parent;
            float offsetY = down.getY() - childParent.getY();
            float offsetX = down.getX() - childParent.getX();
            if (layerChildIdx < 0) {
                ViewGroup virtualGroup = (ViewGroup) parent.getParent();
                if (virtualGroup != null) {
                    offsetX -= virtualGroup.getX();
                    offsetY -= virtualGroup.getY();
                }
            }
            // dispatch to question view:
            if (exercisePresenter != null) {
                // With a presenter, a drag starts when the element can take input, or when it is
                // draggable and not a candidate input; otherwise the touch is declined.
                boolean candidate = exercisePresenter
                        .isCandidateInput(pickElement.getViewId());
                if (exercisePresenter.canAcceptInput(pickElement.getViewId())
                        || (canDrag && !candidate)) {
                    DragUtils.beginDrag(parent, offsetX, offsetY);
                } else {
                    return false;
                }
            } else {
                // 直接拖拽
                if (canDrag) {
                    DragUtils.beginDrag(parent, offsetX, offsetY);
                    // In free drags without a presenter, the dragging flag is cleared straight
                    // after the drag begins.
                    DragUtils.setDragging(parent, false);
                } else {
                    return false;
                }
            }

            if (exercisePresenter != null) {
                // Marks the start of a drag for the presenter; ACTION_DROP later sets it back to
                // false.
                exercisePresenter.setLayerOrder(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        Logger2.errorWithCaller("onDrag event.getAction() = " + event.getAction()
                + " pageNumber = " + pageInfo.getPageNumber());

        // Only drags whose local state is an ElementView registered in this layer are handled;
        // every other drag returns false.
        View localView = (View) event.getLocalState();
        boolean isDroppedOnThis = localView instanceof ElementView;
        if (isDroppedOnThis && childViews.containsKey(((ElementView) localView).getViewId())) {
            int indexOfLocalView = indexOfChild(localView);
            int currentPage = PlayerModel.getInstance().getCurrentPage();
            // Drags on a page other than the current one are declined, and direct children get
            // their dragging flag set back.
            if (pageInfo.getPageNumber() - 1 != currentPage) {
                if (indexOfLocalView >= 0) {
                    DragUtils.setDragging(localView, true);
                }

                return false;
            }
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED: {
                    downX = event.getX();
                    downY = event.getY();
                    //通知开始移动
                    DragUtils.setDragging(localView, false);
                    if (exercisePresenter != null) {
                        exercisePresenter.setLayerOrder(true);
                    }
                    return true;
                }
                case DragEvent.ACTION_DRAG_ENTERED: {
                    return true;
                }
                case DragEvent.ACTION_DRAG_EXITED: {
                    return true;
                }
                case DragEvent.ACTION_DRAG_LOCATION: {
                    // Example: a drag starting at (100,100) and reaching (105,112) has dy 12 > 10,
                    // so it no longer counts as still at the start.
                    if (Math.abs(event.getX() - downX) > 10
                            || Math.abs(event.getY() - downY) > 10) {
                        dragAtStart = false;
                    }
                    return true;
                }
                case DragEvent.ACTION_DROP: {
                    ViewGroup vp = (ViewGroup) localView.getParent();
                    // A drop that never moved past the threshold only shows the view again and
                    // returns false, so the drop counts as not handled.
                    if (dragAtStart) {
                        localView.setVisibility(View.VISIBLE);
                        if (localView instanceof TriggerableElement) {
                            TriggerableElement te = (TriggerableElement) localView;
                            te.isCheckable();
                        }
                        return false;
                    }
                    // A view dropped out of a drop zone goes back into the layer itself; the zone
                    // announces an answer change only while it still reports its answer as
                    // complete.
                    if (vp != null && vp instanceof DragDropLayout) {
                        vp.removeView(localView);
                        addView(localView);
                        DragDropLayout layout = (DragDropLayout) vp;
                        if (layout.isAnswerComplete()) {
                            layout.notifyAnswerChanged();
                        }
                        if (isDroppedOnThis) {
                            ((ElementView) localView).notifyVisibility(true);
                        }
                        if (exercisePresenter != null) {
                            exercisePresenter.setLayerOrder(false);
                        }
                    }
                    return true;
                }
                case DragEvent.ACTION_DRAG_ENDED: {
                    // Clears the move state for the next drag and sets the dragging flag on the
                    // view again.
                    dragAtStart = true;
                    DragUtils.setDragging(localView, true);
                    return true;
                }
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both touch overrides only pass the event to the superclass.
        boolean right = super.onInterceptTouchEvent(ev);
        return right;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean right = super.onTouchEvent(event);
        return right;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // triggerListener is set by a field initializer, which runs only after the superclass
        // constructor returns, so the check guards any earlier call. The layer counts as visible
        // only when it is VISIBLE and its alpha is not zero.
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            triggerListener.onStateChanged(this, this.getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        // On API levels below 23, when the dragged view is a direct child and the superclass
        // handled the event, start and end events are also passed to onDrag directly; on newer
        // levels only the superclass dispatch runs.
        boolean isOverlayDragListener = super.dispatchDragEvent(event);
        if (Build.VERSION.SDK_INT < 23) {
            View localState = (View) event.getLocalState();
            int indexOfChild = indexOfChild(localState);
            //不处理其他子层
            if (indexOfChild < 0) {
                return isOverlayDragListener;
            }

            if (isOverlayDragListener) {
                if (event.getAction() == DragEvent.ACTION_DRAG_STARTED
                        || event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    onDrag(this, event);
                }
            }
        }
        return isOverlayDragListener;
    }

    /**
     * 获取指定点上的元素列表，按照从上到下的顺序<br/>
     * 如果该层不允许交互（userInteractionEnable = false）且该点上没有元素，返回null。
     *
     * @param x x position
     * @param y y position
     * @return all overlapping visible elements at the position
     */
    public List<TriggerableElement> getViewsAt(float x, float y) {
        // all visible items list:
        ListIterator l = new ArrayList<>(childViews.entrySet()).listIterator(childViews.size());
        List<TriggerableElement> views = new ArrayList<>();
        while (l.hasPrevious()) {
            TriggerableElement e = ((Map.Entry<String, TriggerableElement>) l
                    .previous()).getValue();
            View v = (View) e;
            if (isViewShown(v)
                    && slideHost.isTouchInside(v, x, y)) {

                views.add(e);
            }
        }
        if (!slideInfo.getUserInteractionEnabled() && views.size() == 0) {
            return null;
        }
        return views;
    }

    public boolean onLongPress(float x, float y) {
        // Enabled elements with triggers get their HOVER triggers applied and are remembered for
        // clearHover; an enabled text element without triggers gets its own long-click handling
        // instead.
        TriggerableElement e = findTopViewAt(x, y);
        if (e != null && ((View) e).isEnabled()) {
            if (hasTriggers(e)) {
                hoverView = e;
                return slideHost.applyTriggersOfType(e, TriggerConditionType.HOVER, this);
            }
            if (e instanceof EleTextView) {
                return ((EleTextView) e).onLongClick((View)e);
            }
        }
        return false;
    }

    /** The page is no longer shown: the audio and video of its elements stop. */
    public void onHidden() {
        for (TriggerableElement value : childViews.values()) {
            if (value instanceof PlayerElementView) {
                ((PlayerElementView) value).onHidden();
            }
        }
    }

    public void clearHover() {
        // Has the host bind the hover triggers of the remembered element again, then forgets it so
        // a second call does nothing.
        if (hoverView != null) {
            slideHost.bindHoverTriggers(hoverView);
            hoverView = null;
        }
    }

    /**
     * Element whose HOVER triggers were last applied by onLongPress; null when none is pending.
     */
    public TriggerableElement hoverView;

    public boolean onTap(float x, float y) {
        // The chosen element goes through handleClick, so control buttons and triggers are
        // preferred over plain elements on top.
        TriggerableElement e = findTopViewAt(x, y);
        return handleClick(e);
    }

    /**
     * Empty hook; handleSwipe calls it when a swipe leaves the element it began on.
     */
    public void onBlankAreaTap() {

    }

    public boolean handleSwipe(MotionEvent down, MotionEvent up) {
        // A swipe is consumed only when it starts on an element and ends outside that element's
        // bounds; all other swipes return false.
        if (down != null && up != null) {
            TriggerableElement e = findTopViewAt(down.getRawX(), down.getRawY());
            if (e != null && !slideHost.isTouchInside((View) e, up.getRawX(), up.getRawY())) {
                onBlankAreaTap();
                return true;
            }
        }
        return false;
    }

    public final TriggerableElement findTopViewAt(float x, float y) {
        // all visible items list:
        List<TriggerableElement> visible = getViewsAt(x, y);
        if (visible == null) {
            return null;
        }
        // 优先取有trigger或是习题控制按钮的元素，否则取最上层元素
        TriggerableElement e = null;
        int i = 0;
        while (i < visible.size()) {
            TriggerableElement candidate = visible.get(i++);
            boolean hasTrigger = hasTriggers(candidate);
            if (hasTrigger || (exercisePresenter != null && exercisePresenter.isControlButton(candidate))) {
                e = candidate;
                break;
            }
            if (e == null) {
                e = candidate;
            }
        }
        if (e == null && visible.size() > 0) {
            // this canvas can be touched:
            return visible.get(0);
        }
        if (e == null) {
            return null;
        }
        return e;
    }

    /**
     * 是否有绑定触发器
     */
    public final boolean hasTriggers(TriggerableElement e) {
        // A disabled element counts as having no triggers, so it is never chosen for trigger
        // handling.
        if (e == null || !(((View) e).isEnabled())) {
            return false;
        }
        List<Trigger> triggers = e.getTriggers();
        if (triggers != null && triggers.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only for a null or disabled element; every other element counts as handled.
     * With a presenter the exercise state is updated first, so a submit button submits before its
     * triggers run. A submit button with triggers applies SUBMIT, anything else with triggers
     * applies CLICK, and isCheckable runs when nothing was applied.
     */
    public final boolean handleClick(TriggerableElement e) {
        if (e == null || !(((View) e).isEnabled())) {
            return false;
        }
        // 处理OCS5习题事件
        if (exercisePresenter != null) {
            updateExerciseState(e);
        }

        boolean submitted = false;
        // 有触发事件
        if (hasTriggers(e)) {
            if (exercisePresenter != null
                    && exercisePresenter.isSubmitButton(e)) {
                submitted = true;
            }
            submitted = slideHost.applyTriggersOfType(e,
                    submitted ? TriggerConditionType.SUBMIT : TriggerConditionType.CLICK, this);
        }

        if (!submitted) {
            e.isCheckable();
        }

        return true;
    }

    public void releaseChildren() {
        // Walks the direct children from last to first. Each child's animations are cleared, then
        // only the first matching release step runs; any other ViewGroup is handed to
        // clearChildren instead.
        int i = getChildCount() - 1;
        while (i >= 0) {
            View child = getChildAt(i);
            if (child instanceof AnimationController) {
                ((AnimationController) child).clear();
            }

            // 释放相关资源:
            if (child instanceof EleAudioView) {
                ((EleAudioView) child).reset();
            } else if (child instanceof VideoElementView) {
                ((VideoElementView) child).release();
            } else if (child instanceof VideoElementView2) {
                ((VideoElementView2) child).release();
            } else if (child instanceof ImageElementView) {
                ((ImageElementView) child).release();
            } else if (child instanceof EleTextView) {
                ((EleTextView) child).release();
            } else if (child instanceof WidgetElementView) {
                ((WidgetElementView) child).release();
            } else if (child instanceof EleEvaluateView) {
                ((EleEvaluateView) child).onPauseAndReset();
            } else if (child instanceof WordpadElementView) {
                ((WordpadElementView) child).clearDrawing();
            } else if (child instanceof CameraElementView) {
                ((CameraElementView) child).stopCamera();
            } else if (child instanceof ViewGroup) {
                clearChildren((ViewGroup) child);
            }
            i--;
        }
    }

    public void clearViews() {
        // Clears the whole layer recursively, then empties every radio group so no button stays
        // checked.
        clearChildren(this);
        for (Map.Entry<String, OCSRadioGroupInfo> entry : radioGroups.entrySet()) {
            entry.getValue().clear();
        }
    }

    public void clearChildren(ViewGroup container) {
        // Recursively resets every view under the container, last child first: players are reset,
        // inputs, checkboxes and radio buttons emptied, and drawings committed. Widgets and
        // evaluation views are only paused, and their children are not visited.
        if (container != null) {
            // 回收当前视频和音频对象
            int i = container.getChildCount() - 1;
            while (i >= 0) {
                View child = container.getChildAt(i);
                // reset状态:
                if (child instanceof EleAudioView) {
                    ((EleAudioView) child).reset();
                }
                if (child instanceof VideoElementView) {
                    ((VideoElementView) child).release();
                }
                if (child instanceof AnimationController) {
                    ((AnimationController) child).clear();
                }
                if (child instanceof EleTextView) {
                    ((EleTextView) child).refreshIfPending();
                }
                if (child instanceof DynamicPanelElementView) {
                    ((DynamicPanelElementView) child).release();
                }
                if (child instanceof InputElementView) {
                    ((InputElementView) child).clearText();
                }
                if (child instanceof CheckBoxElementView) {
                    ((CheckBoxElementView) child).uncheck();
                }
                if (child instanceof RadioElementView) {
                    ((RadioElementView) child).uncheck();
                }
                // view clean:
                if (child instanceof WidgetElementView) {
                    ((WidgetElementView) child).onPause2();
                } else if (child instanceof EleEvaluateView) {
                    ((EleEvaluateView) child).onPause();
                } else {
                    if (child instanceof VideoElementView2) {
                        ((VideoElementView2) child).release();
                    }
                    if (child instanceof ViewGroup) {
                        clearChildren((ViewGroup) child);
                    }
                    if (child instanceof WordpadElementView) {
                        ((WordpadElementView) child).commitDrawing();
                    }
                    if (child instanceof CameraElementView) {
                        ((CameraElementView) child).stopCamera();
                    }
                }
                i--;
            }
        }
        // Runs at the end of every call, including each recursive one for a nested group, so the
        // presenter's elements are restored once per container visited.
        if (exercisePresenter != null) {
            exercisePresenter.restoreElementsTo(this);
        }
    }

    public void saveViewStates() {
        // Despite the name, this restores saved state: posting runs it later on the UI thread,
        // after the current work finishes. It acts only when a state exists for the page id, and
        // the presenter then restores its saved answers over the restored views.
        post(new Runnable() {

            @Override
            public void run() {
                if (PageStateManager.getInstance().hasPageState(pageInfo.getPageId())) {
                    PageStateManager.getInstance().restorePageState(
                            pageInfo.getPageId(), getChildrenViews(), exercisePresenter);
                    if (exercisePresenter != null) {
                        exercisePresenter.restoreSavedState(childViews, pageInfo.getPageId());
                    }
                }
            }
        });
    }

    /**
     * Refreshes every view under the container, last child first, and recurses into nested groups.
     * Surface videos only refresh their frame and are not visited further; the animation flag
     * reaches the summary views.
     */
    public final void resetChildren(ViewGroup container, boolean animation) {
        if (container == null) {
            return;
        }

        // 刷新
        int i = container.getChildCount() - 1;
        while (i >= 0) {
            View child = container.getChildAt(i);

            if (child instanceof VideoElementView2) {
                ((VideoElementView2) child).refreshFrame();
            } else {
                if (child instanceof EleTextView) {
                    ((EleTextView) child).showScrollBars();
                    ((EleTextView) child).onLoadComplete();
                }
                if (child instanceof DynamicPanelElementView) {
                    // The dynamic panel takes the host's pager adapter when there is a host, and
                    // refreshes its pages either way.
                    if (slideHost != null) {
                        ((DynamicPanelElementView) child).setPageAdapter(slideHost.getPagerAdapter());
                    }
                    ((DynamicPanelElementView) child).refreshPages();
                }
                if (child instanceof WidgetElementView) {
                    ((WidgetElementView) child).resume();
                }
                if (child instanceof EleEvaluateView) {
                    ((EleEvaluateView) child).onResume();
                }
                if (child instanceof ImageElementView) {
                    ((ImageElementView) child).refresh();
                }
                if (child instanceof EleAudioView) {
                    ((EleAudioView) child).refreshLayout();
                }
                if (child instanceof ViewGroup) {
                    resetChildren((ViewGroup) child, animation);
                }
                if (child instanceof StudyResultView) {
                    // 答题包元素刷新
                    ((StudyResultView) child).refreshAndAnimate();
                }
                if (child instanceof StudySummaryView) {
                    // 答题包
                    ((StudySummaryView) child).updateAndAnimate(animation);
                }
            }
            i--;
        }
    }

    public void reset(boolean animation) {
        // Clearing the flag lets playStep auto-play again after the reset.
        autoPlayed = false;
        resetChildren((ViewGroup) this, animation);
        // The layer's visibility goes back to the slide's default.
        if (!slideInfo.getVisible()) {
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * Saves the state of the layer and all its elements under the page id; saveViewStates restores
     * it.
     */
    public void saveState() {
        PageStateManager.getInstance().savePageState(
                pageInfo.getPageId(), getChildrenViews(), exercisePresenter);
    }

    public void notifyHostAction(String action) {
        if (slideHost != null) {
            // The action string goes to the host's extend page; without a host nothing happens.
            slideHost.showExtendPage(action);
        }
    }

    /**
     * One flag for the whole layer: once any player's auto-play time is reached, no other player
     * in the layer is handled until reset clears it.
     */
    public boolean autoPlayed;

    @Override
    public void playStep(int second) {
        // The value is compared directly with each player's auto-play time, which initElements
        // stores multiplied by 1000. Negative steps are ignored.
        if (second < 0) {
            return;
        }

        for (TriggerableElement value : childViews.values()) {
            View child = (View) value;
            if (child instanceof AnimationController) {
                ((AnimationController) child).playStep(second);
            }
            if (child instanceof PlayerElementView) {
                PlayerElementView audio = (PlayerElementView) child;
                double autoPlayTime = audio.getAutoPlayTime();
                if (autoPlayTime >= 0) {
                    // Fires when the step is up to 49 units past the auto-play time, or, for
                    // players timed at the page start, at any step less than 1000 after it.
                    // Example: time 5000, step 5030 gives gap 30 and fires; page start 2, time
                    // 2000, step 1500 gives gap -500, which also fires.
                    double gap = second - autoPlayTime;
                    if (!autoPlayed
                            && (((gap >= 0 && gap < 50) || (autoPlayTime == pageInfo.getStartTime() * 1000d && gap < 1000)))) {
                        // The flag is set even when the player is not shown, so a hidden player
                        // still uses up the layer's single auto-play.
                        autoPlayed = true;
                        if (isViewShown(audio)) {
                            audio.stopPlayback();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Re-applies the layout only when the scale factor changed.
        notifyVisibility(false);
    }

    /**
     * 判断视图及其直接父视图是否都处于显示状态<br/>
     * 注意：只判断一层父视图，所以该方法不能用来判断是否应该播放动画
     */
    public final boolean isViewShown(View virtualView) {
        // A view without a parent, such as a group member whose group was never attached, counts
        // as not shown. The view and its direct parent must both be enabled, non-transparent and
        // VISIBLE.
        View parent = (View) virtualView.getParent();
        return parent != null && virtualView.isEnabled() && virtualView.getAlpha() != 0
                && virtualView.getVisibility() == VISIBLE
                && parent.isEnabled() && parent.getAlpha() != 0
                && parent.getVisibility() == VISIBLE;
    }

    /**
     * 判断触发条件表达式是否满足
     *
     * @return boolean 是否满足条件
     */
    public boolean checkTriggerCondition(CompositeExpression expr) {
        // Evaluated against every view of the host page, not just this layer, together with this
        // layer's presenter, which may be null.
        return VariableManager.getInstance().evaluateExpression(slideHost.getAllChildView(), expr, exercisePresenter);
    }
}
