/*
 * Base activity that wraps every screen's layout with a shared title bar. onCreate runs a fixed
 * order: beforeSetContentView, setContentView(onLoadLayoutId()), onLoadContentGroup, then
 * onCreateActionBar. The last two subclass hooks usually look up views in the layout inflated just
 * before them. It then wires the bar's views to overridable no-op hooks such as onActionClicked
 * and onActionBarDoubleClicked. The first setContentView becomes the window content; any later
 * call adds views into the content group instead. The setters switch visibility between paired
 * views, such as the action icon and action text, or the back icon and back text. onPause hides
 * the soft keyboard.
 */
package com.quavivik.acionbar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * 顶部标题栏Activity,统一管理标题栏
 *
 */
public abstract class AbsActionBarActivity extends FragmentActivity
{

    /** ActionBarce触发双击事件间隔 */
    private static final int DOUBLE_CLICK_INTERVAL_TIME = 1000;

    /**
     * Assigned in onCreate; every bar setter and setTitle dereferences it, so they throw if called
     * before onCreate has created the bar.
     */
    private ActionBarViews mActionBar;
    /**
     * Receives every setContentView call after the first.
     */
    private ViewGroup mContentGroup;
    /**
     * Null until the first setContentView, which is how the overloads tell "replace window
     * content" from "append to content group".
     */
    private View mParent;
    /** 返回键是否有关闭功能,默认不能有关闭功能 */
    private boolean mIsBackButtonBeCloseStatus = false;
    /** 上次点击时间 */
    private long mPreviousClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, so this hook runs ahead of
        // setContentView.
        beforeSetContentView();
        // mParent is still null here, so this inflated layout becomes the window's root view.
        setContentView(onLoadLayoutId());
        // Must follow setContentView because the subclass finds this group inside the layout just
        // set.
        mContentGroup = onLoadContentGroup();
        // ActionBarViews throws if any bar child is missing from the layout.
        mActionBar = onCreateActionBar();
        // 设置默认
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        // Shared by the action icon and the action text, so either one triggers onActionClicked.
        OnClickListener clickListener = new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                onActionClicked();
            }
        };
        OnClickListener clickListener2 = new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onSecondActionClicked();
            }
        };
        OnClickListener clickListener3 = new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onThirdActionClicked();
            }
        };
        /* ActionBar双击事件 */
        OnClickListener clickListener4 = new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The first click only stores its time; a second click within 1000 ms fires the
                // double-click hook. The stored time is not updated on a double click, so clicks
                // at 0, 600 and 900 ms fire the hook twice.
                if (System.currentTimeMillis() - mPreviousClickTime > DOUBLE_CLICK_INTERVAL_TIME)
                {
                    mPreviousClickTime = System.currentTimeMillis();
                } else
                {
                    onActionBarDoubleClicked();
                }
            }
        };
        // 在非回调方法中填入监听事件
        mActionBar.getActionIcon().setOnClickListener(clickListener);
        mActionBar.getActionIcon2().setOnClickListener(clickListener2);
        mActionBar.getActionIcon3().setOnClickListener(clickListener3);
        // Clicks on children that have their own listeners are handled by those listeners and do
        // not reach this double-click handler on the root.
        mActionBar.getRoot().setOnClickListener(clickListener4);
        mActionBar.getActionText().setOnClickListener(clickListener);
        mActionBar.getBackText().setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onLeftTextClicked();
            }
        });
        // The back icon either goes through onBackPressed, which subclasses may override, or, when
        // the flag is set, finishes the activity directly.
        mActionBar.getBackIcon().setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 可以有后退功能,返回上一级
                if (!mIsBackButtonBeCloseStatus)
                {
                    onBackPressed();
                }
                // 直接关闭当前页面
                else
                {
                    finish();
                }
            }
        });
    }

    /**
     * 暂停时隐藏软键盘
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // getCurrentFocus is null when no view has focus; hiding needs that view's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
        {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * <p>
     * 设置ContentView之前执行的操作
     */
    public void beforeSetContentView()
    {

        // Removes the platform title so only this bar shows; overrides must still run before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Layout set as window content; it must hold the content group and every title bar view.
     */
    public abstract int onLoadLayoutId();

    public abstract ViewGroup onLoadContentGroup();

    /**
     * Called once in onCreate after the layout is set; its result backs every setter below.
     */
    public abstract ActionBarViews onCreateActionBar();

    public ActionBarViews getHJActionBar()
    {
        return mActionBar;
    }

    public int getActionBarId()
    {
        // Throws if called before onCreate has created the bar.
        return ActionBarViews.rootOf(mActionBar).getId();
    }

    public int getContentGroupId()
    {
        return mContentGroup.getId();
    }

    /**
     * Holder for the title bar's views; every setter in the activity reaches the bar through it.
     */
    public class ActionBarViews
    {

        public View rootView;
        public View shadowView;
        public ViewGroup customContainer;
        public ImageView backIcon;
        public TextView backText;
        public ImageView actionIcon;
        public ImageView actionIcon2;
        public ImageView actionIcon3;
        public TextView actionText;
        public TextView titleText;
        public View backMarginView;

        /**
         * 标题栏中的各个View
         * @param rootView 跟布局
         * @param customContainer ActionBar空间
         * @param backIcon 返回按钮图标
         * @param backText 左侧文字按钮
         * @param actionIcon 右侧按钮
         * @param actionIcon2 第二个按钮
         * @param actionIcon3 第三个按钮
         * @param actionText 右侧文字按钮
         * @param titleText 标题
         * @param backMarginView 返回按钮右侧margin
         * @param shadowView 标题栏阴影
         */
        public ActionBarViews(View rootView, ViewGroup customContainer, ImageView backIcon,
                TextView backText, ImageView actionIcon, ImageView actionIcon2, ImageView actionIcon3,
                TextView actionText, TextView titleText, View backMarginView, View shadowView)
        {
            this.rootView = rootView;
            this.customContainer = customContainer;
            this.backIcon = backIcon;
            this.actionIcon = actionIcon;
            this.actionIcon2 = actionIcon2;
            this.actionIcon3 = actionIcon3;
            this.backText = backText;
            this.actionText = actionText;
            this.titleText = titleText;
            this.backMarginView = backMarginView;
            this.shadowView = shadowView;
            // All eleven views are required; the message does not say which one was null.
            if (rootView == null || customContainer == null || backIcon == null || backText == null || actionText == null
                    || actionIcon == null || actionIcon2 == null || actionIcon3 == null || backMarginView == null || shadowView == null
                    || titleText == null)
            {
                throw new NullPointerException("one of the children in actionbar is null");
            }
        }

        /**
         * Same result as getRoot, reachable without an instance method call.
         */
        public static View rootOf(ActionBarViews barViews)
        {
            return barViews.rootView;
        }

        public View getRoot()
        {
            return rootView;
        }

        public View getShadowView()
        {
            return shadowView;
        }

        public ImageView getActionIcon()
        {
            return actionIcon;
        }

        public TextView getActionText()
        {
            return actionText;
        }

        public ImageView getBackIcon()
        {
            return backIcon;
        }

        public View getBackMarginView()
        {
            return backMarginView;
        }

        public ViewGroup getCustomContainer()
        {
            return customContainer;
        }

        public TextView getBackText()
        {
            return backText;
        }

        public ImageView getActionIcon2()
        {
            return actionIcon2;
        }

        public ImageView getActionIcon3()
        {
            return actionIcon3;
        }

        public TextView getTitleText()
        {
            return titleText;
        }

    }

    // 操作按钮点击事件
    public void onActionClicked()
    {

    }

    // 第二个操作按钮点击事件
    public void onSecondActionClicked()
    {

    }

    // 第三个操作按钮点击事件
    public void onThirdActionClicked()
    {

    }

    /**
     * 点击左侧文字按钮发生的事件
     */
    public void onLeftTextClicked()
    {

    }

    // 设置actionBar图标
    public void setActionIcon(int resId)
    {
        // The icon and the text occupy the same slot, so showing the icon hides the text while
        // keeping its space.
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(resId);
    }

    /**
     * 设置操作按钮Icon
     * @param drawable Drawable图片
     */
    public void setActionIcon(Drawable drawable)
    {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(drawable);
    }

    /**
     * 设置第二个操作按钮Icon
     * @param resid 资源ID
     */
    public void setSecondActionIcon(int resid)
    {
        // onCreate does not hide the second or third icon, so their initial visibility comes from
        // the layout.
        mActionBar.getActionIcon2().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon2().setImageResource(resid);
    }

    /**
     * 设置第二个操作按钮Icon
     * @param drawable Drawable图片
     */
    public void setSecondActionIcon(Drawable drawable)
    {
        mActionBar.getActionIcon2().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon2().setImageDrawable(drawable);
    }

    /**
     * 设置第三个操作按钮Icon
     * @param resid 资源ID
     */
    public void setThirdActionIcon(int resid)
    {
        mActionBar.getActionIcon3().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon3().setImageResource(resid);
    }

    public void setThirdActionIcon(Drawable drawable)
    {
        mActionBar.getActionIcon3().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon3().setImageDrawable(drawable);
    }

    /**
     * 设置操作按钮文字
     * @param title 文字
     */
    public void setActionTxt(CharSequence title)
    {
        // The opposite switch of setActionIcon: the icon is removed from the layout and the text
        // shown.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(title);
    }

    /**
     * 设置操作按钮文字
     * @param resid 资源ID
     */
    public void setActionTxt(int resid)
    {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resid);
    }

    /**
     * 设置操作按钮文字
     * @param resid 资源ID
     * @param colorid 颜色ID
     */
    public void setActionTxt(int resid, int colorid)
    {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resid);
        // Resolves the color resource id into a color value before applying it.
        mActionBar.getActionText().setTextColor(getResources().getColor(colorid));
    }

    /**
     * 显示或隐藏返回按钮
     * @param enable boolean
     */
    public void setBackEnable(boolean enable)
    {
        // Toggles only the icon; setBackButtonVisibility also flips the margin view.
        mActionBar.getBackIcon().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题栏左侧显示图标
     * @param resid resid
     */
    public void setBack(int resid)
    {
        // Shows the icon and hides the left text, the reverse of setLeftActionText.
        setBackEnable(true);
        mActionBar.getBackIcon().setImageResource(resid);
        mActionBar.getBackText().setVisibility(View.GONE);
    }

    /**
     * 设置标题栏左侧显示图标
     * @param drawable Drawable
     */
    public void setBack(Drawable drawable)
    {
        setBackEnable(true);
        mActionBar.getBackIcon().setImageDrawable(drawable);
        mActionBar.getBackText().setVisibility(View.GONE);
    }

    /**
     * 设置标题栏背景颜色
     * @param color 颜色值
     */
    public void setActionBarBackgroundColor(int color)
    {
        // Colors only the bar's root view; the shadow view keeps its own background.
        ActionBarViews.rootOf(mActionBar).setBackgroundColor(color);
    }

    /**
     * 设置标题栏背景
     * @param resid 资源ID
     */
    public void setActionBarBackgroundResource(int resid)
    {
        ActionBarViews.rootOf(mActionBar).setBackgroundResource(resid);
    }

    /**
     * 设置标题栏可视化
     * @param enable boolean
     */
    public void setActionBarEnable(boolean enable)
    {
        ActionBarViews.rootOf(mActionBar).setVisibility(enable ? View.VISIBLE : View.GONE);
        // The shadow follows the bar so a hidden bar leaves no shadow line.
        mActionBar.getShadowView().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // The first call inflates with no parent, so layout params on the layout's root are not
        // applied, and the result becomes the window content. Later calls append to the content
        // group.
        if (mParent == null)
        {
            super.setContentView(mParent = getLayoutInflater().inflate(layoutResID,
                    null));
        } else
        {
            View view = getLayoutInflater().inflate(layoutResID, null);
            // mContentGroup is set in onCreate right after the first call, so this branch relies
            // on that order.
            mContentGroup.addView(view);
        }
    }

    @Override
    public void setContentView(View view)
    {
        if (mParent == null)
        {
            // Recorded so later calls append to the content group instead of replacing this view.
            mParent = view;
            super.setContentView(view);
        } else
        {
            mContentGroup.addView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        if (mParent == null)
        {
            mParent = view;
            super.setContentView(view, params);
        } else
        {
            // The given params apply only inside the content group, not to the whole window.
            mContentGroup.addView(view, params);
        }
    }

    /**
     * 如果使用的话,会将ActionBer中其余内容替换<若要自定义标题栏,则调用该方法>
     * @param view 自定义的View
     */
    public void setCustomActionBar(View view)
    {
        // Clears first so the custom container holds only the newest custom view.
        mActionBar.getCustomContainer().removeAllViews();
        mActionBar.getCustomContainer().addView(view);
    }

    /**
     * 隐藏或显示返回按钮
     * @param enable boolean
     */
    public void setBackButtonVisibility(boolean enable)
    {
        mActionBar.getBackIcon().setVisibility(enable ? View.VISIBLE : View.GONE);
        // The margin view is shown exactly when the back icon is hidden, presumably to keep the
        // title's left spacing.
        mActionBar.getBackMarginView().setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置返回键是否直接关闭当前页面
     * @param isBackButtonBeCloseStatus true时点击返回键直接关闭当前页面
     */
    public void setIsBackButtonBeCloseStatus(boolean isBackButtonBeCloseStatus)
    {
        // Read on each back icon click, so it can change at any time after onCreate.
        mIsBackButtonBeCloseStatus = isBackButtonBeCloseStatus;
    }

    @Override
    public void setTitle(int titleId)
    {
        // Keeps the activity's own title in sync, then mirrors it into the bar's title view.
        super.setTitle(titleId);
        mActionBar.getTitleText().setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        mActionBar.getTitleText().setText(title);
    }

    /**
     * 设置标题栏左侧文字
     * @param resId resid
     */
    public void setLeftActionText(int resId)
    {
        // Resolves the string resource and delegates to the String overload.
        setLeftActionText(getString(resId));
    }

    /**
     * 设置标题栏左侧文字
     * @param text text
     */
    public void setLeftActionText(String text)
    {
        // Left text and back icon share the left slot; showing text removes the icon.
        mActionBar.getBackText().setVisibility(View.VISIBLE);
        mActionBar.getBackText().setText(text);
        // 显示左侧文字时隐藏返回图标
        mActionBar.getBackIcon().setVisibility(View.GONE);
    }

    /**
     * 双击标题栏触发动作
     */
    public void onActionBarDoubleClicked()
    {

    }
}
