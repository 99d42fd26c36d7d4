/*
 * Abstract RelativeLayout base for study views; subclasses must supply animation start, finished
 * and animating queries, and reset.
 */
package ocs.player.element;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseStudyView extends RelativeLayout
{
    public BaseStudyView(Context context)
    {
        super(context);
    }

    public abstract void startAnimation();
    public abstract boolean isFinished();
    public abstract boolean isAnimating();
    public abstract void reset();
}
