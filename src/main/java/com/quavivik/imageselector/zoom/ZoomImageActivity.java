/*
 * Shows a swipeable full-screen gallery of ZoomImage items received in an Intent, with a page
 * counter and a button that saves the current image. start packs the list and starting index into
 * extras; onCreate tints the action bar, then runs readIntent, findViews, bindListeners and
 * initViewPager in that order, since each uses fields the earlier ones set. The nested adapter
 * loads each page by URL or local path through HJImageLoader. onPageSelected records
 * currentPosition, which onClick reads to pick the image that saveImage copies out of the loader's
 * disk cache.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.R;

import app.imageselector.ImageSelector;
import app.imageselector.util.AppDirectory;
import app.util.DateUtils;
import app.util.Logger2;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class ZoomImageActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener
{
    public Button saveButton;

    public TextView pageNumberView;

    public ViewPagerFixed viewPager;

    /**
     * Null until readIntent runs; initViewPager and the adapter index into it without a null
     * check, so callers must supply the list extra.
     */
    public ArrayList<ZoomImage> images = null;

    public int firstIndex;

    /**
     * Set by onPageSelected and read by the save button to pick the image.
     */
    public int currentPosition;

    public ImagePagerAdapter pagerAdapter;

    private static final String _INTENT_ZOOM_IMAGE_LIST = "bundle_zoom_image_list";

    private static final String _INTENT_ZOOM_IMAGE_FIRST_NUNBER = "bundle_zoom_image_first_number";

    /**
     * first is the zero-based index of the page to open.
     */
    public static void start(Context context, ArrayList<ZoomImage> images, int first)
    {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(_INTENT_ZOOM_IMAGE_LIST, images);
        intent.putExtra(_INTENT_ZOOM_IMAGE_FIRST_NUNBER, first);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_zoom_image);
        getHJActionBar().getBackIcon().setColorFilter(ImageSelector.getInstance().getColorFilter());
        getHJActionBar().getRoot().setBackgroundColor(ImageSelector.getInstance().getTextColor());
        getHJActionBar().getTitleText().setTextColor(ImageSelector.getInstance().getTitleColor());
        readIntent();
        findViews();
        bindListeners();
        initViewPager();
    }

    /**
     *  初始化ViewPager
     */
    public final void initViewPager()
    {
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // An index past the end falls back to the first page, e.g. firstIndex 7 with 5 images
        // opens page 0.
        if (firstIndex < images.size())
        {
            viewPager.setCurrentItem(firstIndex);
        }
        else
        {
            viewPager.setCurrentItem(0);
        }
        viewPager.setPageTransformer(true, new FadePageTransformer());
        // Called directly because selecting page 0 on a new pager raises no page change, which
        // would leave currentPosition and the counter unset.
        onPageSelected(viewPager.getCurrentItem());
        pageNumberView.setText(firstIndex + 1 + "/" + images.size());

    }

    public final String getImageUrl(ZoomImage zoomImage) {
        if (!TextUtils.isEmpty(zoomImage.getUrl())) {
            return zoomImage.getUrl();
        } else if (!TextUtils.isEmpty(zoomImage.getLocalPath())) {
            return "file://" + zoomImage.getLocalPath();
        } else {
            throw new IllegalStateException("url or path could not be both null");
        }
    }

    public final void saveImage(ZoomImage loaclZoomImage)
    {
        // Saves to <app directory>/images/<timestamp>.jpg; FileUtils.copyFile creates the images
        // folder if it does not exist.
        String path = AppDirectory.getAppDirectory(this) + File.separator + "images";
        String filePath = path + File.separator + DateUtils.getTimestamp() + ".jpg";

        // Uses the loader's cached file for the same key used to display the page, so nothing is
        // downloaded here; any copy failure, including a missing cache file, lands in the catch
        // and shows the failure toast.
        File file = HJImageLoader.getDiskCacheFile(getImageUrl(loaclZoomImage));
        File destFile = new File(filePath);
        try
        {
            FileUtils.copyFile(file, destFile);
            ToastUtils.showSafely(this,
                    getString(R.string.image_selector_save_image_success, path));
        }
        catch (Exception e)
        {
            ToastUtils.showSafely(this, getString(R.string.image_selector_save_image_fail));
            e.printStackTrace();
        }
    }

    /**
     *  绑定监听
     */
    public final void bindListeners()
    {
        viewPager.setOnPageChangeListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.save_image_button)
        {
            if (currentPosition < images.size())
            {
                saveImage(images.get(currentPosition));
            }
        }
    }

    /**
     * Required by the listener interface; scroll events are not used.
     */
    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        currentPosition = position;
        // The counter is one-based: position 2 of 5 images shows 3/5.
        pageNumberView.setText(position + 1 + "/" + images.size());
    }

    /**
     * class for adapter binding images
     */
    public class ImagePagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return getImages().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // A fresh PhotoView per page; destroyItem removes it from the container again, and
            // tapping it closes the activity.
            PhotoView photoView = new PhotoView(ZoomImageActivity.this);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    ZoomImageActivity.this.finish();
                }
            });
            photoView.setBackgroundColor(Color.BLACK);
            String path = getImageUrl(getImages().get(position));
            try {
                // An OutOfMemoryError thrown here is caught so the page is still added with just
                // its black background.
                HJImageLoader.displayImage(path, photoView);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The same view is added and returned, since isViewFromObject matches pages by
            // identity.
            container.addView(photoView);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            Logger2.debugTagged("ZoomImageActivity", " destroyItem position = " + position);
            container.removeView(((View) object));
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
            // keeping the existing ones.
            return POSITION_NONE;
        }

    }

    /**
     * @return the images
     */
    private ArrayList<ZoomImage> getImages()
    {
        return images;
    }

    public final void findViews()
    {
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager_fixed);
        pageNumberView = (TextView) findViewById(R.id.number);
        saveButton = (Button) findViewById(R.id.save_image_button);
    }

    /**
     *  将intent的数据解析为变量
     */
    public final void readIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            images = (ArrayList<ZoomImage>) intent.getSerializableExtra(_INTENT_ZOOM_IMAGE_LIST);
            // Defaults to 0 when the extra is missing.
            firstIndex = intent.getIntExtra(_INTENT_ZOOM_IMAGE_FIRST_NUNBER, 0);
        }
    }

}
