/*
 * Shows a dialog pinned to the bottom of the window, full width and wrapped height, holding a
 * horizontal RecyclerView of icon-and-label entries. Callers construct it, call build() to inflate
 * the layout and set up the list, register click handlers by label with addItem, then call
 * applyAdapter, which needs the recyclerView that build() sets. The adapter reads the public items
 * list for content and looks up each entry's listener by the entry's text, so an addItem label
 * must equal an item's text for that entry to react to clicks. Icons come from a resource id or,
 * when a URL is set, from the optional imageLoader.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.account.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomSheet extends Dialog {

    public List<BottomSheetItem> items = new ArrayList<>();
    public Map<String,View.OnClickListener> clickListeners = new HashMap<>();
    public Context context;
    public ImageLoader imageLoader;
    public RecyclerView recyclerView;

    public BottomSheet(Context context) {
        this(context, R.style.noTitleDialog);
    }

    public BottomSheet(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public BottomSheet build() {
        // Empty hook that runs first in build(), before the content view is set, so a subclass
        // override can fill items or imageLoader but cannot find views yet.
        onInit();
        setContentView(R.layout.dialog_bottom_sheet);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        recyclerView = (RecyclerView) findViewById(R.id.bottom_sheet_recyclerview);
        // Horizontal and not reversed, so entries sit in a single row in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false));
        return this;
    }

    public BottomSheet addItem(String description,View.OnClickListener onClickListener){
        // Keyed by description; adding the same description again replaces the earlier listener,
        // since a HashMap keeps one value per key.
        clickListeners.put(description,onClickListener);
        return this;
    }

    public void onInit() {
    }

    public BottomSheet applyAdapter(){
        // The adapter holds the same map instance, so listeners added after this call are still
        // found when rows are bound.
        recyclerView.setAdapter(new IconAdapter(clickListeners));
        return this;
    }

    public interface ImageLoader {
        void loadImage(ImageView iconIv, String imageUrl);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView description;

        public VH(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            description = itemView.findViewById(R.id.icon_description);
        }

    }


    public class BottomSheetItem {
        public String iconUrl;
        @DrawableRes
        public int iconRes;
        public String text;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof BottomSheetItem) {
                String text = ((BottomSheetItem) obj).text;
                // Equal only when the other item's text is non-null and equals this text; two
                // items whose text is null are not equal.
                if (text != null) return text.equals(this.text);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return text.hashCode();
        }
    }

    public class IconAdapter extends RecyclerView.Adapter<VH> {
        public Map<String, View.OnClickListener> clickListeners = new HashMap<>();

        public IconAdapter(Map<String,View.OnClickListener> clickListeners) {
            this.clickListeners =clickListeners;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            if (items != null) {
                BottomSheetItem item = items.get(position);
                // A null or empty iconUrl selects the drawable resource; otherwise the icon is set
                // only through imageLoader, and nothing is set when imageLoader is null.
                if (TextUtils.isEmpty(item.iconUrl)) {
                    holder.icon.setImageResource(item.iconRes);
                } else {
                    if (imageLoader != null) {
                        imageLoader.loadImage(holder.icon, item.iconUrl);
                    }
                }
                holder.description.setText(item.text);
                // A label with no registered listener gives null, which removes any listener left
                // on a recycled row view.
                View.OnClickListener onClickListener = clickListeners.get(item.text);
                holder.itemView.setOnClickListener(onClickListener);
            }
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(View.inflate(getContext(), R.layout.dialog_bottom_item, null));
        }

        @Override
        public int getItemCount() {
            // A null items list counts as empty.
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }
}
