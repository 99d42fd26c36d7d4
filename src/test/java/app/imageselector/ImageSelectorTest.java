/*
 * Exercises the image picker end to end under Robolectric, with MediaStoreProvider registered as
 * the media store so that the picker's queries read rows built from temporary files. The first
 * test goes from ImageSelector.showPhotoChooser through the chooser dialog,
 * SelectCameraOrAlbumBlankActivity and SelectImagesActivity, opening each started intent by hand
 * with HomeStartTest.open. It then hands the picker's result back to the blank activity, so that
 * the callback set on ImageSelector receives the paths. The second test opens SelectImagesActivity
 * directly with one year-old image and picks that image's album from the popup list. Both tests
 * wait for adapters by sleeping and idling the main looper.
 */
package app.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.R;
import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;
import com.quavivik.imageselector.SelectImagesActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image picker: the chooser dialog's album item, the grid of recent images from the media
 * store, picking two and confirming, back to the caller's callback; an album of only older images
 * opens in the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    /**
     * Holds the image files; JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Closes the activities that HomeStartTest.open started, so none of them outlive the test.
     */
    @After
    public void closeOpened() {
        HomeStartTest.closeOpened();
    }

    /** The media store of the device: the given image files, in their folder's album, modified when the files were. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The row order follows this list, and each row's _ID is its index plus one.
         */
        public final List<File> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns the caller asked for, and the rows fill them by
            // name.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Thumbnail queries always get an empty cursor.
            if (!uri.toString().contains("thumbnails")) {
                for (int i = 0; i < images.size(); i++) {
                    File image = images.get(i);
                    // the recent-images query asks only for those modified after the given time
                    if (args == null || image.lastModified() / 1000 > Long.parseLong(args[0])) {
                        cursor.newRow().add(MediaStore.Images.Media._ID, String.valueOf(i + 1))
                                .add(MediaStore.Images.Media.DATA, image.getPath()).add(MediaStore.Images.Media.SIZE, image.length())
                                .add(MediaStore.Images.Media.DATE_MODIFIED, image.lastModified() / 1000)
                                .add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, image.getParentFile().getName());
                    }
                }
            }
            return cursor;
        }

        /**
         * Returning true lets the provider be registered and queried without further setup.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickingTwoAlbumImagesReturnsTheirPaths() throws Exception {
        MediaStoreProvider mediaStore = new MediaStoreProvider();
        // Three empty files, all modified just now, so every one of them passes the recent-images
        // filter.
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            mediaStore.images.add(folder.newFile(name));
        }
        // Registered under MediaStore.AUTHORITY, so media-store queries made through the content
        // resolver reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        // Each onPhotosPicked call adds one list, so the final assertion also shows the callback
        // ran exactly once.
        List<List<String>> picked = new ArrayList<>();
        ImageSelector.getInstance().setCallback(new ImageSelector.ResultCallback() {
            @Override
            public void onPhotoPicked(String message) {
            }

            @Override
            public void onPhotosPicked(ArrayList<String> paths) {
                picked.add(paths);
            }
        });

        // A plain host activity is enough to show the chooser dialog and start the next activity.
        Activity page = HomeStartTest.open(Activity.class, null);
        // The browser SDK's start-up sets up the image loader that the grid's thumbnails use.
        HJImageLoader.initLoader(page.getApplicationContext());
        // Called with an empty list and 2; the test then picks exactly two images.
        ImageSelector.getInstance().showPhotoChooser(page, new ArrayList<>(), 2);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The click starts the blank activity and does not open it, so the test opens the started
        // intent itself.
        chooser.findViewById(R.id.choose_from_gallery).performClick();

        // Robolectric only records started intents, so each hop is opened by hand with
        // HomeStartTest.open.
        Intent blankIntent = shadowOf(page).getNextStartedActivity();
        SelectCameraOrAlbumBlankActivity blank = HomeStartTest.open(SelectCameraOrAlbumBlankActivity.class, blankIntent);
        Intent pickerIntent = shadowOf(blank).getNextStartedActivity();
        SelectImagesActivity picker = HomeStartTest.open(SelectImagesActivity.class, pickerIntent);

        GridView grid = picker.findViewById(R.id.select_picture_girdview);
        // Polls up to 100 times at 20 ms until the grid has an adapter.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ListAdapter images = grid.getAdapter();
        // One cell per provider row: the three files.
        assertEquals(3, images.getCount());
        // Cells 1 and 2 are b.jpg and c.jpg, the images at list indices 1 and 2 that the assertion
        // expects, in that order.
        images.getView(1, null, grid).findViewById(R.id.image_view).performClick();
        images.getView(2, null, grid).findViewById(R.id.image_view).performClick();
        picker.findViewById(R.id.select_ok_button).performClick();

        // Robolectric does not pass the picker's result back by itself, so the test delivers it to
        // the blank activity, which reports it to the callback.
        shadowOf(blank).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Exactly one callback, carrying the two paths in the order they were tapped.
        assertEquals(List.of(List.of(mediaStore.images.get(1).getPath(), mediaStore.images.get(2).getPath())), picked);
    }

    @Test
    public void anAlbumOfOnlyOlderImagesOpensInTheGrid() throws Exception {
        // a year-old photo is not among the recent images, but its folder is in the album list
        MediaStoreProvider mediaStore = new MediaStoreProvider();
        mediaStore.images.add(folder.newFile("old.jpg"));
        // 365L * 24 * 3600 * 1000 is 31,536,000,000 ms. That is beyond the int range, so the long
        // literal keeps the product from overflowing.
        mediaStore.images.get(0).setLastModified(System.currentTimeMillis() - 365L * 24 * 3600 * 1000);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        // Opened directly, without the chooser or the blank activity, because only the grid and
        // the album list are under test.
        SelectImagesActivity picker = HomeStartTest.open(SelectImagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectImagesActivity.class));
        // Sets up the loader that the grid's thumbnails use.
        HJImageLoader.initLoader(picker.getApplicationContext());
        GridView grid = picker.findViewById(R.id.select_picture_girdview);
        // The grid gets an adapter even though the recent-images query returns no rows here.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // Opens the album popup, whose list the next line finds through the latest popup window.
        picker.findViewById(R.id.my_album_view).performClick();
        ListView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_picture_folder_listview);
        // The album list also fills in later, so it is polled the same way as the grid.
        for (int i = 0; i < 100 && albums.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the albums after "all (recent) images": the photo's folder, which the grid then shows
        albums.getAdapter().getView(1, null, albums).performClick();
        // The grid now holds the single old image, which the recent-images query had left out.
        assertEquals(1, grid.getAdapter().getCount());
    }
}
