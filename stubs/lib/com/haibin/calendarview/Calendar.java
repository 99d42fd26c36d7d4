/*
 * Stand-in for haibin CalendarView's Calendar (the library is not served): one day of a calendar
 * page; the tree only keeps these in lists.
 */
package com.haibin.calendarview;

/**
 * Empty here; the library's Calendar carries the day's year, month and day.
 */
public final class Calendar {
}
