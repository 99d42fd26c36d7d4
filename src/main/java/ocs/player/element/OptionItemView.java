/*
 * Holds the views and state of one choice-question option row (radio button, icons, selected flag,
 * index, listener) and exposes the radio and result icon views.
 */
package ocs.player.element;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import ocs.PlayerModel;

/**
 * 选择题选项控件
 */
public class OptionItemView extends RelativeLayout {
    public RadioButton itemRadio = null;
    public ImageView checkIcon = null;
    public ImageView rightImage = null;
    public Boolean selected = false;
    public int index = -1;
    public ValueChangeListener item = null;

    public OptionItemView(Context context) {
        super(context);
    }

    /**
     * 播放对错声音
     *
     * @param correct 正确
     */
    public void setSubmitEnabled(boolean correct) {
        // Only plays the correct or incorrect answer sound through the player model singleton;
        // nothing is enabled here.
        PlayerModel.getInstance().playAnswerSound(correct);
    }

    public View getItemView() {
        return itemRadio;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }
}
