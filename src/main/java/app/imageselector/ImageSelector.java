/*
 * Holds process-wide picker settings and opens the picker. One eagerly created instance holds the
 * style colors and resources, an optional result callback and action bar tweaks, which other
 * picker code reads through the getters. showPhotoChooser opens a dialog offering the gallery or
 * the camera. Each choice dismisses the dialog, clears the dialog field and starts
 * SelectCameraOrAlbumBlankActivity with its own request value.
 */
package app.imageselector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.quavivik.imageselector.ImageItem;
import com.quavivik.imageselector.R;
import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;

import java.util.ArrayList;

public class ImageSelector {

    public Dialog dialog;
    /**
     * Created at class load, so getInstance never returns null, and all callers share the same
     * style and callback.
     */
    public static ImageSelector instance = new ImageSelector();
    public ImageSelector.ResultCallback callback;
    public ImageSelectorStyle style;
    /** Height of the picker's action bar in dp; 0 keeps the default height. */
    public int actionBarHeight;
    /** Back icon of the picker's action bar; 0 keeps the default icon, tinted. */
    public int backIconResId;

    /**
     * Fills every style slot with a default; any Builder slot left unset would otherwise be 0.
     */
    public ImageSelector() {
        ImageSelectorStyle.Builder builder = new ImageSelectorStyle.Builder();
        builder.setFilterColor(0xff4fb64c);
        builder.setTextColor(0xffffffff);
        builder.setTitleColor(0xff000000);
        builder.setBackgroundColor(0x00000000);
        builder.setCheckIconRes(R.drawable.image_seletor_icon_select_btn);
        builder.setSpinnerRes(R.drawable.image_selector_spinner_ab_default_green);
        builder.setDividerColor(0x00000000);
        style = builder.build();
    }

    public static ImageSelector getInstance() {
        return instance;
    }

    public int getTextColor() {
        return style.getTextColor();
    }

    public int getBackgroundColor() {
        return style.getBackgroundColor();
    }

    public int getDividerColor() {
        return style.getDividerColor();
    }

    public int getActionBarHeight() {
        return actionBarHeight;
    }

    public int getBackIconResId() {
        return backIconResId;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public int getCheckIconRes() {
        return style.getCheckIconRes();
    }

    /**
     * Uses the filter color as both the multiply and the add color of the lighting filter, and
     * makes a new filter object on each call.
     */
    public ColorFilter getColorFilter() {
        return new LightingColorFilter(getFilterColor(), getFilterColor());
    }

    public int getSpinnerRes() {
        return style.getSpinnerRes();
    }

    public int getFilterColor() {
        return style.getFilterColor();
    }

    public int getTitleColor() {
        return style.getTitleColor();
    }

    /**
     * Stores the callback on the shared instance, so a later call replaces the earlier one for
     * every caller.
     */
    public void setCallback(ImageSelector.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * context must be an Activity, since both choices cast it to start the picker. The dialog is
     * also stored in the dialog field, which the click handlers dismiss and clear.
     */
    public void showPhotoChooser(final Context context, final ArrayList<ImageItem> images, final int maxCount) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.image_selector_widget_dialog_choose_photo, null);
        Dialog dialogView = dialog = new Dialog(context);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.getWindow().setBackgroundDrawableResource(R.color.image_selector_transparent);
        dialogView.setContentView(view);

        view.findViewById(R.id.choose_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;

                // The gallery path hands on the current images and maxCount; the camera path below
                // passes only its request value.
                SelectCameraOrAlbumBlankActivity.launchPickerWithPickedList(((Activity) context), images, maxCount, 1);
            }
        });

        view.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCameraOrAlbumBlankActivity.launchPicker(((Activity) context), 0);
                dialog.dismiss();
                dialog = null;

            }
        });

        dialogView.show();
    }

    public interface ResultCallback {

        void onPhotoPicked(String path);

        void onPhotosPicked(ArrayList<String> paths);
    }

}
