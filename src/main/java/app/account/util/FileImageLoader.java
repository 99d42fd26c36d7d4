package app.account.util;

import android.widget.ImageView;

import lib.image.loader.ImageLoader;

import java.io.File;

public class FileImageLoader {


    public static void loadImageFile(File imageFile, ImageView iv) {
        ImageLoader.with(iv.getContext())
                .load(imageFile)
                .into(iv);
    }
}
