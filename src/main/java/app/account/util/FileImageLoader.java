/*
 * Loads an image file into an ImageView with Glide, using the view's context to scope the request.
 */
package app.account.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class FileImageLoader {


    public static void loadImageFile(File imageFile, ImageView iv) {
        Glide.with(iv.getContext())
                .load(imageFile)
                .into(iv);
    }
}
