/*
 * Draws the activity's decor view into a bitmap of the same size and compresses it to the file as
 * JPEG at quality 90, returning whether that worked.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what the activity's window shows as a JPEG, for sharing a page that set no share info.
 */
public class ScreenShotUtil {

    public static boolean takeScreenShotToMemory(Activity activity, File file) {
        View decorView = activity.getWindow().getDecorView();
        // Before layout the decor view has zero size, and createBitmap would throw.
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs after compress and after a failed open alike, so the bitmap is freed on every
            // path after its creation.
            bitmap.recycle();
        }
    }
}
