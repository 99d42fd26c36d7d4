/*
 * Runs one permission request in an activity of its own and reports the outcome. start parks the
 * callback in a static field and packs every text into the intent. onCreate takes the callback
 * back and asks for the permissions, after the rationale dialog when that applies.
 * onRequestPermissionsResult rechecks every permission and either reports the grant or shows the
 * denied dialog, whose buttons lead to deny. Every path ends in finish, which tells the static
 * finish listener. Only one callback can be parked at a time, so a second start before the first
 * screen's onCreate replaces it.
 */
package com.quavivik.permissiondispatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

/**
 * A screen without a face of its own that asks for one request's permissions: the rationale
 * first when the user denied them before and the item has one, then the system dialog; on denial
 * the denied message, and a way to the app's settings when the item asks for it. It reports to the
 * request's callback, then to the finish listener.
 */
public class ShadowPermissionActivity extends Activity {

    /** Hears when a permission screen has finished; true when it started another. */
    public interface FinishListener {
        boolean onFinished(String[] permissions);
    }

    private static final int REQUEST_CODE = 42;
    /**
     * Static, so one listener serves every screen; finish calls it with this screen's permissions,
     * and its boolean result is not read here.
     */
    private static FinishListener finishListener;
    /**
     * Carries the callback from start to the next onCreate, because a callback object cannot
     * travel inside the intent; onCreate clears it once taken.
     */
    private static PermissionCallback pendingCallback;

    private String[] permissions;
    private PermissionCallback callback;

    public static void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public static void start(Context context, String[] permissions, String rationalMessage, String rationalButton,
                             boolean needGotoSetting, String settingText, String deniedMessage, String deniedButton,
                             PermissionCallback callback) {
        // Must be set before startActivity, since the new activity's onCreate reads it.
        pendingCallback = callback;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start this screen.
        Intent intent = new Intent(context, ShadowPermissionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("permissions", permissions)
                .putExtra("rationalMessage", rationalMessage)
                .putExtra("rationalButton", rationalButton)
                .putExtra("needGotoSetting", needGotoSetting)
                .putExtra("settingText", settingText)
                .putExtra("deniedMessage", deniedMessage)
                .putExtra("deniedButton", deniedButton);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        callback = pendingCallback;
        // Cleared so that a later screen cannot pick up this callback again.
        pendingCallback = null;
        String rational = getIntent().getStringExtra("rationalMessage");
        // True when the system would show a rationale for any one of the permissions, which means
        // the user denied it before without choosing never to be asked again.
        boolean askedBefore = false;
        for (String permission : permissions) {
            askedBefore |= shouldShowRequestPermissionRationale(permission);
        }
        // Without a rationale text, or on a first ask, the request goes straight to the system
        // dialog. The rationale dialog cannot be cancelled, so its button is the only way on.
        if (rational != null && askedBefore) {
            new AlertDialog.Builder(this)
                    .setMessage(rational)
                    .setCancelable(false)
                    .setPositiveButton(text("rationalButton", android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(permissions, REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        // Rechecks the current state of every requested permission rather than reading
        // grantResults, so a permission that was already granted counts too.
        List<String> denied = PermissionUtils.getDeniedPermissions(this, permissions);
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.permissionGranted();
            }
            finish();
            return;
        }
        String message = getIntent().getStringExtra("deniedMessage");
        boolean gotoSetting = getIntent().getBooleanExtra("needGotoSetting", false);
        // With neither a denied message nor a settings button there is nothing to show, so the
        // denial is reported at once.
        if (message == null && !gotoSetting) {
            deny();
            return;
        }
        // When only the settings button is wanted, the rationale text stands in for the missing
        // denied message; both may be null, which gives a dialog with buttons only.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setMessage(message != null ? message : getIntent().getStringExtra("rationalMessage"))
                .setCancelable(false)
                .setNegativeButton(text("deniedButton", android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        deny();
                    }
                });
        if (gotoSetting) {
            dialog.setPositiveButton(text("settingText", R.string.permission_goto_setting), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)));
                    // The denial is reported as soon as the settings screen opens, so anything the
                    // user changes there is not seen by this request.
                    deny();
                }
            });
        }
        dialog.show();
    }

    /**
     * Every path that ends without a grant passes here, so the callback hears permissionDenied
     * exactly once before the screen closes.
     */
    private void deny() {
        if (callback != null) {
            callback.permissionDenied();
        }
        finish();
    }

    /**
     * An extra that is null or absent falls back to the string resource; for example, a missing
     * rationalButton shows android.R.string.ok.
     */
    private CharSequence text(String extra, int defaultRes) {
        String text = getIntent().getStringExtra(extra);
        return text != null ? text : getString(defaultRes);
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation, so closing this screen leaves nothing visible.
        overridePendingTransition(0, 0);
        // Runs on every finish, after the callback has already been told the result.
        if (finishListener != null) {
            finishListener.onFinished(permissions);
        }
    }
}
