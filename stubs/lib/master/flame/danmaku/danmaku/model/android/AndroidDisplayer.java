/*
 * Stand-in for DanmakuFlameMaster's AndroidDisplayer (the library is not served): the surface size
 * and density, and the paint that measures and draws each danmaku's text.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer implements IDisplayer {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private int width;

    private int height;

    private float density = 1;

    float scaleTextSize = 1;

    public void update(int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public float getDensity() {
        return density;
    }

    void setFakeBoldText(boolean bold) {
        paint.setFakeBoldText(bold);
    }

    private void applyPaint(BaseDanmaku danmaku) {
        paint.setTextSize(danmaku.textSize * scaleTextSize);
    }

    /** One line of text: as wide as its characters, as high as the font's line spacing. */
    @Override
    public void measure(BaseDanmaku danmaku, boolean fromWorkThread) {
        applyPaint(danmaku);
        CharSequence text = danmaku.text;
        danmaku.paintWidth = text == null ? 0 : paint.measureText(text, 0, text.length());
        danmaku.paintHeight = paint.getFontSpacing();
    }

    public void draw(Canvas canvas, BaseDanmaku danmaku) {
        if (danmaku.text == null) {
            return;
        }
        applyPaint(danmaku);
        // The danmaku's alpha is not applied here, while the library's displayer draws with it.
        paint.setColor(danmaku.textColor);
        paint.setShadowLayer(danmaku.textShadowColor == 0 ? 0 : 2, 0, 0, danmaku.textShadowColor);
        CharSequence text = danmaku.text;
        canvas.drawText(text, 0, text.length(), danmaku.getLeft(), danmaku.getTop() - paint.ascent(), paint);
    }
}
