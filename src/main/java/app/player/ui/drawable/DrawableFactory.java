/*
 * Static builders for the player's background drawables, using resources read through the
 * application context from OcsAppManager. The two-tone text backgrounds stack two
 * BorderedRoundDrawables in a LayerDrawable, and the pressable variants wrap these in
 * StateListDrawables. Corner radii and insets pass through OcsPlayerUtils.scaleToPixels.
 * dropRespondDrawable places four scaled corner bitmaps into one layered frame.
 */
package app.player.ui.drawable;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.quavivik.ocs.player.R;

import app.OcsAppManager;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;

public class DrawableFactory {
    /**
     * 背景shape，用于语音+文本框
     * 通过Layer实现背景色分色
     */
    public static LayerDrawable audioTextBackground() {
        Context context = OcsAppManager.getInstance().getContext();
        float corner = context.getResources().getDimension(R.dimen.ocs_exe_text_bg_corner);
        corner = OcsPlayerUtils.scaleToPixels(corner);
        // The audio layer rounds only its left corners and the text layer only its right corners,
        // so together they form one rounded rectangle.
        BorderedRoundDrawable audioBg = new BorderedRoundDrawable(R.color.ocs_exe_text_audio_bg, corner, 0f, 0f, corner);
        BorderedRoundDrawable textBg = new BorderedRoundDrawable(R.color.white, 0f, corner, corner, 0f);

        LayerDrawable layers = new LayerDrawable(new BorderedRoundDrawable[] {audioBg, textBg});
        int margin = OcsPlayerUtils.scaleToPixels(context.getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_audio_width));
        // The audio layer is inset from the right and the text layer from the left by the audio
        // width, so they overlap in the middle. The text layer is drawn on top, leaving a left
        // strip of that width in the audio color.
        layers.setLayerInset(0, 0, 0, margin, 0);
        layers.setLayerInset(1, margin, 0, 0, 0);

        return layers;
    }

    /**
     * 背景shape，用于文本框
     */
    public static LayerDrawable textBackground() {
        Context context = OcsAppManager.getInstance().getContext();
        float corner = context.getResources().getDimension(R.dimen.ocs_exe_text_bg_corner);
        corner = OcsPlayerUtils.scaleToPixels(corner);
        BorderedRoundDrawable audioBg = new BorderedRoundDrawable(R.color.ocs_exe_text_audio_bg, corner, 0f, 0f, corner);
        // Same layout as audioTextBackground; only the text layer's color resource differs.
        BorderedRoundDrawable textBg = new BorderedRoundDrawable(R.color.ocs_exe_text_bg_solid, 0f, corner, corner, 0f);

        LayerDrawable layers = new LayerDrawable(new BorderedRoundDrawable[] {audioBg, textBg});

        int margin = OcsPlayerUtils.scaleToPixels(context.getResources().getDimensionPixelSize(R.dimen.ocs_exe_item_audio_width));
        layers.setLayerInset(0, 0, 0, margin, 0);
        layers.setLayerInset(1, margin, 0, 0, 0);

        return layers;
    }

    public static StateListDrawable buttonBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry and the empty state set matches
        // everything, so the pressed entry must be added first.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, textBackground());
        stateListDrawable.addState(new int[] {}, audioTextBackground());

        return stateListDrawable;
    }

    /**
     * 根据输入图片按照指定大小进行缩放
     * @param id  图片资源id
     */
    public static Drawable scaledBitmap(int id, int width, int height) {
        Context context = OcsAppManager.getInstance().getContext();
        Drawable drawable = ContextCompat.getDrawable(context, id);
        // The id must name a bitmap resource, because the drawable is cast to BitmapDrawable
        // before scaling.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * setLayerGravity exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static LayerDrawable dropRespondDrawable() {
        LayerDrawable layers;
        int cornerWidth = ScreenUtils2.getInstance().toPixels(30);
        layers = new LayerDrawable(new Drawable[] {
            scaledBitmap(R.drawable.drop_respond_upper_left, cornerWidth, cornerWidth),
            scaledBitmap(R.drawable.drop_respond_upper_right, cornerWidth, cornerWidth),
            scaledBitmap(R.drawable.drop_respond_bottom_left, cornerWidth, cornerWidth),
            scaledBitmap(R.drawable.drop_respond_bottom_right, cornerWidth, cornerWidth),
        });
        // With a gravity set, each layer keeps its bitmap size and sits in its own corner instead
        // of stretching over the whole bounds.
        layers.setLayerGravity(0, Gravity.LEFT | Gravity.TOP);
        layers.setLayerGravity(1, Gravity.RIGHT | Gravity.TOP);
        layers.setLayerGravity(2, Gravity.LEFT | Gravity.BOTTOM);
        layers.setLayerGravity(3, Gravity.RIGHT | Gravity.BOTTOM);
        return layers;
    }

    /**
     * 圆角矩形
     */
    public static GradientDrawable roundedBackground() {
        Context context = OcsAppManager.getInstance().getContext();
        float corner = context.getResources().getDimension(R.dimen.ocs_exe_text_bg_corner);
        corner = OcsPlayerUtils.scaleToPixels(corner);
        // The two-argument constructor makes a white rectangle with equal radii and the standard
        // stroke.
        GradientDrawable drawable = new BorderedRoundDrawable(R.color.white, corner);

        return drawable;
    }

    /**
     * 底色可变圆角矩形
     */
    public static StateListDrawable pressableBackground() {
        StateListDrawable drawable = new StateListDrawable();
        Context context = OcsAppManager.getInstance().getContext();
        float corner = context.getResources().getDimension(R.dimen.ocs_exe_text_bg_corner);
        corner = OcsPlayerUtils.scaleToPixels(corner);
        // Pressed shows the audio background color; every other state falls through to the white
        // rounded background.
        drawable.addState(new int[] {android.R.attr.state_pressed}, new BorderedRoundDrawable(R.color.ocs_exe_text_audio_bg, corner));
        drawable.addState(new int[] {}, roundedBackground());

        return drawable;
    }
}
