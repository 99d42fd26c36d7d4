/*
 * Holds UI options for the player: boolean flags for back, full-screen, settings, page and
 * top-cover visibility, a showNextButton query, and empty hooks that receive layouts to customise.
 */
package com.quavivik.ocs;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.Serializable;

public class OCSPlayerUIConfig implements Serializable{

    /**
     * Transient, so these layout references are not serialized and are null after the config is
     * deserialized.
     */
    public transient LinearLayout topDownloadLayout;
    public transient LinearLayout topRightLayout;
    public transient LinearLayout bottomRightLayout;

    /**
     * 是否显示返回按钮
     */
    public boolean isShowBack = true;
    /**
     * 是否显示全屏按钮
     */
    public boolean isShowFullScreenBtn = true;
    /**
     * 是否显示设置按钮
     */
    public boolean isShowSettingBtn = true;
    /**
     * 是否显示翻页按钮
     */
    public boolean isShowPageUpDownBtn = true;
    /**
     * 是否显示下一个按钮
     */
    public boolean showNextButton() {
        // Unlike the flags above, which default to true, this defaults to false and must be
        // overridden to show the next button.
        return false;
    }
    /**
     * 是否显示顶部遮罩层
     */
    public boolean isShowTopBarCoverLayer = true;

    /**
     * Empty hooks; subclasses add views into the layout passed for each screen area.
     */
    public void onCustomViewConfig(Context context, RelativeLayout customViewLayout){

    }

    public void onTopDownloadLayoutConfig(Context context, LinearLayout topLeftLayout){

    }

    public void onTopRightLayoutConfig(Context context, LinearLayout topRightLayout){

    }

    public void onBottomRightLayoutConfig(Context context, LinearLayout bottomRightLayout){

    }
}
