/*
 * Builds the files and intents used to get a picture from the gallery or the camera.
 * createImageFile makes a uniquely named JPEG file in the app's pictures directory.
 * createCameraIntent asks a camera app to write its capture to a URI the caller supplies, such as
 * one built for that file. createPickImageIntent chooses the gallery action that suits the Android
 * version.
 */
package app.account.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.base.AppConfig;
import app.storage.PathUtils;
import app.util.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCaptureHelper {


    public static File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File imageFile = null;
        File dir = getPictureDirectory();
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // createTempFile adds random characters after the prefix, so two calls in the same
            // second still get distinct files. On IOException the method returns null, so callers
            // must check for it.
            imageFile = File.createTempFile(imageFileName, ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imageFile;
    }

    public static File getPictureDirectory() {
        return PathUtils.getPicturesDirectory(AppConfig.getInstance().getAppContext());
    }


    public static Intent createPickImageIntent(String choiceMode, boolean allowOpenInKitKat) {
        Intent intent = new Intent();
        // API 33 and later use the system photo picker, KitKat and later use ACTION_PICK, and
        // older versions use ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // For Android 13 and above, use ACTION_PICK_IMAGES
            intent.setAction(MediaStore.ACTION_PICK_IMAGES);
        } else if (VersionUtils.isKitKatOrLater()) {
            intent.setAction(Intent.ACTION_PICK);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // choiceMode is attached under "uid_key" only when allowOpenInKitKat is false.
        if (!allowOpenInKitKat) {
            intent.putExtra("uid_key", choiceMode);
        }

        return intent;
    }

    public static Intent createCameraIntent(Uri captureUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app writes the full-size image to captureUri, so that
        // URI must be writable by the camera app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        return intent;
    }
}
