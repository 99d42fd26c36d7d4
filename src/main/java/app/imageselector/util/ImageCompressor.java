/*
 * Shrinks image files on disk. compressIfLargerThan checks the file size, gets a temp file from
 * ImageFileUtils and calls compressToFile. compressToFile subsamples the decode using
 * calculateInSampleSize against maxWidth and maxHeight, then lowers JPEG quality in steps until
 * the output fits the limit or quality runs out. The limits are mutable static fields shared by
 * every caller.
 */
package app.imageselector.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩功能封装类
 *
 */
public class ImageCompressor
{
    public static int maxSizeKb  = 200;
    /**
     * With the defaults, calculateInSampleSize holds the longer edge to 720 and the shorter to
     * 480, whatever the orientation.
     */
    public static int maxWidth   = 720;
    public static int maxHeight  = 480;
    public static int minWidth   = 100;

    public static int calculateInSampleSize(BitmapFactory.Options options, int rw, int rh)
    {
        int h = options.outHeight;
        int w = options.outWidth;
        int inSampleSize = 1;

        if (w < minWidth)
        {
            return 1;
        }

        // 根据图片方向调整宽高限制
        if ((w <= h || rw >= rh) && (w >= h || rw <= rh))
        {
            int t = rw;
            rw = rh;
            rh = t;
        }

        if (h > rw || w > rh)
        {
            // Each ratio is rounded rather than floored, and the larger one wins: a 4000x3000
            // photo gives round(3000/480)=6 and round(4000/720)=6, so 6.
            final int ht = Math.round((float)h / rw);
            final int wt = Math.round((float)w / rh);

            inSampleSize = (ht < wt) ? wt : ht;

        }
        return inSampleSize;


    }

    public static void compressToFile(String imgPath, String savePath, int sizeMax)
    {
        try
        {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // The first pass only reads the dimensions into op; its returned bitmap is not used.
            op.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(imgPath, op);

            op.inSampleSize = calculateInSampleSize(op, maxWidth, maxHeight);
            op.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(imgPath, op);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int compressQuality = 100;
            if (bmp != null)
            {
                bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
                // Quality drops by 10 from 100. Size is counted in whole KB by integer division,
                // so 205,000 bytes counts as 200 and passes a limit of 200. When quality reaches 0
                // the buffer is left empty.
                while (baos.toByteArray().length / 1024 > sizeMax && compressQuality > 0)
                {
                    baos.reset();
                    compressQuality -= 10;
                    if (compressQuality > 0)
                    {
                        bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
                    }
                }

            }

            // The buffer is written even when decoding returned null, which gives an empty file.
            // Errors, including running out of memory, are only printed.
            FileOutputStream fos = new FileOutputStream(savePath);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * if file's length > maxSizeKb KB,then compress
     * @param path
     * @return
     */
    public static String compressIfNeeded(String path)
    {
        return compressIfLargerThan(path, maxSizeKb);
    }

    /**
     * if file's length > sizeMax KB,then compress
     * @param path
     * @param sizeMax
     * @return
     */
    public static String compressIfLargerThan(String path, int sizeMax)
    {
        File file = new File(path);
        // A missing file has length 0, so its path is returned unchanged.
        if (file.length() / 1024 > sizeMax)
        {
            Uri uri = ImageFileUtils.createTempImageUri();

            if (uri == null)
            {
                Logger2.infoWithCaller("Create temp file fail.");
            }
            else
            {
                String imgPath = uri.getPath();
                compressToFile(path, imgPath, sizeMax);
                // An empty result, from a failed decode or from quality reaching zero, falls back
                // to the original path.
                if (new File(imgPath).length() > 0)
                {
                    return imgPath;
                }
            }
        }
        return path;
    }
}
