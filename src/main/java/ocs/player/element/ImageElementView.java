/*
 * Displays one courseware image element as an ImageView, sized and placed from its layout
 * attributes scaled to the screen. Construction runs initView, then applyStyle, then loadImage,
 * then notifyVisibility, so the position, size and url fields are set before the image is
 * requested. ImageLoaderUtils loads the picture, and its listener sets loadSucceeded. When loading
 * fails, onDraw paints an error icon, and tapping that icon retries the load. A tap on an
 * interactive element opens an extended page, an external link or a zoom dialog, or else reports
 * to the question listener. Animation calls go to an EffectAnimPlayer, which exists only when
 * effects were given.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.PageViewModel;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;

import ocs.report.OcsStats;
import ocs.PlayerModel;
import app.ocs.page.PageManager;
import app.ocs.page.PlayerController;
import app.player.task.BackgroundTask;
import app.ocs.evaluate.ui.ImageZoomDialog;
import ocs.player.element.AnimationController;
import app.player.listener.QuestionListener;
import app.player.listener.TriggerListener;
import e.i.t.j.f.dragdrop.SlideLayerView;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.ImageLoaderUtils;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.ScreenUtils2;
import app.ocs.playback.UrlUtils;
import app.util2.ErrorCode10003;
import app.util2.ReportClient;
import app.player.listener.Refreshable;

@SuppressLint("AppCompatCustomView")
public class ImageElementView extends ImageView implements Refreshable, AnimationController, TriggerableElement {

    public ImageElementInfo elementInfo;
    public String url;
    public LayoutAttributes layoutAttributes;
    public String linkUrl;

    /**
     * Position and size are in design units. onMeasure and notifyVisibility convert them to pixels
     * through scaleWidth and scaleHeight.
     */
    public int left;
    public int top;
    public int width;
    public int height;

    public Bitmap bitmap;

    public boolean hasShadow = false;
    public boolean hasBorder = false;

    public Bitmap shadowBitmap;
    public String backgroundColor;

    public EffectAnimPlayer animator;

    /**
     * Starts at -1 and is compared with ScreenUtils2.getScale in notifyVisibility. While the old
     * value is not above zero, the translation factor there is the new scale itself.
     */
    public float scale = -1;
    public float rotation;
    public List<OCSEffectInfo> effects;

    public QuestionListener eventListener;

    public ImageZoomDialog enlargeDialog;

    /**
     * Holds what PlayerController.isFinished returned when the zoom dialog opened. On dismiss it
     * decides between restarting the controller and stopping playingView.
     */
    public boolean mediaWasPlaying;

    /**
     * Starts true, so no error icon is drawn before the first load result arrives.
     */
    public boolean loadSucceeded = true;

    /**
     * Bounds of the error icon in view coordinates, recorded by the last onDraw. It is null after
     * a successful load, and onTouchEvent hit-tests it to retry.
     */
    public RectF errorRect;

    public List<Trigger> triggers;

    public String viewId;

    public TriggerListener triggerListener;

    /**
     * The audio or video view started by showEnlargeDialog, kept so the dismiss listener can stop
     * it.
     */
    public PlayerElementView playingView;

    public boolean fullScreen;

    /**
     * Builds a view placed by its layout attributes, not a full-screen one.
     */
    public ImageElementView(Context context, ImageElementInfo imageElementInfo,
                            LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects,
                            QuestionListener eventListener) {
        this(context, imageElementInfo, layoutAttributes, effects, false, eventListener);
    }

    public ImageElementView(Context context, ImageElementInfo imageElementInfo,
                            LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects,
                            boolean fullScreen, QuestionListener eventListener) {
        super(context);
        this.elementInfo = imageElementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.fullScreen = fullScreen;
        this.eventListener = eventListener;
        initView();
    }

    /**
     * 初始化view
     */
    public final void initView() {

        // Default scaling. applyStyle switches to FIT_XY when the scaled size equals the design
        // size.
        setScaleType(ScaleType.FIT_CENTER);
        // Goes through the overridden setAlpha, so an alpha of 0 also makes the view GONE.
        setAlpha(layoutAttributes.getAlpha());

        setClickable(true);

        if (!fullScreen) {
            try {

                // Casting truncates fractional design sizes.
                width = (int) layoutAttributes.getWidth();
                height = (int) layoutAttributes.getHeight();


                // The compound assignments multiply as float and truncate back to int. For
                // example, a width of 400 with an adjustScale of 1.5 becomes 600.
                float adjustScale = ScreenUtils2.getAdjustScale(width, height, layoutAttributes.getIsAutoAdjust());
                width *= adjustScale;
                height *= adjustScale;
                if (layoutAttributes.getIsAutoAdjust()) {
                    // Centres the element on the screen. For example, a screen 1920 wide and a
                    // width of 600 give left = 660.
                    left = (int) ((ScreenUtils2.getScreenInfo().getScreenWidth() - width) / 2f);
                    top = (int) ((ScreenUtils2.getScreenInfo().getScreenHeight() - height) / 2f);
                } else {
                    left = (int) layoutAttributes.getX();
                    top = (int) layoutAttributes.getY();
                }

                // Without effects, animator stays null and every animation method below does
                // nothing.
                if (effects != null && effects.size() > 0) {
                    animator = new EffectAnimPlayer(this, effects);
                    animator.reset();
                }
                rotation = layoutAttributes.getRotation();

                // 3版本课件以左上角为旋转中心
                if (ocs.PlayerModel.getInstance().getCurrentItem() != null && "3".equals(ocs.PlayerModel.getInstance().getCurrentItem().mVersion)) {
                    setPivotX(0);
                    setPivotY(0);
                }

                setRotation(rotation);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // Full screen covers the whole screen from the origin and sets up no animator or
            // rotation.
            left = 0;
            top = 0;
            width = ScreenUtils2.getScreenInfo().getScreenWidth();
            height = ScreenUtils2.getScreenInfo().getScreenHeight();
        }
        url = elementInfo.getUrl();
        linkUrl = elementInfo.getLinkUrl();
        applyStyle();
    }

    /**
     * Draws a 10-pixel stroke around the canvas clip bounds. It is white when backgroundColor ends
     * with the given suffix and light grey otherwise, so backgroundColor must be non-null here.
     */
    private void setStrokeFilter(Canvas canvas) {
        Rect r = canvas.getClipBounds();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(10);
        paint.setColor(backgroundColor.endsWith("0x00ffffff") ? Color.WHITE : Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(r, paint);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // A failing super.onDraw is caught, so the border and error icon below are still drawn.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasBorder && !hasShadow) {
            setStrokeFilter(canvas);
        }

        if (!loadSucceeded) {
            // The icon resource is decoded on every draw while the load is failed.
            Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.ocs_exe_picerror);

            // Centres the icon. A view 200 wide with a 64-wide icon gives x = 68.
            int x = (int) ((getWidth() - temp.getWidth()) / 2f);
            int y = (int) ((getHeight() - temp.getHeight()) / 2f);

            canvas.drawBitmap(temp, x, y, null);

            errorRect = new RectF(x, y, x + temp.getWidth(), y + temp.getHeight());
        } else {
            errorRect = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and forces the exact scaled design size.
        int wm = ScreenUtils2.getScreenInfo().scaleWidth(width);
        int hm = ScreenUtils2.getScreenInfo().scaleHeight(height);

        super.onMeasure(MeasureSpec.makeMeasureSpec(wm, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(hm, MeasureSpec.EXACTLY));
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Reports the view as shown only when it is VISIBLE and its alpha is not zero.
            triggerListener.onStateChanged(this, getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 可交互时消费事件,抬起时执行点击动作
        if (isVisible() && isInteractive()) {
            // Returning true for every action keeps the whole gesture here, and only ACTION_UP
            // runs the click action.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isCheckable();
            }
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Retry is offered only on ACTION_DOWN inside the error icon, and only when the
                // view is not both visible and interactive.
                if (!loadSucceeded && errorRect != null && errorRect.contains(event.getX(), event.getY())) {
                    loadImage();
                    return true;
                }
                // Non-empty triggers make isInteractive true, so this branch consumes the down
                // event only while the view is not visible.
                if (getTriggers() != null && getTriggers().size() > 0) {
                    return true;
                }
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Checks the same conditions as isCheckable, plus triggers, so every element that isCheckable
     * acts on counts as interactive.
     */
    public final boolean isInteractive() {
        if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
            return true;
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            return true;
        }
        if (elementInfo.getEnlargeable()) {
            return true;
        }
        if (getTriggers() != null && getTriggers().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Priority is extended page id, then link URL, then enlargeable. With none of these, the
     * listener gets request code 1000 and the method returns false.
     */
    @Override
    public boolean isCheckable() {
        if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
            jumpToPage(elementInfo.getExtendPageId());
        } else if (!TextUtils.isEmpty(linkUrl)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkUrl));
            getContext().startActivity(intent);
        } else if (elementInfo.getEnlargeable()) {
            showEnlargeDialog();
        } else {
            if (eventListener != null) {
                eventListener.onRequestResult(1000, null, this);
            }
            return false;
        }
        return true;
    }

    public final void applyStyle() {
        // Padding is cleared so the image fills the measured size exactly.
        setPadding(0, 0, 0, 0);
        // The shadow is baked into the bitmap only when there is no border. With both, a
        // background drawable chosen by the backgroundColor suffix is used instead.
        if (hasShadow && !hasBorder) {
            applyShadow();
        }
        if (hasShadow && hasBorder) {
            setBackgroundResource(backgroundColor.endsWith("0x00ffffff") ?
                    R.drawable.ocs_shadow_white_border : R.drawable.ocs_shadow_black_border);
        }

        // 保存当前课件的base_path
        String basePath = "";
        // The media path serves as the base only offline. Online, basePath stays empty for
        // resolveUrl.
        OCSItemEntity mRoomDAO = ocs.PlayerModel.getInstance().getCurrentItem();
        if (mRoomDAO != null && !ocs.PlayerModel.getInstance().isOnline()) {
            basePath = mRoomDAO.mMediaPath;
        }
        // 本地资源: 拼接课件路径与图片路径
        if (!UrlUtils.isRemoteUrl(elementInfo.getUrl())) {
            // Local resources become the resolved course path joined to the image path, with a
            // separator ensured between them. Remote URLs are left as set.
            url = OcsUrlUtils.resolveUrl(basePath) + OcsUrlUtils.ensureLeadingSeparator(elementInfo.getUrl());
        }

        // 尺寸与设计尺寸一致时拉伸铺满
        if (ScreenUtils2.getScreenInfo().scaleWidth(width) == ScreenUtils2.getScreenInfo().getDesignWidth() &&
                ScreenUtils2.getScreenInfo().scaleHeight(height) == ScreenUtils2.getScreenInfo().getDesignHeight()) {
            setScaleType(ScaleType.FIT_XY);
        }

        loadImage();

        // Passing false updates the layout params only if the screen scale changed since the last
        // call.
        notifyVisibility(false);
    }

    public final void loadImage() {
        // On retry url already carries the prefix, and this check keeps it from being added twice.
        if (!UrlUtils.isRemoteUrl(url) && !url.startsWith("file://")) {
            url = "file://" + url;
        }

        // Loading is skipped for a finishing activity or, from API 17, a destroyed one. No
        // listener callback follows in that case, so loadSucceeded keeps its value.
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }

        // Requests the image at the unscaled design width and height.
        ImageLoaderUtils.loadWithSize(url, this, width, height, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Clearing the flag and invalidating makes onDraw paint the error icon. Returning
                // false leaves Glide's own failure handling to the target.
                loadSucceeded = false;
                invalidate();

                reportLoadError();
                // Reports the lesson id with "1" when online and "2" when offline.
                ReportClient.getInstance().reportMode("" + PlayerModel.getInstance().getCurrentItem().mLessonID, ErrorCode10003.getCode(), "", PlayerModel.getInstance().isOnline() ? "1" : "2");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadSucceeded = true;

                // Without a link the view stops being clickable, but onTouchEvent still decides
                // consumption on its own.
                if (TextUtils.isEmpty(linkUrl)) {
                    setClickable(false);
                }
                return false;
            }
        });
    }

    /**
     * Runs on a BackgroundTask because InetAddress.getByName may block on a DNS lookup. If the URL
     * or the lookup fails, ip and host stay empty and the reports are still sent.
     */
    public final void reportLoadError() {
        new BackgroundTask() {

            @Override
            public Object doInBackground() {
                OCSItemEntity lessonEntity = ocs.PlayerModel.getInstance().getCurrentItem();
                String host = "";
                String ip = "";
                try {
                    InetAddress address = InetAddress.getByName(new URL(url).getHost());
                    if (address != null) {
                        ip = address.getHostAddress();
                        host = address.getHostName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Logs the lesson, resolved IP, failing URL and element host base as one stats
                // event.
                OcsStats.reportEvent("ocs_load_resources_error", new String[]{"lessonId", "ip", "link", "other"},
                        new String[]{String.valueOf(lessonEntity.mLessonID), ip
                                , url, "host:" + OcsUrlUtils.getHostBase(HostType.ELEMENT) + ", hostName:" + host});

                ReportClient.getInstance().reportRequest("" + PlayerModel.getInstance().getCurrentItem().mLessonID,
                        OcsUrlUtils.getHostBase(HostType.ELEMENT), url, "GET", "", ip);
                return null;
            }
        }.execute();
    }

    /**
     * Re-checks the layout for scale changes, then posts the animator reset so it runs on the UI
     * thread after the pending layout pass.
     */
    public void startPlayback() {
        notifyVisibility(false);
        post(new Runnable() {
            @Override
            public void run() {
                if (ImageElementView.this.animator != null) {
                    ImageElementView.this.animator.resetParameters();
                    ImageElementView.this.animator.refreshAnimations();
                }
            }
        });
        if (enlargeDialog != null) {
            // An open zoom dialog is asked to refresh if its mode changed.
            enlargeDialog.refreshIfModeChanged();
        }

    }

    @Override
    public void pauseAnimation() {
        if (animator != null) {
            animator.pauseSound();
        }
    }

    @Override
    public void endAnimation() {
        if (animator != null) {
            animator.endRunning();
        }
    }


    @Override
    public void playStep(int positionInfoTime) {
        if (animator != null) {
            animator.onTimeChanged(positionInfoTime);
        }
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> newEffects) {
        if (animator != null) {
            animator.playEffects(newEffects);
        }
    }


    @Override
    public void attachEffects(List<OCSEffectInfo> effects) {
        // Passes the given effects to animator.cancelAnimations.
        if (animator != null) {
            animator.cancelAnimations(effects);
        }
    }

    @Override
    public void clear() {
        // clearAnimation runs only when an animator exists.
        if (animator != null) {
            clearAnimation();

            animator.reset();
        }
    }

    @Override
    public void notifyVisibility(boolean update) {
        // Recomputes the pixel layout params when the global scale differs from the stored one, or
        // when update forces it.
        float adjustScale = ScreenUtils2.getScale();

        if (scale != adjustScale || update) {
            float oldScale = scale;
            scale = adjustScale;

            setLayoutParams(OcsPlayerUtils.createLayoutParams(
                    ScreenUtils2.getScreenInfo().scaleWidth(left),
                    ScreenUtils2.getScreenInfo().scaleHeight(top),
                    ScreenUtils2.getScreenInfo().scaleWidth(width),
                    ScreenUtils2.getScreenInfo().scaleHeight(height)));
            // The current translation is multiplied by the new/old scale ratio, so offsets set by
            // effects keep their place relative to the element.
            float factor = oldScale > 0 ? scale / oldScale : scale;
            // For example, with an oldScale of 2 and a scale of 3 the factor is 1.5, so a
            // translationX of 40 becomes 60.
            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);
        }
    }

    /**
     * Stops animations, recycles the owned bitmaps, resets effect offsets and cancels any pending
     * image request, after which the bitmaps cannot be drawn.
     */
    public void release() {
        clear();

        if (shadowBitmap != null && !shadowBitmap.isRecycled())
            shadowBitmap.recycle();

        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();

        setTranslationX(0);
        setTranslationY(0);

        ImageLoaderUtils.clear(this);

    }

    @Override
    public boolean isVisible() {
        // Needs both VISIBLE and an alpha above zero, matching the test in onVisibilityChanged.
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses GONE, so a hidden element takes no layout space, and a later non-zero
        // setAlpha makes it VISIBLE again.
        setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * Reruns applyStyle, which re-resolves local URLs from elementInfo, reloads the image and
     * re-checks the scale.
     */
    public void refresh() {
        applyStyle();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // Alpha drives visibility: an alpha of 0 gives GONE and any other value gives VISIBLE.
        setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Returns a new wrapper on each call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public void setTriggers(List<Trigger> list) {
        this.triggers = list;
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }

    /**
     * Extracts a blurred alpha mask of the bitmap, copies it to a mutable ARGB_8888 bitmap, draws
     * the original image over it at the origin, and replaces bitmap with the result. Both layers
     * share the top-left corner.
     */
    public final void applyShadow() {
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setMaskFilter(blurMaskFilter);

        shadowBitmap = bitmap.extractAlpha(shadowPaint, new int[2]);

        Bitmap bmp = shadowBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!bmp.isPremultiplied())
                bmp.setPremultiplied(true);
        }
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0, 0, null);

        bitmap = bmp;
    }

    public final void jumpToPage(String pageId) {
        // Page jumps work only inside a SlideLayerView parent. Under any other parent, nothing
        // happens.
        if (getParent() instanceof SlideLayerView) {
            ((SlideLayerView) (getParent())).notifyHostAction(pageId);
        }
    }


    public final void showEnlargeDialog() {
        if (enlargeDialog == null) {
            // The dialog is created once with the url current at that time and is reused on later
            // taps.
            enlargeDialog = new ImageZoomDialog(getContext(), url);
            enlargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mediaWasPlaying) {
                        PlayerController.getInstance().start();
                    } else {
                        if (playingView != null) {
                            playingView.stopPlayback();
                            playingView = null;
                        }
                    }
                }
            });
        }
        // When this is true, the controller is toggled before showing the dialog and restarted on
        // dismiss. Otherwise the playing page's audio or video view is started and then stopped on
        // dismiss.
        mediaWasPlaying = PlayerController.getInstance().isFinished();
        if (mediaWasPlaying) {
            PlayerController.getInstance().togglePlayPause();
        } else {
            PageViewModel pageModel = PageManager.getInstance().getPlayingPage();
            if (pageModel != null) {
                playingView = pageModel.getPlayingAudioVideoView();
                if (playingView != null) {
                    playingView.startPlayback();
                }
            }
        }
        enlargeDialog.show();
    }
}
