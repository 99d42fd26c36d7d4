/*
 * Shows device images in a grid for picking, querying recent images from a media-store loader on a
 * background task each time the fragment starts. The user can switch album through a popup list
 * whose folders are fetched once and then cached in a field. Picked images live in the hosting
 * SelectImagesActivity, which both the grid adapter and the confirm button read; confirming
 * returns them to the caller as a result extra and finishes the activity. The selected album index
 * is shared between the popup adapter, which marks and scrolls to it, and the row click handler,
 * which updates it.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.load.DataRequestView;
import com.quavivik.imageselector.load.LoadingStatus;
import com.quavivik.imageselector.view.RoundedImageView;

import app.async.AsyncTasks;
import app.util.ToastUtils;
import app.imageload.downloader.DisplayUtils;
import app.imageselector.ImageFolder;
import app.imageselector.ImageGridAdapter;
import app.imageselector.ImageSelector;
import app.imageselector.util.MediaStoreLoader;
import app.ui.adapter.DropDownListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectImagesFragment extends Fragment implements View.OnClickListener {

    /**
     * Cast from getActivity() in onCreateView, so hosting in any other activity throws
     * ClassCastException; the activity owns the picked-image list.
     */
    private SelectImagesActivity selectActivity;
    private GridView gridView;
    private TextView albumTextView;
    private Button okButton;
    private ImageGridAdapter imageAdapter;
    private ArrayList<ImageItem> imageItems;
    private View rootView;
    private PopupWindow folderPopup;
    private MediaStoreLoader dataSource;
    private DataRequestView dataRequestView;
    private View albumView;
    /**
     * Position in the folder list of the album currently shown; starts at 0 and is changed only by
     * folder row clicks.
     */
    private int selectedFolderIndex = 0;
    /**
     * Default used when no arguments are set; replaced in onCreate from the arguments bundle.
     */
    private int maxCount = SelectImagesActivity.defaultMaxCount;

    /**
     * Album cache, filled by the first popup load on a background thread and reused by later
     * popups.
     */
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();


    /**
     * The limit goes into the arguments bundle so the framework restores it when it re-creates the
     * fragment.
     */
    public static SelectImagesFragment newInstance(int maxCount) {

        Bundle args = new Bundle();
        args.putInt("key_select_image_max_count", maxCount);
        SelectImagesFragment fragment = new SelectImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments maxCount keeps the activity default; with arguments but no key, getInt
        // yields 0.
        Bundle args = getArguments();
        if (args != null) {
            maxCount = args.getInt("key_select_image_max_count");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_selector_fragment_select_images, null);

        // Stored before the views are bound so the click handlers and the load started in onStart
        // can reach the picked list.
        selectActivity = (SelectImagesActivity) getActivity();

        bindViews(rootView);
        bindClickListeners();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the fragment queries recent images again and
        // rebuilds the grid adapter.
        loadImages();
    }

    private void bindViews(View rootView) {

        // One theme color is applied to the album label, the default spinner arrow and the confirm
        // button.
        int filterColor = ImageSelector.getInstance().getFilterColor();

        gridView = rootView.findViewById(R.id.select_picture_girdview);
        albumTextView = rootView.findViewById(R.id.my_album_textview);
        okButton = rootView.findViewById(R.id.select_ok_button);
        dataRequestView = rootView.findViewById(R.id.data_request_view);
        albumView = rootView.findViewById(R.id.my_album_view);
        albumTextView.setTextColor(filterColor);

        ImageView spinnerImage = rootView.findViewById(R.id.spinner_of_album_text_image_view);
        // A spinner resource of 0 means none is configured, so the layout's own arrow is tinted
        // with the theme color instead.
        if (ImageSelector.getInstance().getSpinnerRes() == 0) {
            spinnerImage.setColorFilter(new LightingColorFilter(filterColor, filterColor));
        } else {
            spinnerImage.setImageResource(ImageSelector.getInstance().getSpinnerRes());
        }

        okButton.setBackgroundColor(filterColor);
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_ok_button) {//确认

            // With nothing picked the tap does nothing and the screen stays open.
            if (selectActivity.getPickedImages().size() > 0) {

                Intent data = new Intent();
                // The picked list goes back to the caller under this key, which the caller must
                // read with the same name.
                data.putExtra("bundle_fragment_search_circle_history", selectActivity.getPickedImages());
                getActivity().setResult(Activity.RESULT_OK, data);

                getActivity().finish();
            }
        } else if (id == R.id.my_album_view) {//显示相册目录
            // Exceptions from building or showing the popup are printed and swallowed, so the tap
            // just shows nothing.
            try {
                showFolderPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 从本地相册读取图片信息
     */

    public void loadImages() {
        imageItems = new ArrayList<>();
        imageItems.clear();

        // Ensures the grid adapter and the button label below are never handed a null picked list.
        if (selectActivity.getPickedImages() == null) {
            selectActivity.setPickedImages(new ArrayList<>());
        }

        dataSource = MediaStoreLoader.getInstance();

        dataSource.init(getActivity());

        // The loading state stays until the background query posts its result.
        dataRequestView.setStatus(LoadingStatus.STATUS_LOADING);

        AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<Void, ArrayList<ImageItem>>(null) {
            @Override
            public ArrayList<ImageItem> onDoInBackground(Void aVoid) {
                // Runs off the main thread; its result is handled in onPostExecuteForeground on
                // the main thread.
                return dataSource.queryRecentImages();
            }

            @Override
            public void onPostExecuteForeground(ArrayList<ImageItem> recentImages) {

                // An empty query result shows the no-data state with an empty adapter, so folder
                // clicks that use imageAdapter still have one to fill.
                if (recentImages.size() > 0) {

                    imageAdapter = new ImageGridAdapter(getActivity(), recentImages, selectActivity.getPickedImages(), maxCount);
                    gridView.setAdapter(imageAdapter);

                    // getString needs an attached fragment, so if it was detached before the query
                    // finished the label is left as is; when attached, 2 picked of 9 gives the OK
                    // text followed by "2/9".
                    if (isAdded()) {
                        okButton.setText(String.format(getString(R.string.image_selector_dialog_ok) + "%s/%s", selectActivity.getPickedImages().size(), maxCount));
                    }
                    // Enabled only when at least one image is picked.
                    okButton.setEnabled(!(selectActivity.getPickedImages().size() <= 0));
                    dataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);

                } else {
                    imageAdapter = new ImageGridAdapter(getActivity(), recentImages, selectActivity.getPickedImages(), maxCount);
                    gridView.setAdapter(imageAdapter);
                    dataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }

        });
        // Runs right after the query is scheduled, so the button shows the current picked count
        // before the images arrive.
        updateOkButton();

    }

    private void showFolderPopup() {
        View folderPopupLayout = getActivity().getLayoutInflater().inflate(R.layout.image_selector_activity_select_image_folders, null);
        final ListView listView = folderPopupLayout.findViewById(R.id.select_picture_folder_listview);
        final DataRequestView dataRequestView = folderPopupLayout.findViewById(R.id.data_request_folder_view);

        folderPopupLayout.setFocusable(true);
        folderPopupLayout.setFocusableInTouchMode(true);

        folderPopup = new PopupWindow(folderPopupLayout);
        folderPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup fills the screen height minus the pixel size of 72dp (3 × 24dp).
        int screenHeight = DisplayUtils.getScreenSize(getActivity()).y;
        int h = DisplayUtils.dp2px(getActivity(), 3 * 24.0F);
        folderPopup.setHeight(screenHeight - h);
        folderPopup.setTouchable(true);
        folderPopup.setFocusable(true);
        // A background drawable together with outside touch lets a tap outside close the popup;
        // the 0xb0 alpha dims the screen beneath.
        folderPopup.setOutsideTouchable(true);
        folderPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        folderPopup.showAtLocation(rootView.<View>findViewById(R.id.container), Gravity.TOP | Gravity.LEFT, 0, 0);

        dataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
        // A non-empty cache is shown at once; otherwise albums are queried in the background.
        if (folders != null && folders.size() > 0) {
            populateFolderList(folders, listView, dataRequestView);
        } else {
            AsyncTasks.executeLegacy(new AsyncTasks.LegacyAsyncTask<Void, List<ImageFolder>>(null) {
                @Override
                public List<ImageFolder> onDoInBackground(Void aVoid) {
                    // Written from the background thread and read by later popups on the main
                    // thread.
                    folders = dataSource.getAlbums();
                    return folders;
                }

                @Override
                public void onPostExecuteForeground(List<ImageFolder> folderList) {
                    populateFolderList(folderList, listView, dataRequestView);
                }
            });
        }
    }

    /**
     * 相册目录选择列表适配器
     */
    private class FolderAdapter extends DropDownListAdapter<ImageFolder> {

        /**
         * Counts out-of-memory failures while loading covers; the toast below shows while this
         * count is exactly 1.
         */
        private int loadErrorCount = 0;

        public FolderAdapter(Context context, List<ImageFolder> items) {
            super(context, items);
        }

        @Override
        public View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
            FolderViewHolder holder = new FolderViewHolder();
            View itemView = inflater.inflate(R.layout.image_selector_item_select_folder, null);
            // Views are looked up once per inflated row and kept in a tag holder so each bind
            // reuses them.
            holder.folderCover = (RoundedImageView) itemView.findViewById(R.id.images_folder_bg);
            holder.folderName = (TextView) itemView.findViewById(R.id.name);
            holder.imageCount = (TextView) itemView.findViewById(R.id.image_number);
            holder.checkedView = itemView.findViewById(R.id.checked_image_view);
            holder.checkedView.setColorFilter(ImageSelector.getInstance().getColorFilter());
            itemView.setTag(holder);
            return itemView;
        }

        @Override
        public void onBindItemView(View itemView, final ImageFolder folder, final int position, ViewGroup parent) {
            FolderViewHolder holder = (FolderViewHolder) itemView.getTag();

            holder.folderName.setText(folder.name);
            holder.imageCount.setText(String.format("(%d)", folder.count));
            // Only the row at selectedFolderIndex shows the check mark.
            holder.checkedView.setVisibility(position == selectedFolderIndex ? View.VISIBLE : View.GONE);

            if (folder.images.size() > 0) {
                try {
                    // The cover is the folder's first image: its thumbnail when that path is set
                    // and the file exists, otherwise the original file, so a deleted thumbnail
                    // falls back to the original.
                    String thumbnailPath = folder.images.get(0).thumbnailPath;
                    if (TextUtils.isEmpty(thumbnailPath) || !new File(thumbnailPath).exists()) {
                        thumbnailPath = folder.images.get(0).originPath;
                    }
                    // The image loader gets a file URI built from the local path.
                    String uri = "file://" + thumbnailPath;
                    HJImageLoader.displayImage(uri, holder.folderCover);

                } catch (OutOfMemoryError e) {
                    ++loadErrorCount;
                    e.printStackTrace(); //捕捉OOM,在加载图片附近处理
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (loadErrorCount == 1) {
                    ToastUtils.showSafely(getActivity(), getString(R.string.load_image_error));
                }

            }

            // position and folder are captured per row, so each click applies that row's own
            // album.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    folderPopup.dismiss();

                    // Swaps the data of the existing grid adapter rather than creating a new one,
                    // so picks stay in the shared list; this needs loadImages to have set
                    // imageAdapter first.
                    imageAdapter.setData(folder.images);
                    albumTextView.setText(folder.name);
                    selectedFolderIndex = position;

                }
            });

        }

        class FolderViewHolder {
            RoundedImageView folderCover;
            TextView folderName;
            TextView imageCount;
            ImageView checkedView;
        }

    }

    private void populateFolderList(List<ImageFolder> folders, ListView listView, DataRequestView dataRequestView) {
        // Starts as no-data and becomes success only once an adapter is set.
        LoadingStatus loadingStatus = LoadingStatus.STATUS_NO_DATA;
        try {
            if (folders.size() > 0) {
                listView.setAdapter(new FolderAdapter(getActivity(), folders));
                // Scrolls so the selected album is visible with one row above it when possible:
                // index 5 scrolls to 4, while indexes 0 and 1 stay as they are.
                listView.setSelection(selectedFolderIndex > 1 ? selectedFolderIndex - 1 : selectedFolderIndex);

                loadingStatus = LoadingStatus.STATUS_SUCCESS;
            }
            dataRequestView.setStatus(loadingStatus);

        } catch (OutOfMemoryError e) {
            // An out-of-memory error here leaves the popup in its loading state.
            e.printStackTrace(); //捕捉OOM,在加载图片附近处理
        }
    }

    public void updateOkButton() {
        // Does nothing until onCreateView has set both the button and the activity.
        if (okButton != null && selectActivity != null) {
            okButton.setEnabled(selectActivity.getPickedImages().size() > 0);
            // Label pairs picked and max, e.g. 3 picked of 9 gives the OK text followed by "3/9".
            okButton.setText(String.format(getString(R.string.image_selector_dialog_ok) + "%s/%s", selectActivity.getPickedImages().size(), maxCount));
            // Gray background with nothing picked, theme color otherwise, matching the enabled
            // state.
            okButton.setBackgroundColor(selectActivity.getPickedImages().size() > 0 ? ImageSelector.getInstance().getFilterColor() : getResources().getColor(R.color.image_selector_light_gray));
        }

    }

}
