/*
 * Abstract popup body that shows looked-up content, filled in by subclasses through
 * setContentData, along with a title, a "more" link and a language picker. init must run first: it
 * lets the base class create the popup, then binds each widget from that popup's content view, so
 * the getters and handlers see null fields before it. The checkbox opens or shuts the radio group.
 * Picking a radio button relabels the checkbox, collapses the group and passes the choice to the
 * optional listener. showAtLocation places the window above the touch point when there is room and
 * below it otherwise, and the "more" link hands the title word to a dictionary app or offers to
 * install one.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.utils.AnimationsUtils;
import com.quavivik.supermenu.utils.Tools;

import app.analytics.Analytics;

/**
 *@description 浮动内容窗口，即显示查询翻译和例句
 */
public abstract class AbsContentView<T> extends AbsFloatWindow implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, android.view.View.OnClickListener{
    public ImageView mImgTopArrow;//上箭头
    public ImageView mImgBottomArrow;//下箭头
    public TextView mTvTitle;//标题
    public TextView mTvMore;//更多
    public ImageView mIconTitle;//标题右侧的icon
    public CheckBox mCboxLang;//按钮-查询文案
    public RadioGroup radioGroup;//语言选中显示
    /**
     * May stay null; the radio handler checks it before forwarding.
     */
    private OnLangChangeListener langChangeListener;
    /**
     * Looked up by the same id as mIconTitle, so both fields refer to one view.
     */
    public View swordPopupIcon;


    /**
     * Called after the checkbox label is updated and the group collapsed, with this window as the
     * first argument.
     */
    public interface OnLangChangeListener {
        void onCheckedChanged(AbsContentView absContentView, RadioGroup group, int checkedId);
    }

    /**
     * 填充内容
     */
    public abstract void setContentData(T t);

    public void setLangChangeListener(OnLangChangeListener langChangeListener) {
        this.langChangeListener = langChangeListener;
    }

    /**
     * 重置内容，收起语言选项
     */
    public void resetContent() {
        // The null check covers calls made before initView has bound the group.
        if (radioGroup != null) {
            radioGroup.setVisibility(View.GONE);
        }
    }


    @Override
    public void init(IViewProtocol viewProtocol) {
        // Must come before initView, because the parent creates popupWindow and initView reads its
        // content view.
        super.init(viewProtocol);
        initView(popupWindow.getContentView());
    }

    /**
     * Each lookup is cast without a check, so the layout must provide every id with the matching
     * widget type; a missing view fails with an exception on its first use below.
     */
    public void initView(View contentView) {

        mImgTopArrow = (ImageView) contentView.findViewById(R.id.sword_popup_top_arrow);
        mImgBottomArrow = (ImageView) contentView.findViewById(R.id.sword_popup_bottom_arrow);

        mTvTitle = (TextView) contentView.findViewById(R.id.sword_popup_tv_title);
        mTvMore = (TextView) contentView.findViewById(R.id.sword_popup_tv_more);

        swordPopupIcon = contentView.findViewById(R.id.sword_popup_img_icon);
        mIconTitle = (ImageView) contentView.findViewById(R.id.sword_popup_img_icon);

        // The showDetailEntry block further down sets mTvMore and the same icon view again, so
        // that flag decides what finally shows for both.
        if (DefaultOption.showGotoDict){
            mTvMore.setVisibility(View.VISIBLE);
            mIconTitle.setVisibility(View.VISIBLE);
        } else {
            mTvMore.setVisibility(View.GONE);
            mIconTitle.setVisibility(View.GONE);
        }

        mCboxLang = (CheckBox) contentView.findViewById(R.id.sword_popup_cbox_lang);
        mCboxLang.setOnCheckedChangeListener(this);
        if (DefaultOption.showLangBox) {
            mCboxLang.setVisibility(View.VISIBLE);
        }else {
            mCboxLang.setVisibility(View.GONE);
        }

        if (DefaultOption.showDetailEntry){
            mTvMore.setVisibility(View.VISIBLE);
            swordPopupIcon.setVisibility(View.VISIBLE);
        }else {
            mTvMore.setVisibility(View.GONE);
            swordPopupIcon.setVisibility(View.GONE);
        }

        radioGroup = (RadioGroup) contentView.findViewById(R.id.sword_popup_ll_langgroup);
        radioGroup = (RadioGroup) contentView.findViewById(R.id.sword_popup_ll_langgroup);
        AnimationsUtils.openAnimation(radioGroup, 140);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            ((RadioButton) radioGroup.getChildAt(i)).setTextColor(contentView.getResources().getColorStateList(R.color.sword_colorstatelist));
        }
        radioGroup.setOnCheckedChangeListener(this);
        // With the listener attached, this selection runs the radio handler and updates the label;
        // RadioGroup ignores a check of the id already selected, so when the stored language maps
        // to the first button no callback fires and the label keeps its layout text.
        radioGroup.check(Tools.getIdForLang(DefaultOption.privateLanguage));
        this.mTvMore.setOnClickListener(this);
    }

    @Override
    public void showAtLocation(IViewProtocol viewProtocol, int xOffset, int yOffset, int gravity) {
        int[] location = viewProtocol.getLocationInWindow();
        // Centres the window on the touch x in window coordinates: touch 300, window left 0 and
        // width 600 give 0.
        int startX = (int) viewProtocol.getTouchX() + location[0] - getWidth() / 2;
        startX += xOffset;
        int height = getHeight();
        int startY;
        boolean isAbove = false;//翻译窗口是否在选中词的上方显示
        // Room is measured from the window's top in window space: view y 100, touch y 500 and
        // height 400 give 200, so the window goes above at 100+500-400-40=160; with height 600 the
        // test gives 0 and it opens below at 640.
        if ((location[1] + viewProtocol.getTouchY() - getHeight()) < 80.0F) {
            startY = (int) (yOffset + (location[1] + viewProtocol.getTouchY() + 40.0F));
        } else {
            startY = yOffset + ((int) viewProtocol.getTouchY() + location[1] - height - 40);
            isAbove = true;
        }
        // moveArrow clamps its own copy of startX; the popup below is still shown at the unclamped
        // value.
        this.moveArrow(viewProtocol, startX);
        // Both arrows end up hidden whether the window is above or below.
        this.optimizedFloatWindowLoaction(isAbove);
        // Nothing is shown once the host Activity is finishing, since its window may already be
        // going away.
        if (viewProtocol.getContext() instanceof Activity && ((Activity) viewProtocol.getContext()).isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(viewProtocol.getView(), gravity, startX, startY);
    }


    /**
     * 移动箭头
     */
    public void moveArrow(IViewProtocol viewProtocol, int startX) {
        // The arrow margin is touch x in window coordinates minus the window's left edge, so the
        // arrow points at the touch: touch 300, location 0 and startX 100 give 200. With a 1080 px
        // screen and a 600 px window, the right clamp triggers above 380, so startX 400 becomes
        // 480 before the margin is computed.
        int[] location = viewProtocol.getLocationInWindow();
        if (startX < 0) {
            startX = 0;
        } else if (startX > Tools.getScreenWidth(viewProtocol.getContext().getResources()) - getWidth() - 100) {
            startX = Tools.getScreenWidth(viewProtocol.getContext().getResources()) - getWidth();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImgBottomArrow.getLayoutParams();
        layoutParams.leftMargin = (int) viewProtocol.getTouchX() - startX + location[0];
        mImgBottomArrow.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mImgTopArrow.getLayoutParams();
        layoutParams2.leftMargin = (int) viewProtocol.getTouchX() - startX + location[0];
        mImgTopArrow.setLayoutParams(layoutParams2);
    }


    /**
     * 隐藏上下箭头
     */
    public void optimizedFloatWindowLoaction(boolean isAbove) {
        mImgTopArrow.setVisibility(View.GONE);
        mImgBottomArrow.setVisibility(View.GONE);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvMore() {
        return mTvMore;
    }

    public ImageView getImgTopArrow() {
        return mImgTopArrow;
    }

    public ImageView getImgBottomArrow() {
        return mImgBottomArrow;
    }

    public CheckBox getCboxLang() {
        return mCboxLang;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (radioGroup != null) {
            if (radioGroup.getVisibility() == View.VISIBLE) {
                radioGroup.setVisibility(View.GONE);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
                AnimationsUtils.openAnimation(radioGroup, 140);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than these five leave the checkbox text as it was, but the group still
        // collapses and the listener still hears of the change.
        if (checkedId == R.id.sword_tv_lang_en) {
            mCboxLang.setText(R.string.sword_str_lang_en);
        } else if (checkedId == R.id.sword_tv_lang_jp) {
            mCboxLang.setText(R.string.sword_str_lang_jp);
        } else if (checkedId == R.id.sword_tv_lang_fr) {
            mCboxLang.setText(R.string.sword_str_lang_fr);
        } else if (checkedId == R.id.sword_tv_lang_de) {
            mCboxLang.setText(R.string.sword_str_lang_de);
        } else if (checkedId == R.id.sword_tv_lang_es) {
            mCboxLang.setText(R.string.sword_str_lang_es);
        }
        resetContent();

        if (langChangeListener != null) {
            langChangeListener.onCheckedChanged(this, group, checkedId);
        }

    }

    @Override
    public void onClick(View v) {
        // Logs a page start for each click on the "more" link, the only view this handler is
        // registered on.
        Analytics.getInstance().onPageStart(getContext(), "search_word_more");
        if(Tools.isInstalled(getContext())){
            // A confirm dialog appears while the stored Opened flag is not 1, unless the running
            // app's package is that fixed package name; confirming opens the dictionary and stores
            // 1, so later clicks open it directly.
            if (Tools.readInt(getContext(), getString(R.string.sword_app_name), "Opened") != 1 && !"com.quavivik.dict".equals(getContext().getPackageName())){
                Tools.showDialog(getContext(), null, getString(DefaultOption.str_open_dict), getString(R.string.sword_open), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDict();
                        Tools.write(getContext(), getString(R.string.sword_app_name), "Opened", 1);
                    }
                });
            }else {
                startDict();
            }
        }else {
            // When no dictionary is installed, confirming closes the window and starts the
            // download.
            Tools.showDialog(getContext(), "提示", getString(R.string.sword_want_install), getString(R.string.sword_install), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    Tools.downloadDict(getContext());
                }
            });
        }

    }

    private void startDict(){
        // The window is dismissed, running its dismiss listeners, before the dictionary starts.
        dismiss();
        // Falls back to the English label string when the title view is missing, and passes the
        // language currently picked in the group.
        String name = mTvTitle == null ? getString(R.string.sword_str_lang_en) : mTvTitle.getText().toString();
        Tools.startDict(getContext(),name , Tools.getCurrentLang(radioGroup), null);
    }

}
