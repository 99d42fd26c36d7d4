/*
 * Runs one SET_ELEMENT_PROPERTY action and then lets the rest of the action list continue. run
 * resolves the value, applies it to the target element, and passes an ActionCallback that resumes
 * executeActions with the same list once the property is set.
 */
package e.i.t.j.f.dragdrop;

import android.text.TextUtils;
import android.view.View;

import com.quavivik.ocs.player.djinni.TriggerAction;

import app.ocs.page.VariableManager;
import ocs.player.element.TriggerableElement;

import java.util.List;

public class PropertyUpdater implements Runnable {

    public final PageView pageView;
    public final TriggerAction action;
    public final String targetId;
    public final String sourceId;
    public final String targetProperty;
    /**
     * The caller's action list with this action already removed; ActionCallback continues from it.
     */
    public final List list;
    public final boolean useCurrentTime;

    public PropertyUpdater(PageView pageView, final TriggerAction action, String targetId, String sourceId, String targetProperty, List actions, boolean useCurrentTime) {
        this.pageView = pageView;
        this.action = action;
        this.targetId = targetId;
        this.sourceId = sourceId;
        this.targetProperty = targetProperty;
        this.list = actions;
        this.useCurrentTime = useCurrentTime;
    }

    @Override
    public void run() {
        // Evaluating with a VariableObserver lets later variable changes rerun the page triggers
        // that observe them.
        String targetPropertyValue = VariableManager.getInstance().evaluate(action.getValue(), new VariableObserver(this));
        TriggerableElement target = pageView.findChildView(targetId);
        // A source id overrides the value with a source view property or a variable's value.
        if (!TextUtils.isEmpty(sourceId)) {
            if (!TextUtils.isEmpty(action.getSourceProperty())) {
                View sourceView = (View) pageView.findChildView(sourceId);
                targetPropertyValue = VariableManager.getInstance().getViewProperty(sourceView, action.getSourceProperty());

            } else {
                targetPropertyValue = VariableManager.getInstance().getVariableValue(sourceId);
            }
        }
        VariableManager.getInstance().applyViewProperty((View) target, targetProperty, targetPropertyValue, new ActionCallback(this));
    }
}
