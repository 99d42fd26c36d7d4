package calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.haibin.calendarview.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseCalendarViewTest {

    private BaseCalendarView view() {
        return new BaseCalendarView(ApplicationProvider.getApplicationContext()) {
        };
    }

    @Test
    public void fixedModeForcesTheHeightAndKeepsTheWidth() {
        BaseCalendarView view = view();
        view.fixedMode = 1;
        view.fixedSize = 120;
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());

        view.fixedMode = 0;
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        assertEquals(900, view.getMeasuredHeight());
    }

    @Test
    public void selectionIsTheCalendarsPlaceAndNoCellSizeMeansNoIndex() {
        BaseCalendarView view = view();
        Calendar first = new Calendar();
        Calendar second = new Calendar();
        view.mItems.add(first);
        view.mItems.add(second);
        view.setSelectedCalendar(second);
        assertEquals(1, view.mCurrentItem);
        view.setSelectedCalendar(new Calendar());
        assertEquals(-1, view.mCurrentItem);
        assertNull(view.getIndex());
    }
}
