/*
 * Starts a platform drag of a view. Its shadow is the view itself, held at the given touch offset,
 * and the view is passed as local state so a drop handler can read it from the drag event.
 * setDragging hides the original while the drag runs and shows it again afterwards.
 */
package app.ocs.playback;

import android.content.ClipData;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * Drag and drop of page elements: the dragged element is the drag's local state and its shadow
 * keeps the finger where it touched the element.
 */
public class DragUtils {

    public static boolean beginDrag(View view, float offsetX, float offsetY) {
        // The clip is only there because startDrag needs one: its text is empty, and the element
        // travels in the local state argument.
        ClipData data = ClipData.newPlainText("element", "");
        return view.startDrag(data, new OffsetShadowBuilder(view, offsetX, offsetY), view, 0);
    }

    /**
     * While an element is dragged only its shadow shows: false hides the element in its place,
     * true shows it again.
     */
    public static void setDragging(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static class OffsetShadowBuilder extends View.DragShadowBuilder {
        public final float offsetX;
        public final float offsetY;

        public OffsetShadowBuilder(View view, float offsetX, float offsetY) {
            super(view);
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            View view = getView();
            // Each side of the shadow is at least one pixel, even for a view that has not been
            // laid out yet.
            size.set(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
            // The touch point is the offset truncated to int and clamped into the shadow. Example:
            // an offset of (-5, 300) on a 200 x 100 view gives (0, 100).
            touch.set(Math.max(0, Math.min(size.x, (int) offsetX)), Math.max(0, Math.min(size.y, (int) offsetY)));
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            getView().draw(canvas);
        }
    }
}
