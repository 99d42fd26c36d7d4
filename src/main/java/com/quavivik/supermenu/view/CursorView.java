/*
 * Draggable selection handle drawn from a drawable inside its own PopupWindow, for a host view
 * reached through IViewProtocol. show and pointTo place the handle so its hotspot lands on a point
 * given in host view coordinates. Touches on the handle turn screen coordinates into a current
 * position and report drag start, move and end to the protocol's cursor listeners. Size and
 * hotspot come only from setDrawable, so the handle has zero size until one is set.
 */
package com.quavivik.supermenu.view;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.IViewProtocol;

/**
 * @description 操作光标,包括选择文字和粘贴文字借助的小光标,注意<b>不是鼠标的箭头</b>.
 * 以PopupWindow为容器显示.
 */
public class CursorView extends View {

    private final PopupWindow mContainer;
    private Drawable mDrawable;//指针光标的drawable
    private int mWidth;
    private int mHeight;
    private int mHotspotX;//热点x（可以理解手指触摸的那个点）
    private int mHotspotY;//热点y
    /**
     * Offset from the finger to the hotspot, taken at touch down so the handle does not jump under
     * the finger while dragging.
     */
    private int mAdjustX;
    private int mAdjustY;

    /**
     * Last hotspot position, read by listeners through getCurX and getCurY.
     */
    private int mCurX;
    private int mCurY;
    private boolean mIsStart;//是否是开始的光标
    private boolean mIsDragging;
    private IViewProtocol viewProtocol;
    //指针光标的默认图标
    public static int DEFAULT_DRAWABLE = R.mipmap.sword_select_cursor;
    public static int selector_left_drawable = R.drawable.sword_ic_icon_bar_left;
    public static int selector_right_drawable = R.drawable.sword_ic_icon_bar_right;

    public CursorView(IViewProtocol viewProtocol) {
        this(viewProtocol, true);
    }

    /**
     * @param isStart 是否是开始的那个指针(如果拖小鼠标时拖的是右边的指针,isStart为false)
     */
    public CursorView(IViewProtocol viewProtocol, boolean isStart) {
        super(viewProtocol.getContext());
        this.viewProtocol = viewProtocol;
        mIsStart = isStart;
        mContainer = new PopupWindow(this);
        // Clipping is off so the handle may sit partly outside the screen.
        mContainer.setClippingEnabled(false);
        // mDrawable is still null here, so this call leaves the size and hotspot at zero.
        init(mDrawable);
    }

    /**
     * 初始化起始偏移位
     *
     * @param drawable 指针的drawable
     */
    private void init(Drawable drawable) {
        if (drawable != null) {
            mHeight = drawable.getIntrinsicHeight();
            mWidth = drawable.getIntrinsicWidth();
            mContainer.setWidth(mWidth);
            mContainer.setHeight(mHeight);
            //计算热点
            mHotspotX = mIsStart ? mWidth : 0;
            mHotspotY = 0;
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * 隐藏光标
     */
    public void dismiss() {
        mIsDragging = false;
        mContainer.dismiss();
    }

    public int getCurX() {
        return mCurX;
    }

    public int getCurY() {
        return mCurY;
    }

    /**
     * 取指针的高度
     */
    public int getCursorHeight() {
        return mHeight;
    }

    /**
     * 取指针的宽度
     */
    public int getCursorWidth() {
        return mWidth;
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public boolean isShowing() {
        return mContainer.isShowing();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from the drawable alone; the parent's specs are ignored.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触发的时候为滑动范围的起始点，抬起手指的时候为终点位置。获取位置来拖拽光标。
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Example: hotspot x 40 and a finger at x 10 inside the handle give adjust 30, so
                // raw x 500 during a move reports 530.
                mAdjustX = mHotspotX - (int) event.getX();
                mAdjustY = mHotspotY - (int) event.getY();
                mIsDragging = true;
                for (IViewProtocol.OnCursorStateChangedListener listener : viewProtocol.getOnCursorStateChangedListener()) {
                    listener.onDragStart(viewProtocol, this);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mCurX = rawX + mAdjustX;
                mCurY = rawY + mAdjustY;
                for (IViewProtocol.OnCursorStateChangedListener listener : viewProtocol.getOnCursorStateChangedListener()) {
                    listener.onDragMove(viewProtocol, this);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mIsDragging = false;
                for (IViewProtocol.OnCursorStateChangedListener listener : viewProtocol.getOnCursorStateChangedListener()) {
                    listener.onDragEnds(viewProtocol, this);
                }
                break;
            }
            default: {
                break;
            }
        }

        // Every event is consumed so that move and up events keep arriving.
        return true;
    }

    /**
     * 让此光标指向指定位置
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void pointTo(int x, int y) {
        // Does nothing while the handle is hidden.
        if (isShowing()) {
            // The left edge is clamped at 0, so points near the left side pull the handle no
            // further.
            x = Math.max(x - mHotspotX, 0);
            mCurX = mAdjustX + x;
            mCurY = mAdjustY + y - mHotspotY;
            // Width and height of -1 keep the popup's current size.
            mContainer.update(x, y - mHotspotY, -1, -1);
        }
    }

    /**
     * 设置指针的资源id
     */
    public void setDrawable(int resourceId) {
        mDrawable = getResources().getDrawable(resourceId);
        init(mDrawable);
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        init(mDrawable);
    }

    /**
     * 显示指针
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void show(int x, int y) {
        // Hiding first lets repeated calls re-place the handle and clears any drag state.
        dismiss();

        // The host view's window position plus the point minus the hotspot gives the popup origin:
        // view at (0, 200), point (100, 50) and hotspot x 40 give (60, 250).
        int[] coords = viewProtocol.getLocationInWindow();
        x = Math.max(x - mHotspotX, 0);
        coords[0] += x;
        coords[1] += y - mHotspotY;
        mCurX = coords[0];
        mCurY = coords[1];
        mContainer.showAtLocation(viewProtocol.getView(), Gravity.NO_GRAVITY, coords[0], coords[1]);
    }
}
