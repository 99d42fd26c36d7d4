/*
 * Concrete title bar screen built on the shared base activity. It supplies the base layout,
 * content group and all bar views by id. Before building the bar views it sets the bar root's
 * height from a dp value (48 unless set) converted to pixels. After the base onCreate it hides the
 * action text and back text and leaves the action icon invisible until an icon is set.
 */
package com.quavivik.acionbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;

/**
 * <p>
 * ActionBarActivity 控制标题栏的样式App右上角分享、收藏等按钮
 * <p/>
 */
public class ActionBarActivity extends AbsActionBarActivity
{

    /** 标题栏高度dp */
    private int mActionBarHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after the base defaults and replaces them: the action text becomes GONE instead of
        // INVISIBLE.
        getHJActionBar().getActionText().setVisibility(View.GONE);
        getHJActionBar().getBackText().setVisibility(View.GONE);
        getHJActionBar().getActionIcon().setVisibility(View.INVISIBLE);
    }

    @Override
    public int onLoadLayoutId()
    {
        return R.layout.action_bar_activity_layout;
    }

    @Override
    public ViewGroup onLoadContentGroup()
    {
        return (ViewGroup)findViewById(R.id.base_content);
    }

    @Override
    public ActionBarViews onCreateActionBar()
    {
        View root = findViewById(R.id.base_action_bar);
        // Height is applied only here, so setActionBarHeightByDP must be called before
        // super.onCreate to take effect.
        root.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getActionBarHeight()));
        ActionBarViews actionBar = new ActionBarViews(
                root,
                (ViewGroup)findViewById(R.id.base_action_bar_custom),
                (ImageView)findViewById(R.id.base_action_bar_back_icon),
                (TextView)findViewById(R.id.base_action_bar_action_back_txt),
                (ImageView)findViewById(R.id.base_action_bar_action_icon),
                (ImageView)findViewById(R.id.base_action_bar_action_icon_2),
                (ImageView)findViewById(R.id.base_action_bar_action_icon_3),
                (TextView)findViewById(R.id.base_action_bar_action_txt),
                (TextView)findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view), findViewById(R.id.action_bar_shadow));
        return actionBar;
    }

    /**
     * 设置actionbar区域的icon,文字会被隐藏
     */
    @Override
    public void setActionIcon(int resId)
    {
        super.setActionIcon(resId);
        // Removes the text's reserved space, which the base method kept with INVISIBLE.
        getHJActionBar().getActionText().setVisibility(View.GONE);
    }

    /**
     * 设置标题栏高度Dp单位
     * @param height 高度
     */
    public void setActionBarHeightByDP(int height)
    {
        // Stores dp; a later call does not resize a bar already created.
        mActionBarHeight = height;
    }

    /**
     * 获取标题栏高度px单位
     * @return int 标题栏高度
     */
    public int getActionBarHeight()
    {
        // Zero means unset and falls back to 48dp; with 56 set, dpToPx(56) is returned.
        return DensityUtil.dpToPx(mActionBarHeight == 0 ? 48.0F : mActionBarHeight);
    }

    /**
     * <p>
     * 为ActionBarActivity 添加设置内容的View方法,区别于onLoadLayoutId
     * <p/>
     * @param resId 布局文件ID
     */
    public void setSuperContentView(int resId)
    {
        // Targets super_base_content, a different container from base_content, where
        // setContentView appends.
        ViewGroup content = (ViewGroup)findViewById(R.id.super_base_content);
        content.addView(getLayoutInflater().inflate(resId, null));
    }

    /**
     * 隐藏底部导航栏
     */
    private void hideNavigation()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
