/*
 * Shared state for one answer option: its radio button, right and wrong marks, correctness, index
 * and listener. Subclasses fill in these fields. recordAnswer asks the player model to play the
 * right or wrong answer sound.
 */
package ocs.element.view;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import ocs.PlayerModel;

public class BaseOptionView extends AnswerItemLayout {
    public RadioButton optionButton = null;
    public ImageView wrongIcon = null;
    public ImageView rightIcon = null;
    /**
     * Boxed flag, false until a subclass constructor assigns the option's correctness.
     */
    public Boolean correct = false;
    public int index = -1;
    public AnswerListener listener = null;

    public BaseOptionView(Context context) {
        super(context);
    }

    public void recordAnswer(boolean correct){
        PlayerModel.getInstance().playAnswerSound(correct);
    }

    public Button getItemView() {
        return optionButton;
    }

    public ImageView getRightImageView() {
        return rightIcon;
    }
}
