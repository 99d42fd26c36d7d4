/*
 * Lets the user take a photo or pick one from the gallery, optionally hands it to the crop screen,
 * and returns or forwards a file path. Intent extras supply the user id, whether to open the
 * camera or gallery at once, and the auto_upload and auto_crop switches that onActivityResult
 * branches on. Each source first goes through a permission request, then starts an activity with
 * request code 1101 for the camera or 1102 for the gallery, whose result comes back through
 * onActivityResult. Any non-OK result closes the activity.
 */
package com.quavivik.account.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.account.R;
import com.quavivik.permissiondispatcher.PermissionItem;

import app.account.util.ImageCaptureHelper;
import app.analytics.Analytics;
import app.base.AppConfig;
import app.util.FileUriUtils;
import app.util.ToastUtils;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;

import java.io.File;
import java.util.HashMap;

/**
 * 头像输入
 */
public class SelectAvatarActivity extends FragmentActivity {

    /**
     * Read from extras in onCreate and passed to the crop screen and the pick intent; null when
     * opened through launch, which puts no extras.
     */
    public String userId = null;

    /**
     * Set together with photoUri only when launchCamera creates a file, and read again when the
     * camera result arrives.
     */
    public String photoPath;

    public Uri photoUri;

    public boolean fromH5;

    /**
     * Both switches are overwritten from extras in onCreate with true as the default; neither
     * launch helper sets them.
     */
    public boolean autoUpload = true;

    public boolean autoCrop = true;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SelectAvatarActivity.class);
        context.startActivity(intent);
    }

    /**
     * whereToLaunch 101 opens the gallery and 102 the camera directly from onCreate; any other
     * value leaves the chooser showing.
     */
    public static void launchFromH5(Context context, int whereToLaunch, String userId) {
        Intent intent = new Intent(context, SelectAvatarActivity.class);
        intent.putExtra("to_where", whereToLaunch);
        intent.putExtra("user_id_key", userId);
        intent.putExtra("from_h5", true);
        context.startActivity(intent);
    }

    /**
     * 根据intent返回的Uri获取图片路径
     */
    public String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        // Null or file-scheme URIs give their path directly; content URIs are queried for the
        // media DATA column of the first row. Any other scheme, an empty cursor or a missing
        // column returns null.
        if (uri == null) {
            return null;
        }

        final String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }

                }

                // Closed whenever a cursor was returned, whether or not a path was found.
                cursor.close();
            }
        }
        return filePath;
    }

    public final void hideRootView() {
        // Hides the chooser layout once a source is chosen, so only the launched camera or picker
        // is in view.
        findViewById(R.id.root_view).setVisibility(View.INVISIBLE);
    }

    public final void bindClickListeners() {
        TextView takePhotoTxv = (TextView) findViewById(R.id.take_photo);
        TextView pickPhotoTxv = (TextView) findViewById(R.id.choose_from_gallery);
        pickPhotoTxv.setOnClickListener(clickListener);
        takePhotoTxv.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.choose_from_gallery) {
                hideRootView();
                requestGalleryAccess();
            } else if (id == R.id.take_photo) {
                hideRootView();
                takePhoto();
            }
        }
    };

    /**
     * The camera starts only after the CAMERA permission is granted; a denial calls
     * onCameraPermissionDenied, which does nothing.
     */
    public void takePhoto() {
        PermissionItem cameraPermission = new PermissionItem(Manifest.permission.CAMERA);
        PermissionManager.getInstance(this).requestPermission(cameraPermission, new PermissionCallback() {
            @Override
            public void permissionDenied() {
                onCameraPermissionDenied();
            }

            @Override
            public void permissionGranted() {
                launchCamera();
            }
        });
    }

    public void onCameraPermissionDenied() {

    }

    public void launchCamera() {

        File photoFile = ImageCaptureHelper.createImageFile();

        // If no file can be created or no URI results, nothing is started.
        if (photoFile != null) {
            photoPath = photoFile.getAbsolutePath();
            // Below API 24 a plain file URI is used; from 24 on, file URIs cannot be shared with
            // other apps, so FileUriUtils supplies one instead.
            if(Build.VERSION.SDK_INT < 24){
                photoUri = Uri.fromFile(photoFile);
            } else {
                photoUri = FileUriUtils.getUri(AppConfig.getInstance().getAppContext(), photoPath);
            }

            if (photoUri != null) {
                Intent intent = ImageCaptureHelper.createCameraIntent(photoUri);
                // When no app can take the picture, a toast shows and the activity closes.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 1101);
                } else {
                    ToastUtils.showSafely(SelectAvatarActivity.this, getString(R.string.pic_no_camera));
                    finish();
                }

            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 1101 and 1102 log a cancel event tagged camera or album before closing; other
        // request codes close without logging.
        if (resultCode != RESULT_OK) {

            if (requestCode == 1101) {
                trackEvent("signup_upload_avatar_cancel", "camera");
            } else if (requestCode == 1102) {
                trackEvent("signup_upload_avatar_cancel", "album");
            }
            finish();
            return;
        }

        // With autoCrop, both sources go to the crop screen: without autoUpload it is started for
        // a result, with autoUpload it gets the user id and this activity closes at once.
        if (autoCrop) {

            if (requestCode == 1101) {
                if (photoUri != null) {
                    if (!autoUpload) {
                        CropImageActivity.startForResult(this, photoPath);
                    } else {
                        CropImageActivity.start(this, photoPath, userId);
                        finish();
                    }
                } else {
                    // The camera branch falls back to a toast and close when photoUri is null.
                    ToastUtils.showSafely(SelectAvatarActivity.this, getResources().getString(R.string.can_not_find_crop_image_app));
                    finish();
                }
            }

            if (requestCode == 1102) {

                if (data != null && data.getData() != null) {
                    if (!autoUpload) {
                        CropImageActivity.startForResult(this, getPathFromUri(this, data.getData()));
                    } else {
                        CropImageActivity.start(this, getPathFromUri(this, data.getData()), userId);
                        finish();
                    }

                } else {
                    ToastUtils.showSafely(SelectAvatarActivity.this, getResources().getString(R.string.can_not_find_crop_image_app));
                    finish();
                }
            }

            // Passes the crop screen's cropOutput extra on to the caller as output.
            if (requestCode == 1003) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra("output", data.getStringExtra("cropOutput"));
                setResult(RESULT_OK, returnIntent);
                finish();

            }

        } else {

            // Without autoCrop the raw path goes straight back as output: the camera's file path,
            // or for the gallery the picked URI resolved by getPathFromUri.
            if (requestCode == 1101) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra("output", photoPath);
                setResult(RESULT_OK, returnIntent);
                finish();

            }

            if (requestCode == 1102) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra("output", getPathFromUri(this, data.getData()));
                setResult(RESULT_OK, returnIntent);
                finish();

            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hj_account_widget_dialog_choose_photo);

        // Listeners are bound before extras are read, so the chooser works whenever it stays
        // visible.
        bindClickListeners();

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id_key");
        int whereToLaunch = intent.getIntExtra("to_where", -1);
        fromH5 = intent.getBooleanExtra("from_h5", false);
        autoUpload = intent.getBooleanExtra("auto_upload", true);
        autoCrop = intent.getBooleanExtra("auto_crop", true);

        // Only the auto-start cases hide the chooser; the default returns early and leaves it
        // showing.
        switch (whereToLaunch) {
            case 101:
                requestGalleryAccess();
                break;
            case 102:
                takePhoto();
                break;
            default:
                return;
        }

        hideRootView();

    }

    /**
     * Logs under this class's name with one channel parameter.
     */
    public void trackEvent(String eventName, String channel) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", channel);

        Analytics.getInstance().trackEvent(this.getClass().getName(), eventName, params);
    }

    public void requestGalleryAccess() {
        // From API 33 the picker opens without any storage request; older versions ask for storage
        // permission first and open the picker only on grant.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            openGallery();
        }else {
            PermissionItem readPermission = new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionManager.getInstance(this).requestPermission(
                    readPermission,
                    new PermissionCallback() {
                        @Override
                        public void permissionDenied() {
                            onStoragePermissionDenied();
                        }

                        @Override
                        public void permissionGranted() {
                            openGallery();
                        }
                    });
        }

    }

    public void onStoragePermissionDenied() {

    }

    public void openGallery() {
        // Any exception while building or starting the pick intent, such as no app able to handle
        // it, shows a toast and closes.
        try {
            Intent intent = ImageCaptureHelper.createPickImageIntent(userId, fromH5);
            startActivityForResult(intent, 1102);
        } catch (Exception e) {
            ToastUtils.showSafely(SelectAvatarActivity.this, getString(R.string.pic_no_gallery_app));
            finish();
        }
    }

}
