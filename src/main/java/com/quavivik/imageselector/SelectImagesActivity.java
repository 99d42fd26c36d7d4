/*
 * Hosts SelectImagesFragment in R.id.container and styles its action bar from ImageSelector
 * settings. The picked list and maximum count come from the launch intent; the list lives in the
 * static pickedImages field, shared by every instance and outliving the activity, and is replaced
 * each time the grid adapter reports a new selection. Back always returns RESULT_OK with that list
 * under "bundle_fragment_search_circle_history", the key SelectCameraOrAlbumBlankActivity reads.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quavivik.acionbar.ActionBarActivity;

import app.imageselector.ImageGridAdapter;
import app.imageselector.ImageSelector;

import java.util.ArrayList;

/**
 * 从本地相册中选择图片的Activity，底层容器，单纯承载fragment.
 * 
 */
public class SelectImagesActivity extends ActionBarActivity implements ImageGridAdapter.SelectionListener {
    public static ArrayList<ImageItem> pickedImages = null;
    public static int defaultMaxCount = 10;// 默认可选择的图片个数

    public int maxCount = defaultMaxCount;// 本次可最多选择多少照片

    
    /** 启动SelectImage Activity,并针对返回的SelectImageResult */
    public static void launchForResult(Activity activity, int requestCode, ArrayList<ImageItem> srcList, int maxNumber) {
    	Intent i = new Intent(activity, SelectImagesActivity.class);
        i.putExtra("bundle_photo_picked_list", srcList);
        i.putExtra("key_select_image_max_count", maxNumber);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A height of zero or less keeps the base class's default action bar height.
        if (ImageSelector.getInstance().getActionBarHeight() > 0)
        {
            setActionBarHeightByDP(ImageSelector.getInstance().getActionBarHeight());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_select_images);
        setTitle(getString(R.string.image_selector_my_picture));
        // A back icon id of 0 means none was given, so the stock icon is tinted with the
        // configured color filter instead of being replaced.
        if (ImageSelector.getInstance().getBackIconResId() == 0)
        {
            getHJActionBar().getBackIcon().setColorFilter(ImageSelector.getInstance().getColorFilter());
        }
        else
        {
            getHJActionBar().getBackIcon().setImageResource(ImageSelector.getInstance().getBackIconResId());
        }
        getHJActionBar().getRoot().setBackgroundColor(ImageSelector.getInstance().getBackgroundColor());
        getHJActionBar().getTitleText().setTextColor(ImageSelector.getInstance().getTitleColor());
        // Extras are read before the fragment is created so newInstance gets the intent's count,
        // or 10 when the extra is missing.
        loadIntentExtras();


        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container,SelectImagesFragment.newInstance(maxCount)).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public final void loadIntentExtras() {
        pickedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("bundle_photo_picked_list");
        maxCount = getIntent().getIntExtra("key_select_image_max_count", defaultMaxCount);
    }

    @Override
    public void onSelectionChanged(ArrayList<ImageItem> selectedItems) {
        pickedImages = selectedItems;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // pickedImages is updated even when the container holds no SelectImagesFragment; only the
        // OK button refresh depends on finding one.
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof SelectImagesFragment) {
            pickedImages = selectedItems;
            SelectImagesFragment selectImagesFragment = (SelectImagesFragment) fragment;
            selectImagesFragment.updateOkButton();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is OK even when nothing was ever selected, in which case the list may be null
        // and the caller collects no paths.
        Intent intent = new Intent();
        intent.putExtra("bundle_fragment_search_circle_history", pickedImages);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }



    public ArrayList<ImageItem> getPickedImages() {
        return pickedImages;
    }

    public void setPickedImages(final ArrayList<ImageItem> value) {
        pickedImages = value;
    }

}
