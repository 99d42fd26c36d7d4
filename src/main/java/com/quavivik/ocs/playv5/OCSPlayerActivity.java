/*
 * Shows the player view as the whole screen, configures it from the serialized extras of its
 * intent, and starts the item list held by the PlayerModel singleton at its itemIndex. Lifecycle
 * calls are passed to the view: resume on resume, a playback pause on pause, and release on
 * destroy. As the control view's listener it turns exit and back into finishing, fullscreen into a
 * change of orientation, and page up and down into calls on the PlayerController singleton. A
 * close broadcast finishes it at any point between onCreate and onDestroy.
 */
package com.quavivik.ocs.playv5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import app.ocs.page.PlayerController;
import app.player.config.PlayerConfigKeys;
import app.sdk.ocs.player.listener.ControlViewListener;
import ocs.PlayerModel;

/**
 * The v5 courseware player: plays the items OcsPlayerLauncher put into PlayerModel, from the one
 * it chose, with the callback, UI config and player config of the intent. The broadcast
 * com.quavivik.cctalk.ocsplayer.close closes it.
 */
public class OCSPlayerActivity extends FragmentActivity implements ControlViewListener {
    public OCSPlayerView playerView;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears the close action for the
     * activity's whole life; the action check ignores any other intent.
     */
    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quavivik.cctalk.ocsplayer.close".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code with no attributes, and it must exist before the configs below
        // are set on it.
        playerView = new OCSPlayerView(this, null);
        setContentView(playerView);
        Intent intent = getIntent();
        // Extras are cast unchecked: a missing extra gives null, and an extra of another type
        // throws ClassCastException here.
        playerView.setPlayerConfig((OCSPlayerConfig) intent.getSerializableExtra(PlayerConfigKeys.playerConfigKey));
        playerView.setUIConfig((OCSPlayerUIConfig) intent.getSerializableExtra(PlayerConfigKeys.configCallbackKey));
        playerView.setPlayerCallback((OCSPlayerCallback) intent.getSerializableExtra(PlayerConfigKeys.callbackKey));
        // The listener is set only when the control view is an OCSPlayerControlView; any other
        // control view will not report exit, fullscreen or page changes to this activity.
        if (playerView.getControlView() instanceof OCSPlayerControlView) {
            ((OCSPlayerControlView) playerView.getControlView()).setControlViewListener(this);
        }
        registerReceiver(closeReceiver, new IntentFilter("com.quavivik.cctalk.ocsplayer.close"));
        // Playback starts last, once the configs, callback, listener and receiver are all in
        // place.
        playerView.playListAt(PlayerModel.getInstance().getOcsItems(), PlayerModel.getInstance().itemIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the activity leaves the foreground; onResume above hands the
        // return to the view's own onResume.
        playerView.pausePlayback();
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first; release2 then removes the view's engine listener and
        // stops the font manager, both before super.onDestroy.
        unregisterReceiver(closeReceiver);
        playerView.release2();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The view sees the key first; only a key it does not handle falls through to the default
        // handling.
        return playerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity directly, without calling super.
        finish();
    }

    @Override
    public void onFullscreenChanged(boolean isLandscape) {
        // Fullscreen allows either landscape side following the sensor; leaving fullscreen forces
        // portrait.
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPageUp() {
        PlayerController.getInstance().pageBackward();
    }

    @Override
    public void onPageDown() {
        PlayerController.getInstance().pageForward();
    }
}
