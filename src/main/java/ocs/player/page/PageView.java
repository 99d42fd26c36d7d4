/*
 * Builds one lesson page as a RelativeLayout from a PageInfo: a background image is added first,
 * then content chosen by page type (slide elements of the first slide layer, a question view or a
 * summary view), and the page then sizes itself to the scaled design area. Regular pages also get
 * watermarks in a top-right strip, one of them loaded asynchronously. The host pushes the playback
 * position down with dispatchToElements and pauses or stops media by walking the child tree.
 * Extend pages are nested PageViews created on demand by showExtendPage, tagged with their id and
 * later hidden or re-shown rather than rebuilt. One static listener, shared by every instance,
 * receives tap commands and is handed to child views.
 */
package ocs.player.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.ui.ele.EleTextAreaView;
import com.quavivik.ocs.player.ui.ele.EleTextView;

import ocs.PlayerModel;
import player.ui.RequestResultListener;
import ocs.element.view.AudioQuestionView;
import ocs.element.view.BaseQuestionView;
import ocs.element.view.FillQuestionView;
import ocs.element.view.ImageElementView;
import ocs.element.view.NoSupportQuestionView;
import ocs.element.view.PlaybackController;
import ocs.element.view.QuestionChoiceView;
import ocs.element.view.SummaryView;
import ocs.element.view.VideoElementView;
import ocs.element.view.VideoMarkView;
import app.evaluation.BitmapDecoder;
import app.evaluation.PlayerDataUtils;
import app.evaluation.ScreenAdapter;
import app.evaluation.TextTimeUtils;
import app.evaluation.WatermarkLoader;
import app.ocs.playback.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Page container whose children are drawn in insertion order: background, then elements, then
 * watermark strip or close button, then any extend pages added later on top.
 */
@SuppressLint("ViewConstructor")
public class PageView extends RelativeLayout {

    /**
     * Set only by initPageContent, so it stays null when the page was built without a PageInfo.
     */
    private PageType pageType;
    private Context context;
    /**
     * Created lazily by loadBackground and sized to the scaled design area, centred horizontally.
     */
    private ImageView backgroundView = null;
    private PageInfo pageInfo;
    /**
     * Static, so the last value set applies to all pages; child views receive the reference
     * current when they are constructed.
     */
    private static RequestResultListener notifyCommandListener;
    /**
     * Nested extend pages built by showExtendPage, each tagged with its extend page id so it can
     * be found and shown again.
     */
    private List<View> extendPageViews = new ArrayList<>();
    /**
     * System watermark taken from the current item's resource id; created at most once per page.
     */
    private ImageView watermarkView;
    /**
     * Course watermark filled in by the asynchronous WatermarkLoader callback; created at most
     * once per page.
     */
    private ImageView lessonImageView = null;
    /**
     * Horizontal strip pinned to the top-right corner that holds both watermarks; built lazily by
     * createTopRightLayout.
     */
    private LinearLayout topRightLayout = null;

    /**
     * Receives every touch through onTouchEvent; created in the constructor after the content is
     * built.
     */
    private GestureDetectorCompat gestureDetector;
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true claims the down event, so the detector keeps getting the rest of the
         * gesture and can report the single tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap anywhere not consumed by a child sends command 1000 with no extra data
            // to the shared listener.
            if (notifyCommandListener != null) {
                notifyCommandListener.onRequestResult(1000, null, null);
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * True for pages built by showExtendPage; such pages skip loadPageMedia and get a close button
     * and a white background.
     */
    private boolean isExtend;

    public PageView(Context context, PageInfo pageInfo) {
        this(context, null, pageInfo);
    }

    public PageView(Context context, AttributeSet attrs, PageInfo pageInfo) {
        this(context, attrs, 0, pageInfo, false);
    }

    public PageView(Context context, PageInfo pageInfo, boolean isExtend) {
        this(context, null, 0, pageInfo, isExtend);
    }

    /**
     * Order matters: the background must be added before initPageContent adds elements so it stays
     * at the bottom of the drawing order.
     */
    public PageView(Context context, AttributeSet attrs, int defStyle, PageInfo pageInfo, boolean isExtend) {
        super(context, attrs, defStyle);
        this.context = context;
        this.pageInfo = pageInfo;
        this.isExtend = isExtend;

        this.loadBackground();
        this.initPageContent();

        // The page itself is placed at the design origin with the full design width and height,
        // both run through ScreenAdapter.
        this.applyScreenLayout(0, 0,
                ScreenAdapter.getInstance(getContext()).getDesignWidth(),
                ScreenAdapter.getInstance(getContext()).getDesignHeight());
        // 手势处理者
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
        // Extend pages skip loadPageMedia, so they show no watermarks.
        if (!isExtend)
            loadPageMedia();
    }

    /**
     * Set this before pages are created, since element views copy the reference at construction
     * time.
     */
    public static void setNotifyCommandListener(RequestResultListener notifyCommandListener) {
        PageView.notifyCommandListener = notifyCommandListener;
    }

    public PageType getPageType() {
        return this.pageType;
    }

    /**
     * Idempotent, because both the synchronous system watermark and the later async callback may
     * call it.
     */
    private void createTopRightLayout() {
        if (topRightLayout != null)
            return;

        topRightLayout = new LinearLayout(getContext());
        MarginLayoutParams watermarkLayoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        watermarkLayoutParams.setMargins(0, 0, 0, 0);
        LayoutParams rlWatermarkParams = new LayoutParams(watermarkLayoutParams);
        rlWatermarkParams.addRule(ALIGN_PARENT_RIGHT);
        rlWatermarkParams.addRule(ALIGN_PARENT_TOP);
        topRightLayout.setLayoutParams(rlWatermarkParams);
        topRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(topRightLayout);
    }

    /**
     * Adds watermarks for non-extend pages; does nothing when PlayerModel has no current item. The
     * lesson id becomes the program id used to look up the course watermark.
     */
    private void loadPageMedia() {
        OCSItemEntity currentItem = PlayerModel.getInstance().getCurrentItem();
        if (currentItem == null)
            return;
        String programId = String.valueOf(currentItem.mLessonID);
        //加载水印
        if (pageInfo != null && PageType.EXTEND == pageInfo.getType()) {

        } else {
            //添加系统默认的水印
            int watermark = currentItem.mPageWatermark;
            // A positive value is used as a drawable resource id; zero or negative means no system
            // watermark.
            if (watermark > 0) {
                createTopRightLayout();
                int systemWatermarkWidth = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width2);
                if (watermarkView == null) {
                    watermarkView = createWatermarkView(systemWatermarkWidth);
                    watermarkView.setImageResource(watermark);
                    topRightLayout.addView(watermarkView);
                }
            }
            //加载课程水印
            WatermarkLoader.loadWatermark(context, programId, new WatermarkLoader.WatermarkCallback() {
                @Override
                public void onSuccess(String filename) {
                    createTopRightLayout();
                    if (!TextUtils.isEmpty(filename)) {
                        if (lessonImageView == null) {
                            lessonImageView = createWatermarkView(LayoutParams.WRAP_CONTENT);
                            ImageLoaderUtils.loadNoCache(filename, lessonImageView);
                            topRightLayout.addView(lessonImageView, 0);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    /**
     * Only direct children that implement PlaybackController get the position; views nested inside
     * extend pages or other groups are not reached.
     */
    public void dispatchToElements(int playbackPosition) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof PlaybackController) {
                ((PlaybackController) childView).updateTime(playbackPosition);
            }
        }
    }

    /**
     * Height is always the ocs_watermark_width2 dimension while width is the caller's value, so a
     * WRAP_CONTENT width with adjustViewBounds keeps the image's aspect ratio. The padding
     * dimension becomes the top and right margins.
     */
    private ImageView createWatermarkView(int width) {
        ImageView tmpWatermarkView = new ImageView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
        int systemWatermarkWidth = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width2);
        ViewGroup.MarginLayoutParams paragram = new MarginLayoutParams(width, systemWatermarkWidth);

        paragram.setMargins(0, padding, padding, 0);
        LayoutParams params = new LayoutParams(paragram);
        tmpWatermarkView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tmpWatermarkView.setLayoutParams(params);
        tmpWatermarkView.setAdjustViewBounds(true);

        return tmpWatermarkView;
    }

    /**
     * Checks direct children only, and only for VideoMarkView, which addSlideElements creates for
     * "videoSurface" elements, not for plain "video" elements.
     */
    public boolean hasVideoChild() {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; ++i) {
            View view = getChildAt(i);
            if(view instanceof VideoMarkView)
                return true;
        }
        return false;
    }

    /**
     * Views are set to GONE, not removed, so showExtendPage can show the same instance again.
     */
    public void hideExtendPages() {
        for (View view : extendPageViews) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when there is no PageInfo or the background URL is blank. It returns true
     * otherwise, even when the local branch finds no media path and so adds no view. The image
     * view is sized to scaleWidth and scaleHeight of the design size and stretched with FIT_XY.
     */
    private boolean loadBackground() {
        if (pageInfo == null)
            return false;
        String backgroundName = null;
        if (pageInfo.getBackground() != null) {
            backgroundName = pageInfo.getBackground().getUrl();
        }
        if (TextTimeUtils.isBlank(backgroundName)) {
            return false;
        }
        int designWidth = ScreenAdapter.getInstance(context).getDesignWidth();
        int designHeight = ScreenAdapter.getInstance(context).getDesignHeight();
        int width = ScreenAdapter.getInstance(context).scaleWidth(designWidth);
        int height = ScreenAdapter.getInstance(context).scaleHeight(designHeight);
        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            backgroundView.setLayoutParams(params);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        Bitmap bitmap;
        // A case-insensitive "http" prefix selects the remote loader, which also covers https
        // URLs; any other value is treated as a file name relative to the current item's media
        // path.
        if (backgroundName.toLowerCase(Locale.getDefault()).startsWith("http")) {
            PlayerDataUtils.displayImage(backgroundName, backgroundView);
            this.addView(backgroundView);
        } else {
            OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
            String mediaPath = "";
            if (item != null) {
                mediaPath = item.mMediaPath;
            }
            if (!TextUtils.isEmpty(mediaPath)) {
                // The path is the media directory, a slash and the name, for example
                // "/data/lesson" and "bg.png" give "/data/lesson/bg.png"; decoding is sampled down
                // toward the view's pixel size.
                bitmap = BitmapDecoder.decodeSampledBitmap(mediaPath + "/" + backgroundName, width, height);
                backgroundView.setImageBitmap(bitmap);
                // In the local-file path the background is added before any element, so it sits at
                // the bottom of the drawing order. The remote branch above adds backgroundView
                // the same way.
                this.addView(backgroundView);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    /**
     * Every touch that reaches the page goes to the gesture detector, and because onDown returns
     * true, the page consumes those touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Chooses content by page type. NORMAL and EXTEND share the slide-element path, while INTRO
     * and UNKNOWN add nothing.
     */
    private void initPageContent() {
        if (pageInfo == null)
            return;
        pageType = pageInfo.getType();
        if (pageInfo.getType() == PageType.NORMAL) {
            this.addSlideElements();

        } else if (pageInfo.getType() == PageType.QUESTION) {
            this.addQuestionView();

        } else if (pageInfo.getType() == PageType.SUMMARY) {
            // The summary view receives the shared listener as it stands at construction time.
            this.addView(new SummaryView(context, notifyCommandListener));

        } else if (pageInfo.getType() == PageType.INTRO) {
            // do nothing.

        } else if (pageInfo.getType() == PageType.EXTEND) {

            this.addSlideElements();

        } else if (pageInfo.getType() == PageType.UNKNOWN) {

        }
    }

    /**
     * Only extend pages get the button. Tapping it hides this page and asks the hosting
     * OCSPlayerActivity to pause pages, so the context must be that activity. The white background
     * makes the extend page cover the page underneath.
     */
    private void addCloseButton() {
        if (isExtend) {
            ImageView close = new ImageView(context);
            int closeSize = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);

            int padding = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
            ViewGroup.MarginLayoutParams watermarkLayoutParams = new MarginLayoutParams(closeSize, closeSize);
            watermarkLayoutParams.setMargins(0, padding, 20, 0);
            LayoutParams rlWatermarkParams = new LayoutParams(watermarkLayoutParams);
            rlWatermarkParams.addRule(ALIGN_PARENT_RIGHT);
            rlWatermarkParams.addRule(ALIGN_PARENT_TOP);
            close.setScaleType(ImageView.ScaleType.FIT_CENTER);
            close.setLayoutParams(rlWatermarkParams);
            close.setImageResource(R.drawable.ocs_btn_close_expand_selector);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageView.this.setVisibility(GONE);
                    ((OCSPlayerActivity) PageView.this.context).pausePages();
                }
            });
            this.addView(close);
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Only the first slide layer is used; later layers are ignored. Elements are added in list
     * order, so later entries draw above earlier ones, and null entries are skipped.
     */
    private void addSlideElements() {
        ArrayList<SlideLayerInfo> slideList = pageInfo.getSlideListInfo();
        SlideLayerInfo slideLayerInfo = null;
        if (slideList != null && slideList.size() > 0) {
            slideLayerInfo = slideList.get(0);
        }
        if (slideLayerInfo != null) {
            ArrayList<ElementInfo> list = slideLayerInfo.getElementListInfo();
            if (list != null) {
                // create layout attributes and effects
                for (int i = 0; i < list.size(); i++) {
                    ElementInfo elementInfo = list.get(i);
                    if (elementInfo != null) {

                        LayoutAttributes qAttrs = elementInfo.getStyle();
                        ArrayList<EffectInfo> qEffects = null;
                        if (qAttrs != null) {
                            qEffects = qAttrs.getEffects();
                        }
                        String elementType = elementInfo.getElementType();
                        switch (elementType) {
                            // Timer elements produce no view.
                            case "timer":
                                continue;

                            // Starting this audio pauses the activity's main playback. The view is
                            // also registered in PlayerModel's listener list so it receives player
                            // events.
                            case "audio": {
                                AudioElementInfo q = elementInfo.getAudio();
                                AudioQuestionView questionView = new AudioQuestionView(context, q, qAttrs, qEffects);
                                this.addView(questionView);
                                questionView.setOnAudioViewListener(new BaseQuestionView.StateListener() {
                                    @Override
                                    public void onStart() {
                                        ((OCSPlayerActivity) PageView.this.context).pausePlayback();
                                    }

                                    @Override
                                    public void onPause() {

                                    }

                                    @Override
                                    public void onCompleted() {

                                    }
                                });
                                PlayerModel.getInstance().getListener().getListeners().add(questionView);
                                break;
                            }

                            case "pic": {
                                ImageElementInfo q = elementInfo.getImage();
                                ImageElementView questionView = new ImageElementView(context, q, qAttrs, qEffects);
                                this.addView(questionView);
                                break;
                            }

                            // A double touch on the video toggles between showing only
                            // VideoElementView children and showing every child. INVISIBLE keeps
                            // the hidden views' layout space, so nothing shifts when they return.
                            case "video": {
                                VideoElementInfo q = elementInfo.getVideo();
                                VideoElementView videoElementView =
                                        new VideoElementView(context, q, qAttrs, qEffects, notifyCommandListener);
                                videoElementView.setOnVideoDoubleTouchListener(new VideoElementView.DoubleTouchListener() {
                                    @Override
                                    public void onFitSize() {
                                        //只显示视频。其余隐藏
                                        int childCount = PageView.this.getChildCount();
                                        for (int i = 0; i < childCount; i++) {
                                            View view = PageView.this.getChildAt(i);
                                            if (view instanceof VideoElementView) continue;
                                            view.setVisibility(INVISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onRestoreSize() {
                                        //全部恢复显示
                                        int childCount = PageView.this.getChildCount();
                                        for (int i = 0; i < childCount; i++) {
                                            View view = PageView.this.getChildAt(i);
                                            if (view instanceof VideoElementView) continue;
                                            view.setVisibility(VISIBLE);
                                        }
                                    }
                                });
                                // Registered with PlayerModel before being added as a child, in
                                // the same way as the audio view above.
                                PlayerModel.getInstance().getListener().getListeners().add(videoElementView);
                                this.addView(videoElementView);
                                break;
                            }

                            // "text" and "txt" both render as EleTextView from the element's text
                            // info.
                            case "text": {
                                TxtElementInfo q = elementInfo.getTxt();
                                EleTextView questionView = new EleTextView(context, q, qAttrs, qEffects);
                                this.addView(questionView);
                                break;
                            }
                            case "txt": {
                                TxtElementInfo q = elementInfo.getTxt();
                                EleTextView questionView = new EleTextView(context, q, qAttrs, qEffects);
                                this.addView(questionView);
                                break;
                            }

                            // Flash elements are skipped without a view.
                            case "swf":
                                break;

                            // Word art is drawn from its image info, like a picture.
                            case "wordart": {
                                ImageElementInfo q = elementInfo.getImage();
                                ImageElementView questionView = new ImageElementView(context, q, qAttrs, qEffects);
                                this.addView(questionView);
                                break;
                            }

                            case "textarea": {
                                TxtElementInfo q = elementInfo.getTxt();
                                EleTextAreaView questionView = new EleTextAreaView(context, q, qAttrs, qEffects);
                                this.addView(questionView);
                                break;
                            }

                            // Only this type creates VideoMarkView, which hasVideoChild and
                            // stopVideos look for.
                            case "videoSurface": {
                                VideoElementInfo q = elementInfo.getVideo();
                                VideoMarkView videoView = new VideoMarkView(context, q, qAttrs, qEffects, notifyCommandListener);
                                this.addView(videoView);
                                break;
                            }

                            // Unknown types are drawn as images only when they carry image info;
                            // otherwise nothing is added.
                            default: {
                                ImageElementInfo q = elementInfo.getImage();
                                if (q != null) {
                                    ImageElementView questionView = new ImageElementView(context, q, qAttrs, qEffects);
                                    this.addView(questionView);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Runs after the elements so the close button draws on top of them; it does nothing for
        // non-extend pages.
        addCloseButton();
    }

    /**
     * Uses the OCS3 question info of the first slide layer. Modes 1 and 3 both give a choice view
     * and mode 2 gives a fill-in view; every other mode, including 9, gives NoSupportQuestionView.
     * Nothing is added when there is no question info.
     */
    private void addQuestionView() {
        ArrayList<SlideLayerInfo> slideList = pageInfo.getSlideListInfo();
        SlideLayerInfo slideLayerInfo = null;
        if (slideList != null && slideList.size() > 0) {
            slideLayerInfo = slideList.get(0);
        }
        QuestionElementInfo questionInfo = null;
        if (slideLayerInfo != null) {

            if (slideLayerInfo.getQuestionInfo() != null) {
                questionInfo = slideLayerInfo.getQuestionInfo().getOcs3Info();
            }
        }
        if (questionInfo != null) {

            RelativeLayout questionView;

            short mode = questionInfo.getMode();

            switch (mode) {
                case 1:
                    questionView = new QuestionChoiceView(context, questionInfo, notifyCommandListener);
                    break;
                case 2:
                    questionView = new FillQuestionView(context, questionInfo, notifyCommandListener);
                    break;
                case 3:
                    questionView = new QuestionChoiceView(context, questionInfo, notifyCommandListener);
                    break;
                case 9:
                    questionView = new NoSupportQuestionView(context, questionInfo, notifyCommandListener);
                    break;
                default:
                    questionView = new NoSupportQuestionView(context, questionInfo, notifyCommandListener);
                    break;
            }

            this.addView(questionView);
        }
    }

    /**
     * Recursively resets audio and playback effects across the whole child tree, including nested
     * extend pages.
     */
    public void pauseMedia() {
        pauseMediaIn(this);
    }

    /**
     * Audio views are reset wherever found. A PlaybackController gets resetEffects and its own
     * children are not visited, while any other ViewGroup is walked recursively.
     */
    private void pauseMediaIn(ViewGroup viewGroup) {
        if (viewGroup != null)
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof AudioQuestionView) {
                    ((AudioQuestionView) child).reset();
                }
                if (child instanceof PlaybackController) {
                    ((PlaybackController) child).resetEffects();
                } else if (child instanceof ViewGroup) {
                    pauseMediaIn((ViewGroup) child);
                }
            }
    }

    /**
     * Like pauseMedia, but image views are recycled as well; this happens only for direct
     * children, since the recursive walk does not recycle.
     */
    public void pauseMediaElements() {
        int childCount = this.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            if (childAt instanceof AudioQuestionView)
                ((AudioQuestionView) childAt).reset();
            if (childAt instanceof ImageElementView)
                ((ImageElementView) childAt).recycle();
            if (childAt instanceof ViewGroup)
                pauseMediaIn((ViewGroup) childAt);
        }
    }

    /**
     * Walks the whole tree, calls notifyMarkClicked on every VideoMarkView and refreshes every
     * SummaryView it finds.
     */
    public void stopVideos() {
        stopVideosIn(this);
    }

    /**
     * A VideoMarkView's own children are not visited. Other groups are walked first, and a
     * SummaryView is refreshed after its children have been handled.
     */
    private void stopVideosIn(ViewGroup viewGroup) {
        if (viewGroup != null)
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof VideoMarkView) {
                    ((VideoMarkView) child).notifyMarkClicked();
                } else {
                    if (child instanceof ViewGroup) {
                        stopVideosIn((ViewGroup) child);
                    }
                    if (child instanceof SummaryView) {
                        ((SummaryView) child).refresh();
                    }
                }
            }
    }

    /**
     * Pauses the activity's playback and pages first; if the context is not that activity the
     * exception is only logged. A view already created for this id is made visible again;
     * otherwise a new extend page is built from the first PageInfo listed for the id.
     */
    public void showExtendPage(String extendPageId) {
        try {
            ((OCSPlayerActivity) this.context).pausePlayback();
            ((OCSPlayerActivity) this.context).pausePages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasExist = false;
        for (View view : extendPageViews) {
            // Every view in the list has its tag set to its id when created, so comparing the tag
            // string finds the matching extend page.
            if (extendPageId.equals(view.getTag().toString())) {
                view.setVisibility(VISIBLE);
                hasExist = true;
            }
        }

        if (!hasExist) {
            try {
                if (pageInfo.getExtendPageMapInfo() == null) {
                    return;
                }

                // An id missing from the map or an empty list throws inside the try and is only
                // logged, so no page appears.
                ArrayList<PageInfo> listPages = pageInfo.getExtendPageMapInfo().get(extendPageId);
                PageInfo pageInfo = listPages.get(0);
                if (pageInfo != null) {
                    // The new page is marked as extend, so it gets a close button and no
                    // watermarks, and it reuses this page's layout params to cover the same area.
                    PageView pageView = new PageView(this.getContext(), pageInfo, true);
                    pageView.setTag(extendPageId);
                    this.addView(pageView, this.getLayoutParams());
                    pageView.setVisibility(VISIBLE);
                    extendPageViews.add(pageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts design coordinates to screen pixels through ScreenAdapter and applies them as this
     * page's own layout params.
     */
    private void applyScreenLayout(int x, int y, int width, int height) {
        LayoutParams params = createPositionedLayoutParams(
                ScreenAdapter.getInstance(getContext()).adaptX(x),
                ScreenAdapter.getInstance(getContext()).adaptY(y),
                ScreenAdapter.getInstance(getContext()).scaleWidth(width),
                ScreenAdapter.getInstance(getContext()).scaleHeight(height));
        this.setLayoutParams(params);
    }

    /**
     * Sets the position as left and top margins on a RelativeLayout.LayoutParams of the given
     * size, so x=40, y=0 places the view 40 pixels from the left edge of its parent.
     */
    public static LayoutParams createPositionedLayoutParams(int x, int y, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }
}
