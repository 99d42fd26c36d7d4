/*
 * Builds a BulletHell from the typed text, the stored play time and the current item's user. It
 * hands the bullet to the listener, then sends it to the server and closes.
 */
package app.ocs.evaluate.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import app.barrage.BarrageRepository;
import app.barrage.http.Callback2;
import app.danmaku.model.BulletHell;
import app.util.ParseUtils;
import core.lib.ocs.feature.listener.BarrageSendListener;
import ocs.PlayerModel;

/**
 * The player's dialog for writing a bullet comment: an empty comment is refused; a comment is
 * stamped with the play time set before showing, shown at once through the listener and sent to
 * the barrage server.
 */
public class BarrageSendDialog extends Dialog {

    public final BarrageSendListener listener;
    /**
     * Stays 0 until setTimeMillis is called and keeps its last value across shows, so a stale time
     * is used unless it is updated.
     */
    public long timeMillis;
    public EditText input;

    public BarrageSendDialog(Context context, BarrageSendListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocs_barrage_send_dialog);
        input = (EditText) findViewById(R.id.barrage_send_input);
        findViewById(R.id.barrage_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming here means input made only of whitespace counts as empty in send.
                send(input.getText().toString().trim());
            }
        });
    }

    public void send(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.barrage_send_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        BulletHell bullet = new BulletHell();
        bullet.content = content;
        bullet.appearanceAt = timeMillis;
        bullet.createAt = System.currentTimeMillis();
        OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
        // With no current item, userId keeps the BulletHell default.
        if (item != null) {
            bullet.userId = ParseUtils.parseLong(item.mUserID);
        }
        // The listener gets the bullet before the server send starts, so the local copy does not
        // wait for the network.
        listener.onSend(bullet);
        BarrageRepository.sendBarrage(bullet, new Callback2<Object>());
        // Clearing the field before dismiss leaves it empty when the same dialog is shown again;
        // send relies on onCreate having set input.
        input.setText("");
        dismiss();
    }
}
