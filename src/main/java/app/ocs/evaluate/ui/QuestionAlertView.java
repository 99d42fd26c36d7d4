/*
 * Builds in code a white vertical panel with a message above a row of two buttons. The owner sets
 * the text and gives each button its label and click handler.
 */
package app.ocs.evaluate.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert over the player: a message and two buttons.
 */
public class QuestionAlertView extends LinearLayout {
    public final TextView message;
    public final Button leftButton;
    public final Button rightButton;

    public QuestionAlertView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        // 16 dp converted to pixels and truncated by the cast; at a density of 2.75, for example,
        // this gives 44.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        message = new TextView(context);
        addView(message);
        // A new LinearLayout is horizontal by default, so the two buttons sit side by side, left
        // then right.
        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        rightButton = new Button(context);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        addView(buttons);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setMessageTextSize(int sp) {
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void configureLeftButton(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        // Each call replaces the button's earlier listener, because a View holds only one click
        // listener.
        leftButton.setOnClickListener(listener);
    }

    public void configureRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setOnClickListener(listener);
    }
}
