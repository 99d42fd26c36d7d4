/*
 * Reapplies page triggers when a variable that PropertyUpdater evaluated changes.
 */
package e.i.t.j.f.dragdrop;

import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.Trigger;

import app.player.listener.ValueChangeListener;

import java.util.List;

public class VariableObserver implements ValueChangeListener {

    public final PropertyUpdater updater;

    public VariableObserver(PropertyUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onValueChanged(String variableId, String newValue) {
        // Each trigger of the updater's page that lists the changed variable among its observables
        // is applied with no target and the page's current layer; triggers without observables are
        // skipped, and the page's trigger list must be non-null.
        List<Trigger> triggers = updater.pageView.triggers;
        for (Trigger trigger : triggers) {
            List<Operand> observables = trigger.getObservables();
            if (observables == null) {
                continue;
            }
            for (Operand op : observables) {
                // A trigger that lists the same variable more than once is applied only once.
                if (op.getType() == OperandType.VARIABLE && variableId.equals(op.getSourceId())) {
                    updater.pageView.applyTrigger(null, trigger, updater.pageView.currentLayer);
                    break;
                }
            }
        }
    }
}
