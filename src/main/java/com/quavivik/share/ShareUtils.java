/*
 * Helpers used by the share senders: they check address forms and the installed client, turn
 * drawables into bitmaps, copy content addresses into cache files, and build JPEG thumbnails.
 * Thumbnails run through a fixed path: readImage loads the raw bytes from the network or a file,
 * loadImageResized decodes them with a power-of-two sample size, and buildThumbnailBytes scales
 * the result down and lowers the JPEG quality until it fits the byte limit. Failures are logged
 * and show up as null or the unchanged input, never as thrown exceptions.
 */
package com.quavivik.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quavivik.share.model.ShareModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image and address helpers of the share senders: local copies of shared images, thumbnails
 * within the size the apps accept, and client checks.
 */
public class ShareUtils
{
    /** WeChat takes thumbnails up to 32 KB, and up to 128 KB for a mini program. */
    private static final int THUMB_LIMIT = 32 * 1024;
    /**
     * Chosen only for a friend share whose media is a MiniProgramData.
     */
    private static final int MINI_PROGRAM_THUMB_LIMIT = 128 * 1024;

    public static boolean isNetworkUrl(String url)
    {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isAbsolutePath(String path)
    {
        return path != null && path.startsWith("/");
    }

    /**
     * A share of a picture alone: no title, text, link or media.
     */
    public static boolean isImageOnlyModel(ShareModel model)
    {
        // model must not be null; a picture with any text, link or media is not image-only.
        return TextUtils.isEmpty(model.shareTitle) && TextUtils.isEmpty(model.description)
                && TextUtils.isEmpty(model.link) && model.shareMedia == null
                && !TextUtils.isEmpty(model.imageUrl);
    }

    public static boolean isNougatOrLater()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isWeiboInstalled(Context context)
    {
        try
        {
            // Throws NameNotFoundException when the package is absent, which the catch turns into
            // false.
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and a bitmap needs at least 1x1, so both
        // sides are clamped to 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path)
    {
        if (bitmap == null)
        {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path))
        {
            // PNG is lossless, so the quality argument has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A content: or file: address is copied to a file in the cache, whose path is returned, since
     * the other apps can't read this app's content addresses. Other values come back as they are.
     */
    public static String cacheUriToFile(Context context, String uri)
    {
        if (uri == null || !(uri.startsWith("content:") || uri.startsWith("file:")))
        {
            return uri;
        }
        // The name comes from the address's hash, so the same address always maps to the same file
        // and overwrites it.
        File file = new File(context.getCacheDir(), "share_" + Integer.toHexString(uri.hashCode()) + ".img");
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
             OutputStream out = new FileOutputStream(file))
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        }
        catch (IOException | RuntimeException e)
        {
            e.printStackTrace();
            // On any failure the original address is returned, so callers still get something to
            // pass on.
            return uri;
        }
    }

    /**
     * Loads a local or network picture, scaled down to fit width x height; null when it can't be
     * read.
     */
    public static Bitmap loadImageResized(Context context, String url, int width, int height)
    {
        byte[] data = readImage(url);
        if (data == null)
        {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the size into options and decodes no pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample while the halved image still covers the target; e.g. 1000x800 into
        // 200x200 gives 2, then 4 (250x200), and stops before 8 (125 < 200), so the decoded image
        // is never smaller than the target.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static byte[] getThumbnailBytes(Context context, ShareModel model, int width, int height)
    {
        // Always uses the 32 KB limit, since isFriendScene is false.
        return buildThumbnailBytes(context, model, width, height, false);
    }

    /**
     * The model's picture as a JPEG thumbnail of at most width x height, within the size WeChat
     * accepts (larger for a mini program sent to a friend).
     */
    public static byte[] buildThumbnailBytes(Context context, ShareModel model, int width, int height, boolean isFriendScene)
    {
        Bitmap source = loadImageResized(context, model.imageUrl, width, height);
        if (source == null)
        {
            return null;
        }
        // Capped at 1 so small images are never enlarged; e.g. 250x200 into 150x150 gives min(0.6,
        // 0.75) = 0.6, so 150x120.
        float scale = Math.min(1f, Math.min((float) width / source.getWidth(), (float) height / source.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)),
                Math.max(1, (int) (source.getHeight() * scale)), true);
        int limit = isFriendScene && model.shareMedia instanceof com.quavivik.share.wx.MiniProgramData ? MINI_PROGRAM_THUMB_LIMIT : THUMB_LIMIT;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        // Tries quality 90, 80, ... down to 20 and stops at the first size within the limit; the
        // result at 20 is returned even if it is still over.
        do
        {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        }
        while (out.size() > limit && quality > 10);
        return out.toByteArray();
    }

    private static byte[] readImage(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        try
        {
            InputStream in;
            HttpURLConnection connection = null;
            if (isNetworkUrl(url))
            {
                connection = (HttpURLConnection) new URL(url).openConnection();
                in = connection.getInputStream();
            }
            else
            {
                in = new java.io.FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
            }
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
            finally
            {
                // Runs whether or not reading fails, so the stream is closed and the connection
                // released.
                in.close();
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
