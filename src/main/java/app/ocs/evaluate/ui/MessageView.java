/*
 * An opaque white frame that holds a text and an image stacked at the same place. Each setter
 * shows one and hides the other, so only the kind set last is visible.
 */
package app.ocs.evaluate.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ocs.playback.ImageLoaderUtils;

/**
 * A note over the player: a text, or an image loaded from its url.
 */
public class MessageView extends FrameLayout {
    public final TextView text;
    public final ImageView image;

    public MessageView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        text = new TextView(context);
        image = new ImageView(context);
        addView(text);
        addView(image);
    }

    public void setMessage(String message) {
        // The other child is hidden first because the frame stacks both children at the same
        // position and they would otherwise overlap.
        image.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        text.setText(message);
    }

    public void setImageUrl(String url) {
        text.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        ImageLoaderUtils.load(url, image);
    }
}
