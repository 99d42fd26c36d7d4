/*
 * Title-less dialog built from the question alert layout with a transparent window background.
 * Callers set one description line and the text and click handlers of two buttons.
 */
package player.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

public class QuestionDialog extends Dialog {

    public TextView firstDescriptionText = null;
    public Button leftButton = null;
    public Button rightButton = null;

    public QuestionDialog(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        // The no-title feature has to be requested before setContentView, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.ocs_player_question_alert);
        TextView titleText = (TextView) findViewById(R.id.title);
        firstDescriptionText = (TextView) findViewById(R.id.first_description);
        TextView secondDescriptionText = (TextView) findViewById(R.id.second_description);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
    }

    public void setFirstDescription(String str) {
        firstDescriptionText.setText(str);
        // Setting the text also makes the description view visible.
        firstDescriptionText.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionSize(float size) {
        firstDescriptionText.setTextSize(size);
    }

    /**
     * The listener is used as given; the dialog closes on a click only if that listener dismisses
     * it.
     */
    public void setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
    }

    /**
     * Leaves only the left button shown.
     */
    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

}
