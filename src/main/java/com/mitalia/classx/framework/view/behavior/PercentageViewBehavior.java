package com.mitalia.classx.framework.view.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A coordinator behavior whose view moves by a percentage; PercentageChangeListener is told of each change.
 */
public class PercentageViewBehavior extends CoordinatorLayout.Behavior<View> {
}
