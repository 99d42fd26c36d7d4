package app.core.silence;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * Silence mode draws a view, or an activity's whole window, in shades of grey: the view gets a
 * layer whose paint takes the colour out; the origin mode drops that layer.
 */
public class SliceDatabase implements FileDownloader {

    @Override
    public void enableActivity(Activity activity) {
        enableView(activity.getWindow().getDecorView());
    }

    @Override
    public void enableView(View view) {
        if (view == null) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    public void disableActivity(Activity activity) {
        disableView(activity.getWindow().getDecorView());
    }

    @Override
    public void disableView(View view) {
        if (view == null) {
            return;
        }
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
