/*
 * Builds a dialog from a fixed layout with a title, a description and either one center button or
 * a left and right button pair. Every constructor calls initViews, which looks up all the views
 * once, before anything else touches the view fields. Most setters return this so calls can be
 * chained. Setting title or description text also makes that view visible.
 */
package app.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitalia.classx.framework.R;

public class CommonDialog extends BaseDialog {

    // Only the center button is shown.
    public static final int BUTTON_MODE_ONE = 1313;
    // The left and right buttons are shown.
    public static final int BUTTON_MODE_TWO = 1314;

    public TextView descriptionView;
    public TextView titleView;
    public Button leftButton;
    public Button rightButton;
    public Button centerButton;
    public View buttonContainer;

    public CommonDialog(Context context) {
        super(context);
        this.initViews();
    }

    /**
     * initViews has already chosen BUTTON_MODE_TWO, and this call then replaces it with the
     * requested mode.
     */
    public CommonDialog(Context context, int buttonMode) {
        super(context);
        this.initViews();
        this.setButtonMode(buttonMode);
    }

    public final void initViews() {
        // The content view must be set before the findViewById calls, or the lookups find nothing
        // and the fields stay null.
        this.setContentView (R.layout.classx_framework_layout_common_dialog);

        descriptionView = (TextView)this.findViewById(R.id.tv_description_common_dialog);
        titleView = (TextView)this.findViewById(R.id.tv_title_common_dialog);
        buttonContainer = this.findViewById(R.id.ll_two_button_container_common_dialog);
        this.leftButton = (Button)this.findViewById(R.id.btn_left_common_dialog);
        this.rightButton = (Button)this.findViewById(R.id.btn_right_common_dialog);
        this.centerButton = (Button)this.findViewById(R.id.btn_center_button_common_dialog);
        // Two-button mode is the default until setButtonMode is called with another value.
        this.setButtonMode(BUTTON_MODE_TWO);
    }

    /**
     * Takes a string resource id, while the left and right text setters take a String.
     */
    public CommonDialog setCenterButtonText(int id) {
        this.centerButton.setText(id);
        return this;
    }

    public CommonDialog setCenterButtonListener(View.OnClickListener l) {
        this.centerButton.setOnClickListener(l);
        return this;
    }

    public CommonDialog setDescriptionRes(int id) {
        this.descriptionView.setText(id);
        this.descriptionView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setDescriptionText(String text) {
        this.descriptionView.setText(text);
        this.descriptionView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setLeftButtonText(String text) {
        this.leftButton.setText(text);
        return this;
    }

    public CommonDialog setLeftButtonListener(View.OnClickListener l) {
        this.leftButton.setOnClickListener(l);
        return this;
    }

    /**
     * Any value other than the two mode constants falls through the switch and leaves visibility
     * unchanged.
     */
    public void setButtonMode(int mode) {
        switch(mode) {
            case BUTTON_MODE_ONE:
                this.centerButton.setVisibility(View.VISIBLE);
                this.buttonContainer.setVisibility(View.GONE);
                break;
            case BUTTON_MODE_TWO:
                this.centerButton.setVisibility(View.GONE);
                this.buttonContainer.setVisibility(View.VISIBLE);
        }

    }

    public CommonDialog setRightButtonText(String text) {
        this.rightButton.setText(text);
        return this;
    }

    public CommonDialog setRightButtonListener(View.OnClickListener l) {
        this.rightButton.setOnClickListener(l);
        return this;
    }

    public CommonDialog setTitleText(String text) {
        this.titleView.setText(text);
        this.titleView.setVisibility(View.VISIBLE);
        return this;
    }
}
