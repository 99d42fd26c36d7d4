/*
 * Shows an image through its own Matrix so the user can pinch-zoom, drag and tap it. On the first
 * global layout that has a drawable, onGlobalLayout centers and fits the image once. onTouch
 * handles every touch: touches inside interceptView are ignored, a GestureDetector turns taps and
 * long presses into ZoomGestureListener callbacks, and the rest feed the ScaleGestureDetector
 * (which calls onScale) and a drag driven by the average pointer position. Each change is applied
 * to imageMatrix, corrected by centerImage or clampDragTranslation, and then pushed with
 * setImageMatrix. getMatrixRectF maps the drawable through that matrix and supplies the image
 * bounds every check here relies on.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.util.Logger2;

public class OCSZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener
        , View.OnTouchListener
        , ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Cleared after the first successful fit, so later layouts do not refit an image the user has
     * already zoomed or moved.
     */
    public boolean needsInitialFit = true;

    /**
     * A scratch buffer that getScale reuses, so no array is allocated on each call.
     */
    public float[] matrixValues = new float[9];

    //缩放的手势检测器
    public ScaleGestureDetector scaleDetector = null;
    //需要操作的矩阵
    public Matrix imageMatrix = new Matrix();
    /**
     * These flags are recomputed on every drag step. clampDragTranslation only pins an axis whose
     * flag is true.
     */
    public boolean canScrollVertical = true;
    public boolean canScrollHorizontal = true;
    /**
     * Touches whose raw screen position falls inside this view are left alone by onTouch.
     */
    public View interceptView;

    /**
     * 单次触摸事件pointer数量
     */
    public int lastPointerCount;
    /**
     * The previous average pointer position, in view coordinates. It is reset whenever the pointer
     * count changes, so a finger landing or lifting does not make the image jump.
     */
    public float lastFocusX;
    public float lastFocusY;

    /**
     * 是否在拖动
     */
    public boolean isDragging;
    /*滑动距离*/
    public int touchSlop;
    /**
     * Reported taps and long presses go to listener; listener may be null, and each callback
     * checks for that.
     */
    public GestureDetector gestureDetector;
    public ZoomGestureListener listener;

    public void setOnGestureListener(ZoomGestureListener gestureListener) {
        this.listener = gestureListener;
    }

    public void setOnInterceptView(View view) {
        interceptView = view;
    }

    public OCSZoomImageView(Context context) {
        this(context, null);
    }

    public OCSZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forcing ScaleType.MATRIX makes the ImageView draw with the matrix given to
        // setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.e("zoomImageView", "onSingleTapUp");
                float x = e.getX();
                float y = e.getY();
                // A tap is sorted by the current mapped image bounds. For example, with the image
                // at (100,200)-(500,600), a tap at (300,400) calls onImageTap and a tap at (50,50)
                // calls onOutsideTap.
                if (getImageBounds(OCSZoomImageView.this).contains(x, y)) {
                    if (listener != null) {
                        listener.onImageTap();
                    }
                } else {
                    if (listener != null) {
                        listener.onOutsideTap();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning true marks the double tap as handled, so onTouch returns early for it
                // and neither zooms nor drags.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.e("zoomImageView", "onLongPress");
                if (listener != null) {
                    listener.onLongPress2();
                }
            }

        });
        scaleDetector = new ScaleGestureDetector(context, this);
        // As its own OnTouchListener, this view gets events in onTouch before its onTouchEvent
        // runs.
        this.setOnTouchListener(this);
    }

    //获取图片的显示区域
    public static RectF getImageBounds(OCSZoomImageView zoomImageView) {
        return zoomImageView.getMatrixRectF();
    }

    public static ZoomGestureListener getListener(OCSZoomImageView zoomImageView) {
        return zoomImageView.listener;
    }

    /**
     * Get image matrix bounds based on current image matrix.
     *
     * @return RectF
     */
    private RectF getMatrixRectF() {
        // The drawable's intrinsic rectangle is mapped into view coordinates. For example, a
        // 200x100 drawable scaled by 2 and moved by (10,20) gives (10,20,410,220). With no
        // drawable it returns an empty rect at the origin.
        Matrix matrix = this.imageMatrix;
        RectF rect = new RectF();
        Drawable d = this.getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Enforces constraints on translation. This includes keeping the image
     * not allowing the image to be scrolled way off screen, or translated
     * such that there's empty space between the image and the edge of the
     * ImageView.
     * The one exception to the rules is if the image is smaller than the
     * size of the ImageView - in that case, the image is centered.
     */
    public final void centerImage() {

        RectF rect = getMatrixRectF();

        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();

        float deltaX = 0, deltaY = 0;

        //图像宽度大于控件宽度
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        //图像高度大于空间高度
        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }

        //图像宽度小于 控件宽度
        if (rect.width() < viewWidth) {
            // This puts the image's center on the view's center. For example, with a view 1000
            // wide and the image at left 100, right 500, deltaX = 500 - 500 + 200 = 200, which
            // moves the image to 300..700.
            deltaX = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
        }

        //图像高度小于空间高度
        if (rect.height() < viewHeight) {
            deltaY = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Pins image edges to the view edges after a drag, like centerImage, but never centers. When
     * onTouch has cleared a scroll flag because the image is smaller than the view on that axis,
     * that axis is left where it is.
     */
    public final void clampDragTranslation() {
        RectF rect = getMatrixRectF();
        float deltaX = 0, deltaY = 0;
        int imageViewHeight = getHeight();
        int imageViewWidth = getWidth();
        if (rect.top > 0 && canScrollVertical) {
            deltaY = -rect.top;
        }
        if (rect.bottom < imageViewHeight && canScrollVertical) {
            deltaY = imageViewHeight - rect.bottom;
        }
        if (rect.left > 0 && canScrollHorizontal) {
            deltaX = -rect.left;
        }
        if (rect.right < imageViewWidth && canScrollHorizontal) {
            deltaX = imageViewWidth - rect.right;
        }
        Logger2.debugWithCaller("deltaX " + deltaX);
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    public final boolean isDragBeyondSlop(float deltaX, float deltaY) {
        // Euclidean distance against touchSlop. For example, deltas of 3 and 4 give 5, which
        // counts as a drag only if touchSlop is 5 or less.
        return Math.sqrt((deltaX * deltaX) + (deltaY * deltaY)) >= touchSlop;
    }

    /** 获取缩放级别 */
    public final float getScale() {
        // Only MSCALE_X is read. This is enough because every postScale here uses the same factor
        // on both axes.
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is registered only while the view is attached. onDetachedFromWindow
        // removes it through the deprecated method name, hence the suppression.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Do our initial centering of the image here now that we actually know the dimensions of everything.
        if (this.needsInitialFit) {
            Drawable drawable = this.getDrawable();
            if (drawable == null) {
                // With no drawable yet, needsInitialFit stays true, and the fit is retried on the
                // next layout.
                return;
            }

            int screenWidth = this.getWidth();
            int screenHeight = this.getHeight();

            //图片宽度
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();

            float scale = 1f;

            //宽度大于屏幕
            if (imageWidth > screenWidth && imageHeight <= screenHeight) {
                // For example, a 2160x1000 image in a 1080x1920 view is wider only, so scale =
                // 1080/2160 = 0.5.
                scale = 1f * screenWidth / imageWidth;
            }
            //高度大于屏幕
            if (imageHeight > screenHeight && imageWidth <= screenWidth) {
                scale = 1f * screenHeight / imageHeight;
            }

            //宽度和高度都大于屏幕，或都小于屏幕
            if (imageWidth > screenWidth && imageHeight > screenHeight || imageWidth < screenWidth && imageHeight < screenHeight) {
                //获取缩放比例
                scale = Math.min(1f * screenWidth / imageWidth, 1f * screenHeight / imageHeight);
            }

            //将图片移动至屏幕中间
            imageMatrix.postTranslate((screenWidth - imageWidth) / 2, (screenHeight - imageHeight) / 2);
            imageMatrix.postScale(scale, scale, this.getWidth() / 2, this.getHeight() / 2);
            this.setImageMatrix(imageMatrix);

            this.needsInitialFit = false;
        }
    }

    // ---------------------------------------------------------------------------------
    // ScaleGestureListener(实现缩放)
    @Override
    @SuppressLint("NewApi")
    public boolean onScale(ScaleGestureDetector detector) {
        // Zoom is held between 0.25x and 10x of the drawable's intrinsic size. Zooming in is
        // allowed only below 10 and zooming out only above 0.25.
        float scale = this.getScale();
        float scaleFactor = detector.getScaleFactor();
        if (this.getDrawable() == null) {
            return true;
        }

        //限制缩放倍数为 10倍可原大小的25%
        if ((scale < 10f && scaleFactor > 1f) || (scale > 0.25f && scaleFactor < 1f)) {

            //scale 原图可缩小的比例( 0.25f < scale < 10f )
            //detector.getScaleFactor() 手势缩小倍数

            if (scaleFactor * scale < 0.25f) {
                // The factor is clamped so the result lands exactly on the limit. For example, at
                // scale 8 a factor of 1.5 would reach 12, so it becomes 10/8 = 1.25.
                scaleFactor = 0.25f / scale;
            }
            if (scaleFactor * scale > 10f) {
                scaleFactor = 10f / scale;
            }

            // 以手势焦点为中心进行缩放
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // Scaling about the finger focus can leave gaps at the edges or push the image off
            // center. centerImage corrects both before the matrix is applied.
            centerImage();
            this.setImageMatrix(imageMatrix);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on delivering onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
    // ---------------------------------------------------------------------------------

    /**
     * 判断手指是否触摸到view
     */
    public final boolean isTouchInInterceptView(MotionEvent ev) {
        // Without an interceptView, no touch is excluded.
        if (interceptView == null) {
            return false;
        }
        // Raw screen coordinates are compared with the intercept view's on-screen rectangle, built
        // from its measured size, so the two views need not share a parent.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        Rect rect = new Rect();
        int[] location = new int[2];
        //获取控件在屏幕中的坐标
        interceptView.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + interceptView.getMeasuredWidth(),
                location[1] + interceptView.getMeasuredHeight());
        return rect.contains(x, y);
    }

    //拖动，移动事件处理
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (isTouchInInterceptView(event)) {
            // Returning false passes the event on to the view's own onTouchEvent.
            return false;
        }
        //实现手势检测器
        if (gestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                lastPointerCount = 0;
            }
            return true;
        }

        // 处理缩放操作, 优先级最高
        this.scaleDetector.onTouchEvent(event);

        float focusX = 0f, focusY = 0f;

        // 计算触点数量
        int pointerCount = event.getPointerCount();
        // The focus is the average of all pointers. For example, fingers at (100,200) and
        // (300,400) give (200,300).
        for (int i = 0; i < pointerCount; i++) {
            focusX += event.getX(i);
            focusY += event.getY(i);
        }


        //获取所有触点的平均位置
        focusX /= pointerCount;
        focusY /= pointerCount;

        //第一个触点定位
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }
        //记录上一次触点数量
        lastPointerCount = pointerCount;

        //图片当前显示区域
        RectF rect = this.getMatrixRectF();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // While the image overflows the view, the parent is told not to intercept unless
                // the image's left edge is at 0 or its right edge is at the view width. At an
                // edge, a scrolling parent can take the swipe.
                if (rect.width() > this.getWidth() || rect.height() > this.getHeight()) {
                    if (rect.right != this.getWidth() && rect.left != 0) {
                        Logger2.debugWithCaller("onTouch down: true");
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float[] matrixValues = new float[9];
                imageMatrix.getValues(matrixValues);
                // An image that fits inside the view claims nothing from the parent; the drag
                // below can still run.
                if (!(rect.width() > this.getWidth()) && !(rect.height() > this.getHeight())) {
                    Logger2.debugWithCaller("onTouch: false");
                } else {
                    if (rect.right != this.getWidth() && rect.left != 0) {
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                //两点滑动距离
                float deltaX = focusX - lastFocusX;
                float deltaY = focusY - lastFocusY;

                //判断是否超过滑动距离
                if (!isDragging) {
                    isDragging = isDragBeyondSlop(deltaX, deltaY);
                }

                if (isDragging && this.getDrawable() != null) {
                    canScrollVertical = true;
                    canScrollHorizontal = true;

                    // An axis on which the image is smaller than the view is locked: its delta is
                    // zeroed and its flag cleared.
                    if (rect.width() < this.getWidth()) {
                        canScrollHorizontal = false;
                        deltaX = 0;
                    }

                    if (rect.height() < this.getHeight()) {
                        canScrollVertical = false;
                        deltaY = 0;
                    }

                    //滑动图片
                    imageMatrix.postTranslate(deltaX, deltaY);
                    //滑动移动到边界
                    clampDragTranslation();
                    //设置控件位置
                    this.setImageMatrix(imageMatrix);
                }
                // The baseline moves forward on every move event, so each step is measured from
                // the event before it.
                lastFocusX = focusX;
                lastFocusY = focusY;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Pointer down and pointer up return early. A pointer count change is caught by
                // the comparison above on the next event.
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                return true;
            }
            default:
                return true;
        }
        // Reached only on up and cancel, so the next touch starts a new baseline.
        lastPointerCount = 0;
        return true;
    }

    /**
     * Receives a single tap inside the image, a single tap outside it, and a long press.
     */
    public interface ZoomGestureListener {

        public void onImageTap();

        public void onOutsideTap();

        public void onLongPress2();
    }
}
