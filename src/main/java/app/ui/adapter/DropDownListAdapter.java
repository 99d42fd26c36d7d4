package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Popup DropDown list adapter
 *
 * <pre>
 *     class ListPopupWindowAdapter extends DropDownListAdapter&lt;IPopUpItem&gt; {
 *
 *          //context is the activity
 *          ListPopupWindowAdapter(Context context) {
 *              super(context);
 *          }
 *
 *          #override
 *          public void onBindItemView(View view, IPopUpItem item, int pos, ViewGroup parent) {
 *              TextView txt = (TextView) view;
 *              txt.setText(item.getTitle());
 *          }
 *     }
 *
 * </pre>
 */

public abstract class DropDownListAdapter<T> extends BaseItemAdapter<T> {

    public DropDownListAdapter(Context context) {
        super(context);
    }

    public DropDownListAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /**
     * Drop-down rows bind like normal rows by default; override this to bind them differently.
     */
    public void bindDropDownView(T item, int position, View view, ViewGroup parent) {
        onBindItemView(view, item, position, parent);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = newDropDownView(LayoutInflater.from(getContext()), position, parent);
            // A subclass override of newDropDownView must return a view; null fails fast here
            // rather than later in the list.
            if (view == null) {
                throw new IllegalStateException("newDropDownView result must not be null.");
            }
        } else {
            view = convertView;
        }

        T item = getItem(position);

        bindDropDownView(item, position, view, parent);

        return view;
    }

    /**
     * Defaults to the normal item view, so drop-down rows share the item layout unless this is
     * overridden.
     */
    public View newDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
        return onNewItemView(inflater, parent);
    }
}
