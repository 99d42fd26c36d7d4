/*
 * Acts as a blank bridge screen that, depending on the "key_select_image_type" extra, either
 * starts a camera capture (type 0) or opens SelectImagesActivity for album picking (any other
 * value, default 1). The returned data is turned into a list of file paths for ImageSelector's
 * callback, and the activity then finishes. Camera results come back under request code 1101 and
 * album results under 1102, where the paths are read from the ImageItem list SelectImagesActivity
 * returns under "bundle_fragment_search_circle_history". Errors reach the callback as one message
 * string through onPhotoPicked, and successes go through onPhotosPicked.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.imageselector.ImageSelector;
import app.imageselector.util.ImageFileUtils;
import app.util.Logger2;

import java.util.ArrayList;

public class SelectCameraOrAlbumBlankActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_dialog_choose_photo);
        // Run only on a fresh start, so recreating this activity does not start the camera or
        // album a second time.
        if (savedInstanceState == null) {
            processIntent(getIntent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Zero animations here and in launchPicker keep this blank screen from visibly sliding in
        // or out.
        overridePendingTransition(0,0);
    }

    /** 启动本页面, 根据类型选择拍照(0)或者从本地相册选择 */
    public static void launchPicker(Activity activity, int fragmentIdx) {
        Intent i = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // No picked list or count is sent, so processIntent falls back to a null list and a
        // maximum of 10.
        i.putExtra("key_select_image_type", fragmentIdx);
        activity.startActivity(i);
        activity.overridePendingTransition(0,0);
    }
    
    /** 启动本页面并带上已选图片列表, 根据类型选择拍照(0)或者从本地相册选择 */
    public static void launchPickerWithPickedList(Activity activity, ArrayList<ImageItem> srcList, int maxNumber, int fragmentIdx) {
    	Intent i = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        i.putExtra("bundle_photo_picked_list", srcList);
        i.putExtra("key_select_image_max_count", maxNumber);
        i.putExtra("key_select_image_type", fragmentIdx);
        activity.startActivity(i);
    }

    public final void processIntent(Intent intent) {
        if(intent == null) {
            return;
        }

        ArrayList<ImageItem> srcList = (ArrayList<ImageItem>)intent.getSerializableExtra("bundle_photo_picked_list");
        // Missing extras default to at most 10 images and the album branch (type 1); a missing
        // list stays null and is passed on as is.
        int maxNumber = intent.getIntExtra("key_select_image_max_count", 10);
        int fragmentIdx = intent.getIntExtra("key_select_image_type", 1);
        // 0: 拍照, 其它: 从本地相册选择
		if (fragmentIdx == 0) {
            // 通过camera拍照
            Uri uri = ImageFileUtils.createGalleryImageUri(this);
            int errorMessageId;
            // 存在相机存储地址
            if (uri != null) {
                // check availability of camera
                Intent caremaIntent = ImageFileUtils.createCaptureIntent(uri);
                // resolveActivity is null when no installed app handles the capture intent, which
                // yields the no-camera message instead of an ActivityNotFoundException from
                // startActivityForResult.
                if(caremaIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(caremaIntent, 1101);
                    return;
                }
                errorMessageId = R.string.image_selector_pic_no_camera;
            } else {
                // 未能取得存储地址
                errorMessageId = R.string.image_selector_take_photo_fail;
            }

            // 调用Listener返回错误信息
            ImageSelector.getInstance().getCallback().onPhotoPicked(getString(errorMessageId));
            finish();
        } else {
            SelectImagesActivity.launchForResult(this, 1102, srcList, maxNumber);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any non-OK result, such as the user backing out of the camera, finishes without
            // calling the callback.
            if(resultCode != Activity.RESULT_OK) {
                finish();
                return;
            }
    
            ArrayList<String> selectImageResult = new ArrayList<String>();
            switch (requestCode) {
            case 1101:// 通过camera拍照
                // The path comes from ImageFileUtils rather than from data, and an empty path is
                // reported as a failed photo.
                String cameraImagePath = ImageFileUtils.getLastImagePath();
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    selectImageResult.add(cameraImagePath);
                    if(ImageSelector.getInstance().getCallback() == null) {
                        Logger2.errorWithCaller("image selector is null");
                    } else {
                        ImageSelector.getInstance().getCallback().onPhotosPicked(selectImageResult);
                    }
                } else {
                    if(ImageSelector.getInstance().getCallback() == null) {
                        Logger2.errorWithCaller("image selector is null");
                    } else {
                        ImageSelector.getInstance().getCallback().onPhotoPicked(getString(R.string.image_selector_take_photo_fail));
                    }
                }
                break;
            case 1102:// 从本地相册中选择
                if(data != null) {
                    Bundle bundle = data.getExtras();
                    // Each item contributes its originPath in order, so two items give two paths;
                    // a null or empty list still reaches onPhotosPicked as an empty list.
                    ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>)bundle.getSerializable("bundle_fragment_search_circle_history");
                    if (imageItems != null && imageItems.size() > 0) {
                        int len = imageItems.size();
                        for (int i = 0; i < len; i++) {
                            selectImageResult.add(imageItems.get(i).originPath);
                        }
                    }
                    if (ImageSelector.getInstance().getCallback() == null) {
                        Logger2.errorWithCaller("image selector is null");
                    } else {
                        ImageSelector.getInstance().getCallback().onPhotosPicked(selectImageResult);
                    }
                }
                break;
            }
            // With an OK result every request code, known or not, ends here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
