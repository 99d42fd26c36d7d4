/*
 * Shows an alert with a title, a description, an optional icon and two buttons. The constructor
 * runs initViews, which inflates the layout and caches the views in public fields. It also makes
 * the left button dismiss the dialog by default and colors the right button. The setters then
 * change text, listeners and visibility, and showDialog sets cancelability before showing.
 */
package account.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.R;

import account.sdk.AccountStyle;

public class CommonAlertDialog extends Dialog {
    public TextView titleView = null;
    public TextView descriptionView = null;
    public Button leftButton = null;
    public Button rightButton = null;
    public ImageView icon ;
    public View verticalLine;


    public CommonAlertDialog(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {

        // The no-title feature has to be requested before setContentView, or Android throws. The
        // default ColorDrawable is transparent, so only the layout's own background shows.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.hj_account_widget_dialog_alert);
        ViewGroup container = (ViewGroup) findViewById(R.id.common_dialog_boot);
        View topView = findViewById(R.id.top_view);
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.first_description);
        TextView secondDescriptionView = (TextView) findViewById(R.id.second_description);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
        verticalLine = findViewById(R.id.vertical_line_view);
        icon = (ImageView)findViewById(R.id.imageview);
        // This is only the default action. Either setLeftButton overload replaces it, so a custom
        // listener must call dismiss itself if the dialog should close.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        // The color is read once at construction, so a later change to
        // AccountStyle.buttonColorPressed does not recolor dialogs already built.
        rightButton.setTextColor(AccountStyle.buttonColorPressed);
    }

    public void setIcon(int resId){
        icon.setImageResource(resId);
    }

    @Override
    public void setTitle(CharSequence title){
        // Also forces the title visible, as do the int overload and setTitleText.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
    @Override
    public void setTitle(int textId){
        titleView.setText(textId);
        titleView.setVisibility(View.VISIBLE);
    }
    public void setLeftButton(int textId, View.OnClickListener listener) {
        leftButton.setText(textId);
        leftButton.setOnClickListener(listener);
    }
    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(listener);
    }


    /**
     * Hides only the left button and its divider; the right button stays as the single action.
     */
    public void hideActions(){
        leftButton.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);
    }

    /**
     * Changes the label but keeps the current listener, unlike setLeftButton.
     */
    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setDescription(String text) {
        descriptionView.setText(text);
        descriptionView.setVisibility(View.VISIBLE);
    }
    public void setDescriptionGravity(int gravity) {
        descriptionView.setGravity(gravity);
    }

    public void setRightButton(int textId, View.OnClickListener listener) {
        rightButton.setText(textId);
        rightButton.setOnClickListener(listener);
    }
    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
    }
    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    public void showDialog(boolean isCancelale) {
        try {
            // Any exception from setCancelable or show is printed and swallowed, so callers get no
            // signal that the dialog failed to appear.
            this.setCancelable(isCancelale);
            this.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
