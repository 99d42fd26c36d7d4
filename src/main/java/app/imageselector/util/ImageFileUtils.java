/*
 * Creates locations for image files on external storage. Unique temp JPEGs go in a hidden cache
 * folder and receive compression output. Timestamped gallery paths are made for camera capture,
 * and the most recent one is kept in the static lastImagePath so it can be read back later.
 */
package app.imageselector.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.util.FileUriUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相关的工具方法类。
 */
public class ImageFileUtils
{
    /**
     * Relative to the external storage root; getTempImageDir adds that prefix.
     */
    public static final String CACHE_DIR_PATH = "HJApp" + File.separator + "Normandy" + File.separator + ".hjcache";
    private static String dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "HJApp" + File.separator + "hjclass" + File.separator + "share_hjclass_pic";
    public static String lastImagePath = "";

    /**
     * 生成Uri
     *
     * @return
     */
    public static Uri createTempImageUri()
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "JPEG_" + timeStamp + "_";
        File fileDirectory = getTempImageDir();
        File image = null;

        try
        {
            // createTempFile needs the directory to exist; if creating it fails, the IOException
            // below is caught and null is returned.
            if (!fileDirectory.exists())
            {
                fileDirectory.mkdirs();
            }

            // createTempFile adds random characters after the prefix, so two calls in the same
            // second still get distinct files.
            image = File.createTempFile(fileName, ".jpg", fileDirectory);
            return Uri.fromFile(image);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成Uri
     *
     * @return
     */
    public static Uri createGalleryImageUri(Context context)
    {
        String sdCardDir = ImageFileUtils.getStorageDir(context.getContentResolver());
        String fileDirectory = sdCardDir + "/AppMadeImages";
        File fileDirectoryFile = new File(fileDirectory);
        String fileName = generateImageFileName();

        if (!fileDirectoryFile.exists())
        {
            fileDirectoryFile.mkdirs();
        }

        // No file is created here. Each call overwrites the previous path, which getLastImagePath
        // returns.
        lastImagePath = fileDirectory + "/" + fileName;
        Uri uri = FileUriUtils.getUri(context, lastImagePath);
        return uri;
    }

    public static String generateImageFileName()
    {
        // Names repeat only for calls made in the same millisecond.
        String timeStamp = System.currentTimeMillis() + "";
        return "image_" + timeStamp + ".jpg";
    }

    public static File getTempImageDir()
    {
        File fileDirectory = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + CACHE_DIR_PATH);
        return fileDirectory;
    }

    public static String getLastImagePath(){
        return lastImagePath;
    }

    public static String getStorageDir(ContentResolver resolver)
    {
        String directory = "";
        // directory starts empty, so only the mounted check matters. When storage is not mounted
        // the result is an empty string, and createGalleryImageUri then builds /AppMadeImages.
        if ("mounted".equals(Environment.getExternalStorageState()) && TextUtils.isEmpty(directory))
        {
            File cacheFile = Environment.getExternalStorageDirectory();
            directory = cacheFile.getAbsolutePath();
        }
        new File(directory).mkdirs();
        return directory;
    }

    /**
     * 创建拍照的Intent，照片输出到指定的Uri
     *
     * @param uri
     * @return
     */
    public static Intent createCaptureIntent(Uri uri)
    {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full-size photo to the uri instead of
        // returning a small bitmap.
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return i;
    }
}
