/*
 * Draws timed whiteboard elements in a View through an HJPainter that uses this view as its
 * GraphicContextProxy. The painter calls graphicContextInvalidate(), which posts an invalidate,
 * and onDraw() hands the canvas to the attached GraphicContextHandler. updateAtTime() adds and
 * removes painter elements for a playback position. In timeline mode it handles only type 1, held
 * in one painter slot; in lifecycle mode it handles all other types, tracked per id.
 * updateLayout() turns design-space offset and size into screen layout params whenever the screen
 * scale changes or a new size arrives.
 */
package ocs.player.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.cctalk.whiteboard.GraphicContextHandler;
import com.quavivik.cctalk.whiteboard.GraphicContextProxy;
import com.quavivik.cctalk.whiteboard.HJPainter;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.WbElementInfo;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.Logger2;
import app.whiteboard.canvas.BitmapPool;
import app.graphics.shape.style.TextStyle;
import app.player.listener.Refreshable;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;

public class WhiteBoardView extends View implements GraphicContextProxy, Refreshable {
    /**
     * Screen scale last applied; -1 makes the first updateLayout() apply without conditions.
     */
    private float lastScale = -1;
    /**
     * Offset and size are in design units; updateLayout() converts them to screen units.
     */
    private int offsetX;
    private int offsetY;
    private int scaledWidth;
    private int scaledHeight;

    private LayoutAttributes layoutAttributes;

    private HJPainter painter;
    private BitmapPool bitmapPool;

    /**
     * Per element id, 1 once added to the painter in lifecycle mode and 0 otherwise; missing ids
     * read as 0.
     */
    private SparseIntArray elementVisibility;

    private GraphicContextHandler graphicHandler;

    // 时间轴模式的播放逻辑与生命周期模式不一样
    private boolean timelineMode = false;

    /**
     * drawTime (times 1000) of the type-1 element now in painter slot 1, or -1 when none, so
     * repeated ticks can skip redrawing.
     */
    private double lastDrawTime = -1;

    private ArrayList<WbElementInfo> elements;

    public WhiteBoardView(Context context, ArrayList<WbElementInfo> elements, int x, int y, int width, int height, boolean center, boolean timelineMode, BitmapPool bitmapPool) {
        super(context);

        init(context, elements, x, y, width, height, center, timelineMode,
                bitmapPool);
    }

    @Override
    public void refresh() {
        updateLayout(false);
    }

    @Override
    public void attachGraphicContextHandler(GraphicContextHandler handler) {
        this.graphicHandler = handler;
    }

    /**
     * Builds the painter with this view as proxy and with the bitmap pool; a typeface loaded from
     * assets is passed through a TextStyle. It runs before the first updateLayout() so setRange
     * reaches the painter.
     */
    public final void initPainter() {
        HJPainter.Builder painterBuilder = null;

        String typefacePath = "fonts/SourceHanSansCN-Regular.ttf";

        Typeface typeface = Typeface.createFromAsset(getContext()
                        .getAssets(), typefacePath);

        if (typeface != null) {
            TextStyle style = new TextStyle();

            style.setTypeface(typeface);

            style.setStrokeWidth(0.0171f);
            style.setTextSize(0.010000f);
            style.setPaddingLeft(13.400000f);
            style.setPaddingTop(8);
            style.setMarginLeft(1.450000f);
            style.setMarginTop(1.450000f);
            style.setShadowDx(1.490000f);
            style.setShadowDy(1.455000f);
            style.setPaddingBottom(40);
            style.setPaddingRight(30);
            style.setAlpha(1.450000f);
            style.setShadowRadius(0.000000f);
            style.setLetterSpacing(1.420000f);
            style.setLineSpacing(1.456000f);

            painterBuilder = HJPainter.build().setProxy(this)
                    .setBitmapPool(bitmapPool).setTypeface(style);

        } else {
            painterBuilder = HJPainter.build().setProxy(this)
                    .setBitmapPool(bitmapPool);
        }

        painter = painterBuilder.build();
    }

    /**
     * Computes the scaled size through ScreenUtils2, then centers it on the screen when center is
     * true, or keeps x and y otherwise. For example, screen width 1024 and scaled width 600 give
     * offsetX 212.
     */
    public final void init(Context context, ArrayList<WbElementInfo> elements,
                      final int x, final int y, int width, int height, boolean center,
                      boolean timelineMode, BitmapPool bitmapPool) {
        this.elements = elements;
        this.bitmapPool = bitmapPool;
        float scale = ScreenUtils2.computeScale(width, height, center);
        scaledWidth = (int) (width * scale);
        scaledHeight = (int) (height * scale);
        elementVisibility = new SparseIntArray();

        if (center) {
            offsetX = (int) ((ScreenUtils2.getInstance().getScreenWidth() - scaledWidth) / 2.0f);
            offsetY = (int) ((ScreenUtils2.getInstance().getScreenHeight() - scaledHeight) / 2.0f);
        } else {
            offsetX = x;
            offsetY = y;
        }

        initPainter();

        updateLayout(false);

        // timelineMode is stored after the first layout; updateLayout() does not read it.
        this.timelineMode = timelineMode;

        Logger2.debugWithCaller("WhiteBoardView init");
    }

    public void clearPainter() {
        if (painter != null)
            painter.clear();
    }

    /**
     * 根据播放位置更新元素.
     *
     * @param time 播放位置
     */
    public void updateAtTime(final int time) {
        if (this.timelineMode) {
            updateByDrawTime(time);
        } else {
            updateByLifecycle(time);
        }
    }

    /**
     * Finds type-1 elements whose draw-to-erase window, in seconds times 1000, contains time, with
     * both ends inclusive. A match with the same drawTime as before returns at once. A new match
     * clears the painter and draws in slot 1; when several match, the last in the list remains.
     * With no match, slot 1 is removed. Example: a 2.0 to 5.0 s window draws at 3000, returns
     * early at 3500 and is removed at 6000.
     */
    public final void updateByDrawTime(int time) {
        try {
            boolean draw = false;
            for (int i = 0; i < elements.size(); i++) {
                WbElementInfo element = elements.get(i);
                // 目前时间轴仅对画笔情况下,采用按时间轴模式,所以非画笔元素,这里全部不处理
                if (element.getType() != 1)
                    continue;

                double drawTime = element.getDrawTime() * 1000;
                double eraseTime = element.getEraseTime() * 1000;

                if (time < drawTime || time > eraseTime) {
                    continue;
                }

                draw = true;
                // The early return also skips the no-match removal below.
                if (lastDrawTime == drawTime)
                    return;

                HashMap<String, String> data = new HashMap<String, String>();

                data.put("type", element.getType() + "");
                data.put("points", element.getPoints());

                painter.clear();
                painter.addElements(1, data);

                lastDrawTime = drawTime;
            }

            if (!draw) {
                painter.removeElement(1);
                lastDrawTime = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A zero drawTime means shown from the start, and a zero eraseTime means never erased.
     * Otherwise an element is shown from drawTime up to, but not including, eraseTime. Example:
     * draw 1.5 s with erase 0 is shown for every time from 1500 on.
     */
    public final void updateByLifecycle(int time) {
        try {
            for (int i = 0; i < elements.size(); i++) {
                WbElementInfo element = elements.get(i);
                // 不处理画笔元素
                if (element.getType() == 1)
                    continue;

                double drawTime = element.getDrawTime() * 1000;
                double eraseTime = element.getEraseTime() * 1000;
                int elementId = element.getId();

                //查看是否超出生命周期
                boolean canShow = true == (drawTime == 0 || time >= drawTime);
                canShow = canShow && !(eraseTime != 0 && time >= eraseTime);

                if (canShow) {

                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("type", element.getType() + "");
                    data.put("color", element.getColor() + "");
                    data.put("pen", element.getPen() + "");
                    data.put("points", element.getPoints() + "");
                    data.put("text", element.getText() + "");
                    // font is truncated to int before becoming text, so 12.0 is sent as "12".
                    data.put("font", (int) element.getFont() + "");

                    // Added only on the change to visible, so repeated ticks do not add
                    // duplicates.
                    if (elementVisibility.get(elementId) == 0) {
                        painter.addElements(elementId, data);
                        elementVisibility.put(elementId, 1);
                    }
                } else {
                    // Removal runs on every tick while hidden, and resetting the flag lets the
                    // element be added again later.
                    painter.removeElement(elementId);
                    elementVisibility.put(elementId, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void graphicContextInvalidate() {
        postInvalidate();
    }

    /**
     * Ignores null, and ignores attributes with the same width and height as the stored ones even
     * if position or auto-adjust differ. Otherwise it recomputes size and offset as init() does,
     * with isAutoAdjust in place of center. It forces updateLayout(true) because the scale alone
     * may not have changed. Example: screen width 1280 and scaled width 800 center to offsetX 240.
     */
    public void setLayoutAttributes(LayoutAttributes layoutAttributes) {
        if (layoutAttributes == null)
            return;

        if (this.layoutAttributes != null
                && this.layoutAttributes.getWidth() == layoutAttributes.getWidth()
                && this.layoutAttributes.getHeight() == layoutAttributes.getHeight()) {
            return;
        }

        this.layoutAttributes = layoutAttributes;

        int originalWidth = (int) layoutAttributes.getWidth();
        int originalHeight = (int) layoutAttributes.getHeight();
        boolean autoAdjust = layoutAttributes.getIsAutoAdjust();

        float scale = ScreenUtils2.computeScale(originalWidth, originalHeight,
                autoAdjust);

        int scaledWidth = (int) (originalWidth * scale);
        int scaledHeight = (int) (originalHeight * scale);

        int offsetX;
        int offsetY;

        if (autoAdjust) {
            offsetX = (int) ((ScreenUtils2.getInstance().getScreenWidth() - scaledWidth) / 2.0f);
            offsetY = (int) ((ScreenUtils2.getInstance().getScreenHeight() - scaledHeight) / 2.0f);
        } else {
            offsetX = (int) layoutAttributes.getX();
            offsetY = (int) layoutAttributes.getY();
        }

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;

        updateLayout(true);
    }

    /**
     * The painter is cleared before it is destroyed; afterwards clearPainter() and the setRange
     * step in updateLayout() skip through their null checks.
     */
    public void destroy() {
        Logger2.debugWithCaller("WhiteBoardView destory");

        if (elements != null) {
            elements.clear();
            elements = null;
        }

        if (painter != null) {
            painter.clear();
            painter.destroy();
            painter = null;
        }

        if (elementVisibility != null) {
            elementVisibility.clear();
            elementVisibility = null;
        }
    }

    //区分横屏，竖屏
    @Override
    public boolean isHorizontal() {
        return false;
    }

    /**
     * Applies layout only when the current scale differs from lastScale or force is true. For
     * example, going from 1.0 to 1.5 turns translationX 20 into 30. On the first call the old
     * value is -1, so the factor is the scale itself. The painter's range is then set to the
     * screen size.
     */
    public final void updateLayout(boolean force) {
        float scale = ScreenUtils2.getCurrentScale();

        if (lastScale != scale || force) {
            float oldScale = lastScale;
            lastScale = scale;

            final ViewGroup.LayoutParams layoutParams = OcsPlayerUtils
                    .createLayoutParams(ScreenUtils2.getInstance().toScreenX(
                            offsetX), ScreenUtils2.getInstance().toScreenY(offsetY),
                            ScreenUtils2.getInstance().toScreenX(scaledWidth),
                            ScreenUtils2.getInstance().toScreenY(scaledHeight));

            setLayoutParams(layoutParams);
            //比例变化后,偏移量需按新旧比例之比手动调整
            float factor = oldScale > 0 ? lastScale / oldScale : lastScale;
            this.setTranslationX(this.getTranslationX() * factor);
            this.setTranslationY(this.getTranslationY() * factor);

            if (painter != null)
                painter.setRange(ScreenUtils2.getInstance().toScreenX(scaledWidth),
                        ScreenUtils2.getInstance().toScreenY(scaledHeight));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (graphicHandler != null)
            graphicHandler.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Alpha 0 sets GONE so the board takes no layout space; any other alpha makes it VISIBLE.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);

        setVisibility(alpha == 0.0f ? GONE : VISIBLE);
    }
}
