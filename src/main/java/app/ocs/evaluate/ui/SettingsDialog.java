/*
 * Builds the settings dialog from a layout in onCreate and binds three groups of controls: radio
 * buttons for play speed, a checkbox for page turning by swipe, and three checkboxes for the media
 * line. Each change applies at once: the speed goes to the stored preference and PlayerController,
 * the swipe setting to SlideGestureSetting, and the line to HostManager. The optional
 * SettingsListener hears the swipe and line changes.
 */
package app.ocs.evaluate.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavivik.ocs.player.R;

import app.ocs.page.PlayerController;
import app.ocs.playback.OcsPreferences;
import ocs.HostManager;

/**
 * The player's settings: play speed (kept for all lessons), page turning by swiping, and the
 * media line (host) to play from.
 */
public class SettingsDialog extends Dialog {

    public interface SettingsListener {
        void onSlideChanged(boolean shouldFollow);

        void onLineSelected();
    }

    /**
     * Matched by index with SPEEDS, so both arrays must keep the same length and order.
     */
    private static final int[] SPEED_IDS = {R.id.rb_speed_05, R.id.rb_speed_08, R.id.rb_speed_1, R.id.rb_speed_12,
            R.id.rb_speed_15, R.id.rb_speed_2};
    private static final float[] SPEEDS = {0.5f, 0.8f, 1.0f, 1.2f, 1.5f, 2.0f};
    /**
     * The index i of each id here is the line number passed to switchHjFileHost, from 0 to 2.
     */
    private static final int[] LINE_IDS = {R.id.cb_line_one, R.id.cb_line_two, R.id.cb_line_three};

    private SettingsListener listener;
    private RadioGroup speedGroup;

    public SettingsDialog(Context context) {
        super(context);
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ocs_player_settings_dialog);
        speedGroup = (RadioGroup) findViewById(R.id.lv_speed);
        // The current speed is marked before the listener is attached, so showing it neither
        // writes it back nor sets it on the player.
        refreshSpeedSelection();
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < SPEED_IDS.length; i++) {
                    // For example, checking rb_speed_15 matches index 4, which stores 1.5f and
                    // sets that speed on the player.
                    if (SPEED_IDS[i] == checkedId) {
                        OcsPreferences.putFloat2("ocs_global_speed", SPEEDS[i]);
                        PlayerController.getInstance().setSpeed(SPEEDS[i]);
                    }
                }
            }
        });
        CheckBox slide = (CheckBox) findViewById(R.id.cb_slide_gesture_page);
        // Same order as the speed group: the box shows the stored setting before its listener
        // exists, so opening the dialog reports no change.
        slide.setChecked(SlideGestureSetting.getInstance().isEnabled());
        slide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SlideGestureSetting.getInstance().setEnabled(checked);
                if (listener != null) {
                    listener.onSlideChanged(checked);
                }
            }
        });
        for (int i = 0; i < LINE_IDS.length; i++) {
            final int line = i;
            ((CheckBox) findViewById(LINE_IDS[i])).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Unchecking does nothing, whether it comes from the user or from the loop
                    // below. This makes the boxes act like radio buttons, with one host switch per
                    // new choice. Unchecking the only checked box leaves none checked and keeps
                    // the current line.
                    if (!checked) {
                        return;
                    }
                    for (int id : LINE_IDS) {
                        if (id != button.getId()) {
                            ((CheckBox) findViewById(id)).setChecked(false);
                        }
                    }
                    HostManager.getInstance().switchHjFileHost(line);
                    if (listener != null) {
                        listener.onLineSelected();
                    }
                }
            });
        }
    }

    /** Marks the play speed in force. */
    public void refreshSpeedSelection() {
        // Before onCreate there are no views to mark, so an early call returns without effect.
        if (speedGroup == null) {
            return;
        }
        float speed = OcsPreferences.getFloat2("ocs_global_speed", 1.0f);
        // The comparison is an exact float match, so a stored speed that is not in SPEEDS leaves
        // every button unchecked. After onCreate, if this changes which button is checked, the
        // group listener runs and stores and applies that same speed again.
        for (int i = 0; i < SPEEDS.length; i++) {
            ((RadioButton) findViewById(SPEED_IDS[i])).setChecked(SPEEDS[i] == speed);
        }
    }
}
