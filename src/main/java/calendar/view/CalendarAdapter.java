/*
 * Generic RecyclerView adapter base for calendar views, typed by item T.
 */
package calendar.view;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CalendarAdapter<T> extends RecyclerView.Adapter {
}
