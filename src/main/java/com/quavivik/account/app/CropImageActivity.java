/*
 * Shows a picked photo, crops its centre square on confirm, writes it as a JPEG into the cache,
 * and then either hands the path back or uploads the file. onCreate decodes the picture and crop
 * does the rest. The avatar sheet shares state through the static uploadKey and
 * AvatarBottomSheet.callback, and uploadKey is read only when confirm is pressed.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavivik.account.R;
import com.quavivik.account.api.model.resp.AvatarUploadResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import account.phone.dialog.AvatarBottomSheet;
import app.base.AppConfig;
import app.util.ToastUtils;

/**
 * Crops a picked photo to its centre square for the avatar. Started for a result (request code
 * 1003, the cropped file's path in the extra "cropOutput"), or started plainly to upload the
 * cropped picture as the avatar and close: for the user id that the page's avatar sheet gives
 * (with the sheet's upload key, the outcome to the sheet's callback), or else for the logged-in user.
 */
public class CropImageActivity extends Activity {

    /** Where the photo came from ("camera" or "album"), set by the avatar sheet. */
    public static String channel;
    /** The access token of the avatar sheet's user, set by the sheet. */
    public static String uploadKey;

    private String path;
    /**
     * Null both when start was given a null id and when startForResult was used; crop tells these
     * cases apart by whether the key is present.
     */
    private String userId;
    private Bitmap source;

    public static void start(Context context, String path, String userId) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("path", path);
        // Put even when userId is null, so the key exists and crop uploads instead of returning a
        // path.
        intent.putExtra("user_id_key", userId);
        // Android refuses to start an activity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String path) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, 1003);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_account_activity_crop_image);
        path = getIntent().getStringExtra("path");
        userId = getIntent().getStringExtra("user_id_key");
        // decodeFile returns null for a missing or undecodable file; an empty path is not tried at
        // all.
        source = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            ToastUtils.showSafely(this, getString(R.string.can_not_find_crop_image_app));
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image_view)).setImageBitmap(source);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_confirm).setOnClickListener(v -> crop());
    }

    private void crop() {
        int side = Math.min(source.getWidth(), source.getHeight());
        // For example, a 1200x800 photo gives side 800, a left offset of (1200-800)/2 = 200 and a
        // top offset of 0, so the middle 800x800 square is kept.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        // A fixed name in the app cache, so every crop overwrites the previous one.
        File output = new File(getCacheDir(), "avatar_crop.jpg");
        try (FileOutputStream out = new FileOutputStream(output)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtils.showSafely(this, getString(R.string.can_not_find_crop_image_app));
            finish();
            return;
        }
        // Only startForResult leaves this key out; that caller gets the local file path and
        // nothing is uploaded.
        if (!getIntent().hasExtra("user_id_key")) {
            setResult(RESULT_OK, new Intent().putExtra("cropOutput", output.getPath()));
            finish();
            return;
        }
        // A null id from start() means the logged-in user: the app's own access token is used and
        // the sheet's callback is never told.
        final boolean fromSheet = userId != null;
        AccountApi2.getAuxApi().uploadAvatar(this, fromSheet ? uploadKey : AppConfig.getInstance().getAccessToken(), output,
                new AvatarResponseCallback<AvatarUploadResponse>() {
                    @Override
                    public boolean shouldShowServerMessage(int httpStatus, AvatarUploadResponse response) {
                        // For a sheet upload, tells the sheet about the failure, with the server's
                        // message if there is a response and a generic remote-error text
                        // otherwise; the page closes either way.
                        if (fromSheet && AvatarBottomSheet.callback != null) {
                            AvatarBottomSheet.callback.onResult(false, response != null ? response.getMessage()
                                    : getString(R.string.account_str_remote_error));
                        }
                        finish();
                        return true;
                    }

                    @Override
                    public void onDataReceived(AvatarUploadResponse response) {
                        String url = response.getData().getAvatarUrl();
                        if (fromSheet && AvatarBottomSheet.callback != null) {
                            AvatarBottomSheet.callback.onResult(true, url);
                        }
                        // Here "cropOutput" holds the avatar URL, not the file path that the
                        // no-upload branch returns.
                        setResult(RESULT_OK, new Intent().putExtra("cropOutput", url));
                        finish();
                    }
                });
    }
}
