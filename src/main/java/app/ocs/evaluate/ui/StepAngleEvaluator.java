/*
 * Ignores the start and end values and maps an animation fraction to one of eight 45-degree steps
 * from 45 to 360, so rotation jumps in steps rather than turning smoothly.
 */
package app.ocs.evaluate.ui;

import android.animation.TypeEvaluator;

/**
 * 按八个区间返回 45 度整数倍的角度
 */
public class StepAngleEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float currentAngle = 1.0f;
        // The upper bounds are inclusive: a fraction of 0 gives 45, never 0, and exactly 0.25
        // gives 90.
        if (fraction <= 0.125) {
            currentAngle = 1.0f;
        }
        else if (fraction <= 0.25) {
            currentAngle = 2.0f;
        }
        else if (fraction <= 0.375) {
            currentAngle = 3.0f;
        }
        else if (fraction <= 0.5) {
            currentAngle = 4.0f;
        }
        else if (fraction <= 0.625) {
            currentAngle = 5.0f;
        }
        else if (fraction <= 0.75) {
            currentAngle = 6.0f;
        }
        else if (fraction <= 0.875) {
            currentAngle = 7.0f;
        }
        else {
            currentAngle = 8.0f;
        }

        // For example, a fraction of 0.3 falls in step 3, giving 135.
        currentAngle *= 45.f;
        return currentAngle;
    }
}
