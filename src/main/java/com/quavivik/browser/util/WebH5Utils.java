/*
 * Saves an image referenced by a web page into a Download folder on external storage. Data URLs
 * with base64 content are decoded and written as-is. Other URLs are downloaded, decoded to a
 * Bitmap and re-encoded as JPEG. Both paths check that the canonical file path stays inside that
 * folder, then broadcast a media scan for the new file.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import app.util.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.UUID;

public class WebH5Utils {
    /*base64转图片本地化*/
    public static void base2bitmap(Context context, String url) {
        // For "data:image/png;base64,..." this gives "data:image/png" and then "png". A URL
        // without ";" throws here, outside the try block.
        String b64Type = url.substring(0, url.indexOf(";"));
        String imageType = b64Type.substring(b64Type.indexOf("/") + 1);
        if (imageType.equals("") || imageType.equals("*")) {
            imageType = "jpg";
        }
        // The offset 7 is the length of "base64,", so decoding starts right after the comma.
        String b64 = url.substring(url.indexOf("base64,") + 7);
        // URL-encoded line breaks are removed because the basic java.util.Base64 decoder rejects
        // characters outside its alphabet.
        b64 = b64.replaceAll("%0A", "");
        try {
            // java.util.Base64 exists on Android only from API 26.
            byte[] decodedString = Base64.getDecoder().decode(b64);
            File directory = new File(Environment.getExternalStorageDirectory(), "Download");
            if (!directory.exists()) {
                directory.mkdir();
            }
            // The extension comes from the URL and could contain path separators, which is why the
            // next check is needed.
            File file = new File(directory, UUID.randomUUID().toString() + "." + imageType);
            if (!isInsideDirectory(directory, file)) {
                throw new IOException("Invalid image type: " + imageType);
            }
            FileOutputStream out = new FileOutputStream(file);

            out.write(decodedString);
            out.flush();
            onSaveSuccess(context, file);
            Log.e("SaveImage", "图片保存成功");
        } catch (Throwable throwable) {
            Log.e("SaveImage", "图片保存失败: " + throwable.toString());
        }
    }

    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String dirPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
        // such as "Download2" from matching the prefix "Download".
        return filePath.startsWith(dirPath + File.separator);
    }

    private static void onSaveSuccess(Context context, File file) {
        // The media scanner broadcast makes the new file visible to gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(file)));
        Logger2.debugTagged("kkkkkkkk", "图片保存成功");
    }

    private static void save2Album(Context context, String url, Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root, "Download");

        if (!myDir.exists()) {
            myDir.mkdir();
        }

        String[] urlArr = url.split("/");
        String fileName = urlArr[urlArr.length - 1];
        File file = new File(myDir, fileName);
        try {
            if (!isInsideDirectory(myDir, file)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            FileOutputStream out = new FileOutputStream(file);
            // The bitmap is always written as JPEG at quality 100, whatever extension the file
            // name has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            onSaveSuccess(context, file);
        } catch (IOException e) {
            Logger2.debugTagged("kkkkkkkk", "图片保存失败");
            e.printStackTrace();
        }
    }

    /*图片转Bitmap*/
    public static void url2bitmap(Context context, String url) {
        // Data URLs are recognised by containing both markers and are saved without any network
        // access.
        if (url.contains("data:") && url.contains("base64,")) {
            base2bitmap(context, url);
            return;
        }
        try {
            URLConnection conn = new URL(url).openConnection();
            // A non-HTTP URL fails this cast, and the catch below only logs it.
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = new BufferedInputStream(is, length > 0 ? length : 8192);
            // decodeStream returns null for undecodable data, in which case nothing is saved.
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close(); // 关闭流
            if (null != bitmap) {
                save2Album(context, url, bitmap);
            }
        } catch (Exception e) {
            Logger2.debugTagged("kkkkkkkk", "图片保存失败");
            e.printStackTrace();
        }
    }
}
