/*
 * A RecyclerView holder with no fields of its own: the week page's view is reached only through
 * itemView.
 */
package calendar.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one week page of WeekAdapter.
 */
public final class WeekViewHolder extends RecyclerView.ViewHolder {

    public WeekViewHolder(View itemView) {
        super(itemView);
    }
}
