/*
 * Converts images between bitmaps, Base64 strings and JPEG files in the app's picture directory,
 * and publishes saved files to the device gallery. captureWebViewToBase64 renders a web view into
 * a bitmap and encodes it as PNG Base64. decodeBase64Image goes the other way: it decodes on an io
 * thread, then saves through saveBitmapToFile on the main thread and reports through
 * ImageSaveCallback. saveBitmapAndScan writes a file and can pass it to saveImageToGallery, which
 * inserts it into MediaStore in the background, turns the new entry back into a file path with
 * queryDataPath and broadcasts a media scan. File paths come from StorageUtils.getPicDir.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import app.async.AsyncJob;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import app.async.AsyncTasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused", "WeakerAccess", "RedundantSuppression", "StaticFieldLeak"})
public class ImageUtils {

    // Gets the result of decodeBase64Image on the main thread: either the absolute path of the
    // saved JPEG, or a failure with no detail.
    public interface ImageSaveCallback {

        void onImageReady(String filePath);

        void onImageFailed();
    }



    // Returns null for a null view; otherwise returns the whole page as Base64 PNG without any
    // data-URI prefix.
    public static String captureWebViewToBase64(final WebView view) {
        if (view == null) return null;

        // Without the X5 extension the page is recorded as a Picture and drawn onto an ARGB_8888
        // bitmap of the picture's size.
        if (view.getX5WebViewExtension() == null) {
            Picture picture = view.capturePicture();
            Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            picture.draw(canvas);

            String base64 = ImageUtils.encodeBitmapToBase64(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            return base64;
        } else {
            // With the extension, snapshotWholePage draws the full page into a bitmap sized to the
            // content width and height. RGB_565 has no alpha and uses 2 bytes per pixel instead of
            // 4, so a 1000x5000 page needs about 10 MB instead of 20 MB.
            Bitmap bitmap = Bitmap.createBitmap(view.getContentWidth(), view.getContentHeight(),Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.getX5WebViewExtension().snapshotWholePage(canvas, false, false);
            // Only newBitmap, the copy, is recycled below.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap);
            String base64 = ImageUtils.encodeBitmapToBase64(newBitmap);
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();
            }

            return base64;
        }
    }

    // Removes a leading JPEG or PNG data-URI prefix, so "data:image/png;base64,AAAA" becomes
    // "AAAA". Returns "" for null or empty input, and the input unchanged when no prefix matches.
    public static String stripBase64Header(String base64) {
        List<String> list = new ArrayList<String>();
        list.add("data:image/jpeg;base64,");
        list.add("data:image/png;base64,");
        if (TextUtils.isEmpty(base64)) return "";
        for (int i = 0; i < list.size(); i++) {
            if (base64.startsWith(list.get(i))) {
                return base64.substring(list.get(i).length(), base64.length());
            }
        }

        return base64;
    }

    // PNG ignores the quality argument. NO_WRAP keeps the Base64 output on one line, with no line
    // breaks.
    public static String encodeBitmapToBase64(final Bitmap sourceBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /***
     * 本地保存图片
     * @param bitmap
     * @param picFileName
     */
    public static String saveBitmapAndScan(Context context, Bitmap bitmap,String picFileName, boolean toScan, boolean saveAlbum) {
        // Returns null for a null bitmap or any failure while writing; otherwise returns the
        // absolute path of a JPEG saved at quality 80. An empty name falls back to the current
        // time in milliseconds.
        if (bitmap == null){
            return null;
        }
        File file;
        try {
            String desPath = buildPicFilePath(TextUtils.isEmpty(picFileName) ? String.valueOf(System.currentTimeMillis()) : picFileName);
            file= new File(desPath);
            // Parent directories are created first so the stream can open the file; an existing
            // file is overwritten.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The gallery insert runs asynchronously, so this method returns before the gallery entry
        // exists.
        if (saveAlbum){
            saveImageToGallery(context,file);
        }
        // The bitmap is recycled only when toScan is true; callers that pass false still hold a
        // usable bitmap.
        if (!bitmap.isRecycled() && toScan) {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }


    // No separator is added, so this relies on getPicDir ending in "pic/"; name "a" gives "<pic
    // dir>a.jpg".
    public static String buildPicFilePath(String fileName) {
        return StorageUtils.getPicDir() +  fileName + ".jpg";
    }


    // Writes the same JPEG as saveBitmapAndScan but never touches the gallery or recycles the
    // bitmap, and catches only IOException.
    public static String saveBitmapToFile(Bitmap bitmap, String picFileName) {
        if (bitmap == null) return null;
        String dirPath = StorageUtils.getPicDir();
        File file;
        try {
            String desPath = dirPath + (TextUtils.isEmpty(picFileName) ? String.valueOf(System.currentTimeMillis()) : picFileName) + ".jpg";
            file = new File(desPath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    // Decoding runs on the io scheduler and the callback runs on the main thread; callback may be
    // null.
    public static void decodeBase64Image(final String base64, final ImageSaveCallback callback) {
        Observable.create(
            new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) {
                    // Inside Observable.create, an exception thrown here such as
                    // IllegalArgumentException for malformed Base64 reaches onError and so
                    // onImageFailed.
                    byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
                    if (bitmapArray != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                        // The emitter never calls onComplete, so the observer gets at most one
                        // onNext or one onError.
                        if (bitmap != null) {
                            emitter.onNext(bitmap);
                        }else{
                            emitter.onError(new Throwable(""));
                        }
                    }
                }
            }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            new Observer<Object>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.logError("BitmapUtil", e.toString());
                    if (callback != null) {
                        callback.onImageFailed();
                    }
                }
                @Override
                public void onNext(Object data) {
                    if (data instanceof Bitmap) {
                        Bitmap bmp = (Bitmap) data;
                        // Saving happens here on the main thread, under a name of "sImage64_"
                        // followed by the current time in milliseconds.
                        String path = ImageUtils.saveBitmapToFile(bmp, "sImage64_" + System.currentTimeMillis());
                        if (callback != null) {
                            if (path != null) {
                                callback.onImageReady(path);
                            } else {
                                callback.onImageFailed();
                            }
                        }
                    } else if (callback != null) {
                        callback.onImageFailed();
                    }
                }

                // The Disposable is not kept, so the work cannot be cancelled.
                @Override
                public void onSubscribe(Disposable disposable) {
                }
            }
        );
    }


    // Falls back to white when the string cannot be parsed.
    public static int parseColor(String color) {
        return parseColorOr(color, Color.WHITE);
    }

    // Any exception from Color.parseColor is swallowed and defaultColor returned, so "#zz" yields
    // defaultColor.
    public static int parseColorOr(String color, int defaultColor) {
        int result = defaultColor;
        try {
            result = Color.parseColor(color);
        } catch (Exception e) {
            LogUtils.logException("BitmapUtil", e);
        }
        return result;
    }


    // Does nothing if either argument is null. The outcome only reaches LogUtils, whose methods
    // are empty, so callers never learn whether the insert succeeded.
    public static void saveImageToGallery(Context context, File file) {
        if (context == null || file == null) return;
        final String sourcePath = file.getAbsolutePath();
        AsyncTasks.executeAsync(new AsyncJob<String, Boolean>(sourcePath) {
            @Override
            public Boolean onDoInBackground(String sourcePath) {
                boolean success = false;
                try {
                    Log.e("aaaa","source path = " + sourcePath);
                    // insertImage copies the file into the media store and returns a content URI
                    // string, or null.
                    String result = MediaStore.Images.Media.insertImage(context.getContentResolver(), sourcePath, "xyjpclass_screen", file.getName());
                    Log.e("aaaa","insertImage : result = " + result);
                    // success reflects only whether an exception was thrown; a null result still
                    // counts as success.
                    if (result != null) {
                        Uri uri = Uri.parse(result);
                        // The content URI is resolved back to a file path because the scan
                        // broadcast below needs a file URI.
                        String path = resolveImagePath(context, uri);
                        scanFile(path, context);
                        Log.e("aaaa","RequestMediaScanner : path = " + path);
                    }
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                return success;
            }

            @Override
            public void onPostExecuteForeground(Boolean success) {
                LogUtils.logDebug("BitmapUtil", success ? "保存成功" : "保存失败");
            }
        });
    }

    public static String resolveImagePath(Context context, Uri uri) {
        return queryDataPath(context, uri);
    }

    public static void scanFile(String file, Context context) {
        sendMediaScanBroadcast(file, context);
    }

    public static void sendMediaScanBroadcast(String file, Context context) {
        //发送媒体扫描广播
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // A null path from queryDataPath makes new File throw NullPointerException, which the
        // background try catches as failure.
        Uri uri = Uri.fromFile(new File(file));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    // Returns the DATA column of the single matching row. Returns null for a null uri or for zero
    // or several rows, and throws IllegalArgumentException when the query returns no cursor.
    public static String queryDataPath(Context context, Uri uri) {
        if (uri == null) return null;
        String dataPath = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                dataPath = null;
            } else {
                // getColumnIndexOrThrow throws when the column is absent; the finally block still
                // closes the cursor.
                int columnNum = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                dataPath = cursor.getString(columnNum);
            }
        } finally {
            cursor.close();
        }
        return dataPath;
    }


}
