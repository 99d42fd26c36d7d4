/*
 * Shows a dynamic panel, a box on a player page whose content is one page picked by state name
 * from the host page's extend pages and swapped on each changeState. The constructor styles and
 * places the panel from its layout attributes, creates a trigger track for the default state, then
 * shows that state. Each state change builds a new PageView and hands it the pager adapter and
 * gesture listener kept in fields, so those setters work whether called before or after a page
 * exists. Panel-level effects run through an EffectAnimPlayer that exists only when effects were
 * given, and the layout of both panel and state page follows the screen scale factor.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.ui.page.OCSPagerAdapter;
import com.quavivik.ocs.playv5.widget.OCSDynamicPanel;

import app.ocs.callback.GestureCallback;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;
import app.ocs.playback.TriggerTrackManager;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;
import e.i.t.j.f.dragdrop.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dynamic panel: a bordered, scrollable box on a page that shows one of its states at a time.
 * Each state is a page of its own, an extend page of the page the panel is on: the state names
 * map to the keys of those extend pages. Triggers change the state (CHANGE_STATE), and the page's
 * trigger track records it, so a seek can replay it.
 */
@SuppressLint("ViewConstructor")
public class DynamicPanelElementView extends OCSDynamicPanel implements TriggerableElement,
        AnimationController, Refreshable {

    public DynamicPanelElementInfo panelInfo;
    public LayoutAttributes layoutAttributes;
    public List<OCSEffectInfo> effects;
    public QuestionListener eventListener;
    public PageInfo pageInfo;
    /**
     * May be null; then no track is created for this panel.
     */
    public TriggerTrackManager trackManager;
    /**
     * Null when the panel has no effects, which turns every animation method below into a no-op.
     */
    public EffectAnimPlayer effectManager;
    public String viewId;
    public List<Trigger> triggers;
    public TriggerListener triggerListener;
    /**
     * Name of the shown state; stays null until a changeState finds a page.
     */
    public String currentStatus;
    /** The page of the current state. */
    public PageView statePage;
    /**
     * Kept so that state pages built later get the same adapter as the current one.
     */
    public OCSPagerAdapter pageAdapter;
    public GestureCallback gestureListener;
    /**
     * Scale factor of the last layout; starts at -1, so the first unforced call also lays out
     * unless the factor is exactly -1.
     */
    public float currentScale = -1;

    public DynamicPanelElementView(Context context, DynamicPanelElementInfo panelInfo,
                                   LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects,
                                   QuestionListener eventListener, PageInfo pageInfo,
                                   TriggerTrackManager trackManager) {
        super(context);
        this.panelInfo = panelInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.eventListener = eventListener;
        this.pageInfo = pageInfo;
        this.trackManager = trackManager;
        this.viewId = layoutAttributes.getAttId();

        setBorderStyle(panelInfo);
        if (panelInfo.getBackground() != null) {
            setColor(panelInfo.getBackground().getColor());
        }
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());
        if (effects != null && effects.size() > 0) {
            // The player is created and reset only for a non-empty list; a null or empty list
            // leaves effectManager null.
            effectManager = new EffectAnimPlayer(this, effects);
            effectManager.reset();
        }
        // Runs while statePage is still null, so only the panel gets layout params here; the state
        // page gets its own in changeState.
        notifyVisibility(true);

        if (trackManager != null) {
            // The track starts at the default state before that state is shown.
            trackManager.createTrack(viewId, panelInfo.getDefaultStateName());
        }
        // If the default state has no page, nothing is shown and currentStatus stays null.
        changeState(panelInfo.getDefaultStateName());
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    /** Restores a saved state. */
    public void setStatus(String status) {
        changeState(status);
    }

    /** The page of a state, or null when the state has none. */
    public PageInfo findStatePage(String stateName) {
        if (stateName == null || pageInfo == null || pageInfo.getExtendPageMapInfo() == null) {
            return null;
        }
        // State names go through the panel's name map to the extend-page key; with no map, or no
        // entry for the name, the name itself is the key. For example, a map {"Open" -> "p2"}
        // makes "Open" look up "p2", while an unmapped "Closed" looks up "Closed".
        String key = panelInfo.getStateNameMap() != null ? panelInfo.getStateNameMap().get(stateName) : null;
        ArrayList<PageInfo> pages = pageInfo.getExtendPageMapInfo().get(key != null ? key : stateName);
        // Only the first page under a key is used; an empty list counts as no page.
        return pages != null && pages.size() > 0 ? pages.get(0) : null;
    }

    /**
     * Shows the page of the state in place of the one shown.
     */
    public void changeState(String stateName) {
        // Asking for the shown state again does nothing; the statePage check lets the same name
        // build a page when none is shown.
        if (stateName == null || (stateName.equals(currentStatus) && statePage != null)) {
            return;
        }
        PageInfo page = findStatePage(stateName);
        // An unknown state leaves both the shown page and currentStatus as they were.
        if (page == null) {
            return;
        }
        currentStatus = stateName;
        // The old page is suspended before it is detached from its parent and replaced.
        if (statePage != null) {
            statePage.suspendPage();
            ((ViewGroup) statePage.getParent()).removeView(statePage);
        }
        // Each state gets a new PageView tagged with this panel's id and the state name, built
        // with the id as it is at this moment.
        statePage = new PageView(getContext(), null, 0, page, eventListener,
                new OCSDynamicPanelInfo(viewId, stateName), null);
        statePage.setPagerAdapter(pageAdapter);
        statePage.setGestureListener(gestureListener);
        addContent(statePage, statePageLayoutParams(page));
        // resetAnimation restarts the same page with true instead of false.
        statePage.startPage(false);
    }

    /** The state page's own size, or the panel's when the page gives none. */
    public ViewGroup.LayoutParams statePageLayoutParams(PageInfo page) {
        float width = layoutAttributes.getWidth();
        float height = layoutAttributes.getHeight();
        // The page's own size is used only when both its width and height are positive. A 400x300
        // panel whose page style is 400x0 gives 400x300, while a page style of 400x900 gives
        // 400x900.
        if (page.getStyle() != null && page.getStyle().getWidth() > 0 && page.getStyle().getHeight() > 0) {
            width = page.getStyle().getWidth();
            height = page.getStyle().getHeight();
        }
        // Sizes are in design units and are scaled per axis by the current scaler, like the
        // panel's own params.
        return new ViewGroup.LayoutParams(ScreenUtils2.getScaler().scaleX(width), ScreenUtils2.getScaler().scaleY(height));
    }

    public void release() {
        // The page is stopped but stays attached and referenced, so refreshPages can resume it
        // later.
        if (statePage != null) {
            statePage.suspendPage();
        }
    }

    public void setPageAdapter(OCSPagerAdapter adapter) {
        pageAdapter = adapter;
        if (statePage != null) {
            statePage.setPagerAdapter(adapter);
        }
    }

    /** The panel's page is shown again: its state page restarts and the scroll bars show. */
    public void refreshPages() {
        if (statePage != null) {
            statePage.resumePage();
        }
        if (isScrollable()) {
            flashScrollbars();
        }
    }

    /** An entrance effect of the panel plays its state page's effects from the start again. */
    public void resetAnimation() {
        if (statePage != null) {
            // Any running view animation on the page is cleared before the page restarts.
            statePage.clearAnimation();
            statePage.startPage(true);
        }
    }

    public OCSEffectInfo getEffectInfo(String effectId) {
        // Linear search over the panel's own effects, where the first id match wins; a null id, a
        // null list or no match gives null.
        if (effects != null && effectId != null) {
            for (OCSEffectInfo info : effects) {
                if (effectId.equals(info.getEffId())) {
                    return info;
                }
            }
        }
        return null;
    }

    public void setGestureListener(GestureCallback listener) {
        gestureListener = listener;
        if (statePage != null) {
            statePage.setGestureListener(listener);
        }
    }

    @Override
    public void notifyVisibility(boolean force) {
        float scale = ScreenUtils2.getScaleFactor();
        // Layout is redone only when the screen scale factor differs from the last one used, or
        // when forced. The state page is re-sized from its own page info so that it stays in step
        // with the panel.
        if (currentScale != scale || force) {
            currentScale = scale;
            setLayoutParams(OcsPlayerUtils.createLayoutParams(
                    ScreenUtils2.getScaler().scaleX(layoutAttributes.getX()),
                    ScreenUtils2.getScaler().scaleY(layoutAttributes.getY()),
                    ScreenUtils2.getScaler().scaleX(layoutAttributes.getWidth()),
                    ScreenUtils2.getScaler().scaleY(layoutAttributes.getHeight())));
            if (statePage != null) {
                statePage.setLayoutParams(statePageLayoutParams(statePage.getPageInfo()));
            }
        }
    }

    @Override
    public void refresh() {
        // Unforced, so layout changes only after a scale change, while the state page always gets
        // onResize.
        notifyVisibility(false);
        if (statePage != null) {
            statePage.onResize();
        }
    }

    @Override
    public void playStep(int time) {
        if (effectManager != null) {
            effectManager.onTimeChanged(time);
        }
    }

    @Override
    public void clear() {
        if (effectManager != null) {
            // The view's animation is cleared before the player resets, so a running effect does
            // not keep going.
            clearAnimation();
            effectManager.reset();
        }
    }

    @Override
    public void endAnimation() {
        if (effectManager != null) {
            effectManager.endRunning();
        }
    }

    @Override
    public void pauseAnimation() {
        if (effectManager != null) {
            effectManager.pauseSound();
        }
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effectList) {
        if (effectManager != null) {
            effectManager.playEffects(effectList);
        }
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effectList) {
        if (effectManager != null) {
            effectManager.cancelAnimations(effectList);
        }
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Builds a new EleLayoutAttributes from the stored attributes on every call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public void setViewId(String viewId) {
        // Only the field changes: the track was created under the old id, and the shown state page
        // keeps the id it was built with.
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void setVisible(boolean visible) {
        // Uses INVISIBLE, not GONE, so the panel keeps its place in the layout.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        // A fully transparent panel counts as hidden even when it is VISIBLE.
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Reports shown only when alpha is nonzero and the visibility argument is VISIBLE;
            // that argument belongs to changedView, which can be an ancestor rather than this
            // panel.
            triggerListener.onStateChanged(this, getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }
}
