package app.core.ocs.player.ui.element;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import app.player.listener.QuestionListener;

import java.util.List;

/**
 * The text area element: a text element whose text always scrolls within its box.
 */
public class TextAreaElementView extends EleTextView {

    public TextAreaElementView(Context context, TxtElementInfo elementInfo, LayoutAttributes layoutAttributes,
                               List<OCSEffectInfo> effects, QuestionListener actionListener, int pageIndex) {
        super(context, elementInfo, layoutAttributes, effects, actionListener, pageIndex);
        setVerticalScrollBarEnabled(true);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
