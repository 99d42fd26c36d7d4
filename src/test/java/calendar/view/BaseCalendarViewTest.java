/*
 * Checks BaseCalendarView's measuring through an empty anonymous subclass. With fixedMode 1 the
 * height is forced to fixedSize while the width follows its spec; with fixedMode 0 the height
 * follows its spec.
 */
package calendar.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseCalendarViewTest {

    private BaseCalendarView view() {
        return new BaseCalendarView(RuntimeEnvironment.getApplication()) {
        };
    }

    @Test
    public void fixedModeForcesTheHeightAndKeepsTheWidth() {
        BaseCalendarView view = view();
        view.fixedMode = 1;
        view.fixedSize = 120;
        // The width is 300 EXACTLY and the height at most 900. fixedMode 1 ignores the 900 and
        // measures a height of 120.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());

        // fixedSize is still 120, but with fixedMode 0 an EXACTLY height of 900 is kept, so mode 0
        // forces nothing.
        view.fixedMode = 0;
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        assertEquals(900, view.getMeasuredHeight());
    }
}
