/*
 * Shows image items as a grid of square thumbnails and tracks which ones are selected. Tapping a
 * cell calls toggleItem, which adds the item to or removes it from the shared selectedItems list
 * without going past maxCount. The check icon is then flipped, and the hosting context, which must
 * implement SelectionListener, is told the new selection. Items are matched by originPath, not by
 * identity.
 */
package app.imageselector;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.ImageItem;
import com.quavivik.imageselector.R;
import com.quavivik.imageselector.view.RoundedImageView;

import app.util.ToastUtils;
import app.imageload.downloader.DisplayUtils;
import app.ui.adapter.HeaderListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends HeaderListAdapter<ImageItem> {

    public List<ImageItem> items;
    public ArrayList<ImageItem> selectedItems;
    public ImageGridAdapter.SelectionListener selector;
    public Context context;
    public int maxCount;

    public ImageGridAdapter(final Context context, List<ImageItem> items, ArrayList<ImageItem> selectedItems,int maxCount) {
        super(context, items);
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        // A context that does not implement SelectionListener throws ClassCastException here.
        this.selector = ((ImageGridAdapter.SelectionListener) context);
        this.maxCount = maxCount;
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindItemView(View convertView, final ImageItem item, int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        if ((items != null) && (items.size() > position)) {
            holder.image.setTag(item.originPath);
            try {
                if (!TextUtils.isEmpty(item.thumbnailPath)) {
                    HJImageLoader.displayImage("file://" + item.thumbnailPath, holder.image);
                } else {
                    HJImageLoader.displayImage("file://" + item.originPath, holder.image);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            holder.image.setImageResource(R.drawable.image_selector_ic_launcher);
        }
        // Recomputed on every bind, so a recycled cell shows the check state of its new item.
        holder.checkedIcon.setVisibility(indexOfItem(selectedItems, item) >= 0 ? View.VISIBLE : View.GONE);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean valid = toggleItem(item);
                if (valid) {
                    // Flipping the current visibility matches toggleItem, which has just added or
                    // removed the item.
                    holder.checkedIcon.setVisibility(holder.checkedIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                    selector.onSelectionChanged(selectedItems);
                } else {
                    ToastUtils.showSafely(context, context.getString(R.string.image_selector_can_not_select_photos_tip, maxCount));
                }
            }
        });
    }

    /**
     * Returns false only when adding would exceed maxCount; removing always succeeds. With
     * maxCount 3 and three items selected, tapping a fourth returns false and changes nothing,
     * while tapping a selected one removes it and returns true.
     */
    public final boolean toggleItem(ImageItem item) {
        int pathIndex = indexOfItem(selectedItems, item);
        if (pathIndex < 0) {
            if (selectedItems.size() >= maxCount) {
                return false; // do not add
            }
            selectedItems.add(item);
        } else {
            selectedItems.remove(pathIndex);
        }
        return true;
    }

    /**
     * Linear search by originPath, where TextUtils.equals treats two null paths as equal. Returns
     * -1 when the item is absent, including for an empty list.
     */
    public final int indexOfItem(ArrayList<ImageItem> list, ImageItem item) {
        for (int i = 0, z = list.size(); i < z; i++) {
            if (TextUtils.equals(list.get(i).originPath, item.originPath)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.image_selector_item_select_photo_gridview, null);
        // The cell side is the screen width minus 8dp, split three ways. With a 1080px width and
        // 8dp converting to 24px, each cell is (1080 - 24) / 3 = 352px.
        Point size = DisplayUtils.getScreenSize(context);
        // three square cells per row
        int imageSize = (size.x - DisplayUtils.dipToPx(context, 8.0F)) / 3;
        AbsListView.LayoutParams itemLP = new AbsListView.LayoutParams(imageSize, imageSize);
        view.setLayoutParams(itemLP);
        holder.image = (RoundedImageView) view.findViewById(R.id.image_view);
        holder.checkedIcon = (ImageView) view.findViewById(R.id.checked_image_view);
        holder.checkedIcon.setImageResource(ImageSelector.getInstance().getCheckIconRes());
        view.setTag(holder);
        return view;
    }

    @Override
    public void setData(List<ImageItem> list) {
        super.setData(list);
        // getCount and getItem read this adapter's own items field, so it must point at the new
        // list too.
        items = list;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public RoundedImageView image;
        public ImageView checkedIcon;
    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<ImageItem> selectedItems);
    }
}
