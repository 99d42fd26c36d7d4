/*
 * Base for floating windows built on a PopupWindow. init must be called first: it asks the
 * subclass for the popup through createFloatWindow, gives it a transparent background, and fetches
 * the WindowManager. It also registers a dismiss listener that removes any dim mask, notifies the
 * protocol's dismiss listeners and clears the shared showing flag. Size getters fall back to the
 * content view's laid-out or measured size when the popup holds no fixed size, and the show
 * methods skip a finishing Activity.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quavivik.supermenu.interf.IFloatWindow;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.utils.Logger;
import com.quavivik.supermenu.utils.Tools;

public abstract class AbsFloatWindow implements IFloatWindow {
    private Context context;
    public View maskView;//用于遮住背景的蒙皮
    public PopupWindow popupWindow;//浮动窗口
    public WindowManager windowManager;//窗口管理对象
    /**
     * Static, so one flag is shared by every window; setShowing raises it and any window's dismiss
     * clears it.
     */
    private static boolean isShowing = false;

    /**
     * Gets the current popup, null on the first init, and returns the one to use; init calls
     * methods on the result straight away, so it must not be null.
     */
    public abstract PopupWindow createFloatWindow(Context context, PopupWindow popupWindow);

    @Override
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 取当前的上下文context
     */
    public Context getContext() {
        // Needs popupWindow and its content view, so it is only usable after init.
        return popupWindow.getContentView().getContext();
    }

    @Override
    public PopupWindow getFloatWindow() {
        return popupWindow;
    }

    @Override
    public int getHeight() {
        if (popupWindow == null) {
            return 0;
        }
        int height = popupWindow.getHeight();
        // A negative size is PopupWindow's WRAP_CONTENT or MATCH_PARENT value, not a real height,
        // so the content view is asked instead.
        if (height < 0) {
            View contentView = popupWindow.getContentView();
            if (contentView == null) {
                return 0;
            }
            height = contentView.getHeight();
            if (height == 0) {
                try {
                    // Zero specs are UNSPECIFIED, letting the content report its natural height; a
                    // failed measure is only logged, and the measured height, possibly 0, is used.
                    contentView.measure(0, 0);
                } catch (Exception e) {
                    Logger.log("AbsFloatWindow::getHeight()::" + e.getMessage());
                }
                height = contentView.getMeasuredHeight();
            }
        }
        return height;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public int getWidth() {
        if (popupWindow == null) {
            return 0;
        }
        int width = popupWindow.getWidth();
        if (width < 0) {
            View contentView = popupWindow.getContentView();
            if (contentView == null) {
                return 0;
            }

            width = contentView.getWidth();
            if (width == 0) {
                if (contentView.getLayoutParams() == null) {
                    // With no layout params, the width is a share of the screen: 1080 px gives
                    // 960.
                    width = (int) (Tools.getScreenWidth(getContext().getResources()) * 0.8889);
                } else {
                    contentView.measure(0, 0);
                    width = contentView.getMeasuredWidth();
                }

            }
        }
        return width;
    }

    @Override
    public void init(final IViewProtocol viewProtocol) {
        context = viewProtocol.getContext();
        popupWindow = createFloatWindow(context, popupWindow);
        // A zero ColorDrawable is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The string is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) context.getSystemService("window");
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The mask goes first, then listeners hear of the dismiss, then the shared flag
                // clears.
                removeMask();
                for (IViewProtocol.OnDismissListener listener : viewProtocol.getOnDismissListener()) {
                    listener.onDismiss(AbsFloatWindow.this);
                }
                AbsFloatWindow.isShowing = false;

            }
        });
    }

    @Override
    public boolean isShowing() {
        // True while this popup shows, or while the shared flag is set by any window.
        return popupWindow != null && (popupWindow.isShowing() || isShowing);
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    @Override
    public void showAsDropDown(IViewProtocol viewProtocol, int xOffset, int yOffset, int gravity) {
        if (viewProtocol.getContext() instanceof Activity && ((Activity) viewProtocol.getContext()).isFinishing()) {
            return;
        }
        if (popupWindow != null) {
            // The overload taking gravity exists only from API 19, so older versions drop it.
            if (Build.VERSION.SDK_INT < 19) {
                popupWindow.showAsDropDown(viewProtocol.getView(), xOffset, yOffset);
            } else {
                popupWindow.showAsDropDown(viewProtocol.getView(), xOffset, yOffset, gravity);
            }
        }

    }

    @Override
    public void showAtLocation(IViewProtocol viewProtocol, int xOffset, int yOffset, int gravity) {
        int[] location = viewProtocol.getLocationInWindow();
        int height = getHeight();
        //默认在touch的上方
        int startX = (int) viewProtocol.getTouchX() + location[0] - getWidth() / 2;
        startX += xOffset;
        // The window bottom ends 40 px above the touch point, with no fallback below: touch y 500,
        // view y 100 and height 400 give 160.
        int startY = yOffset + ((int) viewProtocol.getTouchY() + location[1] - height - 40);
        if (viewProtocol.getContext() instanceof Activity && ((Activity) viewProtocol.getContext()).isFinishing()) {
            return;
        }
        if (popupWindow != null) {
            popupWindow.showAtLocation(viewProtocol.getView(), gravity, startX, startY);
        }

    }


    @Override
    public void update(int startX, int startY, int width, int height, boolean isForce) {
        if (popupWindow != null) {
            popupWindow.update(startX, startY, width, height, isForce);
        }
    }


    public boolean windowIsShowing() {
        // Unlike isShowing, this ignores the shared flag.
        return popupWindow != null && popupWindow.isShowing();
    }


    /**
     * 移除蒙皮
     */
    private void removeMask() {
        if (maskView != null) {
            // Removed synchronously and the field cleared, so a second dismiss finds nothing to
            // remove.
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }

    /**
     * 添加蒙皮
     */
    public void addMask(IBinder token) {
        // Covers the whole window with black at alpha 0x80; the token attaches the mask to an
        // existing window, and removeMask on dismiss takes it away.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = 1000;
        params.token = token;
        maskView = new View(context);
        maskView.setBackgroundColor(Color.parseColor("#80000000"));
        maskView.setFitsSystemWindows(false);
        windowManager.addView(maskView, params);
    }

}
