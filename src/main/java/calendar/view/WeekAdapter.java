/*
 * Week-row adapter for the calendar's RecyclerView, built on CalendarAdapter with Object items.
 * updateRange takes start and end bounds, and bindView fills a WeekViewHolder.
 */
package calendar.view;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class WeekAdapter extends CalendarAdapter<Object> {

    public final void updateRange(int start, int end) {
        throw null;
    }

    public final void bindView(WeekViewHolder holder) {
        throw null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw null;
    }

    @Override
    public int getItemCount() {
        throw null;
    }
}
