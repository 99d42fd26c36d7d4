/*
 * Image element of a page: on construction it positions itself from its layout attributes scaled
 * by ScreenAdapter, decodes its file from the current item's media folder at the displayed size,
 * and builds an EffectAnimator when effects are given. The page drives it through
 * PlaybackController, where updateTime moves effects to a timeline position and resetEffects
 * returns them to the start. The bitmap field owns the decoded image until recycle frees it, and
 * loadImage recycles any earlier one first.
 */
package ocs.element.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import java.util.List;

import app.evaluation.BitmapDecoder;
import app.evaluation.ScreenAdapter;
import ocs.PlayerModel;
import ocs.player.page.PageView;
import player.effect.EffectAnimator;

/**
 * The older pages' picture and word-art element: the image file from the lesson folder, placed by
 * its layout attributes, with its effects on the timeline.
 */
@SuppressLint("ViewConstructor")
public class ImageElementView extends ImageView implements PlaybackController {
    public ImageElementInfo info;
    public LayoutAttributes layoutAttributes;
    public EffectAnimator effectAnimator;
    public Bitmap bitmap;

    public ImageElementView(Context context, ImageElementInfo info, LayoutAttributes layoutAttributes,
                            List<EffectInfo> effects) {
        super(context);
        this.info = info;
        this.layoutAttributes = layoutAttributes;
        // FIT_XY stretches the image to the box, so the picture takes the element's exact size
        // even when its aspect ratio differs.
        setScaleType(ScaleType.FIT_XY);
        applyLayoutAttributes();
        loadImage();
        if (effects != null && !effects.isEmpty()) {
            effectAnimator = new EffectAnimator(this, effects);
            // Puts the element in its pre-effect state at once, before any time update arrives.
            effectAnimator.reset();
        }
    }

    public final void applyLayoutAttributes() {
        if (layoutAttributes == null) {
            return;
        }
        ScreenAdapter adapter = ScreenAdapter.getInstance(getContext());
        setLayoutParams(PageView.createPositionedLayoutParams(
                adapter.adaptX((int) layoutAttributes.getX()), adapter.adaptY((int) layoutAttributes.getY()),
                adapter.scaleWidth((int) layoutAttributes.getWidth()),
                adapter.scaleHeight((int) layoutAttributes.getHeight())));
    }

    /** Decodes the image from the current item's folder, sampled to the element's size. */
    public final void loadImage() {
        OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
        // With no url, no current item or no media path the view keeps whatever it showed before.
        if (info == null || TextUtils.isEmpty(info.getUrl()) || item == null || TextUtils.isEmpty(item.mMediaPath)) {
            return;
        }
        recycle();
        ScreenAdapter adapter = ScreenAdapter.getInstance(getContext());
        // The target size is the on-screen box; with no layout attributes both sides are 0.
        int width = layoutAttributes != null ? adapter.scaleWidth((int) layoutAttributes.getWidth()) : 0;
        int height = layoutAttributes != null ? adapter.scaleHeight((int) layoutAttributes.getHeight()) : 0;
        bitmap = BitmapDecoder.decodeSampledBitmap(item.mMediaPath + "/" + info.getUrl(), width, height);
        setImageBitmap(bitmap);
    }

    /** Frees the bitmap; the page loads it again when it is built anew. */
    public void recycle() {
        // The view lets go of the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void updateTime(int t) {
        if (effectAnimator != null) {
            effectAnimator.updateForTime(t);
        }
    }

    @Override
    public void resetEffects() {
        if (effectAnimator != null) {
            // Cancels any running view animation before the animator resets, so nothing left over
            // plays on top of the reset state.
            clearAnimation();
            effectAnimator.reset();
        }
    }
}
