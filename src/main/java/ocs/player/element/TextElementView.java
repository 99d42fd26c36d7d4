/*
 * Adds scrolling to the EleTextView text element: the constructor turns on a vertical scrollbar
 * with a ScrollingMovementMethod, each refresh rescales the scrollbar width, and alpha drives
 * visibility.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import app.player.listener.QuestionListener;
import app.ocs.playback.ScreenUtils2;

import java.util.List;

/**
 * 课件中的文本控件。
 */

@SuppressLint("AppCompatCustomView")
public class TextElementView extends EleTextView {

    public TextElementView(
            Context context,
            TxtElementInfo info,
            LayoutAttributes attributes,
            List<OCSEffectInfo> effects,
            QuestionListener listener,
            int pageIndex) {
        super(context, null, info, attributes, effects, listener, pageIndex);
        setVerticalScrollBarEnabled(true);
        // Lets text longer than the box be scrolled by touch.
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    @Override
    public void refresh() {
        super.refresh();
        // setScrollBarSize exists only from API 16, hence the guard; the 6-unit width follows the
        // current screen scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setScrollBarSize(ScreenUtils2.getInstance().scaleSize(6.0F));
        }
    }

    @Override
    public void endAnimation() {
        if (null != effectManager) {
            effectManager.endRunning();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        // An alpha of exactly 0 hides the view as GONE; any other value shows it.
        setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }

}
