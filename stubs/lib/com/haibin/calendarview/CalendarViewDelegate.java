/*
 * Stand-in for haibin CalendarView's CalendarViewDelegate (the library is not served): the settings
 * that the calendar's views share.
 */
package com.haibin.calendarview;

public final class CalendarViewDelegate {

    private int calendarPadding;

    /**
     * Always 0 here; the library's delegate reads the padding from the calendar view's XML
     * attributes.
     */
    public int getCalendarPadding() {
        return calendarPadding;
    }
}
