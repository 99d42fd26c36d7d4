/*
 * Callback interface that receives a behavior object and its new percentage value.
 */
package app.dialog.listener;

import com.mitalia.classx.framework.view.behavior.PercentageViewBehavior;

/**
 * 百分比变化
 */
public interface PercentageChangeListener {

    void onPercentageChanged(PercentageViewBehavior behavior, float percentage);
}
