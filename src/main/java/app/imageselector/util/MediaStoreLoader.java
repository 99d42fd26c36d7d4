/*
 * Reads images from the device MediaStore and groups them into albums for a picker. A shared
 * instance holds the ContentResolver set by init, a thumbnail-path cache keyed by image id, and
 * the album map. getAlbums clears the map, refills it through loadAlbums, and returns a list that
 * starts with a recent-images entry, then Camera and Screenshots, then the remaining albums. init
 * must run before any query, since contentResolver is only assigned there.
 */
package app.imageselector.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.imageselector.ImageFolder;

import com.quavivik.imageselector.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreLoader
{
    public Context         context;
    public ContentResolver contentResolver;

    public String cameraAlbumName       = "Camera";
    public String screenshotsAlbumName  = "Screenshots";
    /**
     * Maps image _ID strings to thumbnail file paths; loadThumbnails fills it once and it is
     * reused for the life of the instance.
     */
    public HashMap<String, String>      thumbnailPaths;
    /**
     * Keyed by bucket display name. Only getAlbums clears it, so calling loadAlbums twice in a row
     * adds each image twice.
     */
    public HashMap<String, ImageFolder> albums;

    public static MediaStoreLoader instance;

    /**
     * Creates the shared instance on the first call; init is still needed before use.
     */
    public static MediaStoreLoader getInstance()
    {
        if (instance == null)
        {
            instance = new MediaStoreLoader();
        }
        return instance;
    }

    public MediaStoreLoader()
    {
        this.thumbnailPaths = new HashMap<>();
        this.albums = new HashMap<>();
    }

    public final void loadAlbums()
    {
        // Thumbnails are loaded first so each item below can look up its thumbnail path by id.
        loadThumbnails();

        String[] projection = {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,  MediaStore.Images.Media.SIZE,  MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED};

        // Rows come newest first, so each album's images keep that order.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, " date_modified DESC");

        if (cursor.moveToFirst())
        {
            int imageIdCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int albumNameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

            do
            {
                String imageId = cursor.getString(imageIdCol);
                String path = cursor.getString(dataCol);
                String albumName = cursor.getString(albumNameCol);
                long size = cursor.getLong(sizeCol);

                // A null bucket name is a valid HashMap key, so all such images share one album.
                ImageFolder folder = albums.get(albumName);
                if (folder == null)
                {
                    folder = new ImageFolder();
                    albums.put(albumName, folder);
                    List<ImageItem> img = new ArrayList<>();
                    folder.images = img;
                    folder.name = albumName;
                }

                // count rises for every row, but an image is added only if its file exists, so
                // count can exceed images.size().
                folder.count++;

                ImageItem image = new ImageItem();
                image.imageId = imageId;
                image.originPath = path;
                image.isSelected = false;
                image.size = size;

                image.thumbnailPath = thumbnailPaths.get(imageId);

                if (new File(image.originPath).exists())
                {
                    folder.images.add(image);
                }
            }
            while (cursor.moveToNext());
        }

        cursor.close();
    }

    public final void loadThumbnails()
    {
        // The query runs only while the cache is empty, so later calls reuse the first result and
        // do not pick up newer thumbnails.
        if (thumbnailPaths != null && thumbnailPaths.size() == 0)
        {
            String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
            Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

            if (cursor.moveToFirst())
            {
                int imageIdCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

                do
                {
                    int imageId = cursor.getInt(imageIdCol);
                    String path = cursor.getString(dataCol);

                    // The int IMAGE_ID is stored as a string to match the _ID strings read in
                    // loadAlbums and queryRecentImages. If an id repeats, the last row's path is
                    // kept.
                    thumbnailPaths.put(String.valueOf(imageId), path);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }
    }

    public ArrayList<ImageItem> queryRecentImages()
    {
        loadThumbnails();

        String[] projection = {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,  MediaStore.Images.Media.DATE_MODIFIED};
        String selection = "date_modified >? ";
        // date_modified is in seconds, hence the division.
        long  nowTime = System.currentTimeMillis() / 1000;
        // 3600 * 24 * 30 * 6 = 15,552,000 seconds, so the window is the last 180 days; the product
        // fits in an int.
        long monthAgo = nowTime - 3600 * 24 * 30 * 6;
        String[] args = {String.valueOf(monthAgo)};
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args, " date_modified DESC");

        ArrayList<ImageItem> recentImages = new ArrayList<>();
        if (cursor.moveToFirst())
        {
            int imageIdCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

            do
            {
                String imageId = cursor.getString(imageIdCol);
                String path = cursor.getString(dataCol);
                long size = cursor.getLong(sizeCol);

                ImageItem image = new ImageItem();
                image.imageId = imageId;
                image.originPath = path;
                image.isSelected = false;
                image.size = size;

                image.thumbnailPath = thumbnailPaths.get(imageId);

                // Rows whose file no longer exists on disk are dropped.
                if (new File(image.originPath).exists())
                {
                    recentImages.add(image);
                }
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return recentImages;
    }

    public List<ImageFolder> getAlbums()
    {
        albums.clear();
        loadAlbums();

        ArrayList<ImageFolder> resultAlbums = new ArrayList<>();
        ArrayList<ImageItem> recentImage = queryRecentImages();
        // This first entry holds only images from the last 180 days, with their count, not every
        // image.
        resultAlbums.add(new ImageFolder("所有图片", recentImage, recentImage.size()));
        //系统直接处理的相册顺序优先
        if (hasAlbum(albums, cameraAlbumName))
        {
            resultAlbums.add(albums.get(cameraAlbumName));
        }
        if (hasAlbum(albums, screenshotsAlbumName))
        {
            resultAlbums.add(albums.get(screenshotsAlbumName));
        }
        //添加剩余文件夹
        for (Map.Entry<String, ImageFolder> entry : albums.entrySet())
        {
            if (!TextUtils.equals(entry.getKey(), cameraAlbumName)&&!TextUtils.equals(entry.getKey(), screenshotsAlbumName))
            {
                resultAlbums.add(entry.getValue());
            }
        }
        return resultAlbums;
    }

    public final boolean hasAlbum(HashMap<String, ImageFolder> albums, String albumName)
    {
        // A linear scan with null-safe TextUtils.equals; it gives the same result as
        // albums.containsKey(albumName).
        for (Map.Entry<String, ImageFolder> entry : albums.entrySet())
        {
            if (TextUtils.equals(entry.getKey(), albumName))
            {
                return true;
            }
        }
        return false;
    }

    public void init(Context context)
    {
        this.context = context;
        contentResolver = context.getContentResolver();
    }
}
