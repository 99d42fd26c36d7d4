/*
 * Backs a BaseAdapter with a List. getView reuses a recycled view when it gets one, asks the
 * subclass for a new view otherwise, and then always binds the item at that position. Positions
 * double as item ids.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: subclasses make an item's view and bind an item to it.
 */
public abstract class BaseItemAdapter<Data> extends BaseAdapter {

    private final Context context;
    private List<Data> data;

    public BaseItemAdapter(Context context) {
        this(context, null);
    }

    public BaseItemAdapter(Context context, List<Data> data) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount never meets null and reports 0.
        this.data = data != null ? data : new ArrayList<Data>();
    }

    public abstract View onNewItemView(LayoutInflater inflater, ViewGroup parent);

    public abstract void onBindItemView(View view, Data item, int position, ViewGroup parent);

    public Context getContext() {
        return context;
    }

    public void setData(List<Data> data) {
        // The list is kept as given, not copied, and nothing here calls notifyDataSetChanged, so
        // callers do that after setData or after changing the list.
        this.data = data != null ? data : new ArrayList<Data>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Data getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view skips onNewItemView, so onBindItemView must reset everything it sets:
        // the view may have shown another item before.
        View view = convertView != null ? convertView : onNewItemView(LayoutInflater.from(context), parent);
        onBindItemView(view, getItem(position), position, parent);
        return view;
    }
}
