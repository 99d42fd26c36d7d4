package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter that keeps the view of the first item and binds it again with the first item
 * when the second item is bound, or directly when the list holds at most one item.
 */

public abstract class HeaderListAdapter<Data> extends BaseItemAdapter<Data> {


    public View headerView;

    public HeaderListAdapter(Context context, List<Data> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = onNewItemView(LayoutInflater.from(getContext()), parent);
        }

        // The view at position 0 is kept as the header; it is bound here only when the list has at
        // most one item.
        if (0 == position) {
            headerView = convertView;
            if (getCount() <= 1) {
                onBindItemView(headerView, getItem(0), 0, parent);
            }
            return headerView;
        }

        // Binding the second item also binds the stored header view again with the first item,
        // keeping the two in step.
        if (1 == position && headerView != null) {
            onBindItemView(headerView, getItem(0), 0, parent);
        }

        onBindItemView(convertView, getItem(position), position, parent);

        return convertView;
    }


}
